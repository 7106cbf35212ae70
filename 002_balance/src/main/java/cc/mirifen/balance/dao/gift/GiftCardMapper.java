/*
 * Declares the MyBatis mapper for gift cards. It adds entity-based queries, a state update, an
 * outbound record insert, old-data reads returned as maps and a table clear to the inherited
 * generic operations.
 */
package cc.mirifen.balance.dao.gift;

import cc.mirifen.balance.dto.GiftCardOutboundRecordInfoDTO;
import cc.mirifen.balance.entity.gift.GiftCardEntity;
import cc.mirifen.balance.entity.gift.GiftCardEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface GiftCardMapper extends BaseDaoEx<GiftCardEntity, String, GiftCardEntityExample> {

    List<GiftCardEntity> getGiftCardInfoList(GiftCardEntity giftCard);

    /**
     * The array is bound under the name ids. The int returned is what MyBatis reports for the
     * mapped statement, which for an update is the affected-row count.
     */
    int batchCancel(@Param("ids") String[] ids);

    List<GiftCardEntity> queryGiftCardInfoListByNotOne(GiftCardEntity giftCard);

    int updateCardState(GiftCardEntity giftCard);

    int insertOutboundRecord(GiftCardOutboundRecordInfoDTO outboundRecord);

    List<Map<String, Object>> findOldBatchs();
    /**
     * The two int inputs reach the statement as batch_no and cash, and each row comes back as a
     * column-name map.
     */
    List<Map<String, Object>> findOldCards(@Param("batch_no") int batch_no, @Param("cash") int cash);

    void truncate();
}
