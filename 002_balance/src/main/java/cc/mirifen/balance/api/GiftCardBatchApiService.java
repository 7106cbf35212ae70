/*
 * Serves gift card batches and their cards through GiftCardManagerApi, handing storage to the
 * batch and card interfaces. Requests arrive as DTOs and are turned into entities by a fastjson
 * round-trip before they are used as query filters or saved rows. Creating a batch saves the batch
 * row and then builds its cards on a shared thread pool. Inbound runs in two steps: processInbound
 * parses an uploaded file without saving, and importInbound checks and saves a list. The outbound,
 * delete, cancel and invalidate operations pick cards by batch and card state, where new cards
 * start in state 0.
 */
package cc.mirifen.balance.api;

import cc.mirifen.balance.dto.GiftCardBatchDTO;
import cc.mirifen.balance.dto.GiftCardDTO;
import cc.mirifen.balance.dto.GiftCardInfoDTO;
import cc.mirifen.balance.dto.GiftCardOutboundRecordInfoDTO;
import cc.mirifen.balance.entity.gift.GiftCardBatchEntity;
import cc.mirifen.balance.entity.gift.GiftCardEntity;
import cc.mirifen.balance.iservice.gift.GiftCardBatchInterface;
import cc.mirifen.balance.iservice.gift.GiftCardInterface;
import cc.mirifen.balance.tools.RandomUtils;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.utils.thread.ThreadPool;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.fastjson.JSONObject;
import com.github.pagehelper.PageInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service
public class GiftCardBatchApiService implements GiftCardManagerApi {

    @Autowired
    private GiftCardBatchInterface giftCardBatchInterface;

    @Autowired
    private GiftCardInterface giftCardInterface;

    @Override
    public BaseJsonVo<List<GiftCardBatchDTO>> findGiftCardBatches(PageForm pageForm, GiftCardBatchDTO giftCardBatchDTO) {

        // Serialising the DTO and parsing the text as the entity copies values between properties
        // whose names match; fields with no counterpart are dropped.
        String batchDtoStr = JSONObject.toJSONString(giftCardBatchDTO);

        GiftCardBatchEntity giftCardBatchEntity = JSONObject.parseObject(batchDtoStr, GiftCardBatchEntity.class);

        // Paging is applied by the batch interface from the form's current page and page size, and
        // the PageInfo is passed back as is.
        PageInfo pageInfo = giftCardBatchInterface.queryGiftCardBatchInfo(pageForm.getCurrentPage(), pageForm.getPageSize(), giftCardBatchEntity);

        return BaseJsonVo.success(pageInfo);
    }

    @Override
    public BaseJsonVo<List<GiftCardDTO>> findGiftCards(PageForm pageForm, GiftCardDTO giftCardDTO) {

        String cardDtoStr = JSONObject.toJSONString(giftCardDTO);

        GiftCardEntity giftCardEntity = JSONObject.parseObject(cardDtoStr, GiftCardEntity.class);

        PageInfo pageInfo = giftCardInterface.queryGiftCardByBatchId(pageForm.getCurrentPage(), pageForm.getPageSize(), giftCardEntity);

        return BaseJsonVo.success(pageInfo);
    }

    @Override
    public BaseJsonVo<List<GiftCardDTO>> exportGiftCards(String batchId) {

        // Returns every card of the batch without paging, converted to DTOs by the same JSON
        // round-trip.
        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryCardInfo(batchId);

        return BaseJsonVo.success(JSONObject.parseArray(JSONObject.toJSONString(giftCardEntityList), GiftCardDTO.class));
    }

    /**
     * Cards of the batch in the number range start to end (compared as text) with state 0 go out.
     * A given quantity must match their count; a given cardState is set on each of them.
     */
    @Override
    @Transactional
    public BaseJsonVo processOutbound(GiftCardOutboundRecordInfoDTO outboundRecord) {

        // The missing operator is reported as a thrown exception, not an error reply, and this
        // happens before any card is read.
        if(StringUtils.isEmpty(outboundRecord.getOutboundUserId())){
            throw new AuthorizeException("出库人不能为空");
        }

        List<GiftCardEntity> outboundCards = new ArrayList<>();
        // The second argument picks the card state, so only state-0 cards of the batch are
        // candidates.
        for (GiftCardEntity giftCardEntity : giftCardInterface.queryCardInfoByBatchNo(outboundRecord.getBatchId(), 0)) {
            // Card numbers are compared as strings, so the range is lexicographic. With start
            // "100" and end "200", "1500" falls inside because "15" sorts between them, while "99"
            // falls outside. Numbers of equal length compare as integers would.
            if(giftCardEntity.getCardNo().compareTo(outboundRecord.getStart()) >= 0 && giftCardEntity.getCardNo().compareTo(outboundRecord.getEnd()) <= 0){
                outboundCards.add(giftCardEntity);
            }
        }

        // The count check runs before any card is updated, so a mismatch changes nothing.
        if(outboundRecord.getQuantity() != null && outboundRecord.getQuantity() != outboundCards.size()){
            return BaseJsonVo.error("出库数量与号段内可出库卡数不符");
        }

        // Sums the face values of the matched cards. For example, three cards of 50 give 150,
        // which fills the record's amount only when the caller sent none.
        BigDecimal amount = BigDecimal.ZERO;
        for (GiftCardEntity giftCardEntity : outboundCards) {
            amount = amount.add(giftCardEntity.getCardCash());
            // Without a cardState the cards are counted and summed but stay in state 0, so a later
            // outbound over the same range selects them again.
            if(outboundRecord.getCardState() != null){
                giftCardEntity.setCardState(outboundRecord.getCardState());
                giftCardInterface.updateCardState(giftCardEntity);
            }
        }
        if(outboundRecord.getAmount() == null){
            outboundRecord.setAmount(amount);
        }
        // The record is saved even when no card matched, and the reply carries the matched count.
        outboundRecord.setOutboundTime(DateUtils.now());
        giftCardInterface.saveOutboundRecord(outboundRecord);

        return BaseJsonVo.success(outboundCards.size());
    }

    /**
     * Reads one card a line, "batchNo,cardNo", and answers the cards without saving them.
     */
    @Override
    public BaseJsonVo processInbound(MultipartFile file) {

        List<GiftCardInfoDTO> giftCardInfoList = new ArrayList<>();
        // The upload is read as UTF-8, and try-with-resources closes the reader on every return
        // path, including the early error return.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank and whitespace-only lines are skipped, not rejected.
                if(line.trim().isEmpty()){
                    continue;
                }
                // split keeps leading empty fields but drops trailing ones. So "b1," gives one
                // element and "b1,c1,x" gives three, and both fail the length check; ",c1" gives
                // two and fails the empty check.
                String[] values = line.split(",");
                if(values.length != 2 || values[0].trim().isEmpty() || values[1].trim().isEmpty()){
                    // The first malformed line ends parsing, and the cards read before it are
                    // discarded.
                    return BaseJsonVo.error("入库文件格式错误：" + line);
                }
                GiftCardInfoDTO giftCardInfo = new GiftCardInfoDTO();
                giftCardInfo.setBatchNo(values[0].trim());
                giftCardInfo.setCardNo(values[1].trim());
                giftCardInfoList.add(giftCardInfo);
            }
        } catch (IOException e) {
            return BaseJsonVo.error("入库文件读取失败");
        }

        // A file holding only blank lines reaches this point with an empty list.
        if(giftCardInfoList.isEmpty()){
            return BaseJsonVo.error("入库文件为空");
        }
        return BaseJsonVo.success(giftCardInfoList);
    }

    /**
     * Every card's batch must exist and its number must be new; otherwise nothing is saved.
     */
    @Override
    @Transactional
    public BaseJsonVo importInbound(List<GiftCardInfoDTO> list, String userId) {

        if(StringUtils.isEmpty(userId)){
            throw new AuthorizeException("入库人不能为空");
        }
        if(list == null || list.isEmpty()){
            return BaseJsonVo.error("入库卡号为空");
        }

        Date nowDate = DateUtils.now();
        List<GiftCardEntity> giftCardEntityList = new ArrayList<>();
        // Each entry costs a batch lookup and a card lookup. The first unknown batch or existing
        // card number returns an error before the single insert, so nothing from the list is
        // written.
        for (GiftCardInfoDTO giftCardInfo : list) {
            // batchNo serves as the batch primary key and cardNo as the card primary key.
            GiftCardBatchEntity giftCardBatchEntity = giftCardBatchInterface.selectByPrimaryKey(giftCardInfo.getBatchNo());
            if(giftCardBatchEntity == null){
                return BaseJsonVo.error("批次不存在：" + giftCardInfo.getBatchNo());
            }
            if(giftCardInterface.selectByPrimaryKey(giftCardInfo.getCardNo()) != null){
                return BaseJsonVo.error("卡号已存在：" + giftCardInfo.getCardNo());
            }
            GiftCardEntity giftCardEntity = newGiftCard(giftCardBatchEntity, giftCardInfo.getCardNo());
            giftCardEntity.setCreateBy(userId);
            giftCardEntity.setCreateTime(nowDate);
            giftCardEntityList.add(giftCardEntity);
        }
        // All cards are inserted in one call, and only after every entry has passed both checks.
        giftCardInterface.saveGiftCardByBatchId(giftCardEntityList);

        return BaseJsonVo.success(giftCardEntityList.size());
    }

    @Override
    @Transactional
    public BaseJsonVo<GiftCardBatchDTO> generateGiftCardBatch(GiftCardBatchDTO batchDto) {

        String batchDtoStr = JSONObject.toJSONString(batchDto);

        GiftCardBatchEntity giftCardBatchEntity = JSONObject.parseObject(batchDtoStr, GiftCardBatchEntity.class);

        // The lookup is by the batch name in the entity, and any match refuses the new batch.
        List<GiftCardBatchEntity> giftCardBatchEntityList = giftCardBatchInterface.getGiftCardBatchInfoListByBatchName(giftCardBatchEntity);

        if(giftCardBatchEntityList != null && giftCardBatchEntityList.size()>0){
            return BaseJsonVo.error("批次名称已经存在");
        }

        // A fresh unique number is assigned here, replacing any batchNo that came with the
        // request.
        String batchNo = IDGenerate.getUniqueIdStr();
        giftCardBatchEntity.setBatchNo(batchNo);

        Date nowDate = DateUtils.now();
        giftCardBatchEntity.setCreateTime(nowDate);

        giftCardBatchInterface.savaGiftCardBatchInfo(giftCardBatchEntity);

        // Card creation runs on another thread, outside this method's transaction, and the success
        // reply is returned without waiting for the cards to be saved.
        ThreadPool.services.execute(new Runnable() {
            @Override
            public void run() {
                saveGiftCardInfo(giftCardBatchEntity);
            }
        });

        return BaseJsonVo.success("生成成功");
    }

    private void saveGiftCardInfo(GiftCardBatchEntity giftCardBatchEntity){

        List<GiftCardEntity> giftCardEntityList = new ArrayList<>();

        // Builds one card for each count from 1 to batchNum inclusive, so batchNum 5 yields five
        // cards saved in a single call.
        for (int i = 1; i <= giftCardBatchEntity.getBatchNum(); i++) {

            // Each card number comes from RandomUtils.generateNumber(12). Creator and creation
            // time are copied from the batch, so every card of a batch shares them.
            GiftCardEntity giftCardEntity = newGiftCard(giftCardBatchEntity, RandomUtils.generateNumber(12));

            giftCardEntity.setCreateBy(giftCardBatchEntity.getCreateBy());
            giftCardEntity.setCreateTime(giftCardBatchEntity.getCreateTime());

            giftCardEntityList.add(giftCardEntity);
        }
        giftCardInterface.saveGiftCardByBatchId(giftCardEntityList);
    }

    /**
     * A card with the batch's money, validity and dates, in the starting state 0.
     */
    private GiftCardEntity newGiftCard(GiftCardBatchEntity giftCardBatchEntity, String cardNo){

        GiftCardEntity giftCardEntity = new GiftCardEntity();

        giftCardEntity.setCardNo(cardNo);
        giftCardEntity.setCardCash(giftCardBatchEntity.getBatchMoney());
        giftCardEntity.setCardValidity(giftCardBatchEntity.getCardValidity());
        giftCardEntity.setCardStartTime(giftCardBatchEntity.getCardStartTime());
        giftCardEntity.setCardEndTime(giftCardBatchEntity.getCardEndTime());
        // State 0 is the state processOutbound selects and the one invalidCard can move to -1 and
        // back.
        giftCardEntity.setCardState(0);
        giftCardEntity.setBatchNo(giftCardBatchEntity.getBatchNo());
        return giftCardEntity;
    }

    @Override
    @Transactional
    public BaseJsonVo<GiftCardBatchDTO> updateGiftCardBatch(GiftCardBatchDTO batchDto) {

        String batchDtoStr = JSONObject.toJSONString(batchDto);
        GiftCardBatchEntity giftCardBatchEntity = JSONObject.parseObject(batchDtoStr, GiftCardBatchEntity.class);

        // The creator and creation time are taken from the stored batch, so the update writes the
        // stored values back instead of whatever the request carried.
        GiftCardBatchEntity oldGiftCardBatchEntity =giftCardBatchInterface.selectByPrimaryKey(giftCardBatchEntity.getBatchNo());
        giftCardBatchEntity.setCreateTime(oldGiftCardBatchEntity.getCreateTime());
        giftCardBatchEntity.setCreateBy(oldGiftCardBatchEntity.getCreateBy());

        Date nowDate = DateUtils.now();
        giftCardBatchEntity.setUpdateTime(nowDate);
        giftCardBatchEntity.setUpdateBy(null);

        giftCardBatchInterface.updateByPrimaryKey(giftCardBatchEntity);

        return BaseJsonVo.success("生成成功");
    }

    @Override
    @Transactional
    public BaseJsonVo delGiftCardBatch(String batchId) {

        // Any card of the batch in state 1 blocks deletion. Cards in other states are deleted
        // together with the batch.
        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryCardInfoByBatchNo(batchId, 1);
        if(giftCardEntityList != null && giftCardEntityList.size()>0){
            return BaseJsonVo.error("存在已激活的卡号");
        }

        // Cards are removed before the batch row, and both deletes run in one transaction.
        giftCardInterface.batchDeleteCardInfoByBatchNo(batchId);

        giftCardBatchInterface.deleteCardBatchInfoByBatchNo(batchId);

        return BaseJsonVo.success("删除成功");
    }

    @Override
    public BaseJsonVo cancelGiftCardBatch(String batchId) {

        // Cards of the batch in state 1 are collected by number for batchCancel. When there are
        // none, nothing is called and success is still returned.
        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryCardInfoByBatchNoOne(batchId, 1);

        if(giftCardEntityList != null && giftCardEntityList.size()>0){

            List<String> cardNoList = new ArrayList<>(giftCardEntityList.size());

            for (GiftCardEntity giftCardEntity : giftCardEntityList) {
                cardNoList.add(giftCardEntity.getCardNo());
            }

            // Passing a zero-length array lets toArray allocate one of the right size.
            giftCardInterface.batchCancel(cardNoList.toArray(new String[0]));
        }

        return BaseJsonVo.success("取消成功");
    }

    @Override
    public BaseJsonVo invalidCard(String cardNo, int cardState) {

        // Looks the card up by number alone. When nothing matches, this probe entity holding only
        // the number stays in use below.
        GiftCardEntity giftCardEntity = new GiftCardEntity();
        giftCardEntity.setCardNo(cardNo);
        List<GiftCardEntity> giftCardEntityList = giftCardInterface.queryGiftCardInfo(giftCardEntity);

        if(giftCardEntityList != null && giftCardEntityList.size() > 0){
            giftCardEntity = giftCardEntityList.get(0);
        }

        // Only two moves are allowed: 0 to -1, and -1 back to 0. Any other pair leaves the card
        // unchanged, and the reply is success either way.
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
