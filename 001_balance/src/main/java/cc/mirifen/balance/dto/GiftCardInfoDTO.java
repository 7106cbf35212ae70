/*
 * Serializable pair of strings, a batch number and a card number, with plain accessors and no
 * checks; either may be null.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;

public class GiftCardInfoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String batchNo;
    private String cardNo;

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }
}
