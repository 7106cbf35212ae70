/*
 * Serves gift cards: paged and filtered card queries, batch insert and delete, cancel and state
 * updates, outbound records, and an import from older tables. Each state change or deletion evicts
 * cached cards by card number before the mapper write. Most lookups reuse one list query with a
 * filter entity whose set fields select the rows. The import clears cards, then creates one new
 * batch per old batch and inserts that batch's cards under the new batch number.
 */
package cc.mirifen.balance.service.gift;

import cc.mirifen.balance.dao.gift.GiftCardBatchMapper;
import cc.mirifen.balance.dao.gift.GiftCardMapper;
import cc.mirifen.balance.dto.GiftCardOutboundRecordInfoDTO;
import cc.mirifen.balance.entity.gift.GiftCardBatchEntity;
import cc.mirifen.balance.entity.gift.GiftCardEntity;
import cc.mirifen.balance.entity.gift.GiftCardEntityExample;
import cc.mirifen.balance.iservice.gift.GiftCardInterface;
import cc.mirifen.balance.service.BaseService;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.IDGenerate;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GiftCardService extends BaseService<GiftCardEntity, String, GiftCardEntityExample> implements GiftCardInterface {

    @Autowired
    private GiftCardMapper giftCardMapper;
    
    @Autowired
    private GiftCardBatchMapper giftCardBatchMapper;

    @Override
    public PageInfo queryGiftCardByBatchId(int currentPage, int pageSize, GiftCardEntity giftCardEntity) {
        // Same PageHelper order as batch paging: start the page, run the list query at once, then
        // put its list into the page info.
        Page<Map> p = PageHelper.startPage(currentPage, pageSize);
        List<GiftCardEntity> giftCardEntityList = giftCardMapper.getGiftCardInfoList(giftCardEntity);
        PageInfo pg = p.toPageInfo();
        pg.setList(giftCardEntityList);
        return pg;
    }

    @Override
    public void saveGiftCardByBatchId(List<GiftCardEntity> giftCardEntityList) {
        giftCardMapper.batchInsert(giftCardEntityList);
    }

    @Override
    public List<GiftCardEntity> queryCardInfo(String batchNo) {
        // Only the batch number is set on the filter, so all cards of that batch come back
        // whatever their state; the next method adds card state.
        GiftCardEntity giftCardEntity = new GiftCardEntity();
        giftCardEntity.setBatchNo(batchNo);
        List<GiftCardEntity> giftCardEntityList = giftCardMapper.getGiftCardInfoList(giftCardEntity);
        return giftCardEntityList;
    }

    @Override
    public List<GiftCardEntity> queryCardInfoByBatchNo(String batchNo, int cardState) {
        GiftCardEntity giftCardEntity = new GiftCardEntity();
        giftCardEntity.setBatchNo(batchNo);
        giftCardEntity.setCardState(cardState);
        List<GiftCardEntity> giftCardEntityList = giftCardMapper.getGiftCardInfoList(giftCardEntity);
        return giftCardEntityList;
    }
    @Override
    public List<GiftCardEntity> queryCardInfoByBatchNoOne(String batchNo, int cardState) {
        GiftCardEntity giftCardEntity = new GiftCardEntity();
        giftCardEntity.setBatchNo(batchNo);
        giftCardEntity.setCardState(cardState);
        // Same filter as queryCardInfoByBatchNo, but run through the other mapper query, so which
        // rows come back is set by that query.
        List<GiftCardEntity> giftCardEntityList = giftCardMapper.queryGiftCardInfoListByNotOne(giftCardEntity);
        return giftCardEntityList;
    }
  
    @Override
    public void batchDeleteCardInfoByBatchNo(String batchNo) {
        // The mapper takes an array of batch numbers, so the single one is wrapped. Cards are read
        // and evicted from the cache before the delete, because afterwards the query would find
        // none to evict.
        String[] batchNoArr = {batchNo};
        for(GiftCardEntity giftCardEntity : queryCardInfo(batchNo)){
            removeCache(giftCardEntity.getCardNo());
        }
        giftCardMapper.batchDelete(batchNoArr);
    }

    @Override
    public int batchCancel(String[] cardNoArry) {
    	  // removeCache runs for every card before the update, even when the update later fails or
    	  // matches no rows. A null array throws here.
    	  for(String cardNo : cardNoArry){
    		  removeCache(cardNo);
          }
        return giftCardMapper.batchCancel(cardNoArry);
    }

    @Override
    public List<GiftCardEntity> queryGiftCardInfoListByNotOne(GiftCardEntity giftCardEntity) {
        return giftCardMapper.queryGiftCardInfoListByNotOne(giftCardEntity);
    }

    @Override
    public int updateCardState(GiftCardEntity giftCardEntity) {
    	  // removeCache runs before the update. A null entity throws before anything is written.
    	  removeCache(giftCardEntity.getCardNo());
        return giftCardMapper.updateCardState(giftCardEntity);
    }

    @Override
    public int saveOutboundRecord(GiftCardOutboundRecordInfoDTO outboundRecord) {
        return giftCardMapper.insertOutboundRecord(outboundRecord);
    }

    @Override
    public List<GiftCardEntity> queryGiftCardInfo(GiftCardEntity giftCardEntity) {
        return giftCardMapper.getGiftCardInfoList(giftCardEntity);
    }
    
    @Override
    public void importCards() {
        // The mapper's truncate runs before any read or insert in this import.
        giftCardMapper.truncate();
		List<Map<String, Object>> batchs = giftCardMapper.findOldBatchs();
		batchs.forEach(batch ->{
			GiftCardBatchEntity b = new GiftCardBatchEntity();
			b.setBatchNo(IDGenerate.getUniqueIdStr());
			// Each old batch gets a fresh unique batch number; its name is the cash value followed
			// by a fixed suffix.
			b.setBatchName(batch.get("cash") + "元礼品卡");
			// The count arrives as a Long and is narrowed to int, so 500L becomes 500; an Integer
			// there would throw ClassCastException, and so would a cash value that is not an
			// Integer.
			b.setBatchNum((int) ((long)(batch.get("cou"))));
			b.setBatchMoney(new BigDecimal((Integer) batch.get("cash")));
			b.setCardStartTime((Date) batch.get("create_time"));
			b.setCardEndTime(DateUtils.getDateFromString("2099-01-01 00:00:00"));
			b.setCreateTime((Date) batch.get("create_time"));
			b.setCreateBy("IMPORT");
			giftCardBatchMapper.insert(b);
			// The batch is inserted first so its new number can be stamped on each card that is
			// read by the old batch number and cash.
			List<Map<String, Object>> cards = giftCardMapper.findOldCards((Integer) batch.get("batch_no"), (Integer) batch.get("cash"));
			cards.forEach(card ->{
				GiftCardEntity e = new GiftCardEntity();
				e.setCardNo((String) card.get("no"));
				e.setCardCash(new BigDecimal((Integer)card.get("cash")));
				e.setCardState((Integer)card.get("state"));
				e.setCardStartTime((Date) batch.get("create_time"));
				e.setCardEndTime(DateUtils.getDateFromString("2099-01-01 00:00:00"));
				e.setBatchNo(b.getBatchNo());
				// State 0 leaves the customer, activation time and update fields null; any other
				// state copies the used id and used time. A null state throws when unboxed.
				e.setCustomerId((Integer)card.get("state") == 0 ? null : (String) card.get("used_id"));
				e.setActivateTime((Integer)card.get("state") == 0 ? null : (Date) batch.get("used_time"));
				e.setCreateTime((Date) batch.get("create_time"));
				e.setCreateBy("IMPORT");
				e.setUpdateTime((Integer)card.get("state") == 0 ? null : (Date) batch.get("used_time"));
				e.setUpdateBy((Integer)card.get("state") == 0 ? null : (String) card.get("used_id"));
				giftCardMapper.insert(e);
			});
		});
    }
}
