/*
 * Serializable bean for one customer's balances: a customer id, four usable BigDecimal amounts, an
 * Integer state and a creation date. The accessors only store and return values. The total amount
 * is a separate field and is not computed from the other three.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UserBalanceDTO implements Serializable {

    /**
     * Keep this ID stable while the field layout stays compatible with stored copies.
     */
    private static final long serialVersionUID = 1L;

    private String customerId;
    /**
     * usableTotalBalance is set independently. With store 10, free 2 and the other amount 3, this
     * field still holds whatever the caller set, not 15.
     */
    private BigDecimal usableTotalBalance;
    private BigDecimal usableStoreBalance;
    private BigDecimal usableFreeBalance;
    /**
     * The field and its accessors use the spelling usableGifBalance. Renaming either changes the
     * JavaBeans property name.
     */
    private BigDecimal usableGifBalance;
    /**
     * balanceState accepts any Integer or null. No codes are defined for it here.
     */
    private Integer balanceState;
    private Date createTime;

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

    public BigDecimal getUsableGifBalance() {
        return usableGifBalance;
    }

    public void setUsableGifBalance(BigDecimal usableGifBalance) {
        this.usableGifBalance = usableGifBalance;
    }

    public Integer getBalanceState() {
        return balanceState;
    }

    public void setBalanceState(Integer balanceState) {
        this.balanceState = balanceState;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
