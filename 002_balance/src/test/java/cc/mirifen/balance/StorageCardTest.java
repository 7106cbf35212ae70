/*
 * Seeds storage_card rows straight through jdbc with storageCard(), then drives each endpoint
 * through the ok, refused and post helpers inherited from ServiceTestBase and reads the outcome
 * back with state() or direct queries. Titles, ids and product ids come from unique() and money
 * from cash(), so rows left by other tests or runs in the same database do not change what a test
 * sees. The expectations treat gift_state 1 as in effect, 2 as not in effect and 0 as deleted, as
 * findStorageCards and invalidCard show. The import test instead watches a Redis key through
 * heldWithin.
 */
package cc.mirifen.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cc.mirifen.balance.api.StorageCardManagerApi;
import cc.mirifen.balance.dto.StorageCardDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

/**
 * One test a job of /storageCard and /storage, the in-process calls of StorageCardManagerApi, each
 * checked in its answer and the storage_card rows or Redis keys it leaves.
 */
public class StorageCardTest extends ServiceTestBase {

    /**
     * Shared and unseeded, so each run draws different amounts.
     */
    private static final Random RANDOM = new Random();

    @Autowired
    private StorageCardManagerApi storageCardManagerApi;

    /** A cash value no earlier run has used, so its (giftCash, freeCash) pair is new. */
    private static String cash() {
        // The integer part is 100000 to 999999, since nextInt(900000) gives 0 to 899999, and the
        // cents are 10 to 99, so the text always has two decimals; draws of 23456 and 5 give
        // "123456.15". The duplicate-pair checks in saveStorageCard rely on two draws rarely
        // matching.
        return (100000 + RANDOM.nextInt(900000)) + "." + (10 + RANDOM.nextInt(90));
    }

    /** A storage card row of that state and creator, created that many days ago; answers its id. */
    private String storageCard(int state, String proId, String createBy, int daysAgo) {
        String id = unique("sc");
        // pro_name is fixed, and create_time is moved back by whole days so tests can control the
        // order; the L literal keeps the product in long, so 3 days gives 259200000 ms without int
        // overflow.
        jdbc.update("insert into storage_card (id, gift_title, gift_cash, free_cash, gift_state, pro_id, pro_name, create_by,"
                + " create_time) values (?, ?, ?, ?, ?, ?, 'product', ?, ?)", id, unique("title"), new BigDecimal(cash()),
                new BigDecimal(cash()), state, proId, createBy, new Timestamp(System.currentTimeMillis() - daysAgo * 86400000L));
        return id;
    }

    private Integer state(String id) {
        // JdbcTemplate.queryForObject throws when no row has this id, and callers unbox the result
        // with (int).
        return jdbc.queryForObject("select gift_state from storage_card where id = ?", Integer.class, id);
    }

    /**
     * Three cards of one creator are created 3, 2 and 1 days ago, in states 1, 2 and 0, so the
     * createBy filter is expected to return a deleted card too.
     */
    @Test
    public void findStorageCardPagesTheFilteredCardsNewestFirst() {
        String creator = unique("u");
        String oldest = storageCard(1, unique("pro"), creator, 3);
        String middle = storageCard(2, unique("pro"), creator, 2);
        String newest = storageCard(0, unique("pro"), creator, 1);
        // A card of another creator, newer than all three; it would lead page 1 if the createBy
        // filter let it through.
        storageCard(1, unique("pro"), unique("u"), 0);

        Map<String, Object> page = ok("/storageCard/findStorageCard", "createBy", creator, "currentPage", "1", "pageSize", "2");
        // The total counts every match (3), not the 2 on this page.
        assertEquals(3, ((Number) page.get("total")).intValue());
        List<Map<String, Object>> list = (List) page.get("list");
        assertEquals(Arrays.asList(newest, middle), list.stream().map(c -> c.get("id")).collect(Collectors.toList()));

        // Page 2 with size 2 holds only the third and oldest card.
        list = (List) ((Map) ok("/storageCard/findStorageCard", "createBy", creator, "currentPage", "2", "pageSize", "2")).get("list");
        assertEquals(1, list.size());
        assertEquals(oldest, list.get(0).get("id"));
    }

    /**
     * The proId parameter carries "id,name", which the service is expected to split into pro_id
     * and pro_name.
     */
    @Test
    public void saveStorageCardSavesTheProductSplitAndRefusesRepeats() {
        String title = unique("title");
        String giftCash = cash();
        String freeCash = cash();
        String proId = unique("pro");
        assertEquals("生成成功", ok("/storageCard/saveStorageCard", "giftTitle", title, "giftCash", giftCash, "freeCash", freeCash,
                "giftState", "2", "proId", proId + ",牛奶卡"));
        Map<String, Object> row = jdbc.queryForMap("select * from storage_card where gift_title = ?", title);
        assertNotNull(row.get("id"));
        assertEquals(proId, row.get("pro_id"));
        assertEquals("牛奶卡", row.get("pro_name"));
        assertEquals(2, ((Number) row.get("gift_state")).intValue());
        assertMoney(giftCash, row.get("gift_cash"));
        assertMoney(freeCash, row.get("free_cash"));
        assertNotNull(row.get("create_time"));

        String pair = "select count(*) from storage_card where gift_cash = ? and free_cash = ?";
        // Each refused call uses fresh money, so only the title can cause the refusal.
        assertEquals("标题不能为空", refused("/storageCard/saveStorageCard", "giftTitle", "", "giftCash", cash(), "freeCash", cash(),
                "giftState", "2", "proId", unique("pro") + ",x"));
        assertEquals("标题不能重复", refused("/storageCard/saveStorageCard", "giftTitle", title, "giftCash", cash(), "freeCash", cash(),
                "giftState", "2", "proId", unique("pro") + ",x"));
        String otherTitle = unique("title");
        // A fresh title with the first card's money pair, so only the pair check can refuse it.
        assertEquals("购买金额和赠送金额已存在", refused("/storageCard/saveStorageCard", "giftTitle", otherTitle, "giftCash", giftCash,
                "freeCash", freeCash, "giftState", "2", "proId", unique("pro") + ",x"));
        // The refusals above must not have written any row.
        assertEquals(1, count("select count(*) from storage_card where gift_title = ?", title));
        assertEquals(0, count("select count(*) from storage_card where gift_title = ?", otherTitle));
        assertEquals(1, count(pair, new BigDecimal(giftCash), new BigDecimal(freeCash)));

        // Once the first card is set to state 0, its money pair no longer blocks a new card, and
        // the same pair is then stored twice.
        jdbc.update("update storage_card set gift_state = 0 where gift_title = ?", title);
        ok("/storageCard/saveStorageCard", "giftTitle", otherTitle, "giftCash", giftCash, "freeCash", freeCash, "giftState", "2",
                "proId", unique("pro") + ",x");
        assertEquals(2, count(pair, new BigDecimal(giftCash), new BigDecimal(freeCash)));
    }

    @Test
    public void invalidCardMovesBetweenInEffectNotInEffectAndDeleted() {
        String id = storageCard(2, unique("pro"), "admin", 0);
        // The card goes from 2 to 1, back to 2, then to 0.
        assertEquals("成功", ok("/storageCard/invalidCard", "cardId", id, "cardState", "1"));
        assertEquals(1, (int) state(id));
        ok("/storageCard/invalidCard", "cardId", id, "cardState", "2");
        assertEquals(2, (int) state(id));
        ok("/storageCard/invalidCard", "cardId", id, "cardState", "0");
        assertEquals(0, (int) state(id));
        // A deleted card still gets a successful answer, but its state stays 0.
        ok("/storageCard/invalidCard", "cardId", id, "cardState", "1");
        assertEquals(0, (int) state(id));
        String inEffect = storageCard(1, unique("pro"), "admin", 0);
        // An in-effect card can be deleted directly, without first going to 2.
        ok("/storageCard/invalidCard", "cardId", inEffect, "cardState", "0");
        assertEquals(0, (int) state(inEffect));
    }

    @Test
    public void validationStorageInfoRefusesATitleInUse() {
        String id = storageCard(2, unique("pro"), "admin", 0);
        // The title is read back because storageCard gives each card a random one.
        String title = jdbc.queryForObject("select gift_title from storage_card where id = ?", String.class, id);
        assertEquals("标题不能重复", refused("/storageCard/validationStorageInfo", "giftTitle", title));
        assertEquals("成功", ok("/storageCard/validationStorageInfo", "giftTitle", unique("title")));
    }

    @Test
    public void getStorageCardByProIdRefusesABoundProduct() {
        String proId = unique("pro");
        // The bound card is in state 2, so a card that is not in effect still holds its product.
        storageCard(2, proId, "admin", 0);
        assertEquals("此商品已被绑定", refused("/storageCard/getStorageCardByProId", "proId", proId));
        assertEquals("成功", ok("/storageCard/getStorageCardByProId", "proId", unique("pro")));
    }

    @Test
    public void findStorageCardsAnswersOnlyTheCardsInEffect() {
        String inEffect = storageCard(1, unique("pro"), "admin", 0);
        String notInEffect = storageCard(2, unique("pro"), "admin", 0);
        String deleted = storageCard(0, unique("pro"), "admin", 0);

        // Other tests' cards may also be in effect, so the checks use contains rather than
        // equality with the whole list.
        List<Map<String, Object>> cards = ok("/storage/findStorageCards");
        List<Object> ids = cards.stream().map(c -> c.get("id")).collect(Collectors.toList());
        assertTrue(ids.contains(inEffect));
        assertFalse(ids.contains(notInEffect));
        assertFalse(ids.contains(deleted));
        // Every returned card must be in state 1; the comparison with Integer assumes giftState is
        // read back as an Integer.
        assertTrue(cards.stream().allMatch(c -> Integer.valueOf(1).equals(c.get("giftState"))));
    }

    @Test
    public void generateStorageCardSavesANewIdAndValidCardPutsItInEffect() {
        // Calls the API bean in-process, not over HTTP.
        StorageCardDTO dto = new StorageCardDTO();
        // The service is expected to replace this id: the row is found by its unique title, its id
        // differs from this one, and no row uses the given id.
        dto.setId(unique("given"));
        String title = unique("title");
        dto.setGiftTitle(title);
        dto.setGiftCash(new BigDecimal(cash()));
        dto.setFreeCash(new BigDecimal(cash()));
        dto.setGiftState(2);
        dto.setProId(unique("pro"));
        dto.setProName("product");

        BaseJsonVo generated = storageCardManagerApi.generateStorageCard(dto);
        assertTrue(generated.isSuccess());
        Map<String, Object> row = jdbc.queryForMap("select * from storage_card where gift_title = ?", title);
        String id = (String) row.get("id");
        assertNotNull(id);
        assertNotEquals(dto.getId(), id);
        assertEquals(0, count("select count(*) from storage_card where id = ?", dto.getId()));
        assertEquals(2, ((Number) row.get("gift_state")).intValue());
        assertEquals(dto.getProId(), row.get("pro_id"));
        // toPlainString gives the amount as text in the same form that cash() made.
        assertMoney(dto.getGiftCash().toPlainString(), row.get("gift_cash"));

        // validCard moves the card from state 2 to 1.
        assertTrue(storageCardManagerApi.validCard(id).isSuccess());
        assertEquals(1, (int) state(id));
    }

    @Test
    public void importCardsStartsThreadsTakingTheTestLockInTurn() throws Exception {
        // post gives the raw answer, so both success and a null value can be checked.
        Map<String, Object> answer = post("/storageCard/importCards");
        assertEquals(Boolean.TRUE, answer.get("success"));
        assertEquals(null, answer.get("value"));
        // The first thread must hold the key within 3000 ms; after a 1500 ms sleep the key must
        // show up again within a further 1500 ms.
        assertTrue(heldWithin("BalanceLock:test", 3000));
        Thread.sleep(1500);
        assertTrue("a later thread takes the lock once the first lets go", heldWithin("BalanceLock:test", 1500));
    }

    /**
     * Checks hasKey every 20 ms and answers true as soon as the key exists; with millis of 0 or
     * less the loop never runs and the answer is false. Boolean.TRUE.equals also covers a null
     * from hasKey.
     */
    private boolean heldWithin(String key, long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline) {
            if (Boolean.TRUE.equals(redis.hasKey(key))) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
