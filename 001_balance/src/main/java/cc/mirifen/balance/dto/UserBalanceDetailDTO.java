/*
 * Serializable pair of a UserBalanceDTO and a list of record rows. It nests a static record class
 * whose amounts are held as strings. Both levels are plain beans: getters return the same object
 * and list instances that were set, and nothing sorts, filters or totals the records.
 */
package cc.mirifen.balance.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UserBalanceDetailDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private UserBalanceDTO userBalance;
    /**
     * The list is stored and returned by reference, so adding to the returned list changes this
     * DTO. Serializing it also needs the list implementation to be serializable.
     */
    private List<UserBalanceDetailRecordDTO> records;

    public UserBalanceDTO getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(UserBalanceDTO userBalance) {
        this.userBalance = userBalance;
    }

    public List<UserBalanceDetailRecordDTO> getRecords() {
        return records;
    }

    public void setRecords(List<UserBalanceDetailRecordDTO> records) {
        this.records = records;
    }

    /**
     * Static nested class, so each record carries no hidden reference to an enclosing
     * UserBalanceDetailDTO.
     */
    public static class UserBalanceDetailRecordDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * cash, wealth and usableWealth are Strings. Any comparison on them is lexical, e.g. "10"
         * sorts before "9". Arithmetic needs a parse first.
         */
        private String cash;
        /**
         * time is held and returned as the same Date instance.
         */
        private Date time;
        private String wealth;
        private String title;
        private String tradeNo;
        private String usableWealth;

        public String getCash() {
            return cash;
        }

        public void setCash(String cash) {
            this.cash = cash;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public String getWealth() {
            return wealth;
        }

        public void setWealth(String wealth) {
            this.wealth = wealth;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTradeNo() {
            return tradeNo;
        }

        public void setTradeNo(String tradeNo) {
            this.tradeNo = tradeNo;
        }

        public String getUsableWealth() {
            return usableWealth;
        }

        public void setUsableWealth(String usableWealth) {
            this.usableWealth = usableWealth;
        }
    }
}
