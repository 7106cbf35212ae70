/*
 * Declares services for individual gift cards keyed by String ids. It offers paged and list
 * queries by batch or by a filter entity, batch save and delete tied to a batch number, state
 * updates, cancellation by card number, outbound record saving and a card import.
 */
package cc.mirifen.balance.iservice.gift;

import cc.mirifen.balance.dto.GiftCardOutboundRecordInfoDTO;
import cc.mirifen.balance.entity.gift.GiftCardEntity;
import cc.mirifen.balance.entity.gift.GiftCardEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;

import com.github.pagehelper.PageInfo;

import java.util.List;

public interface GiftCardInterface extends BaseInterface<GiftCardEntity, String, GiftCardEntityExample> {
    PageInfo queryGiftCardByBatchId(int pageNum, int pageSize, GiftCardEntity giftCardEntity);

    void saveGiftCardByBatchId(List<GiftCardEntity> giftCardList);

    List<GiftCardEntity> queryCardInfo(String batchNo);

    List<GiftCardEntity> queryCardInfoByBatchNo(String batchNo, int status);

    List<GiftCardEntity> queryCardInfoByBatchNoOne(String batchNo, int status);

    void batchDeleteCardInfoByBatchNo(String batchNo);

    /**
     * Takes card numbers rather than the String primary keys that batchDelete takes, and returns
     * an int.
     */
    int batchCancel(String[] cardNos);

    List<GiftCardEntity> queryGiftCardInfoListByNotOne(GiftCardEntity giftCardEntity);

    int updateCardState(GiftCardEntity giftCardEntity);

    /**
     * Takes a GiftCardOutboundRecordInfoDTO rather than the GiftCardEntity type this interface is
     * parameterised on.
     */
    int saveOutboundRecord(GiftCardOutboundRecordInfoDTO outboundRecord);

    List<GiftCardEntity> queryGiftCardInfo(GiftCardEntity giftCardEntity);

    void importCards();
}
