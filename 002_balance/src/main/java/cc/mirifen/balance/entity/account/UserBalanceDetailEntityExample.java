/*
 * Adds equality conditions on order_main_no, detail_sub_type and remark to the inherited
 * query-example base. createCriteriaInternal is the hook through which the base obtains a Criteria
 * of this subclass.
 */
package cc.mirifen.balance.entity.account;

import cc.mirifen.balance.entity.BaseExample;

public class UserBalanceDetailEntityExample extends BaseExample<UserBalanceDetailEntityExample.Criteria> {

    @Override
    protected Criteria createCriteriaInternal() {
        return new Criteria();
    }

    public static class Criteria extends BaseExample.GeneratedCriteria {
        /**
         * Each method passes a column-plus-operator fragment, the value and the property name to
         * the inherited addCriterion, then returns this so calls can chain.
         */
        public Criteria andOrderMainNoEqualTo(String value) {
            addCriterion("order_main_no =", value, "orderMainNo");
            return this;
        }

        public Criteria andDetailSubTypeEqualTo(Integer value) {
            addCriterion("detail_sub_type =", value, "detailSubType");
            return this;
        }

        public Criteria andRemarkEqualTo(String value) {
            addCriterion("remark =", value, "remark");
            return this;
        }
    }
}
