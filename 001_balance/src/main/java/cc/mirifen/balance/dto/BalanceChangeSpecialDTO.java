/*
 * Holds a card number with two BigDecimal amounts, an actual amount and a face-value amount,
 * through plain getters and setters that accept any value, null included.
 */
package cc.mirifen.balance.dto;

import java.math.BigDecimal;

public class BalanceChangeSpecialDTO {
    /**
     * Identifies the card the two amounts belong to.
     */
    private String cardNo;
    private BigDecimal realChangeMoney;//实际支付or返还金额
    private BigDecimal parChangeMoney;//面额支付金额

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public BigDecimal getRealChangeMoney() {
        return realChangeMoney;
    }

    public void setRealChangeMoney(BigDecimal realChangeMoney) {
        this.realChangeMoney = realChangeMoney;
    }

    public BigDecimal getParChangeMoney() {
        return parChangeMoney;
    }

    public void setParChangeMoney(BigDecimal parChangeMoney) {
        this.parChangeMoney = parChangeMoney;
    }
}
