/*
 * Special card log service with only the BaseInterface operations, keyed by Integer rather than
 * String like the other card services.
 */
package cc.mirifen.balance.iservice.specialCard;

import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;

public interface SpecialCardLogInterface extends  BaseInterface<SpecialCardLogEntity, Integer,  SpecialCardLogEntityExample>{
}
