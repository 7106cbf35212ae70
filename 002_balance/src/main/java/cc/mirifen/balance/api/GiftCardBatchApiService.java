package cc.mirifen.balance.api;

import cc.mirifen.balance.dto.GiftCardBatchDTO;
import cc.mirifen.balance.dto.GiftCardDTO;
import cc.mirifen.balance.entity.gift.GiftCardBatchEntity;
import cc.mirifen.balance.entity.gift.GiftCardEntity;
import cc.mirifen.balance.iservice.gift.GiftCardBatchInterface;
import cc.mirifen.balance.iservice.gift.GiftCardInterface;
import cc.mirifen.balance.tools.RandomUtils;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.utils.thread.ThreadPool;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * DTOs become entities by a fastjson round trip, so only properties whose names match on both
 * types carry over.
 */
@Service
public class GiftCardBatchApiService implements GiftCardManagerApi {

    @Autowired
    private GiftCardBatchInterface giftCardBatchInterface;

    @Autowired
    private GiftCardInterface giftCardInterface;

    @Override
    public BaseJsonVo<List<GiftCardBatchDTO>> findGiftCardBatches(PageForm pageForm, GiftCardBatchDTO giftCardBatchDTO) {

        JSONObject jasonObject = new JSONObject();
        String batchDtoStr = JSONObject.toJSONString(giftCardBatchDTO);

        GiftCardBatchEntity giftCardBatchEntity = JSONObject.parseObject(batchDtoStr, GiftCardBatchEntity.class);

        // Paging comes straight from the form. The PageInfo is returned as the response payload.
        PageInfo pageInfo = giftCardBatchInterface.queryGiftCardBatchInfo(pageForm.getCurrentPage(), pageForm.getPageSize(), giftCardBatchEntity);

        return BaseJsonVo.success(pageInfo);
    }

    @Override
    public BaseJsonVo<List<GiftCardDTO>> findGiftCards(PageForm pageForm, GiftCardDTO giftCardDTO) {

        JSONObject jasonObject = new JSONObject();
        String cardDtoStr = JSONObject.toJSONString(giftCardDTO);

        GiftCardEntity giftCardEntity = JSONObject.parseObject(cardDtoStr, GiftCardEntity.class);

        PageInfo pageInfo = giftCardInterface.queryGiftCardByBatchId(pageForm.getCurrentPage(), pageForm.getPageSize(), giftCardEntity);

        return BaseJsonVo.success(pageInfo);
    }

    @Override
    public BaseJsonVo<List<GiftCardDTO>> exportGiftCards(String batchId) {

        return null;
    }

    @Override
    @Transactional
    public BaseJsonVo<GiftCardBatchDTO> generateGiftCardBatch(GiftCardBatchDTO batchDto) {

        JSONObject jasonObject = new JSONObject();
        String batchDtoStr = JSONObject.toJSONString(batchDto);

        GiftCardBatchEntity giftCardBatchEntity = JSONObject.parseObject(batchDtoStr, GiftCardBatchEntity.class);

        // Batch names must be unique. If any batch with the same name exists, the request is
        // rejected before anything is written.
        List<GiftCardBatchEntity> giftCardBatchEntityList = giftCardBatchInterface.getGiftCardBatchInfoListByBatchName(giftCardBatchEntity);

        if(giftCardBatchEntityList != null && giftCardBatchEntityList.size()>0){
            return BaseJsonVo.error("批次名称已经存在");
        }

        // The batch number is always generated here, so any batchNo sent in the DTO is
        // overwritten.
        String batchNo = IDGenerate.getUniqueIdStr();
        giftCardBatchEntity.setBatchNo(batchNo);

        Date nowDate = DateUtils.now();
        giftCardBatchEntity.setCreateTime(nowDate);

        giftCardBatchInterface.savaGiftCardBatchInfo(giftCardBatchEntity);

        // Cards are saved on a pool thread, outside this method's transaction. The success reply
        // does not mean the cards exist yet. A failure while saving them leaves the batch stored
        // without its cards.
        ThreadPool.services.execute(new Runnable() {
            @Override
            public void run() {
                saveGiftCardInfo(giftCardBatchEntity);
            }
        });

        return BaseJsonVo.success("生成成功");
    }

    /**
     * Builds getBatchNum() cards in one list and saves them with a single call. Each card copies
     * the money, validity and dates from the batch and gets a random 12-digit number. A count of 0
     * or less produces an empty list.
     */
    private void saveGiftCardInfo(GiftCardBatchEntity giftCardBatchEntity){

        List<GiftCardEntity> giftCardEntityList = new ArrayList<>();

        for (int i = 1; i <= giftCardBatchEntity.getBatchNum(); i++) {

            GiftCardEntity giftCardEntity = new GiftCardEntity();

            giftCardEntity.setCardNo(RandomUtils.generateNumber(12));
            giftCardEntity.setCardCash(giftCardBatchEntity.getBatchMoney());
            giftCardEntity.setCardValidity(giftCardBatchEntity.getCardValidity());
            giftCardEntity.setCardStartTime(giftCardBatchEntity.getCardStartTime());
            giftCardEntity.setCardEndTime(giftCardBatchEntity.getCardEndTime());
            // 0 is the starting state. invalidCard only switches cards between 0 and -1.
            giftCardEntity.setCardState(0);
            giftCardEntity.setBatchNo(giftCardBatchEntity.getBatchNo());
            giftCardEntity.setCreateBy(giftCardBatchEntity.getCreateBy());
            // All cards in a batch share the batch's creation time and creator.
            giftCardEntity.setCreateTime(giftCardBatchEntity.getCreateTime());

            giftCardEntityList.add(giftCardEntity);
        }
        giftCardInterface.saveGiftCardByBatchId(giftCardEntityList);
    }

    @Override
    @Transactional
    public BaseJsonVo<GiftCardBatchDTO> updateGiftCardBatch(GiftCardBatchDTO batchDto) {

        JSONObject jasonObject = new JSONObject();
        String batchDtoStr = JSONObject.toJSONString(batchDto);
        GiftCardBatchEntity giftCardBatchEntity = JSONObject.parseObject(batchDtoStr, GiftCardBatchEntity.class);

        // Creation time and creator are taken from the stored row, so the DTO cannot change them.
        // If the lookup returns null, the next line throws NullPointerException.
        GiftCardBatchEntity oldGiftCardBatchEntity =giftCardBatchInterface.selectByPrimaryKey(giftCardBatchEntity.getBatchNo());
        giftCardBatchEntity.setCreateTime(oldGiftCardBatchEntity.getCreateTime());
        giftCardBatchEntity.setCreateBy(oldGiftCardBatchEntity.getCreateBy());

        Date nowDate = DateUtils.now();
        giftCardBatchEntity.setUpdateTime(nowDate);
        giftCardBatchEntity.setUpdateBy(null);

        giftCardBatchInterface.updateByPrimaryKey(giftCardBatchEntity);


        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryCardInfo(giftCardBatchEntity.getBatchNo());
        return BaseJsonVo.success("生成成功");
    }

    /**
     * Deleting is refused while any card of the batch has state 1. Otherwise the cards are deleted
     * first and then the batch.
     */
    @Override
    public BaseJsonVo delGiftCardBatch(String batchId) {

        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryCardInfoByBatchNo(batchId, 1);
        if(giftCardEntityList != null && giftCardEntityList.size()>0){
            return BaseJsonVo.error("存在已激活的卡号");
        }

        giftCardInterface.batchDeleteCardInfoByBatchNo(batchId);

        giftCardBatchInterface.deleteCardBatchInfoByBatchNo(batchId);

        return BaseJsonVo.success("删除成功");
    }

    /**
     * Cards of the batch with state 1 are cancelled in one call by card number. If no card
     * matches, the reply is still success.
     */
    @Override
    public BaseJsonVo cancelGiftCardBatch(String batchId) {

        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryCardInfoByBatchNoOne(batchId, 1);

        if(giftCardEntityList != null && giftCardEntityList.size()>0){

            List<String> cardNoList = new ArrayList<>(giftCardEntityList.size());

            for (GiftCardEntity giftCardEntity : giftCardEntityList) {
                cardNoList.add(giftCardEntity.getCardNo());
            }

            giftCardInterface.batchCancel(cardNoList.toArray(new String[0]));
        }

        return BaseJsonVo.success("取消成功");
    }

    /**
     * Only two changes are applied: 0 to -1 and -1 to 0. Any other requested or current state
     * leaves the card untouched, and success is still returned.
     */
    @Override
    public BaseJsonVo invalidCard(String cardNo, int cardState) {

        GiftCardEntity giftCardEntity = new GiftCardEntity();
        giftCardEntity.setCardNo(cardNo);
        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryGiftCardInfo(giftCardEntity);

        if(giftCardEntityList != null && giftCardEntityList.size() > 0){
            giftCardEntity = giftCardEntityList.get(0);
        }

        if(cardState == -1 && giftCardEntity != null && giftCardEntity.getCardState() == 0){
            giftCardEntity.setCardState(cardState);
            giftCardInterface.updateCardState(giftCardEntity);
        }

        if(cardState == 0 && giftCardEntity != null && giftCardEntity.getCardState() == -1){
            giftCardEntity.setCardState(cardState);
            giftCardInterface.updateCardState(giftCardEntity);
        }

        return BaseJsonVo.success("取消成功");
    }
}
