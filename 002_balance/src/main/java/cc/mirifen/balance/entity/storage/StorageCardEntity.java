/*
 * A serializable bean of thirteen nullable fields, among them the gift amounts giftCash and
 * freeCash, a giftState code, a product id and name, and creation and update stamps. It carries
 * getters and setters, value equality with a matching hash over every field, and
 * accessPrimaryKeyValue answering the String id as its key. The setters store what they get
 * without checks or conversion.
 */
package cc.mirifen.balance.entity.storage;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class StorageCardEntity implements Serializable {
    private String id;
    private String giftTitle;
    private String giftImg;
    private BigDecimal giftCash;
    private BigDecimal freeCash;
    private Integer giftState;
    private Integer platformGroupId;
    private String proId;
    private String proName;
    private String createBy;
    /**
     * createTime and updateTime hold the caller's Date objects by reference. Neither setter nor
     * getter copies them, so changing a Date passed in or handed out changes the entity.
     */
    private Date createTime;
    private String updateBy;
    private Date updateTime;
    /**
     * SpecialCardLogEntity uses the same value. Changing it breaks deserializing instances written
     * under the old one.
     */
    private static final long serialVersionUID = 1607024355L;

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

    /**
     * Equal only to an instance of exactly this class whose thirteen fields each match, with null
     * matching only null. BigDecimal compares with scale, so a giftCash of 5.0 and one of 5.00 are
     * unequal here. createTime and updateTime compare to the millisecond through Date.equals.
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
        StorageCardEntity other = (StorageCardEntity) that;
        // A field pair fails as soon as one side is null and the other is not. The && chain stops
        // at the first mismatching field, so the later getters are not called.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getGiftTitle() == null ? other.getGiftTitle() == null : this.getGiftTitle().equals(other.getGiftTitle()))
            && (this.getGiftImg() == null ? other.getGiftImg() == null : this.getGiftImg().equals(other.getGiftImg()))
            && (this.getGiftCash() == null ? other.getGiftCash() == null : this.getGiftCash().equals(other.getGiftCash()))
            && (this.getFreeCash() == null ? other.getFreeCash() == null : this.getFreeCash().equals(other.getFreeCash()))
            && (this.getGiftState() == null ? other.getGiftState() == null : this.getGiftState().equals(other.getGiftState()))
            && (this.getPlatformGroupId() == null ? other.getPlatformGroupId() == null : this.getPlatformGroupId().equals(other.getPlatformGroupId()))
            && (this.getProId() == null ? other.getProId() == null : this.getProId().equals(other.getProId()))
            && (this.getProName() == null ? other.getProName() == null : this.getProName().equals(other.getProName()))
            && (this.getCreateBy() == null ? other.getCreateBy() == null : this.getCreateBy().equals(other.getCreateBy()))
            && (this.getCreateTime() == null ? other.getCreateTime() == null : this.getCreateTime().equals(other.getCreateTime()))
            && (this.getUpdateBy() == null ? other.getUpdateBy() == null : this.getUpdateBy().equals(other.getUpdateBy()))
            && (this.getUpdateTime() == null ? other.getUpdateTime() == null : this.getUpdateTime().equals(other.getUpdateTime()));
    }

    /**
     * Uses the same fields and order as equals, folded as result = 31 * result + fieldHash with 0
     * for null; int overflow simply wraps. Two cards that differ only in updateTime hash apart.
     * Setting any field while the instance sits in a HashSet, or as a HashMap key, leaves it filed
     * under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getGiftTitle() == null) ? 0 : getGiftTitle().hashCode());
        result = prime * result + ((getGiftImg() == null) ? 0 : getGiftImg().hashCode());
        result = prime * result + ((getGiftCash() == null) ? 0 : getGiftCash().hashCode());
        result = prime * result + ((getFreeCash() == null) ? 0 : getFreeCash().hashCode());
        result = prime * result + ((getGiftState() == null) ? 0 : getGiftState().hashCode());
        result = prime * result + ((getPlatformGroupId() == null) ? 0 : getPlatformGroupId().hashCode());
        result = prime * result + ((getProId() == null) ? 0 : getProId().hashCode());
        result = prime * result + ((getProName() == null) ? 0 : getProName().hashCode());
        result = prime * result + ((getCreateBy() == null) ? 0 : getCreateBy().hashCode());
        result = prime * result + ((getCreateTime() == null) ? 0 : getCreateTime().hashCode());
        result = prime * result + ((getUpdateBy() == null) ? 0 : getUpdateBy().hashCode());
        result = prime * result + ((getUpdateTime() == null) ? 0 : getUpdateTime().hashCode());
        return result;
    }

    /**
     * Answers id unchanged, which is null until setId is called. The key is a String here, where
     * SpecialCardLogEntity uses an Integer.
     */
    public String accessPrimaryKeyValue() {
        return id;
    }
}
