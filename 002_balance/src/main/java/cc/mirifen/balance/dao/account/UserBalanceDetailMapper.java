/*
 * Declares the MyBatis mapper for balance detail records, adding one per-customer query with two
 * int bounds to the inherited generic operations.
 */
package cc.mirifen.balance.dao.account;

import cc.mirifen.balance.entity.account.UserBalanceDetailEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UserBalanceDetailMapper extends BaseDaoEx<UserBalanceDetailEntity, String, UserBalanceDetailEntityExample> {
    /**
     * limitFrom and limitTo are plain ints bound beside customerId, and the interface applies no
     * check to them.
     */
    List<UserBalanceDetailEntity> findOrderedDetails(@Param("customerId") String customerId, @Param("limitFrom") int limitFrom, @Param("limitTo") int limitTo);
}
