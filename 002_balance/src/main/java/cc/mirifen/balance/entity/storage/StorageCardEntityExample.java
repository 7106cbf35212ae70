/*
 * Builds query conditions for storage cards. The Criteria factory supplies condition groups of
 * this subclass, and each Criteria method adds one column condition and returns the same group for
 * chaining.
 */
package cc.mirifen.balance.entity.storage;

import cc.mirifen.balance.entity.BaseExample;

import java.util.Date;

public class StorageCardEntityExample extends BaseExample<StorageCardEntityExample.Criteria> {

    /**
     * Returns the subclass Criteria, so groups built through this example expose the four column
     * methods below.
     */
    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.GeneratedCriteria {
        public Criteria andCreateTimeBetween(Date value1, Date value2) {
            addCriterion("create_time between", value1, value2, "createTime");
            return this;
        }

        public Criteria andGiftTitleBetween(String value1, String value2) {
            addCriterion("gift_title between", value1, value2, "giftTitle");
            return this;
        }

        public Criteria andProIdEqualTo(String value) {
            addCriterion("pro_id =", value, "proId");
            return this;
        }

        public Criteria andGiftStateEqualTo(Integer value) {
            addCriterion("gift_state =", value, "giftState");
            return this;
        }
    }
}
