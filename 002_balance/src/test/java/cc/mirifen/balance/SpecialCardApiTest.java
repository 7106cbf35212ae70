/*
 * Tests the /api endpoints for special cards over HTTP, checking each answer against the
 * special_card and special_card_log rows it leaves. The bought helper opens a card through
 * purchaseSpecialCard, paid spends from one card with a new order, and older moves a card's
 * creation back so that pays by type draw from it first. Each change writes one log row; assertLog
 * checks its log_type, change_money and total_account, the card's usable amount after the change.
 * In these tests purchase logs type 0 and pay type 1; a refund without an order or a cancleOrder
 * logs type 2, a refund with an order type 3, and a cancel type 4.
 */
package cc.mirifen.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * One test a job of /api for the special (directional) cards: purchase, totals, payment by card and
 * by type, cancels and refunds, and the special card branches of cancleOrder and refundOrder; then
 * the rules the payments, cancels and refunds rest on. Each is checked in its answer and in the
 * special_card and special_card_log rows it leaves.
 */
public class SpecialCardApiTest extends ServiceTestBase {

    /**
     * A purchase opens the card with status 1 and a usable amount equal to the charge, plus one
     * log of type 0. A second purchase with the same order number is refused and adds neither a
     * card nor a log.
     */
    @Test
    public void purchaseSpecialCardOpensACardWithItsLogOnceAnOrder() {
        String customerId = unique("c");
        String orderMainNo = unique("buy");
        // saleValue 90 and rate 0.9 are only stored on the card; usable and total both take the
        // charge of 100.
        Map<String, Object> dto = ok("/api/purchaseSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo,
                "chargeAmount", "100", "batchType", "2", "cardType", "3", "saleValue", "90", "rate", "0.9");
        String cardNo = (String) dto.get("cardNo");
        assertEquals(orderMainNo, dto.get("orderMainNo"));
        assertEquals(1, dto.get("status"));
        assertMoney("100", dto.get("totalAmount"));
        assertMoney("100", dto.get("usableAmount"));

        Map<String, Object> card = card(cardNo);
        assertEquals(customerId, card.get("customer_id"));
        assertEquals(orderMainNo, card.get("order_main_no"));
        assertEquals(2, card.get("batch_type"));
        assertEquals(3, card.get("card_type"));
        assertEquals(1, card.get("status"));
        assertMoney("100", card.get("total_amount"));
        assertMoney("100", card.get("usable_amount"));
        assertMoney("0", card.get("refund_amount"));
        assertMoney("90", card.get("sale_value"));
        assertMoney("0.9", card.get("rate"));
        List<Map<String, Object>> logs = logsOfCard(cardNo);
        assertEquals(1, logs.size());
        assertLog(logs.get(0), 0, "100", "100");
        assertEquals(orderMainNo, logs.get(0).get("order_main_no"));

        // The refusal message contains the order number; the counts that follow show no second
        // card or log was written.
        assertTrue(refused("/api/purchaseSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo,
                "chargeAmount", "50", "batchType", "2", "cardType", "3", "saleValue", "45", "rate", "0.9").contains(orderMainNo));
        assertEquals(1, count("select count(*) from special_card where order_main_no = ?", orderMainNo));
        assertEquals(1, count("select count(*) from special_card_log where order_main_no = ?", orderMainNo));
    }

    /**
     * Only the customer's cards of the asked type count: type 1 gives 30 plus 50 = 80, type 2
     * gives 20, and the other customer's 70 is left out. A type with no cards answers 0 rather
     * than a refusal, but a call without cardType is refused.
     */
    @Test
    public void getSpecialTotalSumsTheUsableCardsOfTheType() {
        String customerId = unique("c");
        bought(customerId, 1, "30");
        bought(customerId, 1, "50");
        bought(customerId, 2, "20");
        bought(unique("c"), 1, "70");
        assertMoney("80", ok("/api/getSpecialTotal", "customerId", customerId, "cardType", "1"));
        assertMoney("20", ok("/api/getSpecialTotal", "customerId", customerId, "cardType", "2"));
        assertMoney("0", ok("/api/getSpecialTotal", "customerId", customerId, "cardType", "3"));
        refused("/api/getSpecialTotal", "customerId", customerId);
    }

    @Test
    public void getSpecialCardRemainMapsEachTypeToItsUsableSum() {
        String customerId = unique("c");
        bought(customerId, 1, "30");
        bought(customerId, 1, "50");
        bought(customerId, 2, "20");
        // Posted without ok because the answer is the map itself, with no success flag; its keys
        // are the card types as strings.
        Map<String, Object> remain = post("/api/getSpecialCardRemain", "customerId", customerId);
        assertEquals(2, remain.size());
        assertMoney("80", remain.get("1"));
        assertMoney("20", remain.get("2"));
        // A customer with no cards gets an empty map.
        assertTrue(post("/api/getSpecialCardRemain", "customerId", unique("c")).isEmpty());
    }

    @Test
    public void payOrderWithSpecialCardByCardReducesTheCardAndLogsIt() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        String orderMainNo = unique("o");
        // The payment moves 30 on the card while totalBalanceChange stays 0, so the balance
        // account is untouched.
        Map<String, Object> change = ok("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo,
                "cardNo", cardNo, "orderAmount", "30");
        assertMoney("30", change.get("specialCardBalanceChange"));
        assertMoney("0", change.get("totalBalanceChange"));
        assertUsable(cardNo, "50");
        List<Map<String, Object>> logs = logsOfOrder(orderMainNo);
        assertEquals(1, logs.size());
        assertLog(logs.get(0), 1, "30", "50");
        assertEquals(cardNo, logs.get(0).get("card_no"));
        // detailId is the new log's id, given as a string.
        assertEquals(String.valueOf(logs.get(0).get("log_id")), change.get("detailId"));
    }

    @Test
    public void cancelDirectionCardOrderWithoutAmountReturnsAllPointsToTheirCards() {
        String customerId = unique("c");
        // The first card is made older, so the pay by type drains its 30 before taking 30 of the
        // second card's 50.
        String first = older(bought(customerId, 1, "30"));
        String second = bought(customerId, 1, "50");
        String orderMainNo = unique("o");
        ok("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "60", "cardType", "1");

        // Without cancelAmount, all the order drew goes back: 30 to each card, putting the first
        // back at 30 and the second at 50, each with a type 4 log that carries the operator as its
        // remark.
        Map<String, Object> change = ok("/api/cancelDirectionCardOrder", "orderMainNo", orderMainNo, "operator", "op");
        Map<String, Object> cardCost = (Map) change.get("cardCost");
        assertEquals(2, cardCost.size());
        assertMoney("30", cardCost.get(first));
        assertMoney("30", cardCost.get(second));
        assertUsable(first, "30");
        assertUsable(second, "50");
        assertLog(last(first), 4, "30", "30");
        assertLog(last(second), 4, "30", "50");
        assertEquals("op", last(second).get("remark"));
        assertEquals(orderMainNo, last(second).get("order_main_no"));
    }

    @Test
    public void cancelSpecialCardOrderReturnsToTheCardAndLogsIt() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        String orderMainNo = paid(customerId, cardNo, "30");
        // Cancelling 10 of the 30 paid puts usable back from 50 to 60 but leaves refund_amount at
        // 0; a cancel is not counted as a refund.
        Map<String, Object> change = ok("/api/cancelSpecialCardOrder", "cardNo", cardNo, "orderMainNo", orderMainNo,
                "refundAmount", "10", "operator", "op");
        assertMoney("10", change.get("specialCardBalanceChange"));
        assertUsable(cardNo, "60");
        assertMoney("0", card(cardNo).get("refund_amount"));
        Map<String, Object> log = last(cardNo);
        assertLog(log, 4, "10", "60");
        assertEquals(orderMainNo, log.get("order_main_no"));
        assertEquals(customerId, log.get("customer_id"));
        assertEquals("op", log.get("remark"));
    }

    @Test
    public void refundSpecialCardOrderWithAnOrderRecordsTheRefund() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        String orderMainNo = paid(customerId, cardNo, "30");
        // A refund with an order does not put the money back on the card: usable stays at 50,
        // refund_amount rises to 10, and the log is type 3.
        Map<String, Object> change = ok("/api/refundSpecialCardOrder", "cardNo", cardNo, "orderMainNo", orderMainNo,
                "refundAmount", "10", "operator", "op");
        assertMoney("10", change.get("specialCardBalanceChange"));
        Map<String, Object> card = card(cardNo);
        assertMoney("50", card.get("usable_amount"));
        assertMoney("10", card.get("refund_amount"));
        Map<String, Object> log = last(cardNo);
        assertLog(log, 3, "10", "50");
        assertEquals(orderMainNo, log.get("order_main_no"));
        assertEquals("op", log.get("remark"));
    }

    @Test
    public void refundSpecialCardOrderWithoutAnOrderRefundsTheCardBalance() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        // Without an order the refund comes out of the card balance, 80 to 50, with refund_amount
        // 30; the card keeps status 1 because a balance remains.
        Map<String, Object> change = ok("/api/refundSpecialCardOrder", "cardNo", cardNo, "refundAmount", "30", "operator", "op");
        assertMoney("30", change.get("specialCardBalanceChange"));
        Map<String, Object> card = card(cardNo);
        assertMoney("50", card.get("usable_amount"));
        assertMoney("30", card.get("refund_amount"));
        assertEquals(1, card.get("status"));
        Map<String, Object> log = last(cardNo);
        assertLog(log, 2, "30", "50");
        assertEquals(customerId, log.get("customer_id"));
        // Two logs in all: the purchase and this refund.
        assertEquals(2, logsOfCard(cardNo).size());
    }

    @Test
    public void cancleOrderWithoutBalanceDetailCancelsTheSpecialCardLogOfTheTrade() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        String tradeNo = paid(customerId, cardNo, "30");
        // The trade was paid only by card, with no balance detail, so cancleOrder puts the 30 back
        // on the card and logs type 2 with the card back at 80; the balance account stays at zero.
        Map<String, Object> change = ok("/api/cancleOrder", "customerId", customerId, "tradeNo", tradeNo);
        assertMoney("30", change.get("specialCardBalanceChange"));
        assertUsable(cardNo, "80");
        List<Map<String, Object>> logs = logsOfOrder(tradeNo);
        assertEquals(2, logs.size());
        assertLog(logs.get(1), 2, "30", "80");
        assertEquals(cardNo, logs.get(1).get("card_no"));
        assertAccount(customerId, "0", "0", "0", "0");
    }

    @Test
    public void refundOrderWithoutOrderDetailRefundsTheSpecialCardOpenedByTheOrder() {
        String customerId = unique("c");
        String tradeNo = unique("buy");
        // The trade here is the purchase order itself; refundOrder finds no order detail for it
        // and refunds the card it opened in full.
        String cardNo = (String) ((Map) ok("/api/purchaseSpecialCard", "customerId", customerId, "orderMainNo", tradeNo,
                "chargeAmount", "80", "batchType", "1", "cardType", "1", "saleValue", "80", "rate", "1")).get("cardNo");
        Map<String, Object> change = ok("/api/refundOrder", "customerId", customerId, "tradeNo", tradeNo,
                "refundAmount", "80", "operator", "op");
        assertMoney("80", change.get("specialCardBalanceChange"));
        Map<String, Object> card = card(cardNo);
        // After the full 80 is refunded the card has status 2 and usable 0, and the type total
        // falls to 0.
        assertEquals(2, card.get("status"));
        assertMoney("0", card.get("usable_amount"));
        assertEquals(customerId, card.get("customer_id"));
        Map<String, Object> log = last(cardNo);
        assertLog(log, 3, "80", "0");
        assertEquals("op", log.get("remark"));
        assertAccount(customerId, "0", "0", "0", "0");
        assertMoney("0", ok("/api/getSpecialTotal", "customerId", customerId, "cardType", "1"));
    }

    @Test
    public void payByCardRefusesAnotherCustomersCardAndTooLittleOnTheCard() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        String orderMainNo = unique("o");
        // Paying with another customer's card is refused, as is 80.01 on a card holding 80;
        // neither call changes the card or writes a log for the order.
        refused("/api/payOrderWithSpecialCard", "customerId", unique("c"), "orderMainNo", orderMainNo, "cardNo", cardNo, "orderAmount", "10");
        refused("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "cardNo", cardNo, "orderAmount", "80.01");
        assertUsable(cardNo, "80");
        assertTrue(logsOfOrder(orderMainNo).isEmpty());

        // Exactly the card's 80 is accepted and leaves it at 0.
        ok("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "cardNo", cardNo, "orderAmount", "80");
        assertUsable(cardNo, "0");
        assertLog(last(cardNo), 1, "80", "0");
    }

    @Test
    public void payByCardRefusesAnOrderThatAlreadyUsedACard() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        String other = bought(customerId, 1, "80");
        String orderMainNo = paid(customerId, cardNo, "30");
        // Once an order has been paid by card, a second payment for it is refused, whether from
        // the same card or another one; only the first log exists.
        refused("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "cardNo", cardNo, "orderAmount", "10");
        refused("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "cardNo", other, "orderAmount", "10");
        assertUsable(cardNo, "50");
        assertUsable(other, "80");
        assertEquals(1, logsOfOrder(orderMainNo).size());
    }

    @Test
    public void payByTypeDrainsTheCardsInOrder() {
        String customerId = unique("c");
        String first = older(bought(customerId, 1, "30"));
        String second = bought(customerId, 1, "50");
        // A type 2 card, which a pay by type 1 must not touch.
        String untouched = bought(customerId, 2, "40");
        String orderMainNo = unique("o");
        // 60 is drawn oldest first: all 30 of the first card, then 30 of the second card's 50,
        // which leaves 20; cardCost maps each card number to what was taken from it.
        Map<String, Object> change = ok("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo,
                "orderAmount", "60", "cardType", "1");
        assertMoney("60", change.get("specialCardBalanceChange"));
        Map<String, Object> cardCost = (Map) change.get("cardCost");
        assertEquals(2, cardCost.size());
        assertMoney("30", cardCost.get(first));
        assertMoney("30", cardCost.get(second));
        assertUsable(first, "0");
        assertUsable(second, "20");
        assertUsable(untouched, "40");
        assertLog(last(first), 1, "30", "0");
        assertLog(last(second), 1, "30", "20");
        assertEquals(2, logsOfOrder(orderMainNo).size());
    }

    @Test
    public void payByTypeRefusesTooLittleNoCardsOfTheTypeAndNoCardNorType() {
        String customerId = unique("c");
        String first = bought(customerId, 1, "30");
        String second = bought(customerId, 1, "50");
        String orderMainNo = unique("o");
        // 80.01 exceeds the type 1 sum of 80, type 2 has no cards, and a call with neither cardNo
        // nor cardType is refused; none of them touch a card or write a log.
        refused("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "80.01", "cardType", "1");
        refused("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "10", "cardType", "2");
        refused("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "10");
        assertUsable(first, "30");
        assertUsable(second, "50");
        assertTrue(logsOfOrder(orderMainNo).isEmpty());
    }

    @Test
    public void cancelDirectionCardOrderWithAnAmountReturnsOnlyThatMuch() {
        String customerId = unique("c");
        String first = older(bought(customerId, 1, "30"));
        String second = bought(customerId, 1, "50");
        String orderMainNo = unique("o");
        ok("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "orderAmount", "60", "cardType", "1");

        // A cancelAmount of 40 is returned in the same card order as the draw: all 30 to the first
        // card, then 10 to the second, and the type 4 logs add up to exactly 40.
        Map<String, Object> change = ok("/api/cancelDirectionCardOrder", "orderMainNo", orderMainNo, "cancelAmount", "40");
        Map<String, Object> cardCost = (Map) change.get("cardCost");
        assertMoney("30", cardCost.get(first));
        assertMoney("10", cardCost.get(second));
        assertUsable(first, "30");
        assertUsable(second, "30");
        assertLog(last(first), 4, "30", "30");
        assertLog(last(second), 4, "10", "30");
        assertMoney("40", jdbc.queryForObject("select sum(change_money) from special_card_log where order_main_no = ? and log_type = 4",
                BigDecimal.class, orderMainNo));
    }

    @Test
    public void cancelAndRefundOfASpecialOrderAreRefusedAboveThePaidAmountAndAtOrBelowZero() {
        String customerId = unique("c");
        String cardNo = bought(customerId, 1, "80");
        String orderMainNo = paid(customerId, cardNo, "30");
        // Both endpoints refuse 30.01 (above the 30 paid), 0 and -5. The card stays at 50 with
        // refund_amount 0, and it keeps just its two logs: purchase and pay.
        for (String path : new String[]{"/api/cancelSpecialCardOrder", "/api/refundSpecialCardOrder"}) {
            for (String amount : new String[]{"30.01", "0", "-5"}) {
                refused(path, "cardNo", cardNo, "orderMainNo", orderMainNo, "refundAmount", amount, "operator", "op");
            }
        }
        Map<String, Object> card = card(cardNo);
        assertMoney("50", card.get("usable_amount"));
        assertMoney("0", card.get("refund_amount"));
        assertEquals(2, logsOfCard(cardNo).size());

        // Cancelling exactly the 30 paid is accepted and brings the card back to 80.
        ok("/api/cancelSpecialCardOrder", "cardNo", cardNo, "orderMainNo", orderMainNo, "refundAmount", "30", "operator", "op");
        assertUsable(cardNo, "80");
    }

    /** Buys a card of the type for the customer with a new order; answers its number. */
    private String bought(String customerId, int cardType, String amount) {
        // batchType 1, a saleValue equal to the amount and a rate of 1, so the card holds exactly
        // the amount charged.
        Map<String, Object> dto = ok("/api/purchaseSpecialCard", "customerId", customerId, "orderMainNo", unique("buy"),
                "chargeAmount", amount, "batchType", "1", "cardType", String.valueOf(cardType), "saleValue", amount, "rate", "1");
        return (String) dto.get("cardNo");
    }

    /** Moves the card's creation a day back, so that it comes first among the customer's cards. */
    private String older(String cardNo) {
        // The pay-by-type and cancel-by-direction tests depend on this order when they expect the
        // first card to be drawn or refilled before the second.
        jdbc.update("update special_card set create_time = create_time - interval 1 day where card_no = ?", cardNo);
        return cardNo;
    }

    /** Pays a new order from the card; answers the order number. */
    private String paid(String customerId, String cardNo, String amount) {
        String orderMainNo = unique("o");
        ok("/api/payOrderWithSpecialCard", "customerId", customerId, "orderMainNo", orderMainNo, "cardNo", cardNo, "orderAmount", amount);
        return orderMainNo;
    }

    private Map<String, Object> card(String cardNo) {
        // queryForMap needs exactly one row, so the card number must match a single card.
        return jdbc.queryForMap("select * from special_card where card_no = ?", cardNo);
    }

    private void assertUsable(String cardNo, String expected) {
        assertMoney(expected, card(cardNo).get("usable_amount"));
    }

    private List<Map<String, Object>> logsOfCard(String cardNo) {
        // Ordered by log_id, so the logs come in the order written, and last relies on that.
        return jdbc.queryForList("select * from special_card_log where card_no = ? order by log_id", cardNo);
    }

    private List<Map<String, Object>> logsOfOrder(String orderMainNo) {
        return jdbc.queryForList("select * from special_card_log where order_main_no = ? order by log_id", orderMainNo);
    }

    private Map<String, Object> last(String cardNo) {
        List<Map<String, Object>> logs = logsOfCard(cardNo);
        // This throws if the card has no logs, but every card these tests buy has at least its
        // purchase log.
        return logs.get(logs.size() - 1);
    }

    private static void assertLog(Map<String, Object> log, int type, String change, String total) {
        // The map itself is the failure message, so a mismatch shows the whole log row.
        assertEquals(String.valueOf(log), type, log.get("log_type"));
        assertMoney(change, log.get("change_money"));
        assertMoney(total, log.get("total_account"));
    }
}
