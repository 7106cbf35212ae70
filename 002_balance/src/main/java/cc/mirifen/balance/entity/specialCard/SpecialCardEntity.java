/*
 * A serializable bean for a card: its number, a customer id, an order number, total, usable and
 * refund amounts, integer batch type, card type and status, a sale value, a rate and a creation
 * time. It has no creator or updater fields, unlike the other entities. No amount is computed from
 * another; for example, usableAmount is not derived from totalAmount minus refundAmount here.
 * equals and hashCode cover all twelve fields via the getters, and accessPrimaryKeyValue returns
 * cardNo.
 */
package cc.mirifen.balance.entity.specialCard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SpecialCardEntity implements Serializable {
    /**
     * The key value returned by accessPrimaryKeyValue.
     */
    private String cardNo;
    private String customerId;
    private String orderMainNo;
    /**
     * totalAmount, usableAmount and refundAmount are independent setters. Keeping them consistent
     * is left to whoever fills the bean.
     */
    private BigDecimal totalAmount;
    private BigDecimal usableAmount;
    private BigDecimal refundAmount;
    private Integer batchType;
    private Integer cardType;
    /**
     * saleValue and rate are plain BigDecimals. Neither is calculated from the other or from the
     * amounts in this class.
     */
    private BigDecimal saleValue;
    private BigDecimal rate;
    /**
     * An Integer with no range check, like batchType and cardType.
     */
    private Integer status;
    private Date createTime;
    /**
     * The fixed version number shared with the other entities, so serialized instances do not get
     * a recomputed version when fields change.
     */
    private static final long serialVersionUID = 1607024355L;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getOrderMainNo() {
        return orderMainNo;
    }

    public void setOrderMainNo(String orderMainNo) {
        this.orderMainNo = orderMainNo;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getUsableAmount() {
        return usableAmount;
    }

    public void setUsableAmount(BigDecimal usableAmount) {
        this.usableAmount = usableAmount;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Integer getBatchType() {
        return batchType;
    }

    public void setBatchType(Integer batchType) {
        this.batchType = batchType;
    }

    public Integer getCardType() {
        return cardType;
    }

    public void setCardType(Integer cardType) {
        this.cardType = cardType;
    }

    public BigDecimal getSaleValue() {
        return saleValue;
    }

    public void setSaleValue(BigDecimal saleValue) {
        this.saleValue = saleValue;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Value equality over all twelve fields; a null field equals only null. Every BigDecimal
     * compares with scale, so a rate of 0.5 and one of 0.50 make two instances unequal.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // An exact class test instead of instanceof, so subclass instances are never equal to
        // instances of this class. This keeps the comparison symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        SpecialCardEntity other = (SpecialCardEntity) that;
        return (this.getCardNo() == null ? other.getCardNo() == null : this.getCardNo().equals(other.getCardNo()))
            && (this.getCustomerId() == null ? other.getCustomerId() == null : this.getCustomerId().equals(other.getCustomerId()))
            && (this.getOrderMainNo() == null ? other.getOrderMainNo() == null : this.getOrderMainNo().equals(other.getOrderMainNo()))
            && (this.getTotalAmount() == null ? other.getTotalAmount() == null : this.getTotalAmount().equals(other.getTotalAmount()))
            && (this.getUsableAmount() == null ? other.getUsableAmount() == null : this.getUsableAmount().equals(other.getUsableAmount()))
            && (this.getRefundAmount() == null ? other.getRefundAmount() == null : this.getRefundAmount().equals(other.getRefundAmount()))
            && (this.getBatchType() == null ? other.getBatchType() == null : this.getBatchType().equals(other.getBatchType()))
            && (this.getCardType() == null ? other.getCardType() == null : this.getCardType().equals(other.getCardType()))
            && (this.getSaleValue() == null ? other.getSaleValue() == null : this.getSaleValue().equals(other.getSaleValue()))
            && (this.getRate() == null ? other.getRate() == null : this.getRate().equals(other.getRate()))
            && (this.getStatus() == null ? other.getStatus() == null : this.getStatus().equals(other.getStatus()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()));
    }

    @Override
    public int hashCode() {
        // Each field is folded in as 31 * result + fieldHash, with 0 for null and int wraparound.
        // If cardNo and customerId are both null, the value after those two steps is 31 * (31 * 1
        // + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getCardNo() == null) ? 0 : getCardNo().hashCode());
        result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
        result = prime * result + ((getOrderMainNo() == null) ? 0 : getOrderMainNo().hashCode());
        result = prime * result + ((getTotalAmount() == null) ? 0 : getTotalAmount().hashCode());
        result = prime * result + ((getUsableAmount() == null) ? 0 : getUsableAmount().hashCode());
        result = prime * result + ((getRefundAmount() == null) ? 0 : getRefundAmount().hashCode());
        result = prime * result + ((getBatchType() == null) ? 0 : getBatchType().hashCode());
        result = prime * result + ((getCardType() == null) ? 0 : getCardType().hashCode());
        result = prime * result + ((getSaleValue() == null) ? 0 : getSaleValue().hashCode());
        result = prime * result + ((getRate() == null) ? 0 : getRate().hashCode());
        result = prime * result + ((getStatus() == null) ? 0 : getStatus().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        return result;
    }

    /**
     * Returns cardNo alone, whereas equals compares all twelve fields. A card whose usable amount
     * changes no longer equals its earlier copy.
     */
    public String accessPrimaryKeyValue() {
        return cardNo;
    }
}
