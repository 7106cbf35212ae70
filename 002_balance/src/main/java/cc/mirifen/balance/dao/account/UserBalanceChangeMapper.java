/*
 * Declares the MyBatis mapper for balance change records. Besides the inherited generic
 * operations, it adds a per-customer lookup and two write calls keyed by a detail id.
 */
package cc.mirifen.balance.dao.account;

import cc.mirifen.balance.entity.account.UserBalanceChangeEntity;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UserBalanceChangeMapper extends BaseDaoEx<UserBalanceChangeEntity, String, UserBalanceChangeEntityExample> {
    List<UserBalanceChangeEntity> findChanges(@Param("customerId") String customerId);
    void consume(@Param("detailId") String detailId, @Param("operator") String operator, @Param("orderAmount") BigDecimal orderAmount);
    void cancleOrRefund(@Param("detailId") String detailId, @Param("payMoney") BigDecimal payMoney, @Param("customerId") String customerId);
}
