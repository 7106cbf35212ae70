/*
 * Declares the MyBatis mapper for balance detail link records. It adds one query that takes an
 * expendDetailId and returns the matching link entities as a list.
 */
package cc.mirifen.balance.dao.account;

import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface UserBalanceDetailReleMapper extends BaseDaoEx<UserBalanceDetailReleEntity, String, UserBalanceDetailReleEntityExample> {
    List<UserBalanceDetailReleEntity> getUnRefundedList(@Param("expendDetailId") String expendDetailId);
}
