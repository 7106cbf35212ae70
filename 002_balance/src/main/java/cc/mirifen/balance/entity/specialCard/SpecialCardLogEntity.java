/*
 * A serializable bean of nine nullable fields with getters and setters, value equality and a
 * matching hash over every field, and accessPrimaryKeyValue answering logId as the row key.
 * Nothing here checks or derives a value; each setter stores what it gets.
 */
package cc.mirifen.balance.entity.specialCard;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SpecialCardLogEntity implements Serializable {
    private Integer logId;
    private Integer logType;
    private String cardNo;
    private String orderMainNo;
    private String customerId;
    private BigDecimal changeMoney;
    private BigDecimal totalAccount;
    private String remark;
    private Date createTime;
    /**
     * StorageCardEntity uses the same value. Changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 1607024355L;

    public Integer getLogId() {
        return logId;
    }

    public void setLogId(Integer logId) {
        this.logId = logId;
    }

    public Integer getLogType() {
        return logType;
    }

    public void setLogType(Integer logType) {
        this.logType = logType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getOrderMainNo() {
        return orderMainNo;
    }

    public void setOrderMainNo(String orderMainNo) {
        this.orderMainNo = orderMainNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(BigDecimal changeMoney) {
        this.changeMoney = changeMoney;
    }

    public BigDecimal getTotalAccount() {
        return totalAccount;
    }

    public void setTotalAccount(BigDecimal totalAccount) {
        this.totalAccount = totalAccount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Two instances are equal only when they are of exactly the same class and every field is null
     * in both or equal by its own equals. BigDecimal equality counts scale, so a changeMoney of
     * 10.0 and one of 10.00 make two otherwise identical logs unequal. Because of the getClass
     * check, a subclass instance never equals a plain one.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        if (getClass() != that.getClass()) {
            return false;
        }
        SpecialCardLogEntity other = (SpecialCardLogEntity) that;
        return (this.getLogId() == null ? other.getLogId() == null : this.getLogId().equals(other.getLogId()))
            && (this.getLogType() == null ? other.getLogType() == null : this.getLogType().equals(other.getLogType()))
            && (this.getCardNo() == null ? other.getCardNo() == null : this.getCardNo().equals(other.getCardNo()))
            && (this.getOrderMainNo() == null ? other.getOrderMainNo() == null : this.getOrderMainNo().equals(other.getOrderMainNo()))
            && (this.getCustomerId() == null ? other.getCustomerId() == null : this.getCustomerId().equals(other.getCustomerId()))
            && (this.getChangeMoney() == null ? other.getChangeMoney() == null : this.getChangeMoney().equals(other.getChangeMoney()))
            && (this.getTotalAccount() == null ? other.getTotalAccount() == null : this.getTotalAccount().equals(other.getTotalAccount()))
            && (this.getRemark() == null ? other.getRemark() == null : this.getRemark().equals(other.getRemark()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()));
    }

    /**
     * Folds the same nine fields as equals, in the same order, as result = 31 * result +
     * fieldHash, with 0 for null, so equal objects get equal hashes. BigDecimal's hash is
     * scale-sensitive too, which keeps it in line with equals. With every field null the result is
     * 31 to the ninth power wrapped into int. Setting any field changes the hash, so an instance
     * must not be changed while it is a key in a hash-based set or map.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getLogId() == null) ? 0 : getLogId().hashCode());
        result = prime * result + ((getLogType() == null) ? 0 : getLogType().hashCode());
        result = prime * result + ((getCardNo() == null) ? 0 : getCardNo().hashCode());
        result = prime * result + ((getOrderMainNo() == null) ? 0 : getOrderMainNo().hashCode());
        result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
        result = prime * result + ((getChangeMoney() == null) ? 0 : getChangeMoney().hashCode());
        result = prime * result + ((getTotalAccount() == null) ? 0 : getTotalAccount().hashCode());
        result = prime * result + ((getRemark() == null) ? 0 : getRemark().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        return result;
    }

    /**
     * Answers logId as it stands, which is null until setLogId is called.
     */
    public Integer accessPrimaryKeyValue() {
        return logId;
    }
}
