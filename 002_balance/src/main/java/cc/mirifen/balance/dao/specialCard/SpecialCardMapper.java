/*
 * Declares the MyBatis mapper for special cards. Five calls, from reduce to recordCancelOrder,
 * take a card number and a BigDecimal amount and return an int. Two per-customer queries take a
 * card type and return a total and a list of usable cards.
 */
package cc.mirifen.balance.dao.specialCard;

import cc.mirifen.balance.entity.specialCard.SpecialCardEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SpecialCardMapper extends BaseDaoEx<SpecialCardEntity, String, SpecialCardEntityExample> {

    int reduce(@Param(value = "cardNo") String cardNo, @Param(value = "orderAmount") BigDecimal orderAmount);

    /**
     * The amount is bound as changeMoney here, while the three record calls bind theirs as
     * refundAmount. Each statement must read its own name.
     */
    int cancel(@Param(value = "cardNo") String cardNo, @Param(value = "changeMoney") BigDecimal changeMoney);

    int recordRefundOrder(@Param(value = "cardNo") String cardNo, @Param(value = "refundAmount") BigDecimal refundAmount);

    int recordRefundUndelivered(@Param(value = "cardNo") String cardNo, @Param(value = "refundAmount") BigDecimal refundAmount);

    int recordCancelOrder(@Param(value = "cardNo") String cardNo, @Param(value = "refundAmount") BigDecimal refundAmount);

    /**
     * cardType is a boxed Integer, so null can be passed through to the statement. The BigDecimal
     * total may come back null when the statement yields no row.
     */
    BigDecimal getSpecialTotal(@Param(value = "customerId") String customerId, @Param(value = "cardType") Integer cardType);

    List<SpecialCardEntity> getUsableSpecialList(@Param(value = "customerId") String customerId, @Param(value = "cardType") Integer cardType);
}
