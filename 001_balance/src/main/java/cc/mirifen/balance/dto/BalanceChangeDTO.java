/*
 * Serializable bean that groups one balance change: an id string, a nested UserBalanceDetailDTO,
 * five BigDecimal change amounts and a map from String keys to BigDecimal amounts. Each field
 * starts as null and is reached only through its getter and setter, which store and return values
 * with no checks or derived values. Any relation among the amounts is left to the code that fills
 * this object.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Map;

public class BalanceChangeDTO implements Serializable {

    /**
     * A fixed serial version ID keeps serialized copies readable across compatible field
     * additions; removing or retyping a field still breaks them.
     */
    private static final long serialVersionUID = 1L;

    private String detailId;
    private UserBalanceDetailDTO userBalanceDetail;
    /**
     * No code here keeps this amount equal to the sum of the four amounts below it, and each may
     * be null.
     */
    private BigDecimal totalBalanceChange;
    private BigDecimal storeBalanceChange;
    private BigDecimal freeBalanceChange;
    private BigDecimal giftBalanceChange;
    private BigDecimal specialCardBalanceChange;
    /**
     * The map is stored and returned as the same instance, so edits made through getCardCost
     * change this object. Serializing the DTO fails with NotSerializableException if the map
     * implementation passed in is not serializable.
     */
    private Map<String, BigDecimal> cardCost;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public UserBalanceDetailDTO getUserBalanceDetail() {
        return userBalanceDetail;
    }

    public void setUserBalanceDetail(UserBalanceDetailDTO userBalanceDetail) {
        this.userBalanceDetail = userBalanceDetail;
    }

    public BigDecimal getTotalBalanceChange() {
        return totalBalanceChange;
    }

    public void setTotalBalanceChange(BigDecimal totalBalanceChange) {
        this.totalBalanceChange = totalBalanceChange;
    }

    public BigDecimal getStoreBalanceChange() {
        return storeBalanceChange;
    }

    public void setStoreBalanceChange(BigDecimal storeBalanceChange) {
        this.storeBalanceChange = storeBalanceChange;
    }

    public BigDecimal getFreeBalanceChange() {
        return freeBalanceChange;
    }

    public void setFreeBalanceChange(BigDecimal freeBalanceChange) {
        this.freeBalanceChange = freeBalanceChange;
    }

    public BigDecimal getGiftBalanceChange() {
        return giftBalanceChange;
    }

    public void setGiftBalanceChange(BigDecimal giftBalanceChange) {
        this.giftBalanceChange = giftBalanceChange;
    }

    public BigDecimal getSpecialCardBalanceChange() {
        return specialCardBalanceChange;
    }

    public void setSpecialCardBalanceChange(BigDecimal specialCardBalanceChange) {
        this.specialCardBalanceChange = specialCardBalanceChange;
    }

    public Map<String, BigDecimal> getCardCost() {
        return cardCost;
    }

    public void setCardCost(Map<String, BigDecimal> cardCost) {
        this.cardCost = cardCost;
    }
}
