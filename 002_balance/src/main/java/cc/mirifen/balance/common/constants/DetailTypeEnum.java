/*
 * Enumerates the balance-change record types, each a numeric code (1001–1008, then 2001–2006) with
 * a display name; static helpers map a code to its name and a name back to its code by scanning
 * every constant.
 */
package cc.mirifen.balance.common.constants;

import java.util.Arrays;
import java.util.List;

/**
 * 余额账户变更流水类型Code
 */
public enum DetailTypeEnum {

    /**
     * 储值卡充值
     */
    STORE(1001, "储值卡充值"),

    /**
     * 储值卡赠送
     */
    STORE_FREE(1002, "储值卡赠送"),
    /**
     * 礼品卡充值
     */
    GIFT_CHARGE(1003, "礼品卡充值"),

    /**
     * 人工充值
     */
    MANUAL_INCREASE(1004, "人工充值"),

    /**
     * 订单返现
     */
    ORDER_CONSUME_CASHBACK(1005, "订单返现"),

    /**
     * 订单取消
     */
    ORDER_CANCEL(1006, "订单取消"),

    /**
     * 订单退款
     */
    ORDER_REFUND(1007, "订单退款"),

    /**
     * 活动赠送
     */
    ACTIVE_FREE(1008, "活动赠送"),

    /**
     * 订单消费
     */
    ORDER(2001, "订单消费"),

    /**
     * 订单退款扣除返现
     */
    ORDER_REFUND_REDUCT_CASHBACK(2002, "订单退款扣除返现"),

    /**
     * 储值退款
     */
    STORE_REFUND(2003, "储值退款"),

    /**
     * 储值赠送扣除
     */
    STORE_REFUND_REDUCT_CASHBACK(2004, "储值赠送扣除"),

    /**
     * 礼品卡退款
     */
    GIFT_REFUND(2005, "礼品卡退款"),

    /**
     * 人工扣减
     */
    MANUAL_DECREASE(2006, "人工扣减");

    /**
     * Codes are unique across the constants, so getName(int) can match at most one.
     */
    private int value;
    private String name;

    /**
     * Arrays.asList over values() gives a fixed-size list: set works, but add and remove throw.
     */
    public static List<DetailTypeEnum> getList(){
        return Arrays.asList(DetailTypeEnum.values());
    }

    /**
     * 获取类别名称
     */
    public static String getName(int value){
        DetailTypeEnum[] ls = DetailTypeEnum.values();
        for(DetailTypeEnum rs : ls){
            if(rs.getValue() == value) return rs.getName();
        }
        // An unknown code such as 3000 returns the empty string rather than null.
        return "";
    }

    /**
     * 获取类别值
     */
    public static Integer getValue(String name){
        DetailTypeEnum[] ls = DetailTypeEnum.values();
        for(DetailTypeEnum rs : ls){
            // Exact, case-sensitive comparison of the full name; a null argument matches nothing,
            // since equals(null) is false.
            if(rs.getName().equals(name)) return rs.getValue();
        }
        // The boxed Integer lets a missing name return null; unboxing that result into an int
        // would throw.
        return null;
    }

    DetailTypeEnum(int value, String name){
        this.value = value;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Constants are single JVM-wide instances, so these setters change what getName and getValue
     * return for every caller.
     */
    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // For STORE this yields DetailTypeEnum{value='1001', name='储值卡充值'}.
        return new StringBuilder()
            .append("DetailTypeEnum{")
            .append("value='").append(value).append('\'')
            .append(", name='").append(name).append('\'')
            .append('}')
            .toString();
    }
}
