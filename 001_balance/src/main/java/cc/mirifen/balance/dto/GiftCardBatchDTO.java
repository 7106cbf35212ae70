/*
 * Serializable bean for one batch record: number and name strings, an Integer count, a BigDecimal
 * amount, an Integer validity value, a start and end date, and created and updated audit pairs.
 * The accessors store and return values directly, with no validation or derived values. Callers
 * decide how the count, amount, validity and dates agree.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftCardBatchDTO implements Serializable {

    /**
     * Keep this value unless serialized copies of earlier layouts are meant to stop loading.
     */
    private static final long serialVersionUID = 1L;

    private String batchNo;
    private String batchName;
    /**
     * batchNum and batchMoney are boxed and may be null. Unboxing a null batchNum into an int
     * throws NullPointerException.
     */
    private Integer batchNum;
    private BigDecimal batchMoney;
    private Integer cardValidity;
    /**
     * The Date getters return the stored instances, so mutating a returned Date changes this DTO.
     * Nothing here checks that cardStartTime precedes cardEndTime or that the span matches
     * cardValidity.
     */
    private Date cardStartTime;
    private Date cardEndTime;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;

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
}
