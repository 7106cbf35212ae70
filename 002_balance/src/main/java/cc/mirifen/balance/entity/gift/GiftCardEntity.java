/*
 * A serializable bean for a single card: its number, cash amount, integer validity, start and end
 * times, integer state, a batch number, a customer id, an activation time and audit fields. The
 * class neither derives nor validates these values; in particular, customerId and activateTime may
 * be null or set independently of cardState. equals and hashCode include all thirteen fields via
 * the getters. accessPrimaryKeyValue returns cardNo as the key.
 */
package cc.mirifen.balance.entity.gift;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftCardEntity implements Serializable {
    /**
     * The key value returned by accessPrimaryKeyValue.
     */
    private String cardNo;
    /**
     * A BigDecimal stored as given; its scale counts in equals and hashCode.
     */
    private BigDecimal cardCash;
    private Integer cardValidity;
    private Date cardStartTime;
    private Date cardEndTime;
    /**
     * Integer with no range check here. Any meaning of its values lives outside this class.
     */
    private Integer cardState;
    /**
     * Same name as the key field of GiftCardBatchEntity. Nothing in this class checks that the
     * value matches an existing batch.
     */
    private String batchNo;
    /**
     * Same name as the key field of UserBalanceEntity. It may stay null, and equals treats null as
     * matching only null.
     */
    private String customerId;
    /**
     * Set independently of cardState and the validity dates. The bean does not fill it in when
     * other fields change.
     */
    private Date activateTime;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    /**
     * The same fixed version number as the other entities, so the serialized form's version is not
     * recomputed when fields change.
     */
    private static final long serialVersionUID = 1607024355L;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public BigDecimal getCardCash() {
        return cardCash;
    }

    public void setCardCash(BigDecimal cardCash) {
        this.cardCash = cardCash;
    }

    public Integer getCardValidity() {
        return cardValidity;
    }

    public void setCardValidity(Integer cardValidity) {
        this.cardValidity = cardValidity;
    }

    public Date getCardStartTime() {
        return cardStartTime;
    }

    public void setCardStartTime(Date cardStartTime) {
        this.cardStartTime = cardStartTime;
    }

    public Date getCardEndTime() {
        return cardEndTime;
    }

    public void setCardEndTime(Date cardEndTime) {
        this.cardEndTime = cardEndTime;
    }

    public Integer getCardState() {
        return cardState;
    }

    public void setCardState(Integer cardState) {
        this.cardState = cardState;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Date getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(Date activateTime) {
        this.activateTime = activateTime;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Field-by-field value equality over all thirteen fields; a null field equals only null.
     * cardCash compares with scale, so 50 and 50.00 are unequal. The Date fields compare by their
     * instant in milliseconds.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // getClass equality rather than instanceof, so a subclass instance never equals one of
        // this class. This keeps equals symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        GiftCardEntity other = (GiftCardEntity) that;
        return (this.getCardNo() == null ? other.getCardNo() == null : this.getCardNo().equals(other.getCardNo()))
            && (this.getCardCash() == null ? other.getCardCash() == null : this.getCardCash().equals(other.getCardCash()))
            && (this.getCardValidity() == null ? other.getCardValidity() == null : this.getCardValidity().equals(other.getCardValidity()))
            && (this.getCardStartTime() == null ? other.getCardStartTime() == null : this.getCardStartTime().equals(other.getCardStartTime()))
            && (this.getCardEndTime() == null ? other.getCardEndTime() == null : this.getCardEndTime().equals(other.getCardEndTime()))
            && (this.getCardState() == null ? other.getCardState() == null : this.getCardState().equals(other.getCardState()))
            && (this.getBatchNo() == null ? other.getBatchNo() == null : this.getBatchNo().equals(other.getBatchNo()))
            && (this.getCustomerId() == null ? other.getCustomerId() == null : this.getCustomerId().equals(other.getCustomerId()))
            && (this.getActivateTime() == null ? other.getActivateTime() == null : this.getActivateTime().equals(other.getActivateTime()))
            && (this.getCreateBy() == null ? other.getCreateBy() == null : this.getCreateBy().equals(other.getCreateBy()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateBy() == null ? other.getUpdateBy() == null : this.getUpdateBy().equals(other.getUpdateBy()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    @Override
    public int hashCode() {
        // The result starts at 1 and each field updates it as 31 * result + hash, or + 0 for null,
        // wrapping on int overflow. For example, if cardNo's hash is h, the first step leaves 31 +
        // h and every later field multiplies that by 31 again.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getCardNo() == null) ? 0 : getCardNo().hashCode());
        result = prime * result + ((getCardCash() == null) ? 0 : getCardCash().hashCode());
        result = prime * result + ((getCardValidity() == null) ? 0 : getCardValidity().hashCode());
        result = prime * result + ((getCardStartTime() == null) ? 0 : getCardStartTime().hashCode());
        result = prime * result + ((getCardEndTime() == null) ? 0 : getCardEndTime().hashCode());
        result = prime * result + ((getCardState() == null) ? 0 : getCardState().hashCode());
        result = prime * result + ((getBatchNo() == null) ? 0 : getBatchNo().hashCode());
        result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
        result = prime * result + ((getActivateTime() == null) ? 0 : getActivateTime().hashCode());
        result = prime * result + ((getCreateBy() == null) ? 0 : getCreateBy().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateBy() == null) ? 0 : getUpdateBy().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }

    /**
     * Returns cardNo only, while equals spans every field. The same card before and after
     * activation therefore compares unequal.
     */
    public String accessPrimaryKeyValue() {
        return cardNo;
    }
}
