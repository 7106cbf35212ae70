package cc.mirifen.balance.common.constants;

/**
 * 缓存名称管理
 */
public class CacheConstants {

    /**
     * 用户余额账户信息缓存
     */
    public static final String USER_BALANCE_INFO = "BalanceAccount";

    /**
     * 用户余额账户流水信息缓存
     */
    public static final String USER_BALANCE_DETAIL = "BalanceAccountDetail";

}
