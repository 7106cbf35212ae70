/*
 * Serializable row bean keyed by a detail id string, with two BigDecimal amounts and created and
 * updated audit pairs. Its equals and hashCode compare and hash all seven fields through the
 * getters, so equal objects always hash alike. accessPrimaryKeyValue returns detailId alone, while
 * equality needs every field to match.
 */
package cc.mirifen.balance.entity.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UserBalanceChangeEntity implements Serializable {
    private String detailId;
    /**
     * incomeTotalMoney and usableMoney are independent and may be null. Nothing here keeps one at
     * or above the other.
     */
    private BigDecimal incomeTotalMoney;
    private BigDecimal usableMoney;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    /**
     * Each class has its own serialVersionUID, so another class reusing this number has no effect
     * on this one.
     */
    private static final long serialVersionUID = 1607024355L;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public BigDecimal getIncomeTotalMoney() {
        return incomeTotalMoney;
    }

    public void setIncomeTotalMoney(BigDecimal incomeTotalMoney) {
        this.incomeTotalMoney = incomeTotalMoney;
    }

    public BigDecimal getUsableMoney() {
        return usableMoney;
    }

    public void setUsableMoney(BigDecimal usableMoney) {
        this.usableMoney = usableMoney;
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
     * Equality is field by field over all seven fields, with null matching only null. getClass
     * excludes subclasses. BigDecimal.equals is scale-sensitive, so entities holding 1.0 and 1.00
     * as usableMoney are unequal.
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
        UserBalanceChangeEntity other = (UserBalanceChangeEntity) that;
        // The chain stops at the first differing field, in declaration order.
        return (this.getDetailId() == null ? other.getDetailId() == null : this.getDetailId().equals(other.getDetailId()))
            && (this.getIncomeTotalMoney() == null ? other.getIncomeTotalMoney() == null : this.getIncomeTotalMoney().equals(other.getIncomeTotalMoney()))
            && (this.getUsableMoney() == null ? other.getUsableMoney() == null : this.getUsableMoney().equals(other.getUsableMoney()))
            && (this.getCreateBy() == null ? other.getCreateBy() == null : this.getCreateBy().equals(other.getCreateBy()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateBy() == null ? other.getUpdateBy() == null : this.getUpdateBy().equals(other.getUpdateBy()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    /**
     * Folds each field's hash with multiplier 31, using 0 for null. An all-null entity hashes to
     * 31 to the 7th, which overflows int and wraps to 1742810335. BigDecimal hashes also depend on
     * scale, which keeps this consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getDetailId() == null) ? 0 : getDetailId().hashCode());
        result = prime * result + ((getIncomeTotalMoney() == null) ? 0 : getIncomeTotalMoney().hashCode());
        result = prime * result + ((getUsableMoney() == null) ? 0 : getUsableMoney().hashCode());
        result = prime * result + ((getCreateBy() == null) ? 0 : getCreateBy().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateBy() == null) ? 0 : getUpdateBy().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }

    /**
     * Returns only detailId. Two objects with the same key but different amounts still compare
     * unequal under equals.
     */
    public String accessPrimaryKeyValue() {
        return detailId;
    }
}
