/*
 * Each test opens a fresh customer with unique(), funds it through the inherited charged helper
 * (store money, free money), then calls /api endpoints and checks totals with assertAccount, whose
 * first three amounts are the total, store and free balances. Most tests fund 100 store and 20
 * free. The tests expect payments and manual reductions to draw on store money first and then on
 * free money: a payment of 110 takes 100 from store and 10 from free. Links between spending and
 * income rows, the usable rest on each income row and the detail sub types are read straight from
 * the tables.
 */
package cc.mirifen.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * One test a job of /api for the balance account: charges, payments, cancels, refunds and manual
 * changes, each checked in its answer and in the rows, queue message and notices it leaves.
 */
public class UserBalanceApiTest extends ServiceTestBase {

    @Test
    public void getUserBalanceOpensAnEmptyAccountOnFirstRead() {
        String customerId = unique("c");
        Map<String, Object> balance = ok("/api/getUserBalance", "customerId", customerId);
        assertEquals(1, balance.get("balanceState"));
        assertMoney("0", balance.get("usableTotalBalance"));
        assertAccount(customerId, "0", "0", "0", "0");
    }

    @Test
    public void getUserBalanceDetailShowsRecordsAndTheirUsableRest() {
        String customerId = unique("c");
        // The charge writes a store row and a free row; with the payment that makes three records.
        charged(customerId, "100", "20");
        ok("/api/payOrder", "customerId", customerId, "orderMainNo", unique("o"), "orderAmount", "30");
        Map<String, Object> detail = ok("/api/getUserBalanceDetail", "customerId", customerId);
        assertMoney("90", ((Map) detail.get("userBalance")).get("usableTotalBalance"));
        List<Map<String, Object>> records = (List) detail.get("records");
        assertEquals(3, records.size());
        // The newest record, the payment of 30, comes first and has no usable rest.
        assertEquals("-30.00", records.get(0).get("cash"));
        assertEquals(null, records.get(0).get("usableWealth"));
        Map<String, Object> store = records.stream().filter(r -> "+100.00".equals(r.get("cash"))).findFirst().get();
        // The 30 came out of the store row, so its usable rest is 100 - 30 = 70, while the free
        // row still holds 20.
        assertMoney("70", store.get("usableWealth"));
    }

    @Test
    public void chargeCreditsStoreAndFreeOnceAnOrder() throws Exception {
        String customerId = unique("c");
        String orderMainNo = unique("o");
        // storageProduct gives a product worth 100 of store money and 20 of free money.
        String productId = storageProduct("100", "20");
        Map<String, Object> change = ok("/api/charge", "customerId", customerId, "orderMainNo", orderMainNo, "productId", productId);
        assertMoney("120", change.get("totalBalanceChange"));
        assertAccount(customerId, "120", "100", "20", "0");
        // One detail row and one change row each for the store part and the free part.
        assertEquals(2, count("select count(*) from user_balance_detail where order_main_no = ?", orderMainNo));
        assertEquals(2, count("select count(*) from user_balance_change c join user_balance_detail d"
                + " on d.id = c.detail_id where d.order_main_no = ?", orderMainNo));
        // The charge must leave a message in the finishTaskCharge list whose JSON names this
        // customer.
        assertTrue(redis.opsForList().range("finishTaskCharge", 0, -1).stream().anyMatch(m -> m.contains("\"userId\":\"" + customerId + "\"")));
        assertEquals(1, notices(customerId).size());
        assertTrue(notices(customerId).get(0).contains("BALANCE_NOTICE"));

        // A second charge for the same order is refused and leaves the totals unchanged.
        assertEquals("该订单余额已增加", refused("/api/charge", "customerId", customerId, "orderMainNo", orderMainNo, "productId", productId));
        assertAccount(customerId, "120", "100", "20", "0");
    }

    @Test
    public void payOrderDrawsIncomeRowsAndWritesLinks() throws Exception {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        String orderMainNo = unique("o");
        // Against 100 store and 20 free, 110 takes all 100 of store and 10 of free, leaving 10
        // free.
        Map<String, Object> change = ok("/api/payOrder", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "110");
        assertMoney("100", change.get("storeBalanceChange"));
        assertMoney("10", change.get("freeBalanceChange"));
        assertAccount(customerId, "10", "0", "10", "0");
        String detailId = (String) change.get("detailId");
        assertEquals(2001, (int) jdbc.queryForObject("select detail_sub_type from user_balance_detail where id = ?", Integer.class, detailId));
        // One link for each income row the payment drew from: the store row and the free row.
        assertEquals(2, count("select count(*) from user_balance_detail_rele where expend_id = ?", detailId));
        // Two notices here, while the charge test above expects one for a charge alone.
        assertEquals(2, notices(customerId).size());
    }

    @Test
    public void cancleOrderHandsEveryLinkBack() {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        String orderMainNo = unique("o");
        // The explicit type argument lets .get be chained on the generic result of ok.
        String detailId = (String) this.<Map<String, Object>>ok("/api/payOrder", "customerId", customerId,
                "orderMainNo", orderMainNo, "orderAmount", "110").get("detailId");
        // Cancelling gives back the whole 110, and every link must end with cancel_money equal to
        // pay_money.
        Map<String, Object> change = ok("/api/cancleOrder", "customerId", customerId, "tradeNo", orderMainNo);
        assertMoney("110", change.get("totalBalanceChange"));
        assertAccount(customerId, "120", "100", "20", "0");
        assertEquals(0, count("select count(*) from user_balance_detail_rele where expend_id = ?"
                + " and cancel_money <> pay_money", detailId));
        // The usable rest on this customer's income rows must add back up to 120.
        assertMoney("120", jdbc.queryForObject("select sum(c.usable_money) from user_balance_change c join user_balance_detail d"
                + " on d.id = c.detail_id where d.customer_id = ?", String.class, customerId));
    }

    @Test
    public void refundOrderRefundsPartsUpToThePaidAmount() {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        String orderMainNo = unique("o");
        // The 50 comes entirely from store money, and the two refunds of 30 and 20 return all of
        // it.
        ok("/api/payOrder", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "50");
        ok("/api/refundOrder", "customerId", customerId, "tradeNo", orderMainNo, "refundAmount", "30", "operator", "op");
        ok("/api/refundOrder", "customerId", customerId, "tradeNo", orderMainNo, "refundAmount", "20", "operator", "op");
        assertAccount(customerId, "120", "100", "20", "0");
        // Once 50 has been refunded, even 1 more is refused, and the message names the amount
        // already refunded.
        assertTrue(refused("/api/refundOrder", "customerId", customerId, "tradeNo", orderMainNo, "refundAmount", "1",
                "operator", "op").contains("已退款50"));
        // Each of the two refunds writes one row with sub type 1007.
        assertEquals(2, count("select count(*) from user_balance_detail where order_main_no = ?"
                + " and detail_sub_type = 1007", orderMainNo));
    }

    @Test
    public void refundChargeTakesBackOnlyTheUnusedPart() {
        String customerId = unique("c");
        String chargeNo = charged(customerId, "100", "20");
        ok("/api/payOrder", "customerId", customerId, "orderMainNo", unique("o"), "orderAmount", "30");
        // Only the unused part comes back: 100 - 30 = 70 of store and all 20 of free. The 30
        // already paid stays spent, and the account ends at zero.
        Map<String, Object> change = ok("/api/refundCharge", "customerId", customerId, "tradeNo", chargeNo, "operator", "op");
        assertMoney("70", change.get("storeBalanceChange"));
        assertMoney("20", change.get("freeBalanceChange"));
        assertAccount(customerId, "0", "0", "0", "0");
        assertEquals(0, count("select count(*) from user_balance_change c join user_balance_detail d"
                + " on d.id = c.detail_id where d.order_main_no = ? and c.usable_money <> 0", chargeNo));
    }

    @Test
    public void activeChargeCreditsFreeMoneyOnceADescription() {
        String customerId = unique("c");
        String description = unique("activity");
        // The 8 is credited as free money.
        ok("/api/activeCharge", "customerId", customerId, "increaseAmount", "8", "detailSubTypeDesc", description,
                "notice", "false", "noticeText", "", "remark", "");
        assertAccount(customerId, "8", "0", "8", "0");
        // The same description is refused even for a different customer, so the once-only check
        // goes by the description.
        assertEquals("该订单余额已返回", refused("/api/activeCharge", "customerId", unique("c"), "increaseAmount", "8",
                "detailSubTypeDesc", description, "notice", "false"));
    }

    @Test
    public void increaseAndReduceManualChangeTheAccount() {
        String customerId = unique("c");
        charged(customerId, "10", "0");
        // A manual increase adds free money: 10 store and 5 free make 15.
        ok("/api/increaseManual", "customerId", customerId, "increaseAmount", "5", "operator", "op", "detailSubTypeDesc", "bonus");
        assertAccount(customerId, "15", "10", "5", "0");
        // Reducing by 12 takes all 10 of store and then 2 of free, leaving 3 free.
        Map<String, Object> change = ok("/api/reduceManual", "customerId", customerId, "reduceAmount", "12", "operator", "op", "remark", "fix");
        assertMoney("10", change.get("storeBalanceChange"));
        assertMoney("2", change.get("freeBalanceChange"));
        assertAccount(customerId, "3", "0", "3", "0");
        // queryForObject needs exactly one row of sub type 2006, and its create_by must be the
        // operator.
        assertEquals("op", jdbc.queryForObject("select create_by from user_balance_detail where customer_id = ?"
                + " and detail_sub_type = 2006", String.class, customerId));
    }

    @Test
    public void getOrderPayDetailSplitsThePayment() {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        String orderMainNo = unique("o");
        ok("/api/payOrder", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "110");
        // The payment splits as in payOrder, 100 store plus 10 free, and the gift and special card
        // parts are zero.
        Map<String, Object> detail = ok("/api/getOrderPayDetail", "orderNo", orderMainNo);
        assertMoney("110", detail.get("totalBalanceChange"));
        assertMoney("100", detail.get("storeBalanceChange"));
        assertMoney("10", detail.get("freeBalanceChange"));
        assertMoney("0", detail.get("giftBalanceChange"));
        assertMoney("0", detail.get("specialCardBalanceChange"));
        // An unknown order is refused with a message that is not empty.
        assertFalse(refused("/api/getOrderPayDetail", "orderNo", unique("none")).isEmpty());
    }
}
