/*
 * Criteria builder for UserBalanceChangeEntity with one condition: equality on detail_id. A null
 * value throws from addCriterion.
 */
package cc.mirifen.balance.entity.account;

import cc.mirifen.balance.entity.BaseExample;

public class UserBalanceChangeEntityExample extends BaseExample<UserBalanceChangeEntityExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.GeneratedCriteria {
        public Criteria andDetailIdEqualTo(String value) {
            addCriterion("detail_id =", value, "detailId");
            return this;
        }
    }
}
