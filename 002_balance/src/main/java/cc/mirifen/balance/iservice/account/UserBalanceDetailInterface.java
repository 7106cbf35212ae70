/*
 * Declares services for balance detail records keyed by String ids. It offers two ways to record a
 * detail, one from separate values and one from a ready entity, and a paged lookup per customer,
 * on top of the generic BaseInterface operations.
 */
package cc.mirifen.balance.iservice.account;

import cc.mirifen.balance.common.constants.BalanceTypeEnum;
import cc.mirifen.balance.common.constants.DetailTypeEnum;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.List;

public interface UserBalanceDetailInterface extends BaseInterface<UserBalanceDetailEntity,String, UserBalanceDetailEntityExample> {

    /**
     * Eleven positional arguments; the four BigDecimal balances come in the order
     * usableTotalBalance, usableStoreBalance, usableFreeBalance, usableGiftBalance, so mixing them
     * up still compiles.
     */
    BaseJsonVo<UserBalanceDetailEntity> keepAccountDetail(DetailTypeEnum detailTypeEnum, BalanceTypeEnum
            balanceTypeEnum, String customerId, BigDecimal increaseAmount, String operator, String detailSubTypeDesc,
                                                          BigDecimal usableTotalBalance, BigDecimal usableStoreBalance,
                                                          BigDecimal usableFreeBalance, BigDecimal usableGiftBalance, String remark);

    /**
     * Entity form of keepAccountDetail: one object carries the detail instead of eleven positional
     * arguments, and the result is wrapped in BaseJsonVo the same way.
     */
    BaseJsonVo<UserBalanceDetailEntity> keepAccountDetail(UserBalanceDetailEntity detailEntity);

    /**
     * Paging is given as two plain ints, page and pageSize, next to the customer id, and the list
     * comes back inside a typed BaseJsonVo.
     */
    BaseJsonVo<List<UserBalanceDetailEntity>> findOrderedDetails(String customerId, int page, int pageSize);
}
