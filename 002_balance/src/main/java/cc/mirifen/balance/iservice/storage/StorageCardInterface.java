/*
 * Declares services for storage cards keyed by String ids. It covers create, save and state
 * updates, list, paged and validation queries driven by a filter entity, a lookup by product id
 * and a card import, on top of BaseInterface.
 */
package cc.mirifen.balance.iservice.storage;

import cc.mirifen.balance.entity.storage.StorageCardEntity;
import cc.mirifen.balance.entity.storage.StorageCardEntityExample;
import cc.mirifen.balance.iservice.BaseInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.List;

public interface StorageCardInterface  extends  BaseInterface<StorageCardEntity, String,  StorageCardEntityExample>{
    void testExample();

    int createStorageCard(StorageCardEntity storageCardPo);

    int saveStorageCard(StorageCardEntity storageCardPo);

    /**
     * Takes a card id plus a gift state, not an entity.
     */
    int updateStorageCard(String id,int giftState);

    List<StorageCardEntity> findStorageCardInfo(StorageCardEntity storageCardPo);

    /**
     * The paged query returns a raw PageInfo; queryStorageCardInfoList takes the same filter
     * without paging.
     */
    PageInfo queryStorageCardInfo(int pageNum, int pageSize, StorageCardEntity storageCardPo);

    List<StorageCardEntity> queryStorageCardInfoList(StorageCardEntity storageCardPo);

    int updateStorageCardState(StorageCardEntity storageCardPo);

    StorageCardEntity selectByProductId(String productId);

    List<StorageCardEntity> validationStorageInfo(StorageCardEntity storageCardPo);

    List<StorageCardEntity> validationStorageCashInfo(StorageCardEntity storageCardPo);

    /**
     * Unlike GiftCardInterface.importCards, this returns a BaseJsonVo result rather than void.
     */
    BaseJsonVo importCards();
}
