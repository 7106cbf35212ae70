/*
 * Gives the special-card log entity, keyed by Integer, the generic operations inherited from
 * BaseService and adds no methods of its own; it implements SpecialCardLogInterface, which
 * SpecialCardService uses to insert log rows.
 */
package cc.mirifen.balance.service.specialCard;

import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntityExample;
import cc.mirifen.balance.iservice.specialCard.SpecialCardLogInterface;
import cc.mirifen.balance.service.BaseService;

import org.springframework.stereotype.Service;

@Service
public class SpecialCardLogService extends BaseService<SpecialCardLogEntity,Integer,SpecialCardLogEntityExample> implements SpecialCardLogInterface {

}
