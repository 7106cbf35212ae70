package cc.mirifen.balance.common.constants;

/**
 * 余额账户类型：储值、赠送、礼品卡
 */
public enum BalanceTypeEnum {

    /**
     * 储值
     */
    STORE,

    /**
     * 赠送
     */
    FREE,

    /**
     * 礼品卡
     */
    GIFT
}
