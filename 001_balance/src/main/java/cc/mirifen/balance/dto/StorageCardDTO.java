/*
 * Serializable bean for one record: a string id, a title, an image string, two BigDecimal amounts,
 * an Integer state, an Integer group id, a product id and name, and created and updated audit
 * pairs. Each field is written and read through plain accessors, with no validation and no values
 * derived from others. The two amounts are kept apart, and no sum or ratio of them is held here.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class StorageCardDTO implements Serializable {

    /**
     * Changing fields without changing this ID lets serialized copies with a mismatched layout
     * load with missing or default values.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String giftTitle;
    /**
     * giftImg is stored exactly as given. Nothing here checks its format.
     */
    private String giftImg;
    /**
     * giftCash and freeCash are independent BigDecimal fields that may be null. No scale or sign
     * is enforced, so 5 and 5.00 remain different values.
     */
    private BigDecimal giftCash;
    private BigDecimal freeCash;
    /**
     * giftState and platformGroupId are boxed Integers. No codes are defined here, and unboxing a
     * null into an int throws NullPointerException.
     */
    private Integer giftState;
    private Integer platformGroupId;
    private String proId;
    /**
     * proName is not looked up from proId here. The two are set separately and can disagree.
     */
    private String proName;
    private String createBy;
    /**
     * The audit dates are held by reference. Mutating a Date returned by a getter changes this
     * DTO.
     */
    private Date createTime;
    private String updateBy;
    private Date updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public BigDecimal getGiftCash() {
        return giftCash;
    }

    public void setGiftCash(BigDecimal giftCash) {
        this.giftCash = giftCash;
    }

    public BigDecimal getFreeCash() {
        return freeCash;
    }

    public void setFreeCash(BigDecimal freeCash) {
        this.freeCash = freeCash;
    }

    public Integer getGiftState() {
        return giftState;
    }

    public void setGiftState(Integer giftState) {
        this.giftState = giftState;
    }

    public Integer getPlatformGroupId() {
        return platformGroupId;
    }

    public void setPlatformGroupId(Integer platformGroupId) {
        this.platformGroupId = platformGroupId;
    }

    public String getProId() {
        return proId;
    }

    public void setProId(String proId) {
        this.proId = proId;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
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
}
