/*
 * Serializable bean for one card record: a card number, a BigDecimal cash value, an Integer
 * validity and a start and end date, an Integer state, the owning batch number, a customer id, an
 * activation date, and created and updated audit pairs. Every accessor is a plain read or write
 * with no checks. The state, the dates and the activation time are not tied to each other here, so
 * any lifecycle rule lives with the callers.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class GiftCardDTO implements Serializable {

    /**
     * A fixed ID keeps earlier serialized copies readable only while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String cardNo;
    /**
     * cardCash may be null and has no scale fixed here. BigDecimal values such as 10.0 and 10.00
     * stay distinct.
     */
    private BigDecimal cardCash;
    private Integer cardValidity;
    private Date cardStartTime;
    private Date cardEndTime;
    /**
     * cardState is a boxed Integer. No codes are defined for it in this class, and any int value
     * or null is accepted.
     */
    private Integer cardState;
    private String batchNo;
    private String customerId;
    /**
     * All Date fields are held and returned by reference, so changes made to a returned Date show
     * up in this DTO.
     */
    private Date activateTime;
    private String createBy;
    private Date createTime;
    private String updateBy;
    private Date updateTime;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public BigDecimal getCardCash() {
        return cardCash;
    }

    public void setCardCash(BigDecimal cardCash) {
        this.cardCash = cardCash;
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

    public Integer getCardState() {
        return cardState;
    }

    public void setCardState(Integer cardState) {
        this.cardState = cardState;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public Date getActivateTime() {
        return activateTime;
    }

    public void setActivateTime(Date activateTime) {
        this.activateTime = activateTime;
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
