package cc.mirifen.balance.iservice.account;

import cc.mirifen.balance.entity.account.UserBalanceChangeEntity;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.List;

public interface UserBalanceChangeInterface extends BaseInterface<UserBalanceChangeEntity,String, UserBalanceChangeEntityExample> {
    BaseJsonVo<UserBalanceChangeEntity> keepAccountChange(String detailId, BigDecimal increaseAmount, String operator);
    BaseJsonVo<List<UserBalanceChangeEntity>> findChanges(String customerId);

    /**
     * consume takes (detailId, operator, orderAmount) but cancleOrRefund takes (detailId,
     * payMoney, customerId), so the String and BigDecimal arguments are easy to swap.
     */
    void consume(String detailId, String operator, BigDecimal orderAmount);

    void cancleOrRefund(String detailId, BigDecimal payMoney, String customerId);
}
