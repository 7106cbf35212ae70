/*
 * Builds query conditions in MyBatis's Example form. A subclass supplies its own GeneratedCriteria
 * type through createCriteriaInternal. createCriteria registers only the first criteria object in
 * oredCriteria. Each criteria object collects Criterion entries through addCriterion, which
 * rejects null values. A Criterion holds a condition string and one or two values, and its
 * isSingleValue and isBetweenValue flags report which form it takes.
 */
package cc.mirifen.balance.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Criteria machinery shared by the Example classes, in MyBatis's criteria form: the criteria lists
 * are OR-ed, the criterions of one list AND-ed.
 */
public abstract class BaseExample<C extends BaseExample.GeneratedCriteria> {
    /**
     * The order-by string is stored as given. It may be null, and nothing here checks its content.
     */
    protected String orderByClause;

    protected List<C> oredCriteria = new ArrayList<>();

    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getOrderByClause() {
        return orderByClause;
    }

    public List<C> getOredCriteria() {
        return oredCriteria;
    }

    /**
     * Only the first call adds its criteria to oredCriteria. A second call returns a new, empty
     * criteria object that is not in the list.
     */
    public C createCriteria() {
        C criteria = createCriteriaInternal();
        if (oredCriteria.size() == 0) {
            oredCriteria.add(criteria);
        }
        return criteria;
    }

    /**
     * Hook that each concrete Example implements to return a fresh criteria object of its own
     * type.
     */
    protected abstract C createCriteriaInternal();

    public abstract static class GeneratedCriteria {
        protected List<Criterion> criteria = new ArrayList<>();

        /**
         * A criteria object is valid once it holds at least one criterion, so an empty one reports
         * false.
         */
        public boolean isValid() {
            return criteria.size() > 0;
        }

        public List<Criterion> getCriteria() {
            return criteria;
        }

        /**
         * A null value throws a RuntimeException naming the property, e.g. "Value for detailId
         * cannot be null". A single-value criterion is stored with secondValue null.
         */
        protected void addCriterion(String condition, Object value, String property) {
            if (value == null) {
                throw new RuntimeException("Value for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value, null));
        }

        /**
         * Both bounds must be non-null. This keeps a stored between criterion's secondValue
         * non-null, which isBetweenValue relies on.
         */
        protected void addCriterion(String condition, Object value1, Object value2, String property) {
            if (value1 == null || value2 == null) {
                throw new RuntimeException("Between values for " + property + " cannot be null");
            }
            criteria.add(new Criterion(condition, value1, value2));
        }
    }

    public static class Criterion {
        private final String condition;
        private final Object value;
        private final Object secondValue;

        Criterion(String condition, Object value, Object secondValue) {
            this.condition = condition;
            this.value = value;
            this.secondValue = secondValue;
        }

        public String getCondition() {
            return condition;
        }

        public Object getValue() {
            return value;
        }

        public Object getSecondValue() {
            return secondValue;
        }

        /**
         * The two flags always disagree, because both test only whether secondValue is null.
         */
        public boolean isSingleValue() {
            return secondValue == null;
        }

        public boolean isBetweenValue() {
            return secondValue != null;
        }
    }
}
