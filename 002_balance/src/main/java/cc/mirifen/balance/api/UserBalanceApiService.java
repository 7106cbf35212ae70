/*
 * Keeps each customer's prepaid balance and their special cards. It handles credits from
 * storage-card purchases, gift-card activation, activity grants and manual increases, debits for
 * orders and manual reductions, and the cancels and refunds that reverse them. Each credit of new
 * money writes a ledger detail row plus a lot row holding usable money, which payOrder and
 * reduceManual later consume in the order findChanges returns. Those debits link expense to income
 * through rele rows, which cancleOrder and refundOrder walk back. The account keeps a total split
 * into store, free and gift buckets, and the debit paths refuse to run unless the lots sum exactly
 * to that total. Special cards have their own card and log records and never change the buckets;
 * most writers run transactionally under the lock annotation and clear the cached views.
 */
package cc.mirifen.balance.api;

import cc.mirifen.balance.apiinvoke.mall.MallTempMsgInvoke;
import cc.mirifen.balance.common.constants.BalanceTypeEnum;
import cc.mirifen.balance.common.constants.DetailTypeEnum;
import cc.mirifen.balance.dto.BalanceChangeDTO;
import cc.mirifen.balance.dto.SpecialCardDTO;
import cc.mirifen.balance.dto.UserBalanceDTO;
import cc.mirifen.balance.dto.UserBalanceDetailDTO;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntity;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntityExample;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntityExample;
import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntity;
import cc.mirifen.balance.entity.account.UserBalanceEntity;
import cc.mirifen.balance.entity.gift.GiftCardEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntity;
import cc.mirifen.balance.entity.storage.StorageCardEntity;
import cc.mirifen.balance.iservice.account.UserBalanceChangeInterface;
import cc.mirifen.balance.iservice.account.UserBalanceDetailInterface;
import cc.mirifen.balance.iservice.account.UserBalanceDetailReleInterface;
import cc.mirifen.balance.iservice.account.UserBalanceInterface;
import cc.mirifen.balance.iservice.gift.GiftCardInterface;
import cc.mirifen.balance.iservice.specialCard.SpecialCardInterface;
import cc.mirifen.balance.iservice.specialCard.SpecialCardLogInterface;
import cc.mirifen.balance.iservice.storage.StorageCardInterface;
import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.utils.cache.RedisLock;
import cc.mirifen.framework.common.utils.cache.RedisLockParameter;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.math.PriceUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.jms.MessageParam;
import cc.mirifen.framework.core.database.util.SpringContextUtil;
import cc.mirifen.framework.core.jms.MessageQueueService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cache.annotation.Caching;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring service behind UserBalanceApi that owns every balance and special-card operation. Balance
 * credits go through increaseAccount and debits through decreaseAccount, each returning the
 * account as it stands afterwards. Every method that builds a response copies those post-change
 * figures into a UserBalanceDTO. The ledger rows it writes (detail, lot, rele) are the only link
 * between an order and the money used for it, so changes to one path usually need matching changes
 * in the reversing path.
 */
@Service
public class UserBalanceApiService implements UserBalanceApi {

  private static final Logger log = LoggerFactory.getLogger(UserBalanceApiService.class);

  /**
   * Besides the Spring cache, this client holds manual entries under "BalanceAccount:" and
   * "BalanceAccountDetail:" plus the customer id, the same key strings the cache annotations use.
   * It also holds the short-lived "cancleOrder:" guard keys. cleanBalanceCache removes the first
   * two kinds after a balance change.
   */
  @Autowired
  RedisCacheUtil redis;

  @Autowired
  UserBalanceInterface userBalanceInterface;

  @Autowired
  UserBalanceDetailInterface userBalanceDetailInterface;

  @Autowired
  UserBalanceChangeInterface userBalanceChangeInterface;

  @Autowired
  UserBalanceDetailReleInterface userBalanceDetailReleInterface;

  @Autowired
  StorageCardInterface storageCardInterface;

  @Autowired
  GiftCardInterface giftCardInterface;

  /**
   * Used only by charge, to publish the finishTaskCharge message once a storage card has been
   * credited.
   */
  @Autowired
  private MessageQueueService messageQueueService;

  /**
   * Sends the "BALANCE_NOTICE" template message after a balance change; a failed send is logged
   * and never undoes the change or changes the method's result.
   */
  @Autowired
  private MallTempMsgInvoke tempMsgApi;

  @Autowired
  SpecialCardInterface specialCardInterface;

  @Autowired
  SpecialCardLogInterface specialCardLogInterface;

  @Cacheable(value = "Balance", key = "'BalanceAccount:'+#customerId")
  public BaseJsonVo<UserBalanceDTO> getUserBalance(String customerId) {

    // A hit here skips the database read entirely, so a stale entry lives until cleanBalanceCache
    // removes it or the expiry passes.
    UserBalanceDTO dto = (UserBalanceDTO) redis.get("BalanceAccount:" + customerId);
        if (dto != null)
            return BaseJsonVo.success(dto);

    UserBalanceEntity userBalanceEntity = userBalanceInterface.selectByCustomerId(customerId);

    // The null test comes first so the state getters never run on a missing account; state 0 is
    // reported with the same message as a missing row.
    if (userBalanceEntity == null || userBalanceEntity.getBalanceState() == 0)
      return BaseJsonVo.error("账户不存在或已删除");

    if (userBalanceEntity.getBalanceState() == 2)
      return BaseJsonVo.error("账户已停用");

    UserBalanceDTO userBalanceDTO = new UserBalanceDTO();
    userBalanceDTO.setCustomerId(userBalanceEntity.getCustomerId());
    userBalanceDTO.setBalanceState(userBalanceEntity.getBalanceState());
    userBalanceDTO.setCreateTime(userBalanceEntity.getCreateTime());
    userBalanceDTO.setUsableTotalBalance(userBalanceEntity.getUsableTotalBalance());
    userBalanceDTO.setUsableStoreBalance(userBalanceEntity.getUsableStoreBalance());
    userBalanceDTO.setUsableFreeBalance(userBalanceEntity.getUsableFreeBalance());
    userBalanceDTO.setUsableGifBalance(userBalanceEntity.getUsableGiftBalance());

    // This is the entry cleanBalanceCache deletes after each change, so the next read after a
    // credit or debit goes back to the database.
    if (userBalanceDTO != null)
      redis.set("BalanceAccount:" + customerId, userBalanceDTO, 3600L);

    return BaseJsonVo.success(userBalanceDTO);
  }

  /**
   * Builds the account view plus its history, reusing getUserBalance for the account part so the
   * same state checks and errors apply. Each ledger detail becomes one record with a signed
   * amount, the running total after the change, its description and order number. Income rows also
   * show how much of their lot is still unspent.
   */
  @Cacheable(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
  public BaseJsonVo<UserBalanceDetailDTO> getUserBalanceDetail(String customerId) {

    UserBalanceDetailDTO dto = (UserBalanceDetailDTO) redis.get("BalanceAccountDetail:" + customerId);
        if (dto != null)
            return BaseJsonVo.success(dto);

    // The call goes through the bean fetched from SpringContextUtil rather than through this, so
    // it passes the Spring proxy and getUserBalance's @Cacheable applies; a direct this call would
    // skip the proxy.
    BaseJsonVo<UserBalanceDTO> userBalance = ((UserBalanceApiService) SpringContextUtil.getBean(this
        .getClass())).getUserBalance(customerId);
    if (!userBalance.isSuccess())
      return BaseJsonVo.error(userBalance.getMessage());

    // Only page 0 with 100 rows is read, so a customer with a longer history sees just the rows
    // findOrderedDetails puts first.
    int pageSize = 100;
    int page = 0;
    BaseJsonVo<List<UserBalanceDetailEntity>> detailsResult = userBalanceDetailInterface.findOrderedDetails
        (customerId, page, pageSize);
    // A failed lookup is treated like an empty history: the result is still a success with an
    // empty record list and the account part filled in.
    List<UserBalanceDetailEntity> details = detailsResult.isSuccess() ? detailsResult.getValue() : null;

    List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
    UserBalanceDetailDTO userBalanceDetail = new UserBalanceDetailDTO();
    if (details != null && details.size() > 0) {
      details.forEach(detail -> {

        UserBalanceDetailDTO.UserBalanceDetailRecordDTO record = new UserBalanceDetailDTO.UserBalanceDetailRecordDTO();
        // The sign comes only from detailType, which the writers set to sub-type divided by 1000.
        // For example, type 1 with change money 12.50 gives "+12.50", and any other type gives
        // "-12.50".
        record.setCash((detail.getDetailType() == 1 ? "+" : "-") + detail.getChangeMoney().toString());
        record.setTime(detail.getCreateTime());
        record.setWealth(detail.getAccountTotal().toString());
        record.setTitle(detail.getDetailSubTypeDesc());
        record.setTradeNo(detail.getOrderMainNo());

        // Only income rows (type 1) look up their lot by detail id; the first match's usable money
        // becomes usableWealth. This means one extra query per income row in the page.
        if (detail.getDetailType() == 1) {
          UserBalanceChangeEntity userBalanceChangeEntity = null;
          UserBalanceChangeEntityExample example = new UserBalanceChangeEntityExample();
          example.createCriteria().andDetailIdEqualTo(detail.getId());
          List<UserBalanceChangeEntity> list = userBalanceChangeInterface.selectByExample(example);
          if (list != null && list.size() > 0) {
            userBalanceChangeEntity = list.get(0);
            if (userBalanceChangeEntity != null && userBalanceChangeEntity.getUsableMoney() != null) {
              record.setUsableWealth(userBalanceChangeEntity.getUsableMoney().toString());
            }
          }
        }

        records.add(record);
      });
    }

    userBalanceDetail.setUserBalance(userBalance.getValue());
    userBalanceDetail.setRecords(records);

    // The assembled view is stored under the detail key with the same 3600 expiry, and
    // cleanBalanceCache drops it after any balance change.
    if (userBalanceDetail != null && userBalanceDetail.getUserBalance() != null)
      redis.set("BalanceAccountDetail:" + customerId, userBalanceDetail, 3600L);
    return BaseJsonVo.success(userBalanceDetail);
  }

  /**
   * Credits a storage-card purchase, identified by order number and product, and rejects a second
   * credit for the same order. It adds giftCash to the store bucket and freeCash to the free
   * bucket, and writes one detail row and one lot per bucket. It then clears caches, publishes the
   * task message and sends the balance notice. Every failure up to the cache clean throws, so the
   * transaction undoes earlier credits and rows.
   */
  @Transactional
  @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
  @Caching(evict = {
      @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
      @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
  })
  /**
   * 储值卡
   */
  public BaseJsonVo<BalanceChangeDTO> charge(@RedisLockParameter String customerId, String orderMainNo,
      String productId) {

      log.info("charge-customerId:" + customerId);
      log.info("charge-orderMainNo:" + orderMainNo);
      log.info("charge-productId:" + productId);
    // The product maps to a storage card whose gift cash must be present and non-zero. The card's
    // state 0 means deleted and 2 means disabled. These checks throw rather than return errors,
    // matching the rest of the method.
    StorageCardEntity storageCardEntity = storageCardInterface.selectByProductId(productId);

    if (storageCardEntity == null || storageCardEntity.getGiftCash() == null || storageCardEntity.getGiftCash()
        .compareTo(BigDecimal.ZERO) == 0) {
      throw new RuntimeException("该储值卡不存在");
    }

    if (storageCardEntity.getGiftState() == 0) {
      throw new RuntimeException("储值卡已删除");
    }

    if (storageCardEntity.getGiftState() == 2) {
      throw new RuntimeException("储值卡已停用");
    }

    // Idempotency check: any existing STORE detail carrying this order number means the order was
    // already credited, so a retried call throws instead of crediting twice.
    UserBalanceDetailEntityExample example = new UserBalanceDetailEntityExample();
    example.createCriteria().andOrderMainNoEqualTo(orderMainNo).andDetailSubTypeEqualTo(DetailTypeEnum.STORE
        .getValue());
    List<UserBalanceDetailEntity> list = userBalanceDetailInterface.selectByExample(example);
    if (list != null && list.size() > 0) {
      throw new RuntimeException("该订单余额已增加");
    }

    //增加余额
    BaseJsonVo<UserBalanceEntity> userBalanceStore = userBalanceInterface.increaseAccount(customerId,
        storageCardEntity.getGiftCash(), BalanceTypeEnum.STORE, customerId, 2);
    if (!userBalanceStore.isSuccess())
      throw new RuntimeException(userBalanceStore.getMessage());

    BaseJsonVo<UserBalanceEntity> userBalanceFree = userBalanceInterface.increaseAccount(customerId,
        storageCardEntity.getFreeCash(), BalanceTypeEnum.FREE, customerId, 2);
    if (!userBalanceFree.isSuccess())
      throw new RuntimeException(userBalanceFree.getMessage());

    //增加流水
    UserBalanceDetailEntity detailStore = new UserBalanceDetailEntity();
    detailStore.setId(IDGenerate.getUniqueIdStr());
    detailStore.setCustomerId(customerId);
    // The detail type is the sub-type integer-divided by 1000, so any sub-type from 1000 to 1999
    // gives 1. Readers show type 1 with a "+" sign, and the notice calls it an increase.
    detailStore.setDetailType(DetailTypeEnum.STORE.getValue() / 1000);
    detailStore.setDetailSubType(DetailTypeEnum.STORE.getValue());
    detailStore.setDetailSubTypeDesc(DetailTypeEnum.STORE.getName());
    detailStore.setChangeMoney(storageCardEntity.getGiftCash());
    detailStore.setAccountTotal(userBalanceStore.getValue().getUsableTotalBalance());
    detailStore.setAccountStore(userBalanceStore.getValue().getUsableStoreBalance());
    detailStore.setAccountFree(userBalanceStore.getValue().getUsableFreeBalance());
    detailStore.setAccountGift(userBalanceStore.getValue().getUsableGiftBalance());
    detailStore.setOrderMainNo(orderMainNo);
    // giftId and giftTitle tie the row to the storage card; refundCharge copies them from this row
    // onto the refund rows.
    detailStore.setGiftId(storageCardEntity.getId());
    detailStore.setGiftTitle(storageCardEntity.getGiftTitle());
    detailStore.setCreateBy(customerId);
    detailStore.setCreateTime(new Date());
    detailStore.setUpdateBy("");
    detailStore.setUpdateTime(null);
    detailStore.setRemark(orderMainNo);
    // keepAccountDetail persists the row; the id on its returned entity is what the lot below is
    // linked to.
    BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailStore = userBalanceDetailInterface.keepAccountDetail(detailStore);
    if (!userBalanceDetailStore.isSuccess())
      throw new RuntimeException(userBalanceDetailStore.getMessage());

    UserBalanceDetailEntity detailFree = new UserBalanceDetailEntity();
    detailFree.setId(IDGenerate.getUniqueIdStr());
    detailFree.setCustomerId(customerId);
    detailFree.setDetailType(DetailTypeEnum.STORE_FREE.getValue() / 1000);
    detailFree.setDetailSubType(DetailTypeEnum.STORE_FREE.getValue());
    detailFree.setDetailSubTypeDesc(DetailTypeEnum.STORE_FREE.getName());
    detailFree.setChangeMoney(storageCardEntity.getFreeCash());
    detailFree.setAccountTotal(userBalanceFree.getValue().getUsableTotalBalance());
    detailFree.setAccountStore(userBalanceFree.getValue().getUsableStoreBalance());
    detailFree.setAccountFree(userBalanceFree.getValue().getUsableFreeBalance());
    detailFree.setAccountGift(userBalanceFree.getValue().getUsableGiftBalance());
    detailFree.setOrderMainNo(orderMainNo);
    detailFree.setGiftId(storageCardEntity.getId());
    detailFree.setGiftTitle(storageCardEntity.getGiftTitle());
    detailFree.setCreateBy(customerId);
    // The free row reuses the store row's timestamp, so both ledger entries of one purchase share
    // the same creation time.
    detailFree.setCreateTime(detailStore.getCreateTime());
    detailFree.setUpdateBy("");
    detailFree.setUpdateTime(null);
    detailFree.setRemark(orderMainNo);
    BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailFree = userBalanceDetailInterface.keepAccountDetail(detailFree);
    if (!userBalanceDetailFree.isSuccess())
      throw new RuntimeException(userBalanceDetailFree.getMessage());

    //增加明细流水
    BaseJsonVo<UserBalanceChangeEntity> userBalanceChangeStore = userBalanceChangeInterface.keepAccountChange
        (userBalanceDetailStore.getValue().getId(), storageCardEntity.getGiftCash(), customerId);
    if (!userBalanceChangeStore.isSuccess())
      throw new RuntimeException(userBalanceChangeStore.getMessage());

    BaseJsonVo<UserBalanceChangeEntity> userBalanceChangeFree = userBalanceChangeInterface.keepAccountChange
        (userBalanceDetailFree.getValue().getId(), storageCardEntity.getFreeCash(), customerId);
    if (!userBalanceChangeFree.isSuccess())
      throw new RuntimeException(userBalanceChangeFree.getMessage());

            // Removes the manual Redis entries from inside the method; the @CacheEvict annotations
            // handle the Spring cache entries.
            BaseJsonVo cleanResult = cleanBalanceCache(customerId);
            if (!cleanResult.isSuccess())
                throw new RuntimeException(cleanResult.getMessage());


    //发送完成充值任务消息
    Map<String, Object> messageBody = new HashMap<>();
    messageBody.put("userId", customerId);
    messageBody.put("taskId", "3164445247234775788");
    messageQueueService.sendBaseMessage(MessageQueueTagEnum.finishTaskCharge,new MessageParam(customerId, messageBody));

    //构造返回
    UserBalanceDTO dto = new UserBalanceDTO();
    dto.setCustomerId(customerId);
    dto.setUsableTotalBalance(userBalanceFree.getValue().getUsableTotalBalance());
    dto.setUsableStoreBalance(userBalanceFree.getValue().getUsableStoreBalance());
    dto.setUsableFreeBalance(userBalanceFree.getValue().getUsableFreeBalance());
    dto.setUsableGifBalance(userBalanceFree.getValue().getUsableGiftBalance());
    dto.setBalanceState(userBalanceFree.getValue().getBalanceState());

    UserBalanceDetailDTO detailDTO = new UserBalanceDetailDTO();

    List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
    // The response lists just the two new ledger rows, store first, signed and totalled the same
    // way getUserBalanceDetail renders records.
    UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTOStore = new UserBalanceDetailDTO
        .UserBalanceDetailRecordDTO();
    detailRecordDTOStore.setCash((userBalanceDetailStore.getValue().getDetailType() == 1 ? "+" :
        "-") + userBalanceDetailStore.getValue().getChangeMoney().toString());
    detailRecordDTOStore.setTime(userBalanceDetailStore.getValue().getCreateTime());
    detailRecordDTOStore.setWealth(userBalanceDetailStore.getValue().getAccountTotal().toString());
    detailRecordDTOStore.setTitle(userBalanceDetailStore.getValue().getDetailSubTypeDesc());
    records.add(detailRecordDTOStore);

    UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTOFree = new UserBalanceDetailDTO
        .UserBalanceDetailRecordDTO();
    detailRecordDTOFree.setCash((userBalanceDetailFree.getValue().getDetailType() == 1 ? "+" :
        "-") + userBalanceDetailFree.getValue().getChangeMoney().toString());
    detailRecordDTOFree.setTime(userBalanceDetailFree.getValue().getCreateTime());
    detailRecordDTOFree.setWealth(userBalanceDetailFree.getValue().getAccountTotal().toString());
    detailRecordDTOFree.setTitle(userBalanceDetailFree.getValue().getDetailSubTypeDesc());
    records.add(detailRecordDTOFree);

    detailDTO.setUserBalance(dto);
    detailDTO.setRecords(records);

    BalanceChangeDTO changeDTO = new BalanceChangeDTO();
    changeDTO.setUserBalanceDetail(detailDTO);
    // The total change is giftCash plus freeCash, for example 100 + 20 = 120. The gift bucket is
    // untouched, so its change is zero.
    changeDTO.setTotalBalanceChange(storageCardEntity.getGiftCash().add(storageCardEntity.getFreeCash()));
    changeDTO.setStoreBalanceChange(storageCardEntity.getGiftCash());
    changeDTO.setFreeBalanceChange(storageCardEntity.getFreeCash());
    changeDTO.setGiftBalanceChange(BigDecimal.ZERO);


    //发送公众号模板消息
    Map<String, String> param = new HashMap<>();
    param.put("detailTypeDesc", detailStore.getDetailSubTypeDesc());
    param.put("type", (DetailTypeEnum.STORE.getValue() / 1000 == 1) ? "增加" : "减少");
    param.put("balanceChange", PriceUtils.parse(changeDTO.getTotalBalanceChange()));
    param.put("balanceAccount", PriceUtils.parse(userBalanceFree.getValue().getUsableTotalBalance()));
    BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(param, false));
    if (!sendResult.isSuccess())
      log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
    else
      log.info("余额变动发送成功");
    return BaseJsonVo.success(changeDTO);
  }

    /**
     * Opens one special card worth chargeAmount for the customer, with one opening log, and never
     * touches the balance buckets. A non-empty order number is checked first and rejected if any
     * card already carries it. An empty one is stored as "" and not checked, so each such call
     * opens another card.
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    /**
     * 开卡
     */
    public BaseJsonVo<SpecialCardDTO> purchaseSpecialCard(String customerId, String orderMainNo, BigDecimal chargeAmount
        ,
        Integer batchType, Integer cardType, BigDecimal saleValue, BigDecimal rate) {
        /*校验订单号是否已开卡，防重复开卡*/
        SpecialCardEntity card = new SpecialCardEntity();
        if (StringUtils.isNotEmpty(orderMainNo)) {
            card.setOrderMainNo(orderMainNo);
            List<SpecialCardEntity> cardList = specialCardInterface.getList(card);
            if (cardList != null && cardList.size() > 0) {
                log.info("该订单[" + orderMainNo + "]已创建卡");
                return BaseJsonVo.error("该订单[" + orderMainNo + "]已创建卡");
            }
        } else {
            card.setOrderMainNo("");
        }
        // The card number is a fresh unique id. Total and usable amount both start at chargeAmount
        // and the refunded amount at zero. Status 1 is the value the pay and cancel paths require
        // before they touch a card.
        card.setCardNo(IDGenerate.getUniqueIdStr());
        card.setCustomerId(customerId);
        card.setTotalAmount(chargeAmount);
        card.setUsableAmount(chargeAmount);
        card.setRefundAmount(BigDecimal.ZERO);
        card.setBatchType(batchType);
        card.setCardType(cardType);
        card.setSaleValue(saleValue);
        card.setRate(rate);
        card.setStatus(1);
        card.setCreateTime(DateUtils.now());

        // An insert count of zero or less is returned as an error; nothing else has been written
        // at that point.
        int result = specialCardInterface.insert(card);
        if (result <= 0) {
            return BaseJsonVo.error("该订单[" + orderMainNo + "]保存失败");
        }

        // Log type 0 is the opening record, per the type comments in the pay paths (0 storage, 1
        // consumption). refundSpecialCardOrder without an order number looks for these type-0 logs
        // by card number.
        SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
        cardLog.setLogType(0);
        cardLog.setCardNo(card.getCardNo());
        cardLog.setChangeMoney(card.getUsableAmount());
        cardLog.setTotalAccount(card.getUsableAmount());
        cardLog.setCustomerId(customerId);
        cardLog.setOrderMainNo(orderMainNo);
        cardLog.setCreateTime(DateUtils.now());
        specialCardLogInterface.insert(cardLog);
        //构造返回值
        SpecialCardDTO dto = new SpecialCardDTO();
        dto.setCardNo(card.getCardNo());
        dto.setOrderMainNo(card.getOrderMainNo());
        dto.setTotalAmount(card.getTotalAmount());
        dto.setUsableAmount(card.getUsableAmount());
        dto.setCreateTime(card.getCreateTime());
        dto.setStatus(card.getStatus());

        return BaseJsonVo.success(dto);
    }

    /**
     * 各类型定向卡可用余额：卡类型 → 可用余额合计
     */
    public Map<String, BigDecimal> getSpecialCardRemain(String customerId) {
        // Sums usable amount per card type, keyed by the type as a string, over the cards
        // getUsableSpecialList returns with a null type argument. For example, two type-1 cards
        // with 5 and 7 left give "1" → 12. If no cards come back, the map is empty.
        Map<String, BigDecimal> remain = new HashMap<>();
        for (SpecialCardEntity card : specialCardInterface.getUsableSpecialList(customerId, null)) {
            remain.merge(String.valueOf(card.getCardType()), card.getUsableAmount(), BigDecimal::add);
        }
        return remain;
    }

    /**
     * 订单支付明细：余额按收入流水类型拆分，定向卡按消费日志
     */
    public BaseJsonVo<Map<String, BigDecimal>> getOrderPayDetail(String orderNo) {
        // Splits what an order paid into store, gift, free and special-card parts. For balance
        // money, it follows each ORDER expense row's rele links back to the income row each amount
        // came from. Special-card money is the sum of the order's consumption logs. The figures
        // are the originally paid amounts from payMoney.
        BigDecimal store = BigDecimal.ZERO;
        BigDecimal gift = BigDecimal.ZERO;
        BigDecimal free = BigDecimal.ZERO;
        BigDecimal special = BigDecimal.ZERO;

        UserBalanceDetailEntityExample example = new UserBalanceDetailEntityExample();
        example.createCriteria().andOrderMainNoEqualTo(orderNo).andDetailSubTypeEqualTo(DetailTypeEnum.ORDER.getValue());
        List<UserBalanceDetailEntity> expendList = userBalanceDetailInterface.selectByExample(example);
        // Each rele row of an expense points at one income detail; one primary-key read per rele
        // row finds that income row's sub-type.
        for (UserBalanceDetailEntity expend : expendList) {
            UserBalanceDetailReleEntity paramRele = new UserBalanceDetailReleEntity();
            paramRele.setExpendId(expend.getId());
            for (UserBalanceDetailReleEntity rele : userBalanceDetailReleInterface.getList(paramRele)) {
                UserBalanceDetailEntity income = userBalanceDetailInterface.selectByPrimaryKey(rele.getIncomeId());
                // Money from a STORE income counts as store and from GIFT_CHARGE as gift; any
                // other income sub-type counts as free, mirroring how payOrder assigned it.
                if (income.getDetailSubType() == DetailTypeEnum.STORE.getValue())
                    store = store.add(rele.getPayMoney());
                else if (income.getDetailSubType() == DetailTypeEnum.GIFT_CHARGE.getValue())
                    gift = gift.add(rele.getPayMoney());
                else
                    free = free.add(rele.getPayMoney());
            }
        }

        // Only log type 1 (consumption) counts, so the opening log that purchaseSpecialCard writes
        // with the same order number is excluded.
        SpecialCardLogEntity logParam = new SpecialCardLogEntity();
        logParam.setOrderMainNo(orderNo);
        logParam.setLogType(1);
        List<SpecialCardLogEntity> logList = specialCardLogInterface.getList(logParam);
        for (SpecialCardLogEntity cardLog : logList) {
            special = special.add(cardLog.getChangeMoney());
        }

        // The order is unknown only when it has neither balance expense rows nor consumption logs;
        // an order paid wholly one way still succeeds with zeros for the other parts.
        if (expendList.isEmpty() && logList.isEmpty()) {
            return BaseJsonVo.error("订单号不存在" + orderNo);
        }
        Map<String, BigDecimal> detail = new HashMap<>();
        detail.put("storeBalanceChange", store);
        detail.put("giftBalanceChange", gift);
        detail.put("freeBalanceChange", free);
        detail.put("specialCardBalanceChange", special);
        // totalBalanceChange is the sum of all four parts, special-card points included.
        detail.put("totalBalanceChange", store.add(gift).add(free).add(special));
        return BaseJsonVo.success(detail);
    }

    /**
     * 根据用户ID和卡类型获取定向卡余额
     */
    public BaseJsonVo<BigDecimal> getSpecialTotal(String customerId, Integer cardType) {

        // Validates both arguments before delegating; the message for a missing type lists the
        // card kinds, and the total comes straight from getSpecialTotal.
        log.info("获取用户定向卡余额，参数：customerId=[{}]，cardType=[{}]", customerId, cardType);

        if (StringUtils.isEmpty(customerId)) {
            return BaseJsonVo.error("用户ID不能为空");
        }
        if (cardType == null) return BaseJsonVo.error("卡类型不能为空：1水牛奶卡、2咖啡卡，3酸奶卡");
        BigDecimal b = specialCardInterface.getSpecialTotal(customerId, cardType);

        return BaseJsonVo.success(b);
    }

    /**
     * Activates a gift card for the customer and credits its cash to the gift bucket, writing one
     * GIFT_CHARGE detail row and one lot. Validation failures return errors before anything is
     * written. Failures after the card is activated throw, so the transaction reverts the
     * activation together with the credit.
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    /**
     * 礼品卡
     */
    public BaseJsonVo<BalanceChangeDTO> cardCharge(@RedisLockParameter String customerId, String cardNo) {

        // The card number is the gift card's primary key. The cash must be above zero, the state
        // must be neither -1 (invalid) nor 1 (already activated), and now must fall within the
        // card's optional start and end times.
        GiftCardEntity card = giftCardInterface.selectByPrimaryKey(cardNo);
        if (card == null || card.getCardCash().compareTo(BigDecimal.ZERO) <= 0)
            return BaseJsonVo.error("卡号不存在");
        if (card.getCardState() == -1)
            return BaseJsonVo.error("卡号无效");
        if (card.getCardState() == 1)
            return BaseJsonVo.error("该卡已被激活");
        // A null start or end time leaves that side open; for example, a card with only an end
        // time can be activated any time before that end.
        if (card.getCardStartTime() != null && card.getCardStartTime().compareTo(new Date()) > 0)
            return BaseJsonVo.error("未到激活日期");
        if (card.getCardEndTime() != null && card.getCardEndTime().compareTo(new Date()) < 0)
            return BaseJsonVo.error("卡已过期");

        // Marking the card as activated before crediting means a concurrent second activation sees
        // state 1, and a later throw undoes this update with the rest.
        card.setCardState(1);
        card.setActivateTime(new Date());
        card.setCustomerId(customerId);
        card.setUpdateTime(card.getActivateTime());
        card.setUpdateBy(customerId);
        giftCardInterface.updateByPrimaryKey(card);

        BaseJsonVo<UserBalanceEntity> userBalance = userBalanceInterface.increaseAccount(customerId, card
            .getCardCash(), BalanceTypeEnum.GIFT, customerId, 2);
        if (!userBalance.isSuccess())
            throw new RuntimeException(userBalance.getMessage());

        UserBalanceDetailEntity detail = new UserBalanceDetailEntity();
        detail.setId(IDGenerate.getUniqueIdStr());
        detail.setCustomerId(customerId);
        detail.setDetailType(DetailTypeEnum.GIFT_CHARGE.getValue() / 1000);
        detail.setDetailSubType(DetailTypeEnum.GIFT_CHARGE.getValue());
        detail.setDetailSubTypeDesc(DetailTypeEnum.GIFT_CHARGE.getName());
        detail.setChangeMoney(card.getCardCash());
        detail.setAccountTotal(userBalance.getValue().getUsableTotalBalance());
        detail.setAccountStore(userBalance.getValue().getUsableStoreBalance());
        detail.setAccountFree(userBalance.getValue().getUsableFreeBalance());
        detail.setAccountGift(userBalance.getValue().getUsableGiftBalance());
        // The order-number field holds the card number here, so the ledger row points back to the
        // gift card that produced it.
        detail.setOrderMainNo(cardNo);
        detail.setDetailStatus(null);
        detail.setCreateBy(customerId);
        detail.setCreateTime(new Date());
        detail.setUpdateBy("");
        detail.setUpdateTime(null);
        detail.setRemark("");
        BaseJsonVo<UserBalanceDetailEntity> userBalanceDetail = userBalanceDetailInterface.keepAccountDetail
            (detail);
        // These failures throw, so the transaction rolls back the card activation and the credit.
        if (!userBalanceDetail.isSuccess())
            throw new RuntimeException(userBalanceDetail.getMessage());

        // The lot starts at the card's full cash and is what payOrder later consumes as gift
        // money.
        BaseJsonVo<UserBalanceChangeEntity> userBalanceChange = userBalanceChangeInterface.keepAccountChange
            (userBalanceDetail.getValue().getId(), card.getCardCash(), customerId);
        if (!userBalanceChange.isSuccess())
            throw new RuntimeException(userBalanceChange.getMessage());

        BaseJsonVo cleanResult = cleanBalanceCache(customerId);
        if (!cleanResult.isSuccess())
            return BaseJsonVo.error(cleanResult.getMessage());

        UserBalanceDTO dto = new UserBalanceDTO();
        dto.setCustomerId(customerId);
        dto.setUsableTotalBalance(userBalance.getValue().getUsableTotalBalance());
        dto.setUsableStoreBalance(userBalance.getValue().getUsableStoreBalance());
        dto.setUsableFreeBalance(userBalance.getValue().getUsableFreeBalance());
        dto.setUsableGifBalance(userBalance.getValue().getUsableGiftBalance());
        dto.setBalanceState(userBalance.getValue().getBalanceState());

        UserBalanceDetailDTO detailDTO = new UserBalanceDetailDTO();
        UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTO = new UserBalanceDetailDTO
            .UserBalanceDetailRecordDTO();
        List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
        detailRecordDTO.setCash((userBalanceDetail.getValue().getDetailType() == 1 ? "+" : "-") +
            userBalanceDetail.getValue().getChangeMoney().toString());
        detailRecordDTO.setTime(userBalanceDetail.getValue().getCreateTime());
        detailRecordDTO.setWealth(userBalanceDetail.getValue().getAccountTotal().toString());
        detailRecordDTO.setTitle(userBalanceDetail.getValue().getDetailSubTypeDesc());
        records.add(detailRecordDTO);
        detailDTO.setUserBalance(dto);
        detailDTO.setRecords(records);

        // Only the gift bucket moves, so the total change equals the card cash and the store and
        // free changes are zero.
        BalanceChangeDTO changeDTO = new BalanceChangeDTO();
        changeDTO.setUserBalanceDetail(detailDTO);
        changeDTO.setTotalBalanceChange(card.getCardCash());
        changeDTO.setStoreBalanceChange(BigDecimal.ZERO);
        changeDTO.setFreeBalanceChange(BigDecimal.ZERO);
        changeDTO.setGiftBalanceChange(card.getCardCash());


        //发送公众号模板消息
        Map<String, String> param = new HashMap<>();
        param.put("detailTypeDesc", detail.getDetailSubTypeDesc());
        param.put("type", (DetailTypeEnum.GIFT_CHARGE.getValue() / 1000 == 1) ? "增加" : "减少");
        param.put("balanceChange", PriceUtils.parse(changeDTO.getTotalBalanceChange()));
        param.put("balanceAccount", PriceUtils.parse(userBalance.getValue().getUsableTotalBalance()));
        BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(param, false));
        if (!sendResult.isSuccess())
            log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
        else
            log.info("余额变动发送成功");

        return BaseJsonVo.success(changeDTO);
    }

    /**
     * Pays an order from the balance. It checks the account, the available total, that the order
     * is not already paid and that the lots sum to the account total. It then consumes lots in
     * findChanges order until the order amount is covered, recording a rele row per lot used. The
     * consumed money is tallied per bucket, each bucket is decreased and one ORDER expense row is
     * written. Any failure throws and the transaction reverts everything.
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    /**
     * 外卖订单
     */
    public BaseJsonVo<BalanceChangeDTO> payOrder(@RedisLockParameter String customerId, String orderMainNo, BigDecimal orderAmount) {

  // The start time is logged with the order number and paired with the elapsed-time log at the
  // end.
  long start = System.currentTimeMillis();
  log.info("消费订单orderMainNo:" + orderMainNo + "|" + start);

  //构造返回
  UserBalanceDTO dto = new UserBalanceDTO();
  UserBalanceDetailDTO detailDTO;
  BalanceChangeDTO changeDTO = null;

  // A missing account or state 0 counts as deleted and state 2 as disabled. The total must cover
  // the order, or the call throws before any lot is read.
  UserBalanceEntity userBalanceEntity = userBalanceInterface.selectByCustomerId(customerId);

  if (userBalanceEntity == null || userBalanceEntity.getBalanceState() == 0)
    throw new RuntimeException("账户已删除");

  if (userBalanceEntity.getBalanceState() == 2)
    throw new RuntimeException("账户已停用");

  if (userBalanceEntity.getUsableTotalBalance().compareTo(orderAmount) < 0)
    throw new RuntimeException("余额不足");

  // An existing ORDER detail for this order number means it was already debited, so a retry throws
  // instead of paying twice.
  UserBalanceDetailEntityExample example = new UserBalanceDetailEntityExample();
  example.createCriteria().andOrderMainNoEqualTo(orderMainNo).andDetailSubTypeEqualTo(DetailTypeEnum.ORDER
      .getValue());
  List<UserBalanceDetailEntity> list = userBalanceDetailInterface.selectByExample(example);
  if (list != null && list.size() > 0) {
    throw new RuntimeException("该订单余额已扣除");
  }

  // The customer's lots, in the order findChanges returns them, decide which credits pay first.
  BaseJsonVo<List<UserBalanceChangeEntity>> changes = userBalanceChangeInterface.findChanges(customerId);
  if (!changes.isSuccess())
    throw new RuntimeException(changes.getMessage());

  // Logs the lot sum next to the account total so a mismatch rejected below can be diagnosed from
  // the log.
  log.info(changes.getValue().stream().map(UserBalanceChangeEntity::getUsableMoney).reduce(BigDecimal.ZERO,
      (accumulator, item) -> accumulator.add(item)).toString());
  log.info(userBalanceEntity.getUsableTotalBalance().toString());

  // Invariant check: the lots' usable money must add up exactly to the account's usable total.
  // Otherwise the bucket split derived from lots would disagree with the account, so the method
  // throws.
  if (changes.getValue().stream().map(UserBalanceChangeEntity::getUsableMoney).reduce(BigDecimal.ZERO,
      (accumulator, item) -> accumulator.add(item)).compareTo(userBalanceEntity.getUsableTotalBalance()) !=
      0)
    throw new RuntimeException("账户余额与剩余金额不符");

  // The expense id is generated before the loop because each rele row written inside it must
  // reference the expense row, which is only saved afterwards with this same id.
  String detailId = IDGenerate.getUniqueIdStr();

  BigDecimal storeOrderAmount = BigDecimal.ZERO;
  BigDecimal giftOrderAmount = BigDecimal.ZERO;
  BigDecimal freeOrderAmount = BigDecimal.ZERO;

  BigDecimal remainOrderAmount = orderAmount;

  // Lots are used whole until one can cover what is left. For example, an order of 50 with a store
  // lot of 30 and a free lot of 40 takes all 30 from the store lot, leaving 20. It then takes 20
  // from the free lot and stops, so store is 30 and free is 20.
  for (UserBalanceChangeEntity change : changes.getValue()) {
    // This only triggers when orderAmount itself is zero or less, in which case no lot is
    // consumed.
    if (remainOrderAmount.compareTo(BigDecimal.ZERO) <= 0)
      continue;

    // A lot smaller than the remainder is emptied: its whole usable money is credited to the
    // bucket of its income row, consumed and linked.
    if (change.getUsableMoney().compareTo(remainOrderAmount) < 0) {
      UserBalanceDetailEntity detail = userBalanceDetailInterface.selectByPrimaryKey(change.getDetailId());
      if (detail.getDetailSubType() == DetailTypeEnum.STORE.getValue())
        storeOrderAmount = storeOrderAmount.add(change.getUsableMoney());
      else if (detail.getDetailSubType() == DetailTypeEnum.GIFT_CHARGE.getValue())
        giftOrderAmount = giftOrderAmount.add(change.getUsableMoney());
      else
        freeOrderAmount = freeOrderAmount.add(change.getUsableMoney());

      // consume takes the amount off the lot keyed by its detail id, with the customer as the
      // acting user.
      userBalanceChangeInterface.consume(change.getDetailId(), customerId, change.getUsableMoney());

      // The rele row records which income paid how much of this expense; cancleOrder, refundOrder
      // and getOrderPayDetail all rely on it.
      UserBalanceDetailReleEntity rele = new UserBalanceDetailReleEntity();
      rele.setId(IDGenerate.getUniqueIdStr());
      rele.setExpendId(detailId);
      rele.setIncomeId(change.getDetailId());
      rele.setPayMoney(change.getUsableMoney());
      rele.setCreateBy(customerId);
      rele.setCreateTime(new Date());
      userBalanceDetailReleInterface.insert(rele);

      remainOrderAmount = remainOrderAmount.subtract(change.getUsableMoney());
    } else {
      // The lot covers the remainder, so only the remainder is taken, linked and tallied. The loop
      // then stops, leaving the rest of this lot for later orders.
      UserBalanceDetailEntity detail = userBalanceDetailInterface.selectByPrimaryKey(change.getDetailId());
      if (detail.getDetailSubType() == DetailTypeEnum.STORE.getValue())
        storeOrderAmount = storeOrderAmount.add(remainOrderAmount);
      else if (detail.getDetailSubType() == DetailTypeEnum.GIFT_CHARGE.getValue())
        giftOrderAmount = giftOrderAmount.add(remainOrderAmount);
      else
        freeOrderAmount = freeOrderAmount.add(remainOrderAmount);

      userBalanceChangeInterface.consume(change.getDetailId(), customerId, remainOrderAmount);

      UserBalanceDetailReleEntity rele = new UserBalanceDetailReleEntity();
      rele.setId(IDGenerate.getUniqueIdStr());
      rele.setExpendId(detailId);
      rele.setIncomeId(change.getDetailId());
      rele.setPayMoney(remainOrderAmount);
      rele.setCreateBy(customerId);
      rele.setCreateTime(new Date());
      userBalanceDetailReleInterface.insert(rele);

      remainOrderAmount = BigDecimal.ZERO;
      break;
    }
  }

  // Each non-zero bucket is decreased in turn: store, then gift, then free. userBalanceEntity ends
  // as the last call's result, so the ledger row and response show the account after all
  // decreases.
  if (storeOrderAmount.compareTo(BigDecimal.ZERO) > 0) {
    BaseJsonVo<UserBalanceEntity> userBalanceStore = userBalanceInterface.decreaseAccount(customerId,
        storeOrderAmount, BalanceTypeEnum.STORE, customerId, 2);

    if (!userBalanceStore.isSuccess())
      throw new RuntimeException(userBalanceStore.getMessage());

    userBalanceEntity = userBalanceStore.getValue();
  }

  if (giftOrderAmount.compareTo(BigDecimal.ZERO) > 0) {
    BaseJsonVo<UserBalanceEntity> userBalanceGift = userBalanceInterface.decreaseAccount(customerId,
        giftOrderAmount, BalanceTypeEnum.GIFT, customerId, 2);

    if (!userBalanceGift.isSuccess())
      throw new RuntimeException(userBalanceGift.getMessage());

    userBalanceEntity = userBalanceGift.getValue();
  }
  if (freeOrderAmount.compareTo(BigDecimal.ZERO) > 0) {
    BaseJsonVo<UserBalanceEntity> userBalanceFree = userBalanceInterface.decreaseAccount(customerId,
        freeOrderAmount, BalanceTypeEnum.FREE, customerId, 2);

    if (!userBalanceFree.isSuccess())
      throw new RuntimeException(userBalanceFree.getMessage());

    userBalanceEntity = userBalanceFree.getValue();
  }

  // The expense row reuses the pre-generated id that the rele rows point at. Its status starts at
  // 0, and refundOrder later sets it to 2.
  UserBalanceDetailEntity detail = new UserBalanceDetailEntity();
  detail.setId(detailId);
  detail.setCustomerId(customerId);
  detail.setDetailType(DetailTypeEnum.ORDER.getValue() / 1000);
  detail.setDetailSubType(DetailTypeEnum.ORDER.getValue());
  detail.setDetailSubTypeDesc(DetailTypeEnum.ORDER.getName());
  detail.setChangeMoney(orderAmount);
  detail.setAccountTotal(userBalanceEntity.getUsableTotalBalance());
  detail.setAccountStore(userBalanceEntity.getUsableStoreBalance());
  detail.setAccountFree(userBalanceEntity.getUsableFreeBalance());
  detail.setAccountGift(userBalanceEntity.getUsableGiftBalance());
  detail.setOrderMainNo(orderMainNo);
  detail.setDetailStatus(0);
  detail.setCreateBy(customerId);
  detail.setCreateTime(new Date());
  detail.setUpdateBy("");
  detail.setUpdateTime(null);
  detail.setRemark("");
  BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailStore = userBalanceDetailInterface.keepAccountDetail
      (detail);
  if (!userBalanceDetailStore.isSuccess())
    throw new RuntimeException(userBalanceDetailStore.getMessage());
  // Clears the manual cache entries before the response is built; the evict annotations clear the
  // Spring cache.
  BaseJsonVo cleanResult = cleanBalanceCache(customerId);
  if (!cleanResult.isSuccess())
    throw new RuntimeException(cleanResult.getMessage());

  dto.setCustomerId(customerId);
  dto.setUsableTotalBalance(userBalanceEntity.getUsableTotalBalance());
  dto.setUsableStoreBalance(userBalanceEntity.getUsableStoreBalance());
  dto.setUsableFreeBalance(userBalanceEntity.getUsableFreeBalance());
  dto.setUsableGifBalance(userBalanceEntity.getUsableGiftBalance());
  dto.setBalanceState(userBalanceEntity.getBalanceState());

  detailDTO = new UserBalanceDetailDTO();
  List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
  UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTO = new UserBalanceDetailDTO
      .UserBalanceDetailRecordDTO();
  detailRecordDTO.setCash((userBalanceDetailStore.getValue().getDetailType() == 1 ? "+" : "-") +
      userBalanceDetailStore.getValue().getChangeMoney().toString());
  detailRecordDTO.setTime(userBalanceDetailStore.getValue().getCreateTime());
  detailRecordDTO.setWealth(userBalanceDetailStore.getValue().getAccountTotal().toString());
  detailRecordDTO.setTitle(userBalanceDetailStore.getValue().getDetailSubTypeDesc());
  records.add(detailRecordDTO);
  detailDTO.setUserBalance(dto);
  detailDTO.setRecords(records);

  changeDTO = new BalanceChangeDTO();
  // The expense detail id is returned so the caller can refer to this debit later.
  changeDTO.setDetailId(detailId);
  changeDTO.setUserBalanceDetail(detailDTO);
  changeDTO.setTotalBalanceChange(orderAmount);
  changeDTO.setStoreBalanceChange(storeOrderAmount);
  changeDTO.setFreeBalanceChange(freeOrderAmount);
  changeDTO.setGiftBalanceChange(giftOrderAmount);

  // The notice reports the full order amount as a decrease and the resulting total; a failed send
  // is only logged.
  Map<String, String> param = new HashMap<>();
  param.put("detailTypeDesc", detail.getDetailSubTypeDesc());
  param.put("type", (DetailTypeEnum.ORDER.getValue() / 1000 == 1) ? "增加" : "减少");
  param.put("balanceChange", PriceUtils.parse(changeDTO.getTotalBalanceChange()));
  param.put("balanceAccount", PriceUtils.parse(userBalanceEntity.getUsableTotalBalance()));
  BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(param,
      false));
  if (!sendResult.isSuccess())
    log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
  else
    log.info("余额变动发送成功");

  // Logs the elapsed milliseconds for the whole debit, measured from the start time taken on
  // entry.
  long end = System.currentTimeMillis();
  log.info("下单扣余额结束" + orderMainNo + "|" + "耗时：" + (end - start));

  return BaseJsonVo.success(changeDTO);
  }

    /**
     * 消费订单使用定向卡
     *
     * @param customerId 用户ID
     * @param orderMainNo 订单号
     * @param cardNo 定向卡卡号
     * @param orderAmount 消费定向卡的业绩点数
     * @param cardType 定向卡类型：卡号为空时按类型自动分配
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    public BaseJsonVo<BalanceChangeDTO> payOrderWithSpecialCard(String customerId, String orderMainNo, String cardNo, BigDecimal orderAmount, Integer cardType) {
        // A card number takes precedence and pays from that one card. Otherwise a card type
        // spreads the payment across the customer's usable cards of that type. With neither, an
        // error is returned. The private helpers run inside this method's transaction.
        log.info("payOrderWithSpecialCard调用开始customerId={},orderMainNo={},cardNo={},orderAmount={},cardType={}", customerId, orderMainNo, cardNo, orderAmount, cardType);
        if (StringUtils.isNotEmpty(cardNo)) {
            return payOrderWithSpecialCardByCard(customerId, orderMainNo, cardNo, orderAmount);
        } else if (cardType != null) {
            return payOrderWithSpecialCardByCardType(customerId, orderMainNo, orderAmount, cardType);
        } else {
            return BaseJsonVo.error("订单["+orderMainNo+"]消费定向卡失败:"+"卡号(cardNo)和卡定向类型(cardType)不能同时为空");
        }
    }

    //消费定向卡
    private BaseJsonVo<BalanceChangeDTO> payOrderWithSpecialCardByCard(String customerId, String orderMainNo, String cardNo, BigDecimal orderAmount) {

        // A card owned by another customer gets the same "not found" answer as a missing card.
        SpecialCardEntity card = specialCardInterface.selectByPrimaryKey(cardNo);
        if (card == null || !Objects.equals(card.getCustomerId(), customerId)) {
            log.info(cardNo + "卡号不存在");
            return BaseJsonVo.error(cardNo + "卡号不存在");
        }
        // Only status 1 cards can pay, and the card must hold at least the order amount.
        if (card.getStatus() != 1) {
            log.info(cardNo + "卡不可用");
            return BaseJsonVo.error(cardNo + "卡不可用");

        }
        if (card.getUsableAmount().compareTo(orderAmount) < 0) {
            log.info(cardNo + "卡余额" + card.getUsableAmount() + "不足" + orderAmount);
            return BaseJsonVo.error(cardNo + "卡余额" + card.getUsableAmount() + "不足" + orderAmount);
        }

        // Any existing log with this order number, of any type and on any card, blocks the
        // payment, so an order pays from a special card at most once on this path.
        SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
        cardLog.setOrderMainNo(orderMainNo);
        List<SpecialCardLogEntity> logList = specialCardLogInterface.getList(cardLog);

        if (logList != null && logList.size() > 0) {
            log.info("该订单" + orderMainNo + "已经消费过定向卡余额" + cardNo);
            return BaseJsonVo.error("该订单" + orderMainNo + "已经消费过定向卡余额" + cardNo);
        }

        // The debit itself happens in payOrder on the card interface; if it fails, its result is
        // returned as is and nothing else is written.
        BaseJsonVo payResult = specialCardInterface.payOrder(cardNo, orderAmount);
        if (!payResult.isSuccess()) {
            log.info(payResult.getError_msg());
            return payResult;
        }
        // Only the local copy is reduced, so the log can record the balance after the payment; for
        // example, 30 usable and an order of 12 logs a total of 18.
        card.setUsableAmount(card.getUsableAmount().subtract(orderAmount));

        cardLog = new SpecialCardLogEntity();
        cardLog.setLogType(1);             //日志类型：0储值，1消费
        cardLog.setCardNo(card.getCardNo());
        cardLog.setChangeMoney(orderAmount);     //变动点数
        cardLog.setTotalAccount(card.getUsableAmount());    //总余额
        cardLog.setCustomerId(customerId);
        cardLog.setOrderMainNo(orderMainNo);
        cardLog.setCreateTime(DateUtils.now());
        specialCardLogInterface.insert(cardLog);

        BaseJsonVo cleanResult = cleanBalanceCache(customerId);
        if (!cleanResult.isSuccess())
            throw new RuntimeException(cleanResult.getMessage());

        // The response carries the unchanged balance buckets, the log's logId as the detail id and
        // the points paid as the special-card change.
        BalanceChangeDTO changeDTO = buildEmptyChangeDTO(customerId);
        changeDTO.setDetailId(String.valueOf(cardLog.getLogId()));
        changeDTO.setSpecialCardBalanceChange(orderAmount);

        log.info("调用完成");
        return BaseJsonVo.success(changeDTO);
    }

    //按卡类型消费定向卡，自动分配
    private BaseJsonVo<BalanceChangeDTO> payOrderWithSpecialCardByCardType(String customerId, String orderMainNo,  BigDecimal orderAmount, Integer cardType) {
        // Pays from every usable card of the type, in list order. A card that cannot cover the
        // remainder is drained to zero, and the next card takes what is left. Each card touched
        // gets a type 1 log, and cardCost maps card number to points taken. A failed card debit
        // throws, so debits already made on earlier cards are reverted by the transaction.
        List<SpecialCardEntity> list = specialCardInterface.getUsableSpecialList(customerId, cardType);
        if (list != null && list.size() != 0) {
            // The sum over all usable cards of the type must cover the order; otherwise nothing is
            // paid and the error reports both figures.
            BigDecimal sum = list.stream().map(SpecialCardEntity::getUsableAmount).reduce(BigDecimal.ZERO, (r, i)->r.add(i));
            //判断是否总余额不足
            if (sum.compareTo(orderAmount) < 0) {
                return BaseJsonVo.error("此用户[" + customerId + "]的此类定向卡[" + cardType + "]余额不足：订单金额："
                    + orderAmount.toString() +",余额："
                    + sum.toString());
            }
            //用户有此类卡则逐一消费，余额不足滚至下一张卡
            BigDecimal remain = orderAmount;
            //卡消耗
            Map<String, BigDecimal> cardCost = new HashMap<>();
            // For example, an order of 25 with card A at 10 and card B at 30 first drains A (log
            // total 0, remainder 15). It then takes 15 from B (log total 15), giving cardCost
            // {A:10, B:15}.
            for (SpecialCardEntity card : list) {
                if (remain.compareTo(BigDecimal.ZERO) <= 0)
                    break;
                // The remainder is at least this card's balance, so the whole balance is taken and
                // the log records zero left.
                if (remain.compareTo(card.getUsableAmount()) >= 0) {
                    BaseJsonVo payResult = specialCardInterface.payOrder(card.getCardNo(), card.getUsableAmount());
                    if (!payResult.isSuccess())
                        throw new RuntimeException(payResult.getError_msg());
                    SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
                    cardLog.setLogType(1);             //日志类型：0储值，1消费
                    cardLog.setCardNo(card.getCardNo());
                    cardLog.setChangeMoney(card.getUsableAmount());     //变动点数
                    cardLog.setTotalAccount(BigDecimal.ZERO);    //总余额
                    cardLog.setCustomerId(customerId);
                    cardLog.setOrderMainNo(orderMainNo);
                    cardLog.setCreateTime(DateUtils.now());
                    specialCardLogInterface.insert(cardLog);
                    remain = remain.subtract(card.getUsableAmount());
                    cardCost.put(card.getCardNo(), cardLog.getChangeMoney());
                } else {
                    // The card covers the remainder, so only the remainder is taken, the log
                    // records the card's balance minus the remainder, and the remainder becomes
                    // zero.
                    BaseJsonVo payResult = specialCardInterface.payOrder(card.getCardNo(), remain);
                    if (!payResult.isSuccess())
                        throw new RuntimeException(payResult.getError_msg());
                    SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
                    cardLog.setLogType(1);             //日志类型：0储值，1消费
                    cardLog.setCardNo(card.getCardNo());
                    cardLog.setChangeMoney(remain);     //变动点数
                    cardLog.setTotalAccount(card.getUsableAmount().subtract(remain));    //总余额
                    cardLog.setCustomerId(customerId);
                    cardLog.setOrderMainNo(orderMainNo);
                    cardLog.setCreateTime(DateUtils.now());
                    specialCardLogInterface.insert(cardLog);
                    remain = BigDecimal.ZERO;
                    cardCost.put(card.getCardNo(), cardLog.getChangeMoney());
                }
            }

            // The balance buckets are unchanged; the response adds the total points and the
            // per-card split.
            BalanceChangeDTO changeDTO = buildEmptyChangeDTO(customerId);
            changeDTO.setSpecialCardBalanceChange(orderAmount);
            changeDTO.setCardCost(cardCost);
            log.info("SpecialCardPaySuccess:定向卡扣款完成。[{}]的订单[{}]消费{}点数，返回对象:{}", customerId, orderMainNo, orderAmount.toString(), JsonUtils.toJson(changeDTO, false));
            return BaseJsonVo.success(changeDTO);
        } else {
            return BaseJsonVo.error("此用户["+customerId+"]没有此类定向卡["+cardType+"]余额");
        }
    }

    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    /**
     * 外卖订单取消
     */
    public BaseJsonVo<BalanceChangeDTO> cancleOrder(@RedisLockParameter String customerId, String tradeNo) {
        // A guard key per trade number short-circuits a repeat within its lifetime, returning
        // success with no body. The key is written before any check, so even a call that later
        // fails blocks retries until it expires.
        if (redis.get("cancleOrder:" + tradeNo) != null) {
            //已执行过取消
            return BaseJsonVo.success(null);
        }
        //短时锁定，防止重复取消
        redis.set("cancleOrder:" + tradeNo, "LOCK", 5L);

        log.info("customerId : " + customerId);
        log.info("tradeNo : " + tradeNo);
        //构造返回
        UserBalanceDTO dto = new UserBalanceDTO();
        UserBalanceDetailDTO detailDTO;
        BalanceChangeDTO changeDTO = null;

        // Looks up the ledger rows carrying this trade number through getList. Exactly one row
        // means a balance-paid order. Zero rows, or more than one, sends the call to the
        // special-card branch.
        UserBalanceDetailEntity paramDetail = new UserBalanceDetailEntity();
        paramDetail.setOrderMainNo(tradeNo);
        List<UserBalanceDetailEntity> expendList = userBalanceDetailInterface.getList(paramDetail);

        if (expendList != null && expendList.size() == 1) {

            // An existing ORDER_CANCEL row for the trade number means the cancel already ran, so
            // it returns success without writing again.
            UserBalanceDetailEntityExample example = new UserBalanceDetailEntityExample();
            example.createCriteria().andOrderMainNoEqualTo(tradeNo).andDetailSubTypeEqualTo(
                DetailTypeEnum.ORDER_CANCEL.getValue());
            List<UserBalanceDetailEntity> list = userBalanceDetailInterface.selectByExample(example);

            if (list != null && list.size() > 0) {
                log.info("这个订单已经调用过了");        //防止流水重复插入
                return BaseJsonVo.success(null);
            }

            String expendDetailId = expendList.get(0).getId();

            UserBalanceDetailReleEntity paramRele = new UserBalanceDetailReleEntity();
            paramRele.setExpendId(expendDetailId);
            // The rele rows of the expense say which lots paid and how much; without them there is
            // nothing to return, so the call throws.
            List<UserBalanceDetailReleEntity> incomeReleDetails = userBalanceDetailReleInterface.getList(paramRele);

            if (incomeReleDetails == null || incomeReleDetails.size() == 0)
                throw new RuntimeException("订单扣减记录不存在");

            // Single-element arrays let the forEach lambda add to the bucket sums, since a lambda
            // can only use effectively final locals.
            BigDecimal[] storeAmount = {BigDecimal.ZERO};
            BigDecimal[] giftAmount = {BigDecimal.ZERO};
            BigDecimal[] freeAmount = {BigDecimal.ZERO};

            incomeReleDetails.forEach(rele -> {
                //将退费明细写入扣减记录
                rele.setCancelMoney(rele.getPayMoney());
                rele.setUpdateBy(customerId);
                rele.setUpdateTime(new Date());
                // Each rele row first records the full paid amount as cancelled. cancleOrRefund
                // then gives that amount back to the lot it came from, so the money can be spent
                // again.
                userBalanceDetailReleInterface.updateByPrimaryKey(rele);

                //改变收入明细可用状态
                userBalanceChangeInterface.cancleOrRefund(rele.getIncomeId(), rele.getPayMoney(),
                customerId);

                //修改收入流水显示状态
                UserBalanceDetailEntity incomeDetail = userBalanceDetailInterface.selectByPrimaryKey(rele
                    .getIncomeId());
                // Status 1 is written on the income row that funded the payment, not on the
                // expense row.
                incomeDetail.setDetailStatus(1);
                userBalanceDetailInterface.updateByPrimaryKey(incomeDetail);

                // Sub-type 1001 is added to store, 1003 to gift and any other to free. This is the
                // same three-way split payOrder made, keyed here by the raw numbers.
                switch (incomeDetail.getDetailSubType()) {
                    case 1001:
                        storeAmount[0] = storeAmount[0].add(rele.getPayMoney());
                        break;

                    case 1003:
                        giftAmount[0] = giftAmount[0].add(rele.getPayMoney());
                        break;

                    default:
                        freeAmount[0] = freeAmount[0].add(rele.getPayMoney());
                        break;
                }
            });

            // balance starts as a placeholder success and is replaced by each credit in turn. The
            // last credit's account supplies the totals for the ledger row and response.
            BaseJsonVo<UserBalanceEntity> balance = BaseJsonVo.success("");
            if (storeAmount[0].compareTo(BigDecimal.ZERO) > 0) {
                balance = userBalanceInterface.increaseAccount(customerId, storeAmount[0], BalanceTypeEnum
                    .STORE, customerId, 1);
            }
            if (giftAmount[0].compareTo(BigDecimal.ZERO) > 0) {
                balance = userBalanceInterface.increaseAccount(customerId, giftAmount[0], BalanceTypeEnum.GIFT,
                    customerId, 1);
            }
            if (freeAmount[0].compareTo(BigDecimal.ZERO) > 0) {
                balance = userBalanceInterface.increaseAccount(customerId, freeAmount[0], BalanceTypeEnum.FREE,
                    customerId, 1);
            }

            //增加流水
            UserBalanceDetailEntity detail = new UserBalanceDetailEntity();
            detail.setId(IDGenerate.getUniqueIdStr());
            detail.setCustomerId(customerId);
            detail.setDetailType(DetailTypeEnum.ORDER_CANCEL.getValue() / 1000);
            detail.setDetailSubType(DetailTypeEnum.ORDER_CANCEL.getValue());
            detail.setDetailSubTypeDesc(DetailTypeEnum.ORDER_CANCEL.getName());
            // The cancel row carries the original expense amount, and its type is derived from
            // ORDER_CANCEL the same way as every other row.
            detail.setChangeMoney(expendList.get(0).getChangeMoney());
            detail.setAccountTotal(balance.getValue().getUsableTotalBalance());
            detail.setAccountStore(balance.getValue().getUsableStoreBalance());
            detail.setAccountFree(balance.getValue().getUsableFreeBalance());
            detail.setAccountGift(balance.getValue().getUsableGiftBalance());
            detail.setOrderMainNo(tradeNo);
            detail.setCreateBy(customerId);
            detail.setCreateTime(new Date());
            detail.setUpdateBy("");
            detail.setUpdateTime(null);
            detail.setRemark("");
            BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailStore = userBalanceDetailInterface
                .keepAccountDetail(detail);
            if (!userBalanceDetailStore.isSuccess())
                throw new RuntimeException(userBalanceDetailStore.getMessage());
            BaseJsonVo cleanResult = cleanBalanceCache(customerId);
            if (!cleanResult.isSuccess())
                throw new RuntimeException(cleanResult.getMessage());

            dto.setCustomerId(customerId);
            dto.setUsableTotalBalance(balance.getValue().getUsableTotalBalance());
            dto.setUsableStoreBalance(balance.getValue().getUsableStoreBalance());
            dto.setUsableFreeBalance(balance.getValue().getUsableFreeBalance());
            dto.setUsableGifBalance(balance.getValue().getUsableGiftBalance());
            dto.setBalanceState(balance.getValue().getBalanceState());

            detailDTO = new UserBalanceDetailDTO();
            List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
            UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTO = new UserBalanceDetailDTO
                .UserBalanceDetailRecordDTO();
            detailRecordDTO.setCash((userBalanceDetailStore.getValue().getDetailType() == 1 ? "+" : "-") +
                userBalanceDetailStore.getValue().getChangeMoney().toString());
            detailRecordDTO.setTime(userBalanceDetailStore.getValue().getCreateTime());
            detailRecordDTO.setWealth(userBalanceDetailStore.getValue().getAccountTotal().toString());
            detailRecordDTO.setTitle(userBalanceDetailStore.getValue().getDetailSubTypeDesc());
            records.add(detailRecordDTO);
            detailDTO.setUserBalance(dto);
            detailDTO.setRecords(records);

            changeDTO = new BalanceChangeDTO();
            changeDTO.setUserBalanceDetail(detailDTO);
            changeDTO.setTotalBalanceChange(expendList.get(0).getChangeMoney());
            changeDTO.setStoreBalanceChange(storeAmount[0]);
            changeDTO.setFreeBalanceChange(freeAmount[0]);
            changeDTO.setGiftBalanceChange(giftAmount[0]);

            Map<String, String> param = new HashMap<>();
            param.put("detailTypeDesc", detail.getDetailSubTypeDesc());
            param.put("type", (DetailTypeEnum.ORDER_CANCEL.getValue() / 1000 == 1) ? "增加" : "减少");
            param.put("balanceChange", PriceUtils.parse(changeDTO.getTotalBalanceChange()));
            param.put("balanceAccount", PriceUtils.parse(balance.getValue().getUsableTotalBalance()));
            BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(
                param, false));
            if (!sendResult.isSuccess())
                log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
            else
                log.info("余额变动发送成功");
        } else {
            // No single balance expense row was found, so the first special-card log with this
            // order number is cancelled through the card interface. The change reported is that
            // log's points. With no logs at all, the call throws.
            SpecialCardLogEntity specialParam = new SpecialCardLogEntity();
            specialParam.setOrderMainNo(tradeNo);
            List<SpecialCardLogEntity> specialLogList = specialCardLogInterface.getList(specialParam);
            if (specialLogList != null && specialLogList.size() > 0) {
                BaseJsonVo specialCancelResult = specialCardInterface.cancelOrder(specialLogList.get(0));
                if (specialCancelResult.isSuccess()) {
                    changeDTO = buildEmptyChangeDTO(customerId);
                    changeDTO.setSpecialCardBalanceChange(specialLogList.get(0).getChangeMoney());
                    return BaseJsonVo.success(changeDTO);
                } else
                    return specialCancelResult;
            } else
                throw new RuntimeException("订单号不存在");
        }
        // On the balance path the response built above is returned; the special-card branch has
        // already returned inside.
        return BaseJsonVo.success(changeDTO);
    }

    /**
     * Refunds part or all of a balance-paid order. It caps the amount at the order's payment, both
     * per call and summed with earlier ORDER_REFUND rows. It returns money to the not yet refunded
     * lots from the end of the rele list backwards and credits each bucket. It then writes one
     * ORDER_REFUND row. Orders with no balance expense row fall back to refunding a special card
     * opened under that order number.
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    /**
     * 外卖退单，混合退款到三个方面
     */
    public BaseJsonVo<BalanceChangeDTO> refundOrder(@RedisLockParameter String customerId, String tradeNo,
        BigDecimal refundAmount, String operator) {

  // Start time for the elapsed-time log written at the end.
  Long start = System.currentTimeMillis();
  //构造返回
  UserBalanceDTO dto;
  UserBalanceDetailDTO detailDTO;
  BalanceChangeDTO changeDTO;

  // Only ORDER rows for the trade number count as the expense being refunded; the first one is
  // used throughout.
  UserBalanceDetailEntity paramDetail = new UserBalanceDetailEntity();
  paramDetail.setOrderMainNo(tradeNo);
  paramDetail.setDetailSubType(DetailTypeEnum.ORDER.getValue());
  List<UserBalanceDetailEntity> expendList = userBalanceDetailInterface.getList(paramDetail);

  // Without a balance expense row, a special card opened with this order number is refunded
  // through the card interface. The response reports that card's usable amount as read before the
  // refund.
  if (expendList == null || expendList.size() == 0) {
      SpecialCardEntity specialParam = new SpecialCardEntity();
      specialParam.setOrderMainNo(tradeNo);
      List<SpecialCardEntity> specialList = specialCardInterface.getList(specialParam);
      if (specialList != null && specialList.size() > 0) {
          BaseJsonVo specialRefundResult = specialCardInterface.refundOrder(specialList.get(0), customerId, operator);
          if (specialRefundResult.isSuccess()) {
              changeDTO = buildEmptyChangeDTO(customerId);
              changeDTO.setSpecialCardBalanceChange(specialList.get(0).getUsableAmount());
              return BaseJsonVo.success(changeDTO);
          } else {
              return specialRefundResult;
          }
      }
    return BaseJsonVo.error("订单号不存在" + tradeNo);
  }


  // A single refund may not exceed the amount the order paid.
  if (expendList.get(0).getChangeMoney().compareTo(refundAmount) < 0)
    return BaseJsonVo.error("订单" + tradeNo + "退款金额" + refundAmount + "超过支付金额" + expendList.get(0)
        .getChangeMoney().toString());

  // Earlier refunds are summed from the ORDER_REFUND rows, and the new amount plus that sum may
  // not exceed the payment. For example, paid 100 and refunded 60: a request of 50 makes 110 and
  // is rejected, while 40 is allowed.
  UserBalanceDetailEntityExample example = new UserBalanceDetailEntityExample();
  example.createCriteria().andOrderMainNoEqualTo(tradeNo).andDetailSubTypeEqualTo(DetailTypeEnum
      .ORDER_REFUND.getValue());
  List<UserBalanceDetailEntity> list = userBalanceDetailInterface.selectByExample(example);

  if (list != null && list.size() > 0) {
    BigDecimal refunded = list.stream().map(UserBalanceDetailEntity::getChangeMoney).reduce(BigDecimal.ZERO
        , (accumulator, item) -> accumulator.add(item));

    if (expendList.get(0).getChangeMoney().compareTo(refundAmount.add(refunded)) < 0) {
      return BaseJsonVo.error("订单" + tradeNo + "支付金额为" + expendList.get(0).getChangeMoney().toString() + "，" +
          "已退款" + refunded.toString() + ",无法在退" + refundAmount);
    }
  }

  String expendDetailId = expendList.get(0).getId();

  // Only rele rows with refundable money left are returned; if none remain, the call ends with an
  // error.
  List<UserBalanceDetailReleEntity> incomeReleDetails = userBalanceDetailReleInterface
      .getUnRefundedList(expendDetailId);

    if (incomeReleDetails == null || incomeReleDetails.size() == 0)
      return BaseJsonVo.error("订单扣减记录不存在" + tradeNo);

    BigDecimal[] storeAmount = {BigDecimal.ZERO};
    BigDecimal[] giftAmount = {BigDecimal.ZERO};
    BigDecimal[] freeAmount = {BigDecimal.ZERO};

    BigDecimal[] remainRefundAmount = {refundAmount};

    // Walks the list from its end, so the lots listed last are refunded first.
    for (int i = incomeReleDetails.size() - 1; i >= 0; i--) {

      UserBalanceDetailReleEntity rele = incomeReleDetails.get(i);

      // thisRefund is the smaller of what this rele row can still return (payMoney minus
      // refundMoney, null read as zero) and what is left to refund. For example, paid 30 with 10
      // already refunded and 25 left gives 20, leaving 5 for the next row.
      BigDecimal thisRefund = (rele
          .getPayMoney()
          .subtract(rele.getRefundMoney() == null ? BigDecimal.ZERO : rele.getRefundMoney()))
          .compareTo(remainRefundAmount[0]) >= 0 ? remainRefundAmount[0] : (
              rele
                  .getPayMoney()
                  .subtract(rele.getRefundMoney() == null ? BigDecimal.ZERO : rele.getRefundMoney()));

      //将退费明细写入扣减记录
      rele.setRefundMoney((rele.getRefundMoney() == null ? BigDecimal.ZERO : rele.getRefundMoney())
          .add(thisRefund));
      // refundMoney accumulates across calls, which is how later calls know how much of this row
      // is still refundable.
      rele.setUpdateBy(operator);
      rele.setUpdateTime(new Date());
      userBalanceDetailReleInterface.updateByPrimaryKey(rele);


      //改变收入明细可用状态
      userBalanceChangeInterface.cancleOrRefund(rele.getIncomeId(), thisRefund,
          customerId);

      //查询收入流水类型
      UserBalanceDetailEntity incomeDetail = userBalanceDetailInterface.selectByPrimaryKey(rele
          .getIncomeId());

      // The bucket comes from the income row's raw sub-type, the same 1001 and 1003 split as
      // cancleOrder.
      switch (incomeDetail.getDetailSubType()) {
        case 1001:
          storeAmount[0] = storeAmount[0].add(thisRefund);
          break;

        case 1003:
          giftAmount[0] = giftAmount[0].add(thisRefund);
          break;

        default:
          freeAmount[0] = freeAmount[0].add(thisRefund);
          break;
      }

      remainRefundAmount[0] = remainRefundAmount[0].subtract(thisRefund);

      // Stops as soon as the requested amount has been fully placed, leaving earlier rele rows
      // untouched.
      if (remainRefundAmount[0].compareTo(BigDecimal.ZERO) == 0) {
        break;
      }
    }

    // The expense row is given status 2 on every successful pass, whether the refund is partial or
    // full.
    UserBalanceDetailEntity expendDetail = expendList.get(0);
    expendDetail.setDetailStatus(2);

    userBalanceDetailInterface.updateByPrimaryKey(expendDetail);

    // As in cancleOrder, balance is replaced by each credit, and the last one supplies the totals
    // for the ledger row and response.
    BaseJsonVo<UserBalanceEntity> balance = BaseJsonVo.success("");
    if (storeAmount[0].compareTo(BigDecimal.ZERO) > 0) {
      balance = userBalanceInterface.increaseAccount(customerId, storeAmount[0], BalanceTypeEnum.STORE,
          customerId, 1);
    }
    if (giftAmount[0].compareTo(BigDecimal.ZERO) > 0) {
      balance = userBalanceInterface.increaseAccount(customerId, giftAmount[0], BalanceTypeEnum.GIFT,
          customerId, 1);
    }
    if (freeAmount[0].compareTo(BigDecimal.ZERO) > 0) {
      balance = userBalanceInterface.increaseAccount(customerId, freeAmount[0], BalanceTypeEnum.FREE,
          customerId, 1);
    }

    //增加流水
    UserBalanceDetailEntity detail = new UserBalanceDetailEntity();
    detail.setId(IDGenerate.getUniqueIdStr());
    detail.setCustomerId(customerId);
    detail.setDetailType(DetailTypeEnum.ORDER_REFUND.getValue() / 1000);
    detail.setDetailSubType(DetailTypeEnum.ORDER_REFUND.getValue());
    detail.setDetailSubTypeDesc(DetailTypeEnum.ORDER_REFUND.getName());
    // The row records the requested amount; later calls sum these rows to enforce the cumulative
    // cap above.
    detail.setChangeMoney(refundAmount);
    detail.setAccountTotal(balance.getValue().getUsableTotalBalance());
    detail.setAccountStore(balance.getValue().getUsableStoreBalance());
    detail.setAccountFree(balance.getValue().getUsableFreeBalance());
    detail.setAccountGift(balance.getValue().getUsableGiftBalance());
    detail.setOrderMainNo(tradeNo);
    detail.setCreateBy(customerId);
    detail.setCreateTime(new Date());
    detail.setUpdateBy("");
    detail.setUpdateTime(null);
    detail.setRemark("");
    BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailStore = userBalanceDetailInterface.keepAccountDetail
        (detail);
    if (!userBalanceDetailStore.isSuccess())
      return BaseJsonVo.error(tradeNo + userBalanceDetailStore.getError_msg());
    BaseJsonVo cleanResult = cleanBalanceCache(customerId);
    if (!cleanResult.isSuccess())
      return BaseJsonVo.error(tradeNo + cleanResult.getError_msg());

    dto = new UserBalanceDTO();
    dto.setCustomerId(customerId);
    dto.setUsableTotalBalance(balance.getValue().getUsableTotalBalance());
    dto.setUsableStoreBalance(balance.getValue().getUsableStoreBalance());
    dto.setUsableFreeBalance(balance.getValue().getUsableFreeBalance());
    dto.setUsableGifBalance(balance.getValue().getUsableGiftBalance());
    dto.setBalanceState(balance.getValue().getBalanceState());

    detailDTO = new UserBalanceDetailDTO();
    List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
    UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTO = new UserBalanceDetailDTO
        .UserBalanceDetailRecordDTO();
    detailRecordDTO.setCash((userBalanceDetailStore.getValue().getDetailType() == 1 ? "+" : "-") +
        userBalanceDetailStore.getValue().getChangeMoney().toString());
    detailRecordDTO.setTime(userBalanceDetailStore.getValue().getCreateTime());
    detailRecordDTO.setWealth(userBalanceDetailStore.getValue().getAccountTotal().toString());
    detailRecordDTO.setTitle(userBalanceDetailStore.getValue().getDetailSubTypeDesc());
    records.add(detailRecordDTO);
    detailDTO.setUserBalance(dto);
    detailDTO.setRecords(records);

    changeDTO = new BalanceChangeDTO();
    changeDTO.setUserBalanceDetail(detailDTO);
    changeDTO.setTotalBalanceChange(refundAmount);
    changeDTO.setStoreBalanceChange(storeAmount[0]);
    changeDTO.setFreeBalanceChange(freeAmount[0]);
    changeDTO.setGiftBalanceChange(giftAmount[0]);

    Map<String, String> param = new HashMap<>();
    param.put("detailTypeDesc", detail.getDetailSubTypeDesc());
    param.put("type", (DetailTypeEnum.ORDER_REFUND.getValue() / 1000 == 1) ? "增加" : "减少");
    param.put("balanceChange", PriceUtils.parse(changeDTO.getTotalBalanceChange()));
    param.put("balanceAccount", PriceUtils.parse(balance.getValue().getUsableTotalBalance()));
    BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(param,
        false));
    if (!sendResult.isSuccess())
      log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
    else
      log.info("余额变动发送成功");

    // Logs the elapsed milliseconds for the refund.
    Long end = System.currentTimeMillis();
    log.info(tradeNo + "订单退款耗时：" + (end - start) + "毫秒");

    return BaseJsonVo.success(changeDTO);
  }


    /**
     * 定向卡取消订单，返还点数
     * @param orderMainNo 订单号
     * @param cancelAmount 取消金额，为空或0时全部返还
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    public BaseJsonVo<BalanceChangeDTO> cancelDirectionCardOrder(@RedisLockParameter String orderMainNo, BigDecimal cancelAmount, String operator) {
        // Returns special-card points for an order, locked on the order number. A null or zero
        // amount returns every log's points. Otherwise the amount is spread over the logs in list
        // order. Each return goes through recordCancelOrder with the card's current usable amount.
        // The response carries only the per-card split, with no balance snapshot.
        log.info("定向卡点卡取消订单返还点数[cancelDirectionCardOrder]，参数：orderMainNo={},cancelAmount={},operator={}", orderMainNo, cancelAmount, operator);

        if (StringUtils.isEmpty(orderMainNo)) {
            return BaseJsonVo.error("消费点卡的订单号不能为空");
        }

        // All logs with this order number are read, regardless of log type.
        SpecialCardLogEntity param = new SpecialCardLogEntity();
        param.setOrderMainNo(orderMainNo);

        List<SpecialCardLogEntity> list = specialCardLogInterface.getList(param);

        //卡消耗
        Map<String, BigDecimal> cardCost = new HashMap<>();

        // Full mode: each log's whole change amount goes back to its card, and cardCost records it
        // per card number.
        if (cancelAmount == null || cancelAmount.compareTo(BigDecimal.ZERO) == 0) {

            list.forEach(cardLog -> {
                SpecialCardEntity card = specialCardInterface.selectByPrimaryKey(cardLog.getCardNo());
                specialCardInterface.recordCancelOrder(cardLog.getCardNo(), cardLog.getChangeMoney(), card.getUsableAmount(), orderMainNo, card.getCustomerId(),  operator == null ? "" : operator);
                cardCost.put(card.getCardNo(), cardLog.getChangeMoney());
            });

        } else {
            //执行取消点数返还
            BigDecimal remain = cancelAmount;
            // Partial mode: for example, cancelling 12 over logs of 10 and 15 returns 10 to the
            // first card (2 left) and 2 to the second, giving cardCost {first:10, second:2}.
            for (SpecialCardLogEntity cardLog : list) {
                if (remain.compareTo(BigDecimal.ZERO) <= 0)
                    break;
                if (cardLog.getChangeMoney().compareTo(remain) >= 0) {
                    SpecialCardEntity card = specialCardInterface.selectByPrimaryKey(cardLog.getCardNo());
                    specialCardInterface.recordCancelOrder(cardLog.getCardNo(), remain, card.getUsableAmount(), orderMainNo,  card.getCustomerId(),  operator == null ? "" : operator);
                    cardCost.put(card.getCardNo(), remain);
                    remain = BigDecimal.ZERO;
                } else {
                    SpecialCardEntity card = specialCardInterface.selectByPrimaryKey(cardLog.getCardNo());
                    specialCardInterface.recordCancelOrder(cardLog.getCardNo(), cardLog.getChangeMoney(), card.getUsableAmount(), orderMainNo, card.getCustomerId(), operator == null ? "" : operator);
                    remain = remain.subtract(cardLog.getChangeMoney());
                    cardCost.put(card.getCardNo(), cardLog.getChangeMoney());
                }
            }

        }

        // No balance figures are filled in; callers read only cardCost from this result.
        BalanceChangeDTO dto = new BalanceChangeDTO();
        dto.setCardCost(cardCost);
        return BaseJsonVo.success(dto);
    }

    /**
     * 定向卡取消订单
     *
     * @param cardNo 卡号
     * @param orderMainNo  订单号
     * @param refundAmount 取消点数
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    public BaseJsonVo<BalanceChangeDTO> cancelSpecialCardOrder(String cardNo, String orderMainNo, BigDecimal refundAmount, String operator) {

        // Cancels points on one card for one order. The card must exist and be status 1. A type 1
        // consumption log must exist for the order, and its amount caps the cancel.
        // recordCancelOrder is given the card's current usable amount and the customer from that
        // log.
        log.info("[cancelSpecialCardOrder]cardNo=" + cardNo + "&orderMainNo=" + orderMainNo + "&refundAmount=" + refundAmount + "&operator=" + operator);
        if (StringUtils.isEmpty(cardNo)) {
            log.info("卡号不能为空");
            return BaseJsonVo.error("卡号不能为空");
        }
        if (refundAmount.compareTo(BigDecimal.ZERO) <= 0) {
            log.info("退款金额需大于0");
            return BaseJsonVo.error("退款金额需大于0");
        }
        // A missing operator is stored as an empty string.
        if (StringUtils.isEmpty(operator)) {
            operator = "";
        }

        SpecialCardEntity card = specialCardInterface.selectByPrimaryKey(cardNo);
        if (card == null || card.getCardNo() == null) {
            return BaseJsonVo.error("卡号不存在");
        }
        if (card.getStatus() != 1) {
            return BaseJsonVo.error("卡不可用");
        }

        // Only consumption logs (type 1) for the order count; the first one returned sets the cap.
        SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
        cardLog.setOrderMainNo(orderMainNo);
        cardLog.setLogType(1);
        List<SpecialCardLogEntity> logList = specialCardLogInterface.getList(cardLog);

        if (logList == null || logList.size() == 0) {
            return BaseJsonVo.error("没有订单[" + orderMainNo + "]消费记录");
        }

        if (logList.get(0).getChangeMoney().compareTo(refundAmount) < 0) {
            return BaseJsonVo.error("[" + orderMainNo + "]取消金额" + refundAmount + "不能大于支付金额" + logList.get(0).getChangeMoney());
        }

        // The customer id comes from the log rather than the card, and it is also used to build
        // the response balance.
        BaseJsonVo result = specialCardInterface.recordCancelOrder(cardNo, refundAmount, card.getUsableAmount(), orderMainNo,  logList.get(0).getCustomerId(), operator);
        if (result.isSuccess()) {
            BalanceChangeDTO changeDTO = buildEmptyChangeDTO(logList.get(0).getCustomerId());
            changeDTO.setSpecialCardBalanceChange(refundAmount);
            return BaseJsonVo.success(changeDTO);
        } else {
            return result;
        }
    }

    /**
     * 退定向卡，记录定向卡日志，并不自动发放余额账户
     */
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    public BaseJsonVo<BalanceChangeDTO> refundSpecialCardOrder(String cardNo, String orderMainNo, BigDecimal refundAmount, String operator) {

        // With an order number, refunds points spent on that order, capped by the order's first
        // consumption log. Without one, it refunds unspent value from the card itself, which must
        // have a type 0 storage log and enough usable amount. No balance bucket is credited on
        // either path.
        log.info("[refundSpecialCardOrder]cardNo=" + cardNo + "&orderMainNo" + orderMainNo + "&refundAmount=" + refundAmount + "&operator=" + operator);

        if (StringUtils.isEmpty(cardNo)) {
            log.info("卡号不能为空");
            return BaseJsonVo.error("卡号不能为空");
        }
        if (refundAmount.compareTo(BigDecimal.ZERO) <= 0) {
            log.info("退款金额需大于0");
            return BaseJsonVo.error("退款金额需大于0");
        }
        if (StringUtils.isEmpty(operator)) {
            operator = "";
        }

        //有订单号则为订单退款，否则为退卡
        Boolean isRefund = StringUtils.isNotEmpty(orderMainNo);

        SpecialCardEntity card = specialCardInterface.selectByPrimaryKey(cardNo);
        if (card == null || card.getCardNo() == null) {
            return BaseJsonVo.error("卡号不存在");
        }
        if (card.getStatus() != 1) {
            return BaseJsonVo.error("卡不可用");
        }

        // Order refunds search consumption logs (type 1) by order number; card refunds search
        // storage logs (type 0) by card number.
        SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
        if (isRefund) {
            cardLog.setOrderMainNo(orderMainNo);
            cardLog.setLogType(1);
        } else {
            cardLog.setCardNo(cardNo);
            cardLog.setLogType(0);
        }
        List<SpecialCardLogEntity> logList = specialCardLogInterface.getList(cardLog);

        if (isRefund) {
            if (logList == null || logList.size() == 0) {
                return BaseJsonVo.error("没有消费记录");
            }
            if (logList.get(0).getChangeMoney().compareTo(refundAmount) < 0) {
                return BaseJsonVo.error("[" + orderMainNo + "]退款金额" + refundAmount + "不能大于支付金额" + logList.get(0).getChangeMoney());
            }
        } else {
            if (logList == null || logList.size() == 0) {
                return BaseJsonVo.error("没有[" + cardNo + "]储值记录");
            }
        }

        // Only a card refund needs the card to hold the amount, since it takes value off the card;
        // an order refund is capped by the order log instead.
        if (!isRefund && card.getUsableAmount().compareTo(refundAmount) < 0)
            return BaseJsonVo.error("卡余额不足");

        BaseJsonVo result;
        // The order refund passes the card's current usable amount, while the card refund passes
        // the amount that will remain after the refund. For example, 50 usable and a refund of 20
        // passes 30.
        if (isRefund) {
            result = specialCardInterface.recordRefundOrder(cardNo, refundAmount, card.getUsableAmount(), orderMainNo,  logList.get(0).getCustomerId(), operator);
        } else {
            result = specialCardInterface.recordRefundUndelivered(cardNo, refundAmount, card.getUsableAmount().subtract(refundAmount), logList.get(0).getCustomerId(), operator);
        }

        if (result.isSuccess()) {
            BalanceChangeDTO changeDTO = buildEmptyChangeDTO(logList.get(0).getCustomerId());
            changeDTO.setSpecialCardBalanceChange(refundAmount);
            return BaseJsonVo.success(changeDTO);
        } else {
            return result;
        }
    }

  /**
   * Refunds whatever is still unspent from one storage-card purchase. It finds the purchase's
   * single STORE row and its single lot, which must have money left. It also finds the matching
   * STORE_FREE row and lot, and removes both lots' remaining money from the store and free
   * buckets. It then writes two refund rows and zeroes both lots so they cannot be spent again.
   */
  @Transactional
  @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
  @Caching(evict = {
      @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
      @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
  })
  /**
   * 储值卡退款
   */
  public BaseJsonVo<BalanceChangeDTO> refundCharge(@RedisLockParameter String customerId, String tradeNo, String operator) {

    //构造返回
    UserBalanceDTO dto;
    UserBalanceDetailDTO detailDTO;
    BalanceChangeDTO changeDTO;

    // Exactly one STORE row must carry the trade number; none, or more than one, throws.
    UserBalanceDetailEntityExample detailStoreExample = new UserBalanceDetailEntityExample();
    detailStoreExample.createCriteria().andOrderMainNoEqualTo(tradeNo).andDetailSubTypeEqualTo(
        DetailTypeEnum.STORE.getValue());
    List<UserBalanceDetailEntity> storeDetails = userBalanceDetailInterface.selectByExample(detailStoreExample);

    if (storeDetails == null || storeDetails.size() != 1)
      throw new RuntimeException("不存在该储值或该储值大于1条");

    // That row must have exactly one lot, and it must still hold money. An order that already
    // spent the whole store lot cannot be refunded here.
    UserBalanceChangeEntityExample changeStoreExample = new UserBalanceChangeEntityExample();
    changeStoreExample.createCriteria().andDetailIdEqualTo(storeDetails.get(0).getId());

    List<UserBalanceChangeEntity> storeChanges = userBalanceChangeInterface.selectByExample
        (changeStoreExample);
    if (storeChanges == null || storeChanges.size() != 1)
      throw new RuntimeException("不存在该储值剩余或该储值剩余大于1条");

    if (storeChanges.get(0).getUsableMoney().compareTo(BigDecimal.ZERO) <= 0)
      throw new RuntimeException("该储值已用完");

    // Only the unspent part is refunded. For example, a purchase of 100 store and 20 free, after
    // 30 was spent from the store lot, refunds 70 store plus whatever is left on the free lot.
    BigDecimal remainStoreAmount = storeChanges.get(0).getUsableMoney();

    UserBalanceDetailEntityExample detailFreeExample = new UserBalanceDetailEntityExample();
    detailFreeExample.createCriteria().andOrderMainNoEqualTo(tradeNo).andDetailSubTypeEqualTo
        (DetailTypeEnum.STORE_FREE.getValue());
    List<UserBalanceDetailEntity> freeDetails = userBalanceDetailInterface.selectByExample(detailFreeExample);

    UserBalanceChangeEntityExample changeFreeExample = new UserBalanceChangeEntityExample();
    changeFreeExample.createCriteria().andDetailIdEqualTo(freeDetails.get(0).getId());
    List<UserBalanceChangeEntity> freeChanges = userBalanceChangeInterface.selectByExample(changeFreeExample);
    // The free lot's remainder is taken whole; it is removed from the free bucket right after the
    // store decrease, with the operator as actor.
    BigDecimal remainFreeAmount = freeChanges.get(0).getUsableMoney();

    //修改余额
    BaseJsonVo<UserBalanceEntity> userBalanceStore = userBalanceInterface.decreaseAccount(customerId,
        remainStoreAmount, BalanceTypeEnum.STORE, operator, 1);
    if (!userBalanceStore.isSuccess())
      throw new RuntimeException(userBalanceStore.getMessage());

    BaseJsonVo<UserBalanceEntity> userBalanceFree = userBalanceInterface.decreaseAccount(customerId,
        remainFreeAmount, BalanceTypeEnum.FREE, operator, 1);
    if (!userBalanceFree.isSuccess())
      throw new RuntimeException(userBalanceFree.getMessage());

    //生成明细
    UserBalanceDetailEntity detailStore = new UserBalanceDetailEntity();
    // The two rows use the STORE_REFUND and STORE_REFUND_REDUCT_CASHBACK sub-types and carry over
    // the storage card's id and title from the original store row.
    detailStore.setId(IDGenerate.getUniqueIdStr());
    detailStore.setCustomerId(customerId);
    detailStore.setDetailType(DetailTypeEnum.STORE_REFUND.getValue() / 1000);
    detailStore.setDetailSubType(DetailTypeEnum.STORE_REFUND.getValue());
    detailStore.setDetailSubTypeDesc(DetailTypeEnum.STORE_REFUND.getName());
    detailStore.setChangeMoney(remainStoreAmount);
    detailStore.setAccountTotal(userBalanceStore.getValue().getUsableTotalBalance());
    detailStore.setAccountStore(userBalanceStore.getValue().getUsableStoreBalance());
    detailStore.setAccountFree(userBalanceStore.getValue().getUsableFreeBalance());
    detailStore.setAccountGift(userBalanceStore.getValue().getUsableGiftBalance());
    detailStore.setOrderMainNo(tradeNo);
    detailStore.setGiftId(storeDetails.get(0).getGiftId());
    detailStore.setGiftTitle(storeDetails.get(0).getGiftTitle());
    detailStore.setCreateBy(operator);
    detailStore.setCreateTime(new Date());
    detailStore.setUpdateBy("");
    detailStore.setUpdateTime(null);
    detailStore.setRemark("");
    BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailStore = userBalanceDetailInterface.keepAccountDetail(detailStore);
    if (!userBalanceDetailStore.isSuccess())
      throw new RuntimeException(userBalanceDetailStore.getMessage());

    UserBalanceDetailEntity detailFree = new UserBalanceDetailEntity();
    detailFree.setId(IDGenerate.getUniqueIdStr());
    detailFree.setCustomerId(customerId);
    detailFree.setDetailType(DetailTypeEnum.STORE_REFUND_REDUCT_CASHBACK.getValue() / 1000);
    detailFree.setDetailSubType(DetailTypeEnum.STORE_REFUND_REDUCT_CASHBACK.getValue());
    detailFree.setDetailSubTypeDesc(DetailTypeEnum.STORE_REFUND_REDUCT_CASHBACK.getName());
    detailFree.setChangeMoney(remainFreeAmount);
    detailFree.setAccountTotal(userBalanceFree.getValue().getUsableTotalBalance());
    detailFree.setAccountStore(userBalanceFree.getValue().getUsableStoreBalance());
    detailFree.setAccountFree(userBalanceFree.getValue().getUsableFreeBalance());
    detailFree.setAccountGift(userBalanceFree.getValue().getUsableGiftBalance());
    detailFree.setOrderMainNo(tradeNo);
    detailFree.setGiftId(storeDetails.get(0).getGiftId());
    detailFree.setGiftTitle(storeDetails.get(0).getGiftTitle());
    detailFree.setCreateBy(operator);
    detailFree.setCreateTime(new Date());
    detailFree.setUpdateBy("");
    detailFree.setUpdateTime(null);
    detailFree.setRemark("");
    BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailFree = userBalanceDetailInterface.keepAccountDetail(detailFree);
    if (!userBalanceDetailFree.isSuccess())
      throw new RuntimeException(userBalanceDetailFree.getMessage());

    //修改流水
    UserBalanceChangeEntity storeChange = storeChanges.get(0);
    // Zeroing both lots after the buckets are decreased keeps the lot sum equal to the account
    // total, which payOrder and reduceManual require.
    storeChange.setUsableMoney(BigDecimal.ZERO);
    userBalanceChangeInterface.updateByPrimaryKey(storeChange);

    UserBalanceChangeEntity freeChange = freeChanges.get(0);
    freeChange.setUsableMoney(BigDecimal.ZERO);
    userBalanceChangeInterface.updateByPrimaryKey(freeChange);

    BaseJsonVo cleanResult = cleanBalanceCache(customerId);
    if (!cleanResult.isSuccess())
      throw new RuntimeException(cleanResult.getMessage());

    dto = new UserBalanceDTO();
    dto.setCustomerId(customerId);
    dto.setUsableTotalBalance(userBalanceFree.getValue().getUsableTotalBalance());
    dto.setUsableStoreBalance(userBalanceFree.getValue().getUsableStoreBalance());
    dto.setUsableFreeBalance(userBalanceFree.getValue().getUsableFreeBalance());
    dto.setUsableGifBalance(userBalanceFree.getValue().getUsableGiftBalance());
    dto.setBalanceState(userBalanceFree.getValue().getBalanceState());

    detailDTO = new UserBalanceDetailDTO();

    List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
    UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTOStore = new UserBalanceDetailDTO
        .UserBalanceDetailRecordDTO();
    detailRecordDTOStore.setCash((userBalanceDetailStore.getValue().getDetailType() == 1 ? "+" :
        "-") + userBalanceDetailStore.getValue().getChangeMoney().toString());
    detailRecordDTOStore.setTime(userBalanceDetailStore.getValue().getCreateTime());
    detailRecordDTOStore.setWealth(userBalanceDetailStore.getValue().getAccountTotal().toString());
    detailRecordDTOStore.setTitle(userBalanceDetailStore.getValue().getDetailSubTypeDesc());
    records.add(detailRecordDTOStore);

    UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTOFree = new UserBalanceDetailDTO
        .UserBalanceDetailRecordDTO();
    detailRecordDTOFree.setCash((userBalanceDetailFree.getValue().getDetailType() == 1 ? "+" :
        "-") + userBalanceDetailFree.getValue().getChangeMoney().toString());
    detailRecordDTOFree.setTime(userBalanceDetailFree.getValue().getCreateTime());
    detailRecordDTOFree.setWealth(userBalanceDetailFree.getValue().getAccountTotal().toString());
    detailRecordDTOFree.setTitle(userBalanceDetailFree.getValue().getDetailSubTypeDesc());
    records.add(detailRecordDTOFree);

    detailDTO.setUserBalance(dto);
    detailDTO.setRecords(records);

    changeDTO = new BalanceChangeDTO();
    changeDTO.setUserBalanceDetail(detailDTO);
    // The total change is the store and free remainders combined, and the gift bucket is
    // untouched.
    changeDTO.setTotalBalanceChange(remainStoreAmount.add(remainFreeAmount));
    changeDTO.setStoreBalanceChange(remainStoreAmount);
    changeDTO.setFreeBalanceChange(remainFreeAmount);
    changeDTO.setGiftBalanceChange(BigDecimal.ZERO);

    Map<String, String> param = new HashMap<>();
    param.put("detailTypeDesc", detailStore.getDetailSubTypeDesc());
    param.put("type", (DetailTypeEnum.STORE_REFUND.getValue() / 1000 == 1) ? "增加" : "减少");
    param.put("balanceChange", PriceUtils.parse(changeDTO.getTotalBalanceChange()));
    param.put("balanceAccount", PriceUtils.parse(userBalanceFree.getValue().getUsableTotalBalance()));
    BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(param,
        false));
    if (!sendResult.isSuccess())
      log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
    else
      log.info("余额变动发送成功");

    return BaseJsonVo.success(changeDTO);
  }

  @Transactional
  @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
  @Caching(evict = {
      @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
      @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
  })
  /**
   * 活动赠送免费余额
   */
  public BaseJsonVo<BalanceChangeDTO> activeCharge(@RedisLockParameter String customerId, BigDecimal increaseAmount,
      String detailSubTypeDesc, Boolean notice, String noticeText, String remark) {
    // Grants free balance for an activity, keyed by a description that is stored as the remark.
    // The credit happens first. The duplicate check that follows throws if any ACTIVE_FREE row
    // already has this remark, so the transaction reverts the credit.
    BaseJsonVo<UserBalanceEntity> userBalance = userBalanceInterface.increaseAccount(customerId, increaseAmount,
        BalanceTypeEnum.FREE, customerId, 2);
    if (!userBalance.isSuccess())
      throw new RuntimeException(userBalance.getMessage());

    // The duplicate query filters only by sub-type and remark, not by customer, so a given
    // description can be granted once across all accounts.
    UserBalanceDetailEntityExample example = new UserBalanceDetailEntityExample();
    example.createCriteria().andDetailSubTypeEqualTo(DetailTypeEnum.ACTIVE_FREE.getValue()).andRemarkEqualTo(detailSubTypeDesc);

    List<UserBalanceDetailEntity> list = userBalanceDetailInterface.selectByExample(example);
    if (list != null && list.size() > 0) throw new RuntimeException("该订单余额已返回");

    UserBalanceDetailEntity detailStore = new UserBalanceDetailEntity();
    detailStore.setId(IDGenerate.getUniqueIdStr());
    detailStore.setCustomerId(customerId);
    detailStore.setDetailType(DetailTypeEnum.ACTIVE_FREE.getValue() / 1000);
    detailStore.setDetailSubType(DetailTypeEnum.ACTIVE_FREE.getValue());
    detailStore.setDetailSubTypeDesc(DetailTypeEnum.ACTIVE_FREE.getName());
    detailStore.setChangeMoney(increaseAmount);
    detailStore.setAccountTotal(userBalance.getValue().getUsableTotalBalance());
    detailStore.setAccountStore(userBalance.getValue().getUsableStoreBalance());
    detailStore.setAccountFree(userBalance.getValue().getUsableFreeBalance());
    detailStore.setAccountGift(userBalance.getValue().getUsableGiftBalance());
    detailStore.setOrderMainNo("");
    detailStore.setCreateBy(customerId);
    detailStore.setCreateTime(new Date());
    detailStore.setUpdateBy("");
    detailStore.setUpdateTime(null);
    detailStore.setRemark(detailSubTypeDesc);
    BaseJsonVo<UserBalanceDetailEntity> userBalanceDetail = userBalanceDetailInterface.keepAccountDetail(detailStore);
    if (!userBalanceDetail.isSuccess())
      throw new RuntimeException(userBalanceDetail.getMessage());

    // The lot starts at the granted amount and is later consumed as free money.
    BaseJsonVo<UserBalanceChangeEntity> userBalanceChange = userBalanceChangeInterface.keepAccountChange(userBalanceDetail.getValue().getId(), increaseAmount, customerId);
    if (!userBalanceChange.isSuccess())
      throw new RuntimeException(userBalanceChange.getMessage());


    BaseJsonVo cleanResult = cleanBalanceCache(customerId);
    if (!cleanResult.isSuccess())
      throw new RuntimeException(cleanResult.getMessage());

    // The notice is sent only when notice is true.
    if (notice) {
      Map<String, String> param = new HashMap<>();
      param.put("detailTypeDesc", detailStore.getDetailSubTypeDesc());
      param.put("type", (DetailTypeEnum.ACTIVE_FREE.getValue() / 1000 == 1) ? "增加" : "减少");
      param.put("balanceChange", PriceUtils.parse(increaseAmount));
      param.put("balanceAccount", PriceUtils.parse(userBalance.getValue().getUsableTotalBalance()));
      BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(param, false));
      if (!sendResult.isSuccess())
        log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
      else
        log.info("余额变动发送成功");
    }

    UserBalanceDTO dto = new UserBalanceDTO();
    dto.setCustomerId(customerId);
    dto.setUsableTotalBalance(userBalance.getValue().getUsableTotalBalance());
    dto.setUsableStoreBalance(userBalance.getValue().getUsableStoreBalance());
    dto.setUsableFreeBalance(userBalance.getValue().getUsableFreeBalance());
    dto.setUsableGifBalance(userBalance.getValue().getUsableGiftBalance());
    dto.setBalanceState(userBalance.getValue().getBalanceState());


    UserBalanceDetailDTO detailDTO = new UserBalanceDetailDTO();
    UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTO = new UserBalanceDetailDTO.UserBalanceDetailRecordDTO();
    List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
    detailRecordDTO.setCash((userBalanceDetail.getValue().getDetailType() == 1 ? "+" : "-") + userBalanceDetail.getValue().getChangeMoney().toString());
    detailRecordDTO.setTime(userBalanceDetail.getValue().getCreateTime());
    detailRecordDTO.setWealth(userBalanceDetail.getValue().getAccountTotal().toString());
    detailRecordDTO.setTitle(userBalanceDetail.getValue().getDetailSubTypeDesc());
    records.add(detailRecordDTO);
    detailDTO.setUserBalance(dto);
    detailDTO.setRecords(records);

    BalanceChangeDTO changeDTO = new BalanceChangeDTO();
    changeDTO.setUserBalanceDetail(detailDTO);
    changeDTO.setTotalBalanceChange(increaseAmount);
    changeDTO.setStoreBalanceChange(BigDecimal.ZERO);
    changeDTO.setFreeBalanceChange(increaseAmount);
    changeDTO.setGiftBalanceChange(BigDecimal.ZERO);

    return BaseJsonVo.success(changeDTO);
  }

  /**
   * Credits the free bucket by hand, with the operator recorded as creator of the ledger row and
   * lot and the description kept as the remark. There is no duplicate check, so each call credits
   * again. The notice is always sent, with its parameters logged first.
   */
  @Override
  @Transactional
  @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
  @Caching(evict = {
      @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
      @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
  })
  public BaseJsonVo<BalanceChangeDTO> increaseManual(@RedisLockParameter String customerId, BigDecimal
      increaseAmount, String operator, String detailSubTypeDesc) {
    BaseJsonVo<UserBalanceEntity> userBalance = userBalanceInterface.increaseAccount(customerId,
        increaseAmount, BalanceTypeEnum.FREE, operator, 2);
    if (!userBalance.isSuccess())
      throw new RuntimeException(userBalance.getMessage());

    UserBalanceDetailEntity detailStore = new UserBalanceDetailEntity();
    detailStore.setId(IDGenerate.getUniqueIdStr());
    detailStore.setCustomerId(customerId);
    detailStore.setDetailType(DetailTypeEnum.MANUAL_INCREASE.getValue() / 1000);
    detailStore.setDetailSubType(DetailTypeEnum.MANUAL_INCREASE.getValue());
    detailStore.setDetailSubTypeDesc(DetailTypeEnum.MANUAL_INCREASE.getName());
    detailStore.setChangeMoney(increaseAmount);
    detailStore.setAccountTotal(userBalance.getValue().getUsableTotalBalance());
    detailStore.setAccountStore(userBalance.getValue().getUsableStoreBalance());
    detailStore.setAccountFree(userBalance.getValue().getUsableFreeBalance());
    detailStore.setAccountGift(userBalance.getValue().getUsableGiftBalance());
    detailStore.setOrderMainNo("");
    detailStore.setCreateBy(operator);
    detailStore.setCreateTime(new Date());
    detailStore.setUpdateBy("");
    detailStore.setUpdateTime(null);
    detailStore.setRemark(detailSubTypeDesc);
    BaseJsonVo<UserBalanceDetailEntity> userBalanceDetail = userBalanceDetailInterface.keepAccountDetail
        (detailStore);
    if (!userBalanceDetail.isSuccess())
      throw new RuntimeException(userBalanceDetail.getMessage());

    BaseJsonVo<UserBalanceChangeEntity> userBalanceChange = userBalanceChangeInterface.keepAccountChange
        (userBalanceDetail.getValue().getId(), increaseAmount, operator);
    if (!userBalanceChange.isSuccess())
      throw new RuntimeException(userBalanceChange.getMessage());

    BaseJsonVo cleanResult = cleanBalanceCache(customerId);
    if (!cleanResult.isSuccess())
      throw new RuntimeException(cleanResult.getMessage());

    Map<String, String> param = new HashMap<>();

    param.put("detailTypeDesc", detailStore.getDetailSubTypeDesc());
    param.put("type", (DetailTypeEnum.MANUAL_INCREASE.getValue() / 1000 == 1) ? "增加" : "减少");
    param.put("balanceChange", PriceUtils.parse(increaseAmount));
    param.put("balanceAccount", PriceUtils.parse(userBalance.getValue().getUsableTotalBalance()));

    String paramString = JsonUtils.toJson(param, false);
    log.info(">>>>>>>>>" + paramString);
    BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", paramString);

    if (!sendResult.isSuccess())
      log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
    else
      log.info("余额变动发送成功");

    UserBalanceDTO dto = new UserBalanceDTO();
    dto.setCustomerId(customerId);
    dto.setUsableTotalBalance(userBalance.getValue().getUsableTotalBalance());
    dto.setUsableStoreBalance(userBalance.getValue().getUsableStoreBalance());
    dto.setUsableFreeBalance(userBalance.getValue().getUsableFreeBalance());
    dto.setUsableGifBalance(userBalance.getValue().getUsableGiftBalance());
    dto.setBalanceState(userBalance.getValue().getBalanceState());

    UserBalanceDetailDTO detailDTO = new UserBalanceDetailDTO();
    UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTO = new UserBalanceDetailDTO.UserBalanceDetailRecordDTO();
    List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
    detailRecordDTO.setCash((userBalanceDetail.getValue().getDetailType() == 1 ? "+" : "-") + userBalanceDetail.getValue().getChangeMoney().toString());
    detailRecordDTO.setTime(userBalanceDetail.getValue().getCreateTime());
    detailRecordDTO.setWealth(userBalanceDetail.getValue().getAccountTotal().toString());
    detailRecordDTO.setTitle(userBalanceDetail.getValue().getDetailSubTypeDesc());
    records.add(detailRecordDTO);
    detailDTO.setUserBalance(dto);
    detailDTO.setRecords(records);

    BalanceChangeDTO changeDTO = new BalanceChangeDTO();
    changeDTO.setUserBalanceDetail(detailDTO);
    changeDTO.setTotalBalanceChange(increaseAmount);
    changeDTO.setStoreBalanceChange(BigDecimal.ZERO);
    changeDTO.setFreeBalanceChange(increaseAmount);
    changeDTO.setGiftBalanceChange(BigDecimal.ZERO);

    return BaseJsonVo.success(changeDTO);
  }

    /**
     * Takes money off the account by hand using the same lot-by-lot consumption as payOrder. The
     * operator is the actor and no order number is involved. It applies the same account-state,
     * sufficiency and lot-sum checks first. It writes a MANUAL_DECREASE row carrying the remark,
     * and any failure throws.
     */
    @Override
    @Transactional
    @RedisLock(key = "BalanceLock", expire = 7, waitTime = 60)
    @Caching(evict = {
            @CacheEvict(value = "Balance", key = "'BalanceAccount:'+#customerId"),
            @CacheEvict(value = "Balance", key = "'BalanceAccountDetail:'+#customerId")
    })
    public BaseJsonVo<BalanceChangeDTO> reduceManual(@RedisLockParameter String customerId, BigDecimal reduceAmount, String operator, String remark) {
        UserBalanceEntity userBalanceEntity = userBalanceInterface.selectByCustomerId(customerId);

        if (userBalanceEntity == null || userBalanceEntity.getBalanceState() == 0)
            throw new RuntimeException("账户已删除");

        if (userBalanceEntity.getBalanceState() == 2)
            throw new RuntimeException("账户已停用");

        if (userBalanceEntity.getUsableTotalBalance().compareTo(reduceAmount) < 0)
            throw new RuntimeException("余额不足");

        BaseJsonVo<List<UserBalanceChangeEntity>> changes = userBalanceChangeInterface.findChanges(customerId);
        if (!changes.isSuccess())
            throw new RuntimeException(changes.getMessage());

        // Same invariant as payOrder: the lots must add up exactly to the usable total before any
        // lot is consumed.
        if (changes.getValue().stream().map(UserBalanceChangeEntity::getUsableMoney).reduce(BigDecimal.ZERO,
                (accumulator, item) -> accumulator.add(item)).compareTo(userBalanceEntity.getUsableTotalBalance()) !=
                0)
            throw new RuntimeException("账户余额与剩余金额不符");

        // The id is fixed before the loop so the rele rows can point at the MANUAL_DECREASE row
        // saved afterwards.
        String detailId = IDGenerate.getUniqueIdStr();
        BigDecimal storeOrderAmount = BigDecimal.ZERO;
        BigDecimal giftOrderAmount = BigDecimal.ZERO;
        BigDecimal freeOrderAmount = BigDecimal.ZERO;
        BigDecimal remainOrderAmount = reduceAmount;

        // Lots are emptied whole until one covers the remainder, then partly used. For example,
        // reducing 15 over lots of 10 and 20 takes 10 and then 5.
        for (UserBalanceChangeEntity change : changes.getValue()) {
            if (remainOrderAmount.compareTo(BigDecimal.ZERO) <= 0)
                continue;

            if (change.getUsableMoney().compareTo(remainOrderAmount) < 0) {
                UserBalanceDetailEntity detail = userBalanceDetailInterface.selectByPrimaryKey(change.getDetailId());
                if (detail.getDetailSubType() == DetailTypeEnum.STORE.getValue())
                    storeOrderAmount = storeOrderAmount.add(change.getUsableMoney());
                else if (detail.getDetailSubType() == DetailTypeEnum.GIFT_CHARGE.getValue())
                    giftOrderAmount = giftOrderAmount.add(change.getUsableMoney());
                else
                    freeOrderAmount = freeOrderAmount.add(change.getUsableMoney());

                userBalanceChangeInterface.consume(change.getDetailId(), operator, change.getUsableMoney());

                UserBalanceDetailReleEntity rele = new UserBalanceDetailReleEntity();
                rele.setId(IDGenerate.getUniqueIdStr());
                rele.setExpendId(detailId);
                rele.setIncomeId(change.getDetailId());
                rele.setPayMoney(change.getUsableMoney());
                rele.setCreateBy(operator);
                rele.setCreateTime(new Date());
                userBalanceDetailReleInterface.insert(rele);

                remainOrderAmount = remainOrderAmount.subtract(change.getUsableMoney());
            } else {
                UserBalanceDetailEntity detail = userBalanceDetailInterface.selectByPrimaryKey(change.getDetailId());
                if (detail.getDetailSubType() == DetailTypeEnum.STORE.getValue())
                    storeOrderAmount = storeOrderAmount.add(remainOrderAmount);
                else if (detail.getDetailSubType() == DetailTypeEnum.GIFT_CHARGE.getValue())
                    giftOrderAmount = giftOrderAmount.add(remainOrderAmount);
                else
                    freeOrderAmount = freeOrderAmount.add(remainOrderAmount);

                userBalanceChangeInterface.consume(change.getDetailId(), operator, remainOrderAmount);

                UserBalanceDetailReleEntity rele = new UserBalanceDetailReleEntity();
                rele.setId(IDGenerate.getUniqueIdStr());
                rele.setExpendId(detailId);
                rele.setIncomeId(change.getDetailId());
                rele.setPayMoney(remainOrderAmount);
                rele.setCreateBy(operator);
                rele.setCreateTime(new Date());
                userBalanceDetailReleInterface.insert(rele);

                remainOrderAmount = BigDecimal.ZERO;
                break;
            }
        }

        // Each non-zero bucket is decreased in turn, and userBalanceEntity ends as the last result
        // for the ledger row and response.
        if (storeOrderAmount.compareTo(BigDecimal.ZERO) > 0) {
            BaseJsonVo<UserBalanceEntity> userBalanceStore = userBalanceInterface.decreaseAccount(customerId,
                    storeOrderAmount, BalanceTypeEnum.STORE, operator, 2);

            if (!userBalanceStore.isSuccess())
                throw new RuntimeException(userBalanceStore.getMessage());

            userBalanceEntity = userBalanceStore.getValue();
        }

        if (giftOrderAmount.compareTo(BigDecimal.ZERO) > 0) {
            BaseJsonVo<UserBalanceEntity> userBalanceGift = userBalanceInterface.decreaseAccount(customerId,
                    giftOrderAmount, BalanceTypeEnum.GIFT, operator, 2);

            if (!userBalanceGift.isSuccess())
                throw new RuntimeException(userBalanceGift.getMessage());

            userBalanceEntity = userBalanceGift.getValue();
        }
        if (freeOrderAmount.compareTo(BigDecimal.ZERO) > 0) {
            BaseJsonVo<UserBalanceEntity> userBalanceFree = userBalanceInterface.decreaseAccount(customerId,
                    freeOrderAmount, BalanceTypeEnum.FREE, operator, 2);

            if (!userBalanceFree.isSuccess())
                throw new RuntimeException(userBalanceFree.getMessage());

            userBalanceEntity = userBalanceFree.getValue();
        }

        UserBalanceDetailEntity detailStore = new UserBalanceDetailEntity();
        detailStore.setId(detailId);
        detailStore.setCustomerId(customerId);
        detailStore.setDetailType(DetailTypeEnum.MANUAL_DECREASE.getValue() / 1000);
        detailStore.setDetailSubType(DetailTypeEnum.MANUAL_DECREASE.getValue());
        detailStore.setDetailSubTypeDesc(DetailTypeEnum.MANUAL_DECREASE.getName());
        detailStore.setChangeMoney(reduceAmount);
        detailStore.setAccountTotal(userBalanceEntity.getUsableTotalBalance());
        detailStore.setAccountStore(userBalanceEntity.getUsableStoreBalance());
        detailStore.setAccountFree(userBalanceEntity.getUsableFreeBalance());
        detailStore.setAccountGift(userBalanceEntity.getUsableGiftBalance());
        detailStore.setOrderMainNo("");
        detailStore.setCreateBy(operator);
        detailStore.setCreateTime(new Date());
        detailStore.setUpdateBy("");
        detailStore.setUpdateTime(null);
        detailStore.setRemark(remark);

        BaseJsonVo<UserBalanceDetailEntity> userBalanceDetailStore = userBalanceDetailInterface.keepAccountDetail(detailStore);

        if (!userBalanceDetailStore.isSuccess())
            throw new RuntimeException(userBalanceDetailStore.getMessage());

        BaseJsonVo cleanResult = cleanBalanceCache(customerId);
        if (!cleanResult.isSuccess())
            throw new RuntimeException(cleanResult.getMessage());

        Map<String, String> param = new HashMap<>();
        param.put("detailTypeDesc", detailStore.getDetailSubTypeDesc());
        param.put("type", (DetailTypeEnum.MANUAL_DECREASE.getValue() / 1000 == 1) ? "增加" : "减少");
        param.put("balanceChange", PriceUtils.parse(reduceAmount));
        param.put("balanceAccount", PriceUtils.parse(userBalanceEntity.getUsableTotalBalance()));
        BaseJsonVo sendResult = tempMsgApi.sendTempMsg("BALANCE_NOTICE", customerId, "", JsonUtils.toJson(param, false));
        if (!sendResult.isSuccess())
            log.error("余额变动发送失败：" + sendResult.getError_msg() + "|" + JsonUtils.toJson(param, false));
        else
            log.info("余额变动发送成功");

        UserBalanceDTO dto = new UserBalanceDTO();
        dto.setCustomerId(customerId);
        dto.setUsableTotalBalance(userBalanceEntity.getUsableTotalBalance());
        dto.setUsableStoreBalance(userBalanceEntity.getUsableStoreBalance());
        dto.setUsableFreeBalance(userBalanceEntity.getUsableFreeBalance());
        dto.setUsableGifBalance(userBalanceEntity.getUsableGiftBalance());
        dto.setBalanceState(userBalanceEntity.getBalanceState());

        UserBalanceDetailDTO detailDTO = new UserBalanceDetailDTO();
        List<UserBalanceDetailDTO.UserBalanceDetailRecordDTO> records = new ArrayList<>();
        UserBalanceDetailDTO.UserBalanceDetailRecordDTO detailRecordDTO = new UserBalanceDetailDTO.UserBalanceDetailRecordDTO();
        detailRecordDTO.setCash((userBalanceDetailStore.getValue().getDetailType() == 1 ? "+" : "-") +
                userBalanceDetailStore.getValue().getChangeMoney().toString());
        detailRecordDTO.setTime(userBalanceDetailStore.getValue().getCreateTime());
        detailRecordDTO.setWealth(userBalanceDetailStore.getValue().getAccountTotal().toString());
        detailRecordDTO.setTitle(userBalanceDetailStore.getValue().getDetailSubTypeDesc());
        records.add(detailRecordDTO);
        detailDTO.setUserBalance(dto);
        detailDTO.setRecords(records);

        BalanceChangeDTO changeDTO = new BalanceChangeDTO();
        changeDTO.setUserBalanceDetail(detailDTO);
        changeDTO.setTotalBalanceChange(reduceAmount);
        changeDTO.setStoreBalanceChange(storeOrderAmount);
        changeDTO.setFreeBalanceChange(freeOrderAmount);
        changeDTO.setGiftBalanceChange(giftOrderAmount);

        return BaseJsonVo.success(changeDTO);
    }

  /**
   * Removes both manual Redis entries for the customer and returns success unconditionally.
   */
  private BaseJsonVo cleanBalanceCache(String customerId) {
    redis.remove("BalanceAccountDetail:" + customerId);
    redis.remove("BalanceAccount:" + customerId);
    return BaseJsonVo.success("");
  }

  /**
   * Builds a response for the special-card paths. It has a snapshot of the current, unchanged
   * balance buckets and all four balance changes set to zero, and no records list. Callers then
   * set the special-card change and any card split on it.
   */
  private BalanceChangeDTO buildEmptyChangeDTO(String customerId) {
        UserBalanceEntity userBalanceEntity = userBalanceInterface.selectByCustomerId(customerId);
        UserBalanceDTO dto = new UserBalanceDTO();
        dto.setCustomerId(customerId);
        dto.setUsableTotalBalance(userBalanceEntity.getUsableTotalBalance());
        dto.setUsableStoreBalance(userBalanceEntity.getUsableStoreBalance());
        dto.setUsableFreeBalance(userBalanceEntity.getUsableFreeBalance());
        dto.setUsableGifBalance(userBalanceEntity.getUsableGiftBalance());
        dto.setBalanceState(userBalanceEntity.getBalanceState());

        UserBalanceDetailDTO detailDTO = new UserBalanceDetailDTO();
        detailDTO.setUserBalance(dto);
        BalanceChangeDTO changeDTO = new BalanceChangeDTO();
        changeDTO.setUserBalanceDetail(detailDTO);
        changeDTO.setTotalBalanceChange(BigDecimal.ZERO);
        changeDTO.setStoreBalanceChange(BigDecimal.ZERO);
        changeDTO.setFreeBalanceChange(BigDecimal.ZERO);
        changeDTO.setGiftBalanceChange(BigDecimal.ZERO);
        return changeDTO;
    }

}
