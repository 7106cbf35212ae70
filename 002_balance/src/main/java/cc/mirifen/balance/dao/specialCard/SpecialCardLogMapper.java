/*
 * Declares the MyBatis mapper for special card log rows. It adds nothing to the inherited
 * operations and is keyed by Integer rather than String.
 */
package cc.mirifen.balance.dao.specialCard;

import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SpecialCardLogMapper extends BaseDaoEx<SpecialCardLogEntity, Integer, SpecialCardLogEntityExample> {
}
