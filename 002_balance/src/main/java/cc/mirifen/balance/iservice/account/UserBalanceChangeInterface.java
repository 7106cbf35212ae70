package cc.mirifen.balance.iservice.account;

import cc.mirifen.balance.entity.account.UserBalanceChangeEntity;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.List;

public interface UserBalanceChangeInterface extends BaseInterface<UserBalanceChangeEntity,String, UserBalanceChangeEntityExample> {
    BaseJsonVo<UserBalanceChangeEntity> keepAccountChange(String customerId, BigDecimal amount, String changeSource);
    BaseJsonVo<List<UserBalanceChangeEntity>> findChanges(String customerId);

    /**
     * consume takes (customerId, changeSource, amount) but cancleOrRefund takes (customerId,
     * amount, changeSource), so the String and BigDecimal arguments are easy to swap.
     */
    void consume(String customerId, String changeSource, BigDecimal amount);

    void cancleOrRefund(String customerId, BigDecimal amount, String changeSource);
}
