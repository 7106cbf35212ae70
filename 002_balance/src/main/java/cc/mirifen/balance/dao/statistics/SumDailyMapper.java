/*
 * Declares the MyBatis mapper for daily sum rows, built on BaseDao with an Integer key and no
 * Example type.
 */
package cc.mirifen.balance.dao.statistics;

import cc.mirifen.balance.entity.statistics.SumDailyEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SumDailyMapper extends BaseDao<SumDailyEntity, Integer> {
}
