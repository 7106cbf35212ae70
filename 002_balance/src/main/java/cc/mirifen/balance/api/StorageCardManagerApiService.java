/*
 * Manages storage card offers behind StorageCardManagerApi and hands persistence to
 * StorageCardInterface. Most methods turn DTOs into entities by a fastjson round-trip, while
 * findStorageCards copies fields back to DTOs by hand. saveStorageCard checks the title, title
 * uniqueness and the cash pair before it assigns an id, a time and the product binding.
 * invalidCard moves the gift state among 1, 2 and 0, and getStorageCardByProId reports whether a
 * product is already bound.
 */
package cc.mirifen.balance.api;

import cc.mirifen.balance.dto.StorageCardDTO;
import cc.mirifen.balance.entity.storage.StorageCardEntity;
import cc.mirifen.balance.entity.storage.StorageCardEntityExample;
import cc.mirifen.balance.iservice.storage.StorageCardInterface;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StorageCardManagerApiService implements StorageCardManagerApi {

    @Autowired
    private StorageCardInterface storageCardInterface;

    @Override
    public BaseJsonVo<List<StorageCardDTO>> findStorageCard(PageForm pageForm, StorageCardDTO storageCardDTO) {

        String storageCardDtoStr = JSONObject.toJSONString(storageCardDTO);

        StorageCardEntity storageCardEntity = JSONObject.parseObject(storageCardDtoStr, StorageCardEntity.class);

        PageInfo pageInfo = storageCardInterface.queryStorageCardInfo(pageForm.getCurrentPage(), pageForm.getPageSize(), storageCardEntity);



        return BaseJsonVo.success(pageInfo);
    }

    @Override
    public BaseJsonVo<List<StorageCardDTO>> saveStorageCard(StorageCardDTO storageCardDTO) {

        String storageCardDtoStr = JSONObject.toJSONString(storageCardDTO);

        StorageCardEntity storageCardEntity = JSONObject.parseObject(storageCardDtoStr, StorageCardEntity.class);

        // A null DTO serialises to JSON null and parses back as null, so this catches a missing
        // request.
        if(storageCardEntity == null){
            return BaseJsonVo.error("信息不能为空");
        }

        if(StringUtil.isEmpty(storageCardEntity.getGiftTitle())){
            return BaseJsonVo.error("标题不能为空");
        }

        // Reuses the public title check, so a duplicate title stops the save with that method's
        // error reply.
        BaseJsonVo json = validationStorageInfo(storageCardEntity.getGiftTitle());

        if(!json.isSuccess()){
            return json;
        }

        // Any stored entity matching the cash amounts blocks the save, so two cards cannot hold
        // the same pair.
        List<StorageCardEntity> storageCardEntityList = storageCardInterface.validationStorageCashInfo(storageCardEntity);
        if(storageCardEntityList != null && storageCardEntityList.size()>0){
            return BaseJsonVo.error("购买金额和赠送金额已存在");
        }

        storageCardEntity.setId(IDGenerate.getUniqueIdStr());
        Date nowDate = DateUtils.now();
        storageCardEntity.setCreateTime(nowDate);

        // proId arrives as "id,name"
        String[] proId = storageCardDTO.getProId().split(",");

        // For example, "p1,Coffee" gives proId p1 and proName Coffee. The split reads the DTO's
        // value, not the entity's.
        storageCardEntity.setProId(proId[0]);
        storageCardEntity.setProName(proId[1]);

        storageCardInterface.saveStorageCard(storageCardEntity);

        return BaseJsonVo.success("生成成功");
    }

    public BaseJsonVo<List<StorageCardDTO>> findStorageCardsWithSales() {
        return null;
    }

    public BaseJsonVo<List<StorageCardDTO>> findStorageCards() {
        // Lists only cards with giftState 1, oldest first, since the order clause sorts
        // create_time ascending.
        StorageCardEntityExample example = new StorageCardEntityExample();
        example.createCriteria().andGiftStateEqualTo(1);
        example.setOrderByClause("create_time");
        List<StorageCardEntity> storageCardEntityList = storageCardInterface.selectByExample(example);

        List<StorageCardDTO> storageCardDTOList = new ArrayList<>();

        // A null or empty result still returns success with an empty list.
        if(storageCardEntityList != null && storageCardEntityList.size()>0){
            for (StorageCardEntity storageCard : storageCardEntityList) {

                StorageCardDTO storageCardDTO = new StorageCardDTO();

                storageCardDTO.setId(storageCard.getId());
                storageCardDTO.setGiftTitle(storageCard.getGiftTitle());
                storageCardDTO.setGiftImg(storageCard.getGiftImg());
                storageCardDTO.setGiftCash(storageCard.getGiftCash());
                storageCardDTO.setFreeCash(storageCard.getFreeCash());
                storageCardDTO.setGiftState(storageCard.getGiftState());
                storageCardDTO.setPlatformGroupId(storageCard.getPlatformGroupId());
                storageCardDTO.setCreateTime(storageCard.getCreateTime());
                storageCardDTO.setCreateBy(storageCard.getCreateBy());
                storageCardDTO.setProId(storageCard.getProId());
                storageCardDTO.setProName(storageCard.getProName());

                storageCardDTOList.add(storageCardDTO);
            }
        }
        return BaseJsonVo.success(storageCardDTOList);
    }

    /**
     * Passes the converted entity straight to createStorageCard, without the title and cash checks
     * that saveStorageCard makes.
     */
    public BaseJsonVo generateStorageCard(StorageCardDTO storageCardDto) {

        String storageCardDtoStr = JSONObject.toJSONString(storageCardDto);

        StorageCardEntity storageCardEntity = JSONObject.parseObject(storageCardDtoStr, StorageCardEntity.class);

        storageCardInterface.createStorageCard(storageCardEntity);
        return BaseJsonVo.success("生成成功");
    }

    public BaseJsonVo validCard(String cardId) {

        // Passes state 1 with the id directly, without the current-state checks that invalidCard
        // makes.
        storageCardInterface.updateStorageCard(cardId, 1);
        return BaseJsonVo.success("成功");
    }

    /**
     * States: 1 in effect, 2 not in effect, 0 deleted. The guards allow only 2 to 1, 1 to 2, and
     * any state to 0.
     */
    @Override
    public BaseJsonVo invalidCard(String cardId, int cardState) {

        StorageCardEntity storageCardEntity = new StorageCardEntity();
        storageCardEntity.setId(cardId);

        // Looks the card up by id. When nothing matches, the probe holding only the id stays, and
        // its giftState is what the guards below compare.
        List<StorageCardEntity> storageCardEntityList = storageCardInterface.queryStorageCardInfoList(storageCardEntity);

        if(storageCardEntityList != null && storageCardEntityList.size() > 0){
            storageCardEntity = storageCardEntityList.get(0);
        }

        //生效
        if(cardState == 1 && storageCardEntity.getGiftState() == 2){
            storageCardEntity.setGiftState(cardState);
            storageCardInterface.updateStorageCardState(storageCardEntity);
        }

        //失效
        if(cardState == 2 && storageCardEntity.getGiftState() == 1){
            storageCardEntity.setGiftState(cardState);
            storageCardInterface.updateStorageCardState(storageCardEntity);
        }

        //已删除
        if(cardState == 0 && storageCardEntity.getGiftState() != 0){
            storageCardEntity.setGiftState(cardState);
            storageCardInterface.updateStorageCardState(storageCardEntity);
        }

        // Success is returned whether or not a state changed; for example, asking for 1 on a card
        // already in 1 changes nothing.
        return BaseJsonVo.success("成功");
    }

    @Override
    public BaseJsonVo validationStorageInfo(String giftTitle) {

        // A null or empty title skips the lookup and passes.
        if(StringUtils.isNotEmpty(giftTitle)){
            StorageCardEntity storageCardEntity = new StorageCardEntity();
            storageCardEntity.setGiftTitle(giftTitle);

            List<StorageCardEntity> storageCardEntityList = storageCardInterface.validationStorageInfo(storageCardEntity);

            if(storageCardEntityList != null && storageCardEntityList.size() > 0){
                return BaseJsonVo.error("标题不能重复");
            }
        }

        return BaseJsonVo.success("成功");
    }

    @Override
    public BaseJsonVo getStorageCardByProId(String proId) {

        StorageCardEntity storageCardEntity = new StorageCardEntity();
        storageCardEntity.setProId(proId);

        // Runs the same query as the title check, here filtered by proId, and any match means the
        // product is already bound to a card.
        List<StorageCardEntity> storageCardEntityList =  storageCardInterface.validationStorageInfo(storageCardEntity);

        if(storageCardEntityList != null && storageCardEntityList.size()>0){
            return BaseJsonVo.error("此商品已被绑定");
        }else{
            return BaseJsonVo.success("成功");
        }

    }
}
