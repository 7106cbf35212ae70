/*
 * A serializable bean carrying an id, two reference ids named expendId and incomeId, three
 * BigDecimal amounts, and creator and updater audit fields. Nothing here checks, derives or links
 * the values; callers set them through the setters. equals and hashCode both read every field
 * through its getter, so two instances match only when all ten values match. accessPrimaryKeyValue
 * exposes id alone as the key.
 */
package cc.mirifen.balance.entity.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UserBalanceDetailReleEntity implements Serializable {
    private String id;
    private String expendId;
    private String incomeId;
    private BigDecimal payMoney;
    private BigDecimal cancelMoney;
    private BigDecimal refundMoney;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    /**
     * The version is fixed rather than left to the class's computed default, so adding a field
     * does not change it on its own. The same number appears in the other entity classes here.
     */
    private static final long serialVersionUID = 1607024355L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExpendId() {
        return expendId;
    }

    public void setExpendId(String expendId) {
        this.expendId = expendId;
    }

    public String getIncomeId() {
        return incomeId;
    }

    public void setIncomeId(String incomeId) {
        this.incomeId = incomeId;
    }

    public BigDecimal getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(BigDecimal payMoney) {
        this.payMoney = payMoney;
    }

    public BigDecimal getCancelMoney() {
        return cancelMoney;
    }

    public void setCancelMoney(BigDecimal cancelMoney) {
        this.cancelMoney = cancelMoney;
    }

    public BigDecimal getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(BigDecimal refundMoney) {
        this.refundMoney = refundMoney;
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
     * Equality is by value over all ten fields, and a null field equals only null.
     * BigDecimal.equals also compares scale, so a payMoney of 1.0 and one of 1.00 make two
     * instances unequal.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // An exact class match is used rather than instanceof, so a subclass instance is never
        // equal to a plain one and equals stays symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        UserBalanceDetailReleEntity other = (UserBalanceDetailReleEntity) that;
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getExpendId() == null ? other.getExpendId() == null : this.getExpendId().equals(other.getExpendId()))
            && (this.getIncomeId() == null ? other.getIncomeId() == null : this.getIncomeId().equals(other.getIncomeId()))
            && (this.getPayMoney() == null ? other.getPayMoney() == null : this.getPayMoney().equals(other.getPayMoney()))
            && (this.getCancelMoney() == null ? other.getCancelMoney() == null : this.getCancelMoney().equals(other.getCancelMoney()))
            && (this.getRefundMoney() == null ? other.getRefundMoney() == null : this.getRefundMoney().equals(other.getRefundMoney()))
            && (this.getCreateBy() == null ? other.getCreateBy() == null : this.getCreateBy().equals(other.getCreateBy()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateBy() == null ? other.getUpdateBy() == null : this.getUpdateBy().equals(other.getUpdateBy()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    @Override
    public int hashCode() {
        // Each field is folded in as 31 * result + fieldHash, with 0 for null. For example, if the
        // first two fields are null the result is 31 * (31 * 1 + 0) + 0 = 961 before the rest are
        // added. Overflow wraps silently in int arithmetic. BigDecimal's hash depends on scale,
        // which matches equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getExpendId() == null) ? 0 : getExpendId().hashCode());
        result = prime * result + ((getIncomeId() == null) ? 0 : getIncomeId().hashCode());
        result = prime * result + ((getPayMoney() == null) ? 0 : getPayMoney().hashCode());
        result = prime * result + ((getCancelMoney() == null) ? 0 : getCancelMoney().hashCode());
        result = prime * result + ((getRefundMoney() == null) ? 0 : getRefundMoney().hashCode());
        result = prime * result + ((getCreateBy() == null) ? 0 : getCreateBy().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateBy() == null) ? 0 : getUpdateBy().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }

    /**
     * Returns only id, while equals compares every field. Two instances with the same id but
     * different amounts are therefore unequal.
     */
    public String accessPrimaryKeyValue() {
        return id;
    }
}
