/*
 * Pages, saves, deletes and searches gift card batches. Paging sets PageHelper's page for the
 * current thread and runs the mapper list query. It then copies that query's list into the page
 * info built from the page object.
 */
package cc.mirifen.balance.service.gift;

import cc.mirifen.balance.dao.gift.GiftCardBatchMapper;
import cc.mirifen.balance.entity.gift.GiftCardBatchEntity;
import cc.mirifen.balance.entity.gift.GiftCardBatchEntityExample;
import cc.mirifen.balance.iservice.gift.GiftCardBatchInterface;
import cc.mirifen.balance.service.BaseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GiftCardBatchService extends BaseService<GiftCardBatchEntity, String, GiftCardBatchEntityExample> implements GiftCardBatchInterface {

    @Autowired
    private GiftCardBatchMapper giftCardBatchMapper;

	@Override
	public PageInfo queryGiftCardBatchInfo(int currentPage, int pageSize, GiftCardBatchEntity giftCardBatchEntity) {
		// startPage must come right before the mapper query, because PageHelper applies the limit
		// only to the next query on this thread; any query run in between would be paged instead.
		Page<Map> p = PageHelper.startPage(currentPage,pageSize);
		List<GiftCardBatchEntity> giftCardBatchEntityList = giftCardBatchMapper.getGiftCardBatchInfoList(giftCardBatchEntity);
        PageInfo pg = p.toPageInfo();
        pg.setList(giftCardBatchEntityList);
		return pg;
	}

	@Override
	public void savaGiftCardBatchInfo(GiftCardBatchEntity giftCardBatchEntity) {
		// insertSelective writes only the fields that are non-null on the entity.
		giftCardBatchMapper.insertSelective(giftCardBatchEntity);
	}

	@Override
	public void deleteCardBatchInfoByBatchNo(String batchNo) {
		// batchNo is passed as the primary key; the cached batch goes with the row.
		deleteByPrimaryKey(batchNo);
	}

	@Override
	public List<GiftCardBatchEntity> getGiftCardBatchInfoListByBatchName(GiftCardBatchEntity giftCardBatchEntity) {
		return giftCardBatchMapper.getGiftCardBatchInfoListByBatchName(giftCardBatchEntity);
	}
}
