/*
 * A serializable bean holding one customer's balances: a usable total, usable store, free and gift
 * parts, running store, free and gift totals, an integer state and audit fields. The class does
 * not derive or enforce any relation between these amounts, such as the usable total equalling its
 * parts; whoever fills the bean must keep them consistent. equals and hashCode cover all thirteen
 * fields through the getters. accessPrimaryKeyValue returns customerId as the key.
 */
package cc.mirifen.balance.entity.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UserBalanceEntity implements Serializable {
    /**
     * The value returned by accessPrimaryKeyValue. Unlike the other fields, it is the only
     * identity this bean exposes.
     */
    private String customerId;
    /**
     * Stored as given and never recomputed here from usableStoreBalance, usableFreeBalance and
     * usableGiftBalance. Changing one of those setters alone leaves this value unchanged.
     */
    private BigDecimal usableTotalBalance;
    private BigDecimal usableStoreBalance;
    private BigDecimal usableFreeBalance;
    private BigDecimal usableGiftBalance;
    /**
     * The three total fields are independent of the usable ones in this class. A usable value
     * larger than its total is not rejected here.
     */
    private BigDecimal totalStoreBalance;
    private BigDecimal totalFreeBalance;
    private BigDecimal totalGiftBalance;
    /**
     * A plain Integer with no range check. Any meaning of its values lies outside this bean.
     */
    private Integer balanceState;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    /**
     * The same fixed version number as the other entities, so the serialized form's version does
     * not follow class changes automatically.
     */
    private static final long serialVersionUID = 1607024355L;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public BigDecimal getUsableTotalBalance() {
        return usableTotalBalance;
    }

    public void setUsableTotalBalance(BigDecimal usableTotalBalance) {
        this.usableTotalBalance = usableTotalBalance;
    }

    public BigDecimal getUsableStoreBalance() {
        return usableStoreBalance;
    }

    public void setUsableStoreBalance(BigDecimal usableStoreBalance) {
        this.usableStoreBalance = usableStoreBalance;
    }

    public BigDecimal getUsableFreeBalance() {
        return usableFreeBalance;
    }

    public void setUsableFreeBalance(BigDecimal usableFreeBalance) {
        this.usableFreeBalance = usableFreeBalance;
    }

    public BigDecimal getUsableGiftBalance() {
        return usableGiftBalance;
    }

    public void setUsableGiftBalance(BigDecimal usableGiftBalance) {
        this.usableGiftBalance = usableGiftBalance;
    }

    public BigDecimal getTotalStoreBalance() {
        return totalStoreBalance;
    }

    public void setTotalStoreBalance(BigDecimal totalStoreBalance) {
        this.totalStoreBalance = totalStoreBalance;
    }

    public BigDecimal getTotalFreeBalance() {
        return totalFreeBalance;
    }

    public void setTotalFreeBalance(BigDecimal totalFreeBalance) {
        this.totalFreeBalance = totalFreeBalance;
    }

    public BigDecimal getTotalGiftBalance() {
        return totalGiftBalance;
    }

    public void setTotalGiftBalance(BigDecimal totalGiftBalance) {
        this.totalGiftBalance = totalGiftBalance;
    }

    public Integer getBalanceState() {
        return balanceState;
    }

    public void setBalanceState(Integer balanceState) {
        this.balanceState = balanceState;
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
     * Equality is by value over all thirteen fields; a null field equals only null. Amounts
     * compare with BigDecimal.equals, which includes scale, so a balance of 5.0 and one of 5.00
     * make two instances unequal even though they are numerically the same.
     */
    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // An exact class check rather than instanceof, so instances of a subclass never equal
        // instances of this class. This keeps equals symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        UserBalanceEntity other = (UserBalanceEntity) that;
        return (this.getCustomerId() == null ? other.getCustomerId() == null : this.getCustomerId().equals(other.getCustomerId()))
            && (this.getUsableTotalBalance() == null ? other.getUsableTotalBalance() == null : this.getUsableTotalBalance().equals(other.getUsableTotalBalance()))
            && (this.getUsableStoreBalance() == null ? other.getUsableStoreBalance() == null : this.getUsableStoreBalance().equals(other.getUsableStoreBalance()))
            && (this.getUsableFreeBalance() == null ? other.getUsableFreeBalance() == null : this.getUsableFreeBalance().equals(other.getUsableFreeBalance()))
            && (this.getUsableGiftBalance() == null ? other.getUsableGiftBalance() == null : this.getUsableGiftBalance().equals(other.getUsableGiftBalance()))
            && (this.getTotalStoreBalance() == null ? other.getTotalStoreBalance() == null : this.getTotalStoreBalance().equals(other.getTotalStoreBalance()))
            && (this.getTotalFreeBalance() == null ? other.getTotalFreeBalance() == null : this.getTotalFreeBalance().equals(other.getTotalFreeBalance()))
            && (this.getTotalGiftBalance() == null ? other.getTotalGiftBalance() == null : this.getTotalGiftBalance().equals(other.getTotalGiftBalance()))
            && (this.getBalanceState() == null ? other.getBalanceState() == null : this.getBalanceState().equals(other.getBalanceState()))
            && (this.getCreateBy() == null ? other.getCreateBy() == null : this.getCreateBy().equals(other.getCreateBy()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateBy() == null ? other.getUpdateBy() == null : this.getUpdateBy().equals(other.getUpdateBy()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    @Override
    public int hashCode() {
        // The result starts at 1 and each field is folded in as 31 * result + hash, with 0 for
        // null. If customerId has hash h, the first step gives 31 + h. Each further field
        // multiplies by 31 again and wraps on int overflow. Fields that are equal under equals
        // give equal hashes, including BigDecimal with matching scale.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
        result = prime * result + ((getUsableTotalBalance() == null) ? 0 : getUsableTotalBalance().hashCode());
        result = prime * result + ((getUsableStoreBalance() == null) ? 0 : getUsableStoreBalance().hashCode());
        result = prime * result + ((getUsableFreeBalance() == null) ? 0 : getUsableFreeBalance().hashCode());
        result = prime * result + ((getUsableGiftBalance() == null) ? 0 : getUsableGiftBalance().hashCode());
        result = prime * result + ((getTotalStoreBalance() == null) ? 0 : getTotalStoreBalance().hashCode());
        result = prime * result + ((getTotalFreeBalance() == null) ? 0 : getTotalFreeBalance().hashCode());
        result = prime * result + ((getTotalGiftBalance() == null) ? 0 : getTotalGiftBalance().hashCode());
        result = prime * result + ((getBalanceState() == null) ? 0 : getBalanceState().hashCode());
        result = prime * result + ((getCreateBy() == null) ? 0 : getCreateBy().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateBy() == null) ? 0 : getUpdateBy().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }

    /**
     * Returns customerId alone, whereas equals compares all fields. Two snapshots of the same
     * customer with different balances are therefore unequal.
     */
    public String accessPrimaryKeyValue() {
        return customerId;
    }
}
