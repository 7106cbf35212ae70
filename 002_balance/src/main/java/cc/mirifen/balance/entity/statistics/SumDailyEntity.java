/*
 * Holds one row of daily totals: an Integer id, a date and five BigDecimal sums for total, store,
 * gift, free and special. It provides value equality and hashing over all seven fields and a
 * toString that lists them. Two accessors expose the key's name and its value.
 */
package cc.mirifen.balance.entity.statistics;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class SumDailyEntity implements Serializable {
    private Integer id;
    private Date sTime;
    private BigDecimal sumTotal;
    private BigDecimal sumStore;
    private BigDecimal sumGift;
    private BigDecimal sumFree;
    private BigDecimal sumSpecial;
    /**
     * A fixed serialVersionUID keeps Java serialization compatible across compatible field
     * changes. Changing it makes previously serialized forms unreadable.
     */
    private static final long serialVersionUID = 1607024355L;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getsTime() {
        return sTime;
    }

    public void setsTime(Date sTime) {
        this.sTime = sTime;
    }

    public BigDecimal getSumTotal() {
        return sumTotal;
    }

    public void setSumTotal(BigDecimal sumTotal) {
        this.sumTotal = sumTotal;
    }

    public BigDecimal getSumStore() {
        return sumStore;
    }

    public void setSumStore(BigDecimal sumStore) {
        this.sumStore = sumStore;
    }

    public BigDecimal getSumGift() {
        return sumGift;
    }

    public void setSumGift(BigDecimal sumGift) {
        this.sumGift = sumGift;
    }

    public BigDecimal getSumFree() {
        return sumFree;
    }

    public void setSumFree(BigDecimal sumFree) {
        this.sumFree = sumFree;
    }

    public BigDecimal getSumSpecial() {
        return sumSpecial;
    }

    public void setSumSpecial(BigDecimal sumSpecial) {
        this.sumSpecial = sumSpecial;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // hashCode is the overridden, field-based one, so two equal entities print the same Hash
        // value.
        sb.append("Hash = ").append(hashCode());
        sb.append(", id=").append(id);
        sb.append(", sTime=").append(sTime);
        sb.append(", sumTotal=").append(sumTotal);
        sb.append(", sumStore=").append(sumStore);
        sb.append(", sumGift=").append(sumGift);
        sb.append(", sumFree=").append(sumFree);
        sb.append(", sumSpecial=").append(sumSpecial);
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain SumDailyEntity, which keeps equals symmetric.
        if (getClass() != that.getClass()) {
            return false;
        }
        SumDailyEntity other = (SumDailyEntity) that;
        // Each field is compared null-safely: two nulls match, and one null against a value does
        // not. BigDecimal.equals also compares scale, so a sumTotal of 1.0 against 1.00 makes two
        // entities unequal even though the amounts match.
        return (this.getId() == null ? other.getId() == null : this.getId().equals(other.getId()))
            && (this.getsTime() == null ? other.getsTime() == null : this.getsTime().equals(other.getsTime()))
            && (this.getSumTotal() == null ? other.getSumTotal() == null : this.getSumTotal().equals(other.getSumTotal()))
            && (this.getSumStore() == null ? other.getSumStore() == null : this.getSumStore().equals(other.getSumStore()))
            && (this.getSumGift() == null ? other.getSumGift() == null : this.getSumGift().equals(other.getSumGift()))
            && (this.getSumFree() == null ? other.getSumFree() == null : this.getSumFree().equals(other.getSumFree()))
            && (this.getSumSpecial() == null ? other.getSumSpecial() == null : this.getSumSpecial().equals(other.getSumSpecial()));
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each field feeds the 31-multiplier fold, with null counting as 0. Every field that
        // equals uses is hashed, so equal entities always give equal hashes. The int math may
        // overflow and wrap, which does not break hashing.
        result = prime * result + ((getId() == null) ? 0 : getId().hashCode());
        result = prime * result + ((getsTime() == null) ? 0 : getsTime().hashCode());
        result = prime * result + ((getSumTotal() == null) ? 0 : getSumTotal().hashCode());
        result = prime * result + ((getSumStore() == null) ? 0 : getSumStore().hashCode());
        result = prime * result + ((getSumGift() == null) ? 0 : getSumGift().hashCode());
        result = prime * result + ((getSumFree() == null) ? 0 : getSumFree().hashCode());
        result = prime * result + ((getSumSpecial() == null) ? 0 : getSumSpecial().hashCode());
        return result;
    }

    /**
     * accessPrimaryKeyName and accessPrimaryKeyValue must stay in step: the name returned here is
     * id, the field that accessPrimaryKeyValue reads.
     */
    public String accessPrimaryKeyName() {
        return "id";
    }

    public Integer accessPrimaryKeyValue() {
        return id;
    }
}
