/*
 * A serializable bean describing a batch: its number, name, a count, an amount, an integer
 * validity, a start and end time, and audit fields. Nothing here links the validity to the two
 * dates or checks that the start precedes the end; the fields are stored exactly as set. equals
 * and hashCode use all eleven fields via the getters. accessPrimaryKeyValue exposes batchNo as the
 * key.
 */
package cc.mirifen.balance.entity.gift;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftCardBatchEntity implements Serializable {
    /**
     * The key value returned by accessPrimaryKeyValue. GiftCardEntity has a field of the same
     * name.
     */
    private String batchNo;
    private String batchName;
    /**
     * Integer count with no range check. A null, zero or negative value is accepted as set.
     */
    private Integer batchNum;
    private BigDecimal batchMoney;
    /**
     * Kept alongside cardStartTime and cardEndTime without any computation between them. Setting
     * one does not update the others.
     */
    private Integer cardValidity;
    private Date cardStartTime;
    private Date cardEndTime;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    /**
     * The fixed version number shared with the other entities. It keeps the serialized form's
     * version from tracking field changes automatically.
     */
    private static final long serialVersionUID = 1607024355L;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public Integer getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(Integer batchNum) {
        this.batchNum = batchNum;
    }

    public BigDecimal getBatchMoney() {
        return batchMoney;
    }

    public void setBatchMoney(BigDecimal batchMoney) {
        this.batchMoney = batchMoney;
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
     * Value equality over all eleven fields; a null field equals only null. batchMoney uses
     * BigDecimal.equals, so 100 and 100.00 differ. The dates compare by their millisecond instant.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // An exact class match instead of instanceof, so subclass instances never compare equal to
        // instances of this class. This keeps the relation symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        GiftCardBatchEntity other = (GiftCardBatchEntity) that;
        return (this.getBatchNo() == null ? other.getBatchNo() == null : this.getBatchNo().equals(other.getBatchNo()))
            && (this.getBatchName() == null ? other.getBatchName() == null : this.getBatchName().equals(other.getBatchName()))
            && (this.getBatchNum() == null ? other.getBatchNum() == null : this.getBatchNum().equals(other.getBatchNum()))
            && (this.getBatchMoney() == null ? other.getBatchMoney() == null : this.getBatchMoney().equals(other.getBatchMoney()))
            && (this.getCardValidity() == null ? other.getCardValidity() == null : this.getCardValidity().equals(other.getCardValidity()))
            && (this.getCardStartTime() == null ? other.getCardStartTime() == null : this.getCardStartTime().equals(other.getCardStartTime()))
            && (this.getCardEndTime() == null ? other.getCardEndTime() == null : this.getCardEndTime().equals(other.getCardEndTime()))
            && (this.getCreateBy() == null ? other.getCreateBy() == null : this.getCreateBy().equals(other.getCreateBy()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateBy() == null ? other.getUpdateBy() == null : this.getUpdateBy().equals(other.getUpdateBy()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    @Override
    public int hashCode() {
        // Each field is folded into result as 31 * result + fieldHash, with 0 for null and silent
        // int wraparound. With batchNo null and batchName null, the value after two steps is 31 *
        // (31 * 1 + 0) + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getBatchNo() == null) ? 0 : getBatchNo().hashCode());
        result = prime * result + ((getBatchName() == null) ? 0 : getBatchName().hashCode());
        result = prime * result + ((getBatchNum() == null) ? 0 : getBatchNum().hashCode());
        result = prime * result + ((getBatchMoney() == null) ? 0 : getBatchMoney().hashCode());
        result = prime * result + ((getCardValidity() == null) ? 0 : getCardValidity().hashCode());
        result = prime * result + ((getCardStartTime() == null) ? 0 : getCardStartTime().hashCode());
        result = prime * result + ((getCardEndTime() == null) ? 0 : getCardEndTime().hashCode());
        result = prime * result + ((getCreateBy() == null) ? 0 : getCreateBy().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateBy() == null) ? 0 : getUpdateBy().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }

    /**
     * Returns only batchNo, while equals also compares name, amounts, dates and audit fields. Two
     * instances sharing a batchNo can therefore still be unequal.
     */
    public String accessPrimaryKeyValue() {
        return batchNo;
    }
}
