/*
 * Holds the fields of one gift card outbound record, the form that
 * GiftCardManagerApi.processOutbound binds its request into. Every field is a boxed or reference
 * type, so any value the request omits stays null, and the setters store what they are given
 * without checks. It implements Serializable with a fixed serialVersionUID and renders all
 * thirteen fields in toString.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftCardOutboundRecordInfoDTO implements Serializable {

    /**
     * Integer rather than int, so an absent quantity reads as null, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer quantity;
    /**
     * start and end are stored as plain Strings, and nothing here compares them or ties them to
     * quantity.
     */
    private String start ;
    private String end;
    private String batchId;
    private String purpose;
    private String recipientName;
    private String recipientUserId;
    private String recipientContact;
    /**
     * BigDecimal keeps the amount exact, and no scale or sign rule is applied here.
     */
    private BigDecimal amount;
    private String outboundUserId;
    private Date outboundTime;
    private Integer cardState;
    private String customerInfo;

    /**
     * Fixed so serialized instances stay readable across builds; changing it makes earlier
     * serialized forms fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1607024355L;

    public Integer getQuantity() {
        return quantity;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientUserId() {
        return recipientUserId;
    }

    public void setRecipientUserId(String recipientUserId) {
        this.recipientUserId = recipientUserId;
    }

    public String getRecipientContact() {
        return recipientContact;
    }

    public void setRecipientContact(String recipientContact) {
        this.recipientContact = recipientContact;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getOutboundUserId() {
        return outboundUserId;
    }

    public void setOutboundUserId(String outboundUserId) {
        this.outboundUserId = outboundUserId;
    }

    public Date getOutboundTime() {
        return outboundTime;
    }

    public void setOutboundTime(Date outboundTime) {
        this.outboundTime = outboundTime;
    }

    public Integer getCardState() {
        return cardState;
    }

    public void setCardState(Integer cardState) {
        this.cardState = cardState;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    @Override
    public String toString() {
        // The label printed is GiftCardOutboundRecord, not the class name. Null strings print
        // inside quotes, so a missing start shows as start='null'. With quantity 5 and start A1
        // the text begins GiftCardOutboundRecord{quantity=5, start='A1'.
        return "GiftCardOutboundRecord{" +
                "quantity=" + quantity +
                ", start='" + start + '\'' +
                ", end='" + end + '\'' +
                ", batchId='" + batchId + '\'' +
                ", purpose='" + purpose + '\'' +
                ", recipientName='" + recipientName + '\'' +
                ", recipientUserId='" + recipientUserId + '\'' +
                ", recipientContact='" + recipientContact + '\'' +
                ", amount=" + amount +
                ", outboundUserId='" + outboundUserId + '\'' +
                ", outboundTime=" + outboundTime +
                ", cardState=" + cardState +
                ", customerInfo='" + customerInfo + '\'' +
                '}';
    }
}
