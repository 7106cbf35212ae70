/*
 * Declares services for gift card batches keyed by String ids: a paged query returning
 * PageHelper's PageInfo, a save, a delete by batch number and a list lookup by batch name,
 * alongside the BaseInterface operations.
 */
package cc.mirifen.balance.iservice.gift;

import cc.mirifen.balance.entity.gift.GiftCardBatchEntity;
import cc.mirifen.balance.entity.gift.GiftCardBatchEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;

import com.github.pagehelper.PageInfo;

import java.util.List;

public interface GiftCardBatchInterface extends BaseInterface<GiftCardBatchEntity, String, GiftCardBatchEntityExample> {
    PageInfo queryGiftCardBatchInfo(int pageNum, int pageSize, GiftCardBatchEntity giftCardBatchEntity);

    void savaGiftCardBatchInfo(GiftCardBatchEntity giftCardBatchEntity);

    void deleteCardBatchInfoByBatchNo(String batchNo);

    List<GiftCardBatchEntity> getGiftCardBatchInfoListByBatchName(GiftCardBatchEntity giftCardBatchEntity);
}
