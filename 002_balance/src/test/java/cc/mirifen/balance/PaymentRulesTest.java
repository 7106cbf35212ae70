/*
 * Tests the balance account's payment rules over HTTP, checking the answers, the user_balance row
 * and the link rows left behind. Customers are funded by charges from storage cards and, in one
 * helper, a gift card. payOrder draws from income rows oldest first and writes one
 * user_balance_detail_rele link per row drawn. refundOrder gives money back along those links
 * newest first, and cancleOrder returns a whole trade once. For each refusal the test checks its
 * message and, where it matters, that the account did not change.
 */
package cc.mirifen.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The rules that payments, cancels and refunds rest on: the draw across income rows and buckets, the
 * account against its change rows, the refusals, and refunds walking the links newest first.
 */
public class PaymentRulesTest extends ServiceTestBase {

    /** A customer with store 100, free 20 (one charge) and gift 50 (a gift card), in that order. */
    private String customerWithThreeBuckets() {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        String cardNo = unique("g");
        // Card state 0 is what cardCharge accepts here; the charge moves the card's 50 into the
        // gift bucket.
        jdbc.update("insert into gift_card (card_no, card_cash, card_state, batch_no) values (?, 50, 0, ?)", cardNo, unique("b"));
        ok("/api/cardCharge", "customerId", customerId, "cardNo", cardNo);
        // The total of 170 is store 100 plus free 20 plus gift 50.
        assertAccount(customerId, "170", "100", "20", "50");
        return customerId;
    }

    @Test
    public void payOrderDrawsTheOldestIncomeFirstAcrossBuckets() {
        String customerId = customerWithThreeBuckets();
        // 160 takes all 100 of store, then all 20 of free, then 40 of the 50 in gift, in the order
        // the income arrived; the 10 left is all gift.
        Map<String, Object> change = ok("/api/payOrder", "customerId", customerId, "orderMainNo", unique("o"), "orderAmount", "160");
        assertMoney("100", change.get("storeBalanceChange"));
        assertMoney("20", change.get("freeBalanceChange"));
        assertMoney("40", change.get("giftBalanceChange"));
        assertAccount(customerId, "10", "0", "0", "10");
        // Ordering by seq gives the links in the order the draw made them: one per income row
        // touched.
        List<BigDecimal> links = jdbc.queryForList("select pay_money from user_balance_detail_rele where expend_id = ? order by seq",
                BigDecimal.class, change.get("detailId"));
        assertEquals(3, links.size());
        assertMoney("100", links.get(0));
        assertMoney("20", links.get(1));
        assertMoney("40", links.get(2));
        // The usable_money left on the customer's change rows must add up to the account total of
        // 10.
        assertMoney("10", jdbc.queryForObject("select sum(c.usable_money) from user_balance_change c join user_balance_detail d"
                + " on d.id = c.detail_id where d.customer_id = ?", BigDecimal.class, customerId));
    }

    @Test
    public void payOrderRefusesTooLittleMoneyAPaidOrderAndAMismatchedAccount() {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        // 120.01 is one cent more than the 120 the charge gave.
        assertEquals("余额不足", refused("/api/payOrder", "customerId", customerId, "orderMainNo", unique("o"), "orderAmount", "120.01"));

        String orderMainNo = unique("o");
        ok("/api/payOrder", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "10");
        // A second payment with the same order number is refused; the account shows only the first
        // 10, taken from store.
        assertEquals("该订单余额已扣除", refused("/api/payOrder", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "10"));
        assertAccount(customerId, "110", "90", "20", "0");

        // Raising the total by 5 without a matching change row makes the account disagree with its
        // rows, so payOrder refuses and nothing is drawn; the total stays at 115.
        jdbc.update("update user_balance set usable_total_balance = usable_total_balance + 5 where customer_id = ?", customerId);
        assertEquals("账户余额与剩余金额不符", refused("/api/payOrder", "customerId", customerId, "orderMainNo", unique("o"), "orderAmount", "10"));
        assertAccount(customerId, "115", "90", "20", "0");
    }

    @Test
    public void refundOrderWalksTheNewestLinksFirst() {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        String orderMainNo = unique("o");
        // 110 takes store 100 and then free 10, so the newest link is the free one of 10.
        ok("/api/payOrder", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "110");

        // A refund of 15 returns the newest link whole (free 10), then 5 of the store link; the
        // account is 25, which is store 5 plus free 20.
        Map<String, Object> change = ok("/api/refundOrder", "customerId", customerId, "tradeNo", orderMainNo, "refundAmount", "15", "operator", "op");
        assertMoney("10", change.get("freeBalanceChange"));
        assertMoney("5", change.get("storeBalanceChange"));
        assertAccount(customerId, "25", "5", "20", "0");

        // 95 is still refundable (110 paid less 15 refunded), so 96 and 111 are refused and 95
        // brings the account back to 120.
        refused("/api/refundOrder", "customerId", customerId, "tradeNo", orderMainNo, "refundAmount", "96", "operator", "op");
        refused("/api/refundOrder", "customerId", customerId, "tradeNo", orderMainNo, "refundAmount", "111", "operator", "op");
        ok("/api/refundOrder", "customerId", customerId, "tradeNo", orderMainNo, "refundAmount", "95", "operator", "op");
        assertAccount(customerId, "120", "100", "20", "0");
    }

    @Test
    public void cancleOrderRunsOnceATrade() {
        String customerId = unique("c");
        charged(customerId, "100", "20");
        String orderMainNo = unique("o");
        ok("/api/payOrder", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "50");
        ok("/api/cancleOrder", "customerId", customerId, "tradeNo", orderMainNo);
        // A second cancel still succeeds but answers no value, and the account stays at 120, not
        // 170, so nothing was returned twice.
        assertNull(ok("/api/cancleOrder", "customerId", customerId, "tradeNo", orderMainNo));
        assertAccount(customerId, "120", "100", "20", "0");
        assertEquals("订单号不存在", refused("/api/cancleOrder", "customerId", customerId, "tradeNo", unique("none")));
    }
}
