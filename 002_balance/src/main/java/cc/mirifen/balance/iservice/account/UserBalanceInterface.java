/*
 * Declares services for per-customer balance records. Lookup by customer id returns the bare
 * entity, while the increase and decrease methods return a BaseJsonVo result.
 */
package cc.mirifen.balance.iservice.account;

import cc.mirifen.balance.common.constants.BalanceTypeEnum;
import cc.mirifen.balance.entity.account.UserBalanceEntity;
import cc.mirifen.balance.entity.account.UserBalanceEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;

public interface UserBalanceInterface extends BaseInterface<UserBalanceEntity,String, UserBalanceEntityExample> {
    UserBalanceEntity selectByCustomerId(String customerId);
    /**
     * increaseAccount and decreaseAccount share one parameter order: customer id, amount,
     * BalanceTypeEnum, operator, then an int type code.
     */
    BaseJsonVo<UserBalanceEntity> increaseAccount(String customerId, BigDecimal amount,
                                                  BalanceTypeEnum balanceTypeEnum, String operator, int increaseType);

    BaseJsonVo<UserBalanceEntity> decreaseAccount(String customerId, BigDecimal amount,
                                                  BalanceTypeEnum balanceTypeEnum, String operator, int decreaseType);

    void importData();
    void updateData();
    void fixData();
    void testRedisLock(String customerId,int type);
}
