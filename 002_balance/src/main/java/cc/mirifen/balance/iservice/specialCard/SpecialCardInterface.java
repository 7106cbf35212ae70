/*
 * Declares services for special cards keyed by String ids. It covers paying an order by card
 * number, recording refunds, undelivered refunds and cancellations with amounts, customer and
 * operator, and totalling and listing a customer's usable cards by type. A card change returns a
 * BigDecimal inside BaseJsonVo, and two entity-based methods are marked @Deprecated.
 */
package cc.mirifen.balance.iservice.specialCard;

import cc.mirifen.balance.entity.specialCard.SpecialCardEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardEntityExample;
import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntity;
import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.List;

public interface SpecialCardInterface  extends  BaseInterface<SpecialCardEntity, String,  SpecialCardEntityExample>{

    /**
     * Returns a raw BaseJsonVo, so callers get no compile-time type for its payload.
     */
    BaseJsonVo payOrder(String cardNo,BigDecimal orderAmount);

    /**
     * Deprecated; the record* methods below take a card number and amounts instead of log or card
     * entities.
     */
    @Deprecated
    BaseJsonVo cancelOrder(SpecialCardLogEntity specialCardLogPo);

    @Deprecated
    BaseJsonVo refundOrder(SpecialCardEntity specialCardPo, String customerId,String operator);

    /**
     * Refund and cancel take orderMainNo as a fourth argument; recordRefundUndelivered does not.
     */
    BaseJsonVo recordRefundOrder(String cardNo, BigDecimal refundAmount, BigDecimal usableAmount, String orderMainNo, String customerId, String operator);

    BaseJsonVo recordRefundUndelivered(String cardNo, BigDecimal refundAmount, BigDecimal usableAmount, String customerId, String operator);

    BaseJsonVo recordCancelOrder(String cardNo, BigDecimal refundAmount, BigDecimal usableAmount, String orderMainNo, String customerId, String operator);

    /**
     * cardType is a boxed Integer, unlike the int status used by other services.
     */
    BigDecimal getSpecialTotal(String customerId, Integer cardType);
    /**
     * Unlike the other BaseJsonVo results here, this one is typed and carries a BigDecimal.
     */
    BaseJsonVo<BigDecimal> changeSpecialCard(String customerId,String cardNo);

    List<SpecialCardEntity> getUsableSpecialList(String customerId,Integer cardType);

}
