package cc.mirifen.balance.iservice.specialCard;

import cc.mirifen.balance.entity.specialCard.SpecialCardEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardEntityExample;
import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntity;
import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.List;

public interface SpecialCardInterface  extends  BaseInterface<SpecialCardEntity, String,  SpecialCardEntityExample>{

    BaseJsonVo payOrder(String customerId,BigDecimal payAmount);

    /**
     * Deprecated; use recordCancelOrder.
     */
    @Deprecated
    BaseJsonVo cancelOrder(SpecialCardLogEntity specialCardLogPo);

    /**
     * Deprecated; use recordRefundOrder.
     */
    @Deprecated
    BaseJsonVo refundOrder(SpecialCardEntity specialCardPo, String orderNo,String payDate);

    /**
     * Refund and cancel take doctorNo as a sixth argument; recordRefundUndelivered does not.
     */
    BaseJsonVo recordRefundOrder(String orderNo, BigDecimal amount, BigDecimal closeAmount, String cardNo, String orderSource, String doctorNo);

    BaseJsonVo recordRefundUndelivered(String orderNo, BigDecimal amount, BigDecimal closeAmount, String cardNo, String orderSource);

    BaseJsonVo recordCancelOrder(String orderNo, BigDecimal amount, BigDecimal closeAmount, String cardNo, String orderSource, String doctorNo);

    /**
     * type is a boxed Integer, unlike the int status used by other services.
     */
    BigDecimal getSpecialTotal(String orderNo, Integer type);
    /**
     * The result carries a BigDecimal amount.
     */
    BaseJsonVo<BigDecimal> changeSpecialCard(String customerId,String cardNo);

    List<SpecialCardEntity> getUsableSpecialList(String customerId,Integer cardType);

}
