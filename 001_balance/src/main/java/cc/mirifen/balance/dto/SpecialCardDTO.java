/*
 * Serializable bean for one card: a card number, an order number, a total and a usable BigDecimal
 * amount, an Integer status and a creation date. The accessors store and return values with no
 * checks. Nothing here ties the two amounts or the status together.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SpecialCardDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cardNo;
    private String orderMainNo;
    private BigDecimal totalAmount;
    /**
     * Nothing here keeps usableAmount at or below totalAmount, or either amount non-negative; both
     * may be null.
     */
    private BigDecimal usableAmount;
    /**
     * status accepts any Integer or null. No codes are defined for it in this class.
     */
    private Integer status;
    private Date createTime;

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

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getUsableAmount() {
        return usableAmount;
    }

    public void setUsableAmount(BigDecimal usableAmount) {
        this.usableAmount = usableAmount;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
