/*
 * Serializable row bean for one balance entry. It holds an id, a customer id, Integer type,
 * subtype and status fields, a subtype description, a BigDecimal change amount, four BigDecimal
 * account amounts, an order number, gift id and title, a remark, and created and updated audit
 * pairs. The accessors are plain reads and writes with no validation. equals and hashCode cover
 * all nineteen fields in the same order, so equal objects always hash alike. accessPrimaryKeyValue
 * exposes only id as the key.
 */
package cc.mirifen.balance.entity.account;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class UserBalanceDetailEntity implements Serializable {
    private String id;
    private String customerId;
    /**
     * detailType, detailSubType and detailStatus are boxed Integers with no codes defined in this
     * class. Any value or null is accepted.
     */
    private Integer detailType;
    private Integer detailSubType;
    /**
     * The description is set separately from detailSubType, so nothing here keeps the two in step.
     */
    private String detailSubTypeDesc;
    /**
     * changeMoney may be null and no sign is fixed here. Whether a debit is negative is left to
     * the callers that fill this field.
     */
    private BigDecimal changeMoney;
    /**
     * accountTotal is stored as given and is not computed from accountStore, accountFree and
     * accountGift. With 10, 2 and 3 in those fields, accountTotal still holds whatever was set,
     * not 15.
     */
    private BigDecimal accountTotal;
    private BigDecimal accountStore;
    private BigDecimal accountFree;
    private BigDecimal accountGift;
    /**
     * orderMainNo and giftId are optional strings. Nothing here requires either one or ties them
     * to detailType.
     */
    private String orderMainNo;
    private String giftId;
    /**
     * giftTitle is not looked up from giftId. The two are set independently and may disagree.
     */
    private String giftTitle;
    private Integer detailStatus;
    private String remark;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    /**
     * A fixed ID lets serialized copies load across compatible changes. Removing or retyping a
     * field breaks older copies even though this value stays the same.
     */
    private static final long serialVersionUID = 1607024355L;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Integer getDetailType() {
        return detailType;
    }

    public void setDetailType(Integer detailType) {
        this.detailType = detailType;
    }

    public Integer getDetailSubType() {
        return detailSubType;
    }

    public void setDetailSubType(Integer detailSubType) {
        this.detailSubType = detailSubType;
    }

    public String getDetailSubTypeDesc() {
        return detailSubTypeDesc;
    }

    public void setDetailSubTypeDesc(String detailSubTypeDesc) {
        this.detailSubTypeDesc = detailSubTypeDesc;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(BigDecimal changeMoney) {
        this.changeMoney = changeMoney;
    }

    public BigDecimal getAccountTotal() {
        return accountTotal;
    }

    public void setAccountTotal(BigDecimal accountTotal) {
        this.accountTotal = accountTotal;
    }

    public BigDecimal getAccountStore() {
        return accountStore;
    }

    public void setAccountStore(BigDecimal accountStore) {
        this.accountStore = accountStore;
    }

    public BigDecimal getAccountFree() {
        return accountFree;
    }

    public void setAccountFree(BigDecimal accountFree) {
        this.accountFree = accountFree;
    }

    public BigDecimal getAccountGift() {
        return accountGift;
    }

    public void setAccountGift(BigDecimal accountGift) {
        this.accountGift = accountGift;
    }

    public String getOrderMainNo() {
        return orderMainNo;
    }

    public void setOrderMainNo(String orderMainNo) {
        this.orderMainNo = orderMainNo;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public Integer getDetailStatus() {
        return detailStatus;
    }

    public void setDetailStatus(Integer detailStatus) {
        this.detailStatus = detailStatus;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
     * Field-by-field equality over all nineteen fields, with null matching only null. getClass
     * excludes subclasses. BigDecimal equality is scale-sensitive, so accountTotal 5.0 against
     * 5.00 makes two otherwise identical entities unequal. Dates compare by their millisecond
     * value.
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
        UserBalanceDetailEntity other = (UserBalanceDetailEntity) that;
        // The chain stops at the first differing field, in declaration order. Adding a field means
        // adding it here and in hashCode, or equal objects may hash differently.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getCustomerId() == null ? other.getCustomerId() == null : this.getCustomerId().equals(other.getCustomerId()))
            && (this.getDetailType() == null ? other.getDetailType() == null : this.getDetailType().equals(other.getDetailType()))
            && (this.getDetailSubType() == null ? other.getDetailSubType() == null : this.getDetailSubType().equals(other.getDetailSubType()))
            && (this.getDetailSubTypeDesc() == null ? other.getDetailSubTypeDesc() == null : this.getDetailSubTypeDesc().equals(other.getDetailSubTypeDesc()))
            && (this.getChangeMoney() == null ? other.getChangeMoney() == null : this.getChangeMoney().equals(other.getChangeMoney()))
            && (this.getAccountTotal() == null ? other.getAccountTotal() == null : this.getAccountTotal().equals(other.getAccountTotal()))
            && (this.getAccountStore() == null ? other.getAccountStore() == null : this.getAccountStore().equals(other.getAccountStore()))
            && (this.getAccountFree() == null ? other.getAccountFree() == null : this.getAccountFree().equals(other.getAccountFree()))
            && (this.getAccountGift() == null ? other.getAccountGift() == null : this.getAccountGift().equals(other.getAccountGift()))
            && (this.getOrderMainNo() == null ? other.getOrderMainNo() == null : this.getOrderMainNo().equals(other.getOrderMainNo()))
            && (this.getGiftId() == null ? other.getGiftId() == null : this.getGiftId().equals(other.getGiftId()))
            && (this.getGiftTitle() == null ? other.getGiftTitle() == null : this.getGiftTitle().equals(other.getGiftTitle()))
            && (this.getDetailStatus() == null ? other.getDetailStatus() == null : this.getDetailStatus().equals(other.getDetailStatus()))
            && (this.getRemark() == null ? other.getRemark() == null : this.getRemark().equals(other.getRemark()))
            && (this.getCreateBy() == null ? other.getCreateBy() == null : this.getCreateBy().equals(other.getCreateBy()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateBy() == null ? other.getUpdateBy() == null : this.getUpdateBy().equals(other.getUpdateBy()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    /**
     * Each step multiplies the running result by 31 and adds the field's hash, or 0 for null. With
     * id and customerId both null, the first two steps give 31 and then 961. Earlier fields are
     * scaled by more powers of 31, so swapping two fields' values usually changes the hash. The
     * int arithmetic wraps on overflow.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getCustomerId() == null) ? 0 : getCustomerId().hashCode());
        result = prime * result + ((getDetailType() == null) ? 0 : getDetailType().hashCode());
        result = prime * result + ((getDetailSubType() == null) ? 0 : getDetailSubType().hashCode());
        result = prime * result + ((getDetailSubTypeDesc() == null) ? 0 : getDetailSubTypeDesc().hashCode());
        result = prime * result + ((getChangeMoney() == null) ? 0 : getChangeMoney().hashCode());
        result = prime * result + ((getAccountTotal() == null) ? 0 : getAccountTotal().hashCode());
        result = prime * result + ((getAccountStore() == null) ? 0 : getAccountStore().hashCode());
        result = prime * result + ((getAccountFree() == null) ? 0 : getAccountFree().hashCode());
        result = prime * result + ((getAccountGift() == null) ? 0 : getAccountGift().hashCode());
        result = prime * result + ((getOrderMainNo() == null) ? 0 : getOrderMainNo().hashCode());
        result = prime * result + ((getGiftId() == null) ? 0 : getGiftId().hashCode());
        result = prime * result + ((getGiftTitle() == null) ? 0 : getGiftTitle().hashCode());
        result = prime * result + ((getDetailStatus() == null) ? 0 : getDetailStatus().hashCode());
        result = prime * result + ((getRemark() == null) ? 0 : getRemark().hashCode());
        result = prime * result + ((getCreateBy() == null) ? 0 : getCreateBy().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateBy() == null) ? 0 : getUpdateBy().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }

    /**
     * Returns only id. Rows sharing an id but differing in any amount or audit field are still
     * unequal under equals.
     */
    public String accessPrimaryKeyValue() {
        return id;
    }
}
