/*
 * Drives the /giftCard and /api/cardCharge endpoints through ok and refused, then reads the tables
 * with jdbc to confirm what each call stored or left alone. Each test seeds its own batches and
 * cards with the batch and card helpers and tags them with values from unique, so counts and
 * filters pick up only its own rows. Validity dates are set relative to the current clock through
 * days, so the windows hold whenever the suite runs. Card states 0, 1, 2 and -1 appear across the
 * tests, which pin down which calls may move a card between them.
 */
package cc.mirifen.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.core.io.ByteArrayResource;

/**
 * One test a job of /giftCard, and the gift card rules of /api/cardCharge, each checked in its
 * answer and in the gift_card_batch, gift_card and gift_card_outbound_record rows it leaves.
 */
public class GiftCardTest extends ServiceTestBase {

    /**
     * Milliseconds in a day, 86,400,000. Being long forces days * DAY into long arithmetic:
     * days(365) is 31,536,000,000 ms, beyond the int range.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** A batch row of that money and creator, created that many days ago; answers its number. */
    private String batch(String money, String createBy, int daysAgo) {
        // The batch counts zero cards and is valid from yesterday for a year. Only create_time
        // moves with daysAgo, which lets a test fix the creation order.
        String batchNo = unique("b");
        jdbc.update("insert into gift_card_batch (batch_no, batch_name, batch_num, batch_money, card_start_time, card_end_time,"
                + " create_by, create_time) values (?, ?, 0, ?, ?, ?, ?, ?)", batchNo, unique("name"), new BigDecimal(money),
                days(-1), days(365), createBy, days(-daysAgo));
        return batchNo;
    }

    /** A card row of the batch, valid from yesterday to next year. */
    private String card(String batchNo, String cardNo, String cash, int state) {
        return card(batchNo, cardNo, cash, state, days(-1), days(365));
    }

    private String card(String batchNo, String cardNo, String cash, int state, Timestamp start, Timestamp end) {
        // create_time comes from the database clock via now(), while the validity window comes
        // from the caller.
        jdbc.update("insert into gift_card (card_no, card_cash, card_start_time, card_end_time, card_state, batch_no, create_time)"
                + " values (?, ?, ?, ?, ?, ?, now())", cardNo, new BigDecimal(cash), start, end, state, batchNo);
        return cardNo;
    }

    /**
     * Offsets the test machine's current time; negative values go into the past, so days(-1) is
     * this time yesterday.
     */
    private static Timestamp days(int days) {
        return new Timestamp(System.currentTimeMillis() + days * DAY);
    }

    private Integer state(String cardNo) {
        return jdbc.queryForObject("select card_state from gift_card where card_no = ?", Integer.class, cardNo);
    }

    /**
     * Reads counts and numeric columns as int, whatever Number subtype the JSON or JDBC layer
     * returns.
     */
    private static int number(Object value) {
        return ((Number) value).intValue();
    }

    /**
     * Three batches of one creator are made 3, 2 and 1 days ago, plus one of another creator made
     * today that the createBy filter must drop. The total counts all three. Page 1 of size 2 is
     * newest then middle, and page 2 holds only the oldest.
     */
    @Test
    public void findGiftCardBatchesPagesTheFilteredBatchesNewestFirst() {
        String creator = unique("u");
        String oldest = batch("10", creator, 3);
        String middle = batch("10", creator, 2);
        String newest = batch("10", creator, 1);
        batch("10", unique("u"), 0);

        Map<String, Object> page = ok("/giftCard/findGiftCardBatches", "createBy", creator, "currentPage", "1", "pageSize", "2");
        assertEquals(3, number(page.get("total")));
        List<Map<String, Object>> list = (List) page.get("list");
        assertEquals(Arrays.asList(newest, middle), list.stream().map(b -> b.get("batchNo")).collect(Collectors.toList()));

        page = ok("/giftCard/findGiftCardBatches", "createBy", creator, "currentPage", "2", "pageSize", "2");
        list = (List) page.get("list");
        assertEquals(1, list.size());
        assertEquals(oldest, list.get(0).get("batchNo"));
    }

    /**
     * Three cards belong to one batch and a fourth to another. With a total of three, page 2 of
     * size 2 holds one card, prefix 3, and its void state -1 comes back as stored.
     */
    @Test
    public void findGiftCardsPagesTheCardsOfOneBatch() {
        String batchNo = batch("20", "admin", 0);
        String prefix = unique("n");
        card(batchNo, prefix + "1", "20", 0);
        card(batchNo, prefix + "2", "20", 1);
        String last = card(batchNo, prefix + "3", "20", -1);
        card(batch("20", "admin", 0), prefix + "4", "20", 0);

        Map<String, Object> page = ok("/giftCard/findGiftCards", "batchNo", batchNo, "currentPage", "2", "pageSize", "2");
        assertEquals(3, number(page.get("total")));
        List<Map<String, Object>> list = (List) page.get("list");
        assertEquals(1, list.size());
        assertEquals(last, list.get(0).get("cardNo"));
        assertEquals(-1, list.get(0).get("cardState"));
    }

    /**
     * The parameter is named batchId but takes the batch number. Both cards of the batch come back
     * in order, whatever their state, with the batch's money as cash. The card of the other batch
     * is left out.
     */
    @Test
    public void exportGiftCardsAnswersEveryCardOfTheBatch() {
        String batchNo = batch("30", "admin", 0);
        String prefix = unique("n");
        card(batchNo, prefix + "1", "30", 0);
        card(batchNo, prefix + "2", "30", 1);
        card(batch("30", "admin", 0), prefix + "3", "30", 0);

        List<Map<String, Object>> cards = ok("/giftCard/exportGiftCards", "batchId", batchNo);
        assertEquals(Arrays.asList(prefix + "1", prefix + "2"), cards.stream().map(c -> c.get("cardNo")).collect(Collectors.toList()));
        for (Map<String, Object> card : cards) {
            assertEquals(batchNo, card.get("batchNo"));
            assertMoney("30", card.get("cardCash"));
        }
    }

    /**
     * Generation must store one batch row and, for batchNum 3, three cards. Each card has state 0,
     * the batch money, a 12-character number, the given dates to the millisecond and the creator.
     */
    @Test
    public void generateGiftCardBatchSavesTheBatchAndItsCardsOnceAName() throws Exception {
        String name = unique("batch");
        String start = "2020-01-01 00:00:00";
        String end = "2099-12-31 23:59:59";
        assertEquals("生成成功", ok("/giftCard/generateGiftCardBatch", "batchName", name, "batchNum", "3", "batchMoney", "25.50",
                "cardStartTime", start, "cardEndTime", end, "createBy", "admin"));

        Map<String, Object> batch = jdbc.queryForMap("select * from gift_card_batch where batch_name = ?", name);
        String batchNo = (String) batch.get("batch_no");
        assertEquals(3, number(batch.get("batch_num")));
        assertMoney("25.50", batch.get("batch_money"));
        // The cards may land after the answer, so this polls every 100 ms for at most 5 seconds.
        // On timeout, the size assertion below fails with the count it found.
        long deadline = System.currentTimeMillis() + 5000;
        while (count("select count(*) from gift_card where batch_no = ?", batchNo) < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        List<Map<String, Object>> cards = jdbc.queryForList("select * from gift_card where batch_no = ?", batchNo);
        assertEquals(3, cards.size());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Map<String, Object> card : cards) {
            assertEquals(0, number(card.get("card_state")));
            assertMoney("25.50", card.get("card_cash"));
            assertEquals(12, ((String) card.get("card_no")).length());
            assertEquals(format.parse(start).getTime(), ((Date) card.get("card_start_time")).getTime());
            assertEquals(format.parse(end).getTime(), ((Date) card.get("card_end_time")).getTime());
            assertEquals("admin", card.get("create_by"));
        }

        // A second request with the same name is refused even without dates or a creator. Neither
        // the batch count nor the card count moves.
        assertEquals("批次名称已经存在", refused("/giftCard/generateGiftCardBatch", "batchName", name, "batchNum", "2",
                "batchMoney", "10"));
        assertEquals(1, count("select count(*) from gift_card_batch where batch_name = ?", name));
        assertEquals(3, count("select count(*) from gift_card where batch_no = ?", batchNo));
    }

    /**
     * Passing an existing batchNo edits that row instead of creating one. Name and money change,
     * while create_by and create_time stay although another creator is sent, and update_time gets
     * set. The end time left out of the request is expected to be null afterwards, and no second
     * row with the new name appears.
     */
    @Test
    public void generateGiftCardBatchWithBatchNoUpdatesTheBatch() {
        String batchNo = batch("40", "admin", 2);
        // Read before the call so the creation time can be compared to the millisecond afterwards.
        Date created = jdbc.queryForObject("select create_time from gift_card_batch where batch_no = ?", Date.class, batchNo);
        String name = unique("renamed");
        assertEquals("生成成功", ok("/giftCard/generateGiftCardBatch", "batchNo", batchNo, "batchName", name, "batchMoney", "45",
                "createBy", "someoneElse"));

        Map<String, Object> row = jdbc.queryForMap("select * from gift_card_batch where batch_no = ?", batchNo);
        assertEquals(name, row.get("batch_name"));
        assertMoney("45", row.get("batch_money"));
        assertEquals("admin", row.get("create_by"));
        assertEquals(created.getTime(), ((Date) row.get("create_time")).getTime());
        assertNotNull(row.get("update_time"));
        assertNull(row.get("card_end_time"));
        assertEquals(0, count("select count(*) from gift_card_batch where batch_name = ? and batch_no <> ?", name, batchNo));
    }

    /**
     * A batch holding unused and void cards can be deleted along with all its cards, including one
     * just imported. A batch holding a card in state 1 cannot be deleted, and its rows stay.
     */
    @Test
    public void delGiftCardBatchDeletesTheBatchAndCardsUnlessOneIsActivated() {
        String batchNo = batch("10", "admin", 0);
        String prefix = unique("n");
        card(batchNo, prefix + "1", "10", 0);
        card(batchNo, prefix + "2", "10", -1);
        String other = card(batch("10", "admin", 0), prefix + "3", "10", 0);
        String used = batch("10", "admin", 0);
        card(used, prefix + "4", "10", 0);
        card(used, prefix + "5", "10", 1);

        // Importing into the batch first shows that it accepted imports, and that deletion also
        // removes cards added after seeding.
        ok("/giftCard/importInbound", "list", list(batchNo, prefix + "6"), "userId", "admin");
        assertEquals("卡号已存在：" + prefix + "1", refused("/giftCard/importInbound", "list", list(batchNo, prefix + "1"), "userId", "admin"));
        assertEquals("删除成功", ok("/giftCard/delGiftCardBatch", "batchId", batchNo));
        // After deletion the card is unknown to the charge endpoint and imports into the batch are
        // refused. The card of the other batch keeps state 0.
        assertEquals("卡号不存在", refused("/api/cardCharge", "customerId", unique("c"), "cardNo", prefix + "1"));
        assertEquals(0, count("select count(*) from gift_card_batch where batch_no = ?", batchNo));
        assertEquals(0, count("select count(*) from gift_card where batch_no = ?", batchNo));
        refused("/giftCard/importInbound", "list", list(batchNo, prefix + "7"), "userId", "admin");
        assertEquals(0, (int) state(other));

        assertEquals("存在已激活的卡号", refused("/giftCard/delGiftCardBatch", "batchId", used));
        assertEquals(1, count("select count(*) from gift_card_batch where batch_no = ?", used));
        assertEquals(2, count("select count(*) from gift_card where batch_no = ?", used));
    }

    /**
     * Cancelling turns states 0 and 2 into -1 and leaves the activated card at 1. It does not
     * touch cards of other batches.
     */
    @Test
    public void cancelGiftCardBatchVoidsEveryCardNotActivated() {
        String batchNo = batch("10", "admin", 0);
        String prefix = unique("n");
        String unused = card(batchNo, prefix + "1", "10", 0);
        String activated = card(batchNo, prefix + "2", "10", 1);
        String out = card(batchNo, prefix + "3", "10", 2);
        String other = card(batch("10", "admin", 0), prefix + "4", "10", 0);

        assertEquals("取消成功", ok("/giftCard/cancelGiftCardBatch", "batchId", batchNo));
        assertEquals(-1, (int) state(unused));
        assertEquals(-1, (int) state(out));
        assertEquals(1, (int) state(activated));
        assertEquals(0, (int) state(other));
    }

    /**
     * Only 0 to -1 and -1 to 0 change a card. Requests on an activated card, or requests asking
     * for state 1 or 2, still come back through ok but leave the state as it was.
     */
    @Test
    public void invalidCardOnlySwitchesBetweenUnusedAndVoid() {
        String batchNo = batch("10", "admin", 0);
        String prefix = unique("n");
        String unused = card(batchNo, prefix + "1", "10", 0);
        String voided = card(batchNo, prefix + "2", "10", -1);
        String activated = card(batchNo, prefix + "3", "10", 1);

        assertEquals("取消成功", ok("/giftCard/invalidCard", "cardNo", unused, "cardState", "-1"));
        assertEquals(-1, (int) state(unused));
        ok("/giftCard/invalidCard", "cardNo", voided, "cardState", "0");
        assertEquals(0, (int) state(voided));

        ok("/giftCard/invalidCard", "cardNo", activated, "cardState", "-1");
        ok("/giftCard/invalidCard", "cardNo", activated, "cardState", "0");
        assertEquals(1, (int) state(activated));
        ok("/giftCard/invalidCard", "cardNo", unused, "cardState", "1");
        assertEquals(-1, (int) state(unused));
        ok("/giftCard/invalidCard", "cardNo", voided, "cardState", "2");
        assertEquals(0, (int) state(voided));
    }

    /**
     * The range runs from card 02 to card 04 of the batch. Cards 02 and 03 are unused and 04 is
     * activated, so exactly two cards can go out.
     */
    @Test
    public void processOutboundSendsTheUnusedCardsOfTheRangeAndRecordsIt() {
        String batchNo = batch("10", "admin", 0);
        String prefix = unique("n");
        String first = card(batchNo, prefix + "01", "10", 0);
        String second = card(batchNo, prefix + "02", "10", 0);
        String third = card(batchNo, prefix + "03", "15.50", 0);
        String activated = card(batchNo, prefix + "04", "10", 1);
        String fifth = card(batchNo, prefix + "05", "10", 0);
        // As text, 025 falls between 02 and 03, so this card checks that the range is limited to
        // the batch as well as to the numbers.
        String otherBatch = card(batch("10", "admin", 0), prefix + "025", "10", 0);
        String outboundRecords = "select count(*) from gift_card_outbound_record where batch_id = ?";

        // A quantity of 3 against the 2 cards available is refused, and so is a blank outbound
        // user. Neither refusal writes a record or changes any state.
        assertEquals("出库数量与号段内可出库卡数不符", refused("/giftCard/processOutbound", "batchId", batchNo, "start", second,
                "end", activated, "quantity", "3", "cardState", "2", "outboundUserId", "op"));
        assertEquals("出库人不能为空", refused("/giftCard/processOutbound", "batchId", batchNo, "start", second,
                "end", activated, "quantity", "2", "cardState", "2", "outboundUserId", ""));
        assertEquals(0, count(outboundRecords, batchNo));
        assertEquals(0, (int) state(second));

        // Success answers the number sent out and sets both cards to the requested state 2. The
        // record's amount sums their cash, 10 + 15.50 = 25.50, and start holds the first card of
        // the range.
        assertEquals(2, (int) ok("/giftCard/processOutbound", "batchId", batchNo, "start", second, "end", activated,
                "quantity", "2", "cardState", "2", "outboundUserId", "op", "recipientName", "shop"));
        assertEquals(2, (int) state(second));
        assertEquals(2, (int) state(third));
        assertEquals(0, (int) state(first));
        assertEquals(1, (int) state(activated));
        assertEquals(0, (int) state(fifth));
        assertEquals(0, (int) state(otherBatch));
        Map<String, Object> record = jdbc.queryForMap("select * from gift_card_outbound_record where batch_id = ?", batchNo);
        assertMoney("25.50", record.get("amount"));
        assertEquals(2, number(record.get("quantity")));
        assertEquals(second, record.get("start"));
        assertEquals("op", record.get("outbound_user_id"));
        assertEquals("shop", record.get("recipient_name"));
        assertNotNull(record.get("outbound_time"));
    }

    /**
     * Spring's ByteArrayResource reports no filename by default; overriding it lets the upload go
     * out as a named file part.
     */
    private ByteArrayResource file(String text) {
        return new ByteArrayResource(text.getBytes(StandardCharsets.UTF_8)) {
            @Override
            public String getFilename() {
                return "cards.txt";
            }
        };
    }

    /**
     * Blank and whitespace-only lines are skipped and both fields of a line are trimmed, so two
     * pairs come back. The batch number need not exist, and nothing is saved. A file of only
     * newlines is refused as empty, and a line lacking a comma or with an empty batch field is
     * refused quoting that line.
     */
    @Test
    public void processInboundReadsTheCardsOfTheFileWithoutSavingThem() {
        String batchNo = unique("批次");
        String cardNo = unique("n");
        List<Map<String, Object>> cards = ok("/giftCard/processInbound", "file",
                file(batchNo + "," + cardNo + "1\n\n  \n " + batchNo + " , " + cardNo + "2 \n"));
        assertEquals(2, cards.size());
        assertEquals(batchNo, cards.get(0).get("batchNo"));
        assertEquals(cardNo + "1", cards.get(0).get("cardNo"));
        assertEquals(batchNo, cards.get(1).get("batchNo"));
        assertEquals(cardNo + "2", cards.get(1).get("cardNo"));
        assertEquals(0, count("select count(*) from gift_card where card_no like ?", cardNo + "%"));

        assertEquals("入库文件为空", refused("/giftCard/processInbound", "file", file("\n\n")));
        assertEquals("入库文件格式错误：" + batchNo, refused("/giftCard/processInbound", "file",
                file(batchNo + "," + cardNo + "3\n" + batchNo + "\n")));
        assertEquals("入库文件格式错误：," + cardNo, refused("/giftCard/processInbound", "file", file("," + cardNo + "\n")));
    }

    /**
     * Arguments alternate batch number and card number, so their count must be even. Values go
     * into the JSON unescaped, so they must hold no quote or backslash. For example, list("b",
     * "c") gives [{"batchNo":"b","cardNo":"c"}].
     */
    private static String list(String... batchAndCard) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < batchAndCard.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"batchNo\":\"").append(batchAndCard[i]).append("\",\"cardNo\":\"")
                    .append(batchAndCard[i + 1]).append("\"}");
        }
        return json.append("]").toString();
    }

    /**
     * Every pair is checked before anything is saved. An unknown batch, a card number already
     * stored or a blank user refuses the whole list, naming the offending batch or card, so after
     * three refusals only the seeded card matches the prefix. The accepted import answers its
     * count and stores both cards with the batch's money, state 0 and the user as creator.
     */
    @Test
    public void importInboundSavesNewCardsOfKnownBatchesOrNothing() {
        String batchNo = batch("30", "admin", 0);
        String prefix = unique("n");
        String existing = card(batchNo, prefix + "0", "30", 0);
        String cards = "select count(*) from gift_card where card_no like ?";

        assertEquals("批次不存在：" + prefix, refused("/giftCard/importInbound", "list",
                list(batchNo, prefix + "1", prefix, prefix + "2"), "userId", "op"));
        assertEquals("卡号已存在：" + existing, refused("/giftCard/importInbound", "list",
                list(batchNo, prefix + "1", batchNo, existing), "userId", "op"));
        assertEquals("入库人不能为空", refused("/giftCard/importInbound", "list", list(batchNo, prefix + "1"), "userId", ""));
        assertEquals(1, count(cards, prefix + "%"));

        assertEquals(2, (int) ok("/giftCard/importInbound", "list", list(batchNo, prefix + "1", batchNo, prefix + "2"),
                "userId", "op"));
        List<Map<String, Object>> rows = jdbc.queryForList("select * from gift_card where card_no in (?, ?)", prefix + "1", prefix + "2");
        assertEquals(2, rows.size());
        for (Map<String, Object> row : rows) {
            assertEquals(batchNo, row.get("batch_no"));
            assertMoney("30", row.get("card_cash"));
            assertEquals(0, number(row.get("card_state")));
            assertEquals("op", row.get("create_by"));
        }
    }

    /**
     * An unused card inside its dates moves its cash into the customer's account, becomes state 1,
     * and records the customer and activation time. A second charge of it, a void card, a card
     * whose window starts tomorrow and an expired card are each refused and leave the balance at
     * 40. The expired card keeps state 0 and no customer.
     */
    @Test
    public void cardChargeActivatesAnUnusedCardInItsDatesIntoTheGiftBucket() {
        String customerId = unique("c");
        String batchNo = batch("40", "admin", 0);
        String prefix = unique("n");
        String card = card(batchNo, prefix + "1", "40", 0);

        Map<String, Object> change = ok("/api/cardCharge", "customerId", customerId, "cardNo", card);
        assertMoney("40", change.get("totalBalanceChange"));
        assertAccount(customerId, "40", "0", "0", "40");
        Map<String, Object> row = jdbc.queryForMap("select * from gift_card where card_no = ?", card);
        assertEquals(1, number(row.get("card_state")));
        assertEquals(customerId, row.get("customer_id"));
        assertNotNull(row.get("activate_time"));

        assertEquals("该卡已被激活", refused("/api/cardCharge", "customerId", customerId, "cardNo", card));
        assertEquals("卡号无效", refused("/api/cardCharge", "customerId", customerId, "cardNo",
                card(batchNo, prefix + "2", "40", -1)));
        assertEquals("未到激活日期", refused("/api/cardCharge", "customerId", customerId, "cardNo",
                card(batchNo, prefix + "3", "40", 0, days(1), days(30))));
        String expired = card(batchNo, prefix + "4", "40", 0, days(-30), days(-1));
        assertEquals("卡已过期", refused("/api/cardCharge", "customerId", customerId, "cardNo", expired));
        assertAccount(customerId, "40", "0", "0", "40");
        assertEquals(0, (int) state(expired));
        assertNull(jdbc.queryForObject("select customer_id from gift_card where card_no = ?", String.class, expired));
    }
}
