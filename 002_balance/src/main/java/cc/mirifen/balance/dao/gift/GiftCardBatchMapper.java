/*
 * Declares the MyBatis mapper for gift card batches. Each of its two added queries takes a batch
 * entity as the whole parameter object, so the mapped statements read that entity's properties
 * directly.
 */
package cc.mirifen.balance.dao.gift;

import cc.mirifen.balance.entity.gift.GiftCardBatchEntity;
import cc.mirifen.balance.entity.gift.GiftCardBatchEntityExample;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface GiftCardBatchMapper extends BaseDaoEx<GiftCardBatchEntity, String, GiftCardBatchEntityExample> {

    List<GiftCardBatchEntity> getGiftCardBatchInfoList(GiftCardBatchEntity giftCardBatch);

    List<GiftCardBatchEntity> getGiftCardBatchInfoListByBatchName(GiftCardBatchEntity giftCardBatch);
}
