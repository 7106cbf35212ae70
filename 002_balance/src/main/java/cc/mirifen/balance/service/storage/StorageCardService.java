/*
 * Manages storage card records: paged and unpaged queries, state updates, creation with a
 * generated id, lookup of the active card for a product, and a reimport of rows returned by
 * findOldData. Most methods delegate straight to StorageCardMapper, while selectByProductId and
 * testExample build example criteria for the inherited selectByExample.
 */
package cc.mirifen.balance.service.storage;

import cc.mirifen.balance.dao.storage.StorageCardMapper;
import cc.mirifen.balance.entity.storage.StorageCardEntity;
import cc.mirifen.balance.entity.storage.StorageCardEntityExample;
import cc.mirifen.balance.iservice.storage.StorageCardInterface;
import cc.mirifen.balance.service.BaseService;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.vo.BaseJsonVo;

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
public class StorageCardService extends BaseService<StorageCardEntity, String, StorageCardEntityExample> implements StorageCardInterface {
    @Autowired
    private StorageCardMapper storageCardMapper;

    /* 测试接口代码 */
    @Override
    public void testExample(){
        // Both ranges have equal bounds (now to now, empty to empty), and the result is discarded.
        StorageCardEntityExample example=new StorageCardEntityExample();
        example.createCriteria()
                .andCreateTimeBetween(new Date(),new Date())
                .andGiftTitleBetween("","");
        this.selectByExample(example);
    }

    @Override
    public PageInfo queryStorageCardInfo(int currentPage,int pageSize,StorageCardEntity storageCardEntity){
        // startPage must directly precede the query it pages; the rows are then attached to the
        // PageInfo.
        Page<Map> page = PageHelper.startPage(currentPage,pageSize);
        List<StorageCardEntity> storageCardEntityList =  storageCardMapper.queryStorageCardInfoList(storageCardEntity);
        PageInfo pg = page.toPageInfo();
        pg.setList(storageCardEntityList);
        return  pg;

    }

    /**
     * Same query as the paged method, but it returns every match.
     */
    @Override
    public List<StorageCardEntity> queryStorageCardInfoList(StorageCardEntity storageCardEntity){
        return  storageCardMapper.queryStorageCardInfoList(storageCardEntity);
    }

    @Override
    public int updateStorageCardState(StorageCardEntity storageCardEntity){
        return  storageCardMapper.updateStorageCardState(storageCardEntity);
   }

    @Override
    public int saveStorageCard(StorageCardEntity storageCardEntity){
        return  storageCardMapper.insertSelective(storageCardEntity);
    }

    @Override
    public List<StorageCardEntity> findStorageCardInfo(StorageCardEntity storageCardEntity){
        List<StorageCardEntity> storageCardList = storageCardMapper.getList(storageCardEntity);
        return storageCardList;
    }

    @Override
    public int createStorageCard(StorageCardEntity storageCardEntity) {
        // Any id the caller set is overwritten by a newly generated one.
        String storageCardNo= IDGenerate.getUniqueIdStr();
        storageCardEntity.setId(storageCardNo);
        return  storageCardMapper.insertSelective(storageCardEntity);
    }

    @Override
    public int updateStorageCard(String id, int giftState) {
        // When no card has this id, 1 is returned, the same value as a one-row update.
        StorageCardEntity storageCardEntity = storageCardMapper.selectByPrimaryKey(id);
        if(storageCardEntity!=null){
            storageCardEntity.setGiftState(giftState);
            return storageCardMapper.updateByPrimaryKeySelective(storageCardEntity);
        }else{
            return 1;
        }

    }

    @Override
    public StorageCardEntity selectByProductId(String productId){
        StorageCardEntityExample entityExample = new StorageCardEntityExample();
        // Only cards with giftState 1 match; the first of the list is returned, or null when the
        // list is empty.
        entityExample.createCriteria().andProIdEqualTo(productId).andGiftStateEqualTo(1);
        List<StorageCardEntity> entityList = this.selectByExample(entityExample);
        return entityList != null && entityList.size() > 0 ? entityList.get(0) : null;
    }

    @Override
    public List<StorageCardEntity> validationStorageInfo(StorageCardEntity storageCardEntity){
      // Matching rules live in the mapper query.
      return  storageCardMapper.validationStorageInfo(storageCardEntity);
    }

    @Override
    public List<StorageCardEntity> validationStorageCashInfo(StorageCardEntity storageCardEntity){
        return storageCardMapper.validationStorageCashInfo(storageCardEntity);
    }

    @Override
    public BaseJsonVo importCards() {

        // The table is emptied first, so every run replaces all cards. No @Transactional is
        // present, so a failure partway leaves only the rows inserted so far.
        storageCardMapper.truncate();

        List<Map<String,Object>> oldData = storageCardMapper.findOldData();
        oldData.forEach(map->{
            StorageCardEntity e = new StorageCardEntity();
            // Each imported row gets a new id, an empty image, platform group 1000 and creator
            // IMPORT.
            e.setId(IDGenerate.getUniqueIdStr());
            e.setGiftTitle((String) map.get("gift_title"));
            e.setGiftImg("");
            // The casts expect pay_cash as Float and give_cash and state as Integer; another type
            // throws ClassCastException and a null throws NullPointerException. The float is read
            // through its decimal text, so 19.9f stays 19.9.
            e.setGiftCash(new BigDecimal(String.valueOf((float)map.get("pay_cash"))));
            // The integer give_cash converts to BigDecimal exactly, with scale 0.
            e.setFreeCash(new BigDecimal((int)map.get("give_cash")));
            e.setGiftState((int)map.get("state"));
            e.setPlatformGroupId(1000);
            e.setCreateTime(new Date());
            e.setCreateBy("IMPORT");

            storageCardMapper.insert(e);
        });
        // Success carries no data and does not report how many rows were imported.
        return BaseJsonVo.success(null);
    }
}
