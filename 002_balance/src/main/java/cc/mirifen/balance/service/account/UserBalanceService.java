/*
 * Maintains per-customer balance rows split into store, free and gift amounts, each with a usable
 * and a total value, plus a usable total across all types. Single-account calls read the row
 * through userBalanceMapper, adjust an in-memory copy that is returned, send the matching increase
 * or decrease to the mapper and then call removeCache. importData and updateData copy rows
 * returned by the mapper's findOld queries: detail rows first, then rele rows, and last a
 * per-customer balance rebuild from grouped sums. importData pages through everything, while
 * updateData takes single incremental batches. fixData pushes per-customer corrections through
 * UserBalanceApi, and testRedisLock holds a RedisLock-guarded one-second sleep.
 */
package cc.mirifen.balance.service.account;

import cc.mirifen.balance.api.UserBalanceApi;
import cc.mirifen.balance.common.constants.BalanceTypeEnum;
import cc.mirifen.balance.common.constants.DetailTypeEnum;
import cc.mirifen.balance.dao.account.UserBalanceChangeMapper;
import cc.mirifen.balance.dao.account.UserBalanceDetailMapper;
import cc.mirifen.balance.dao.account.UserBalanceDetailReleMapper;
import cc.mirifen.balance.dao.account.UserBalanceMapper;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntity;
import cc.mirifen.balance.entity.account.UserBalanceEntity;
import cc.mirifen.balance.entity.account.UserBalanceEntityExample;
import cc.mirifen.balance.iservice.account.UserBalanceInterface;
import cc.mirifen.balance.service.BaseService;
import cc.mirifen.framework.common.utils.cache.RedisLock;
import cc.mirifen.framework.common.utils.cache.RedisLockParameter;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.math.PriceUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean typed over UserBalanceEntity with a String key; logger and removeCache are
 * not declared in this class and come from its supertypes.
 */
@Service
public class UserBalanceService extends BaseService<UserBalanceEntity, String, UserBalanceEntityExample> implements UserBalanceInterface {

    /**
     * Reads, inserts and adjusts account rows by customer id, and also runs the queries,
     * write-backs and grouped sums over old balance data used by importData and updateData.
     */
    @Autowired
    UserBalanceMapper userBalanceMapper;

    /**
     * Receives one new detail row per source detail row in importData and updateData.
     */
    @Autowired
    UserBalanceDetailMapper userBalanceDetailMapper;

    /**
     * Receives a change row only for source details whose type is 1.
     */
    @Autowired
    UserBalanceChangeMapper userBalanceChangeMapper;

    /**
     * Receives one rele row per source row returned by the rele queries.
     */
    @Autowired
    UserBalanceDetailReleMapper userBalanceDetailReleMapper;

    /**
     * Used only by fixData, which routes corrections through increaseManual and reduceManual
     * instead of the local increase and decrease methods.
     */
    @Autowired
    UserBalanceApi userBalanceApi;

    /**
     * Get-or-create: returns the stored row, or builds, inserts and returns a zeroed account when
     * none exists, so callers never receive null.
     */
    @Override
    public UserBalanceEntity selectByCustomerId(String customerId) {
        UserBalanceEntity entity = userBalanceMapper.selectByPrimaryKey(customerId);
        // A row without a customer id also counts as missing, so the fallback covers an empty
        // object from the mapper as well as null.
        if(entity==null || entity.getCustomerId()==null){
            // The new account has every usable and total amount at zero and balance state 1, and
            // the customer is recorded as its own creator; the entity returned is this in-memory
            // object, not a re-read of the inserted row.
            entity = new UserBalanceEntity();
            entity.setCustomerId(customerId);
            entity.setUsableTotalBalance(BigDecimal.ZERO);
            entity.setUsableStoreBalance(BigDecimal.ZERO);
            entity.setUsableFreeBalance(BigDecimal.ZERO);
            entity.setUsableGiftBalance(BigDecimal.ZERO);
            entity.setTotalStoreBalance(BigDecimal.ZERO);
            entity.setTotalFreeBalance(BigDecimal.ZERO);
            entity.setTotalGiftBalance(BigDecimal.ZERO);
            entity.setCreateTime(DateUtils.now());
            entity.setBalanceState(1);
            entity.setCreateBy(customerId);
            userBalanceMapper.insertSelective(entity);
        }
        return entity;
    }

    /**
     * Adds increaseAmount to one balance type and returns the resulting entity wrapped as success;
     * no path returns an error result, though a null balanceType makes either switch throw a
     * NullPointerException.
     */
    @Override
    public BaseJsonVo<UserBalanceEntity> increaseAccount(String customerId, BigDecimal increaseAmount, BalanceTypeEnum balanceType, String operator, int increaseType) {
        // A null amount becomes zero, so the call still writes the row or its timestamps and still
        // clears the cache.
        if(increaseAmount == null) increaseAmount = BigDecimal.ZERO;
        //增加用户账户钱
        UserBalanceEntity userBalanceEntity = userBalanceMapper.selectByPrimaryKey(customerId);
        // For a new account the amount goes to the usable total and to both the usable and total
        // field of the chosen type, regardless of increaseType; for example 100 of FREE yields
        // usable total 100, usable free 100 and total free 100, with the other type fields left
        // unset.
        if(userBalanceEntity == null) {
            userBalanceEntity =new UserBalanceEntity();
            userBalanceEntity.setCustomerId(customerId);
            userBalanceEntity.setBalanceState(1);
            userBalanceEntity.setUsableTotalBalance(increaseAmount);
            switch (balanceType){
                case STORE:userBalanceEntity.setUsableStoreBalance(increaseAmount);userBalanceEntity.setTotalStoreBalance(increaseAmount);break;
                case FREE:userBalanceEntity.setUsableFreeBalance(increaseAmount);userBalanceEntity.setTotalFreeBalance(increaseAmount);break;
                case GIFT:userBalanceEntity.setUsableGiftBalance(increaseAmount);userBalanceEntity.setTotalGiftBalance(increaseAmount);break;
                // An unlisted balance type sets only the usable total here.
                default:break;
            }
            userBalanceEntity.setCreateBy(operator);
            userBalanceEntity.setCreateTime(new Date());
            userBalanceMapper.insertSelective(userBalanceEntity);
        } else {
            //更新用户最新钱
            Date updateTime = new Date();
            userBalanceEntity.setUpdateBy(operator);
            userBalanceEntity.setUpdateTime(updateTime);
            // Each case mirrors the mapper update in memory: the type's usable amount always
            // grows, and its total grows only when increaseType is 2. Example: usable store 20,
            // total store 20, usable total 30; adding 10 with type 2 gives 30, 30 and 40, while
            // with any other type the total store stays 20.
            switch (balanceType){
                case STORE:
                    userBalanceEntity.setUsableStoreBalance(userBalanceEntity.getUsableStoreBalance().add(increaseAmount));
                    if(increaseType == 2) userBalanceEntity.setTotalStoreBalance(userBalanceEntity.getTotalStoreBalance().add(increaseAmount));
                    // increaseType is passed through to the mapper unchanged along with the shared
                    // timestamp.
                    userBalanceMapper.increaseStore(customerId,increaseAmount,operator,updateTime,increaseType);
                    break;
                case FREE:
                    userBalanceEntity.setUsableFreeBalance(userBalanceEntity.getUsableFreeBalance().add(increaseAmount));
                    if(increaseType == 2) userBalanceEntity.setTotalFreeBalance(userBalanceEntity.getTotalFreeBalance().add(increaseAmount));
                    userBalanceMapper.increaseFree(customerId,increaseAmount,operator,updateTime,increaseType);
                    break;
                case GIFT:
                    userBalanceEntity.setUsableGiftBalance(userBalanceEntity.getUsableGiftBalance().add(increaseAmount));
                    if(increaseType == 2) userBalanceEntity.setTotalGiftBalance(userBalanceEntity.getTotalGiftBalance().add(increaseAmount));
                    userBalanceMapper.increaseGift(customerId,increaseAmount,operator,updateTime,increaseType);
                    break;
                // With an unlisted type no mapper update runs, yet the in-memory usable total
                // below still grows.
                default:break;
            }
            // The usable total is raised after the switch, once for every type, so the returned
            // entity shows the sum across types.
            userBalanceEntity.setUsableTotalBalance(userBalanceEntity.getUsableTotalBalance().add(increaseAmount));
        }
        // Runs for both the insert and the update path, after the database write.
        removeCache(customerId);
        return BaseJsonVo.success(userBalanceEntity);
    }

    /**
     * Subtracts decreaseAmount from one balance type after checking that the account exists and
     * holds enough; these failures come back as BaseJsonVo.error results rather than exceptions.
     */
    @Override
    public BaseJsonVo<UserBalanceEntity> decreaseAccount(String customerId, BigDecimal decreaseAmount, BalanceTypeEnum balanceType, String operator, int decreaseType) {

        // Reads the row directly from the mapper, so a missing account is reported as an error
        // rather than created as selectByCustomerId would do.
        UserBalanceEntity userBalanceEntity = userBalanceMapper.selectByPrimaryKey(customerId);
        if(userBalanceEntity == null) return BaseJsonVo.error("账户余额异常：账户不存在");
        // The sufficiency check uses the usable total across all types: with a usable total of 50,
        // a request for 80 fails here whatever type it targets. A null decreaseAmount throws from
        // compareTo.
        if(userBalanceEntity.getUsableTotalBalance().compareTo(decreaseAmount)<0) return BaseJsonVo.error("账户余额异常：该用户储值小于该笔储值剩余");
        // Zero or negative amounts return the stored entity unchanged, with no write and no cache
        // call.
        if(decreaseAmount.compareTo(BigDecimal.ZERO)<=0) return BaseJsonVo.success(userBalanceEntity);
        //更新用户最新钱
        Date updateTime = new Date();
        userBalanceEntity.setUpdateBy(operator);
        userBalanceEntity.setUpdateTime(updateTime);
        // Mirrors increaseAccount, but the type's total shrinks only when decreaseType is 1.
        // Example: usable gift 15, total gift 40, usable total 60; taking 5 of GIFT with type 1
        // gives 10, 35 and 55.
        switch (balanceType){
            case STORE:
                userBalanceEntity.setUsableStoreBalance(userBalanceEntity.getUsableStoreBalance().subtract(decreaseAmount));
                if(decreaseType == 1) userBalanceEntity.setTotalStoreBalance(userBalanceEntity.getTotalStoreBalance().subtract(decreaseAmount));
                userBalanceMapper.decreaseStore(customerId,decreaseAmount,operator,updateTime,decreaseType);
                break;
            case FREE:
                userBalanceEntity.setUsableFreeBalance(userBalanceEntity.getUsableFreeBalance().subtract(decreaseAmount));
                if(decreaseType == 1) userBalanceEntity.setTotalFreeBalance(userBalanceEntity.getTotalFreeBalance().subtract(decreaseAmount));
                userBalanceMapper.decreaseFree(customerId,decreaseAmount,operator,updateTime,decreaseType);
                break;
            case GIFT:
                userBalanceEntity.setUsableGiftBalance(userBalanceEntity.getUsableGiftBalance().subtract(decreaseAmount));
                if(decreaseType == 1) userBalanceEntity.setTotalGiftBalance(userBalanceEntity.getTotalGiftBalance().subtract(decreaseAmount));
                userBalanceMapper.decreaseGift(customerId,decreaseAmount,operator,updateTime,decreaseType);
                break;
            // An unlisted type writes nothing, but the returned usable total is still reduced.
            default:break;
        }
        // Clears by the id held on the loaded entity; the usable total of the returned copy is
        // reduced afterwards.
        removeCache(userBalanceEntity.getCustomerId());
        userBalanceEntity.setUsableTotalBalance(userBalanceEntity.getUsableTotalBalance().subtract(decreaseAmount));
        return BaseJsonVo.success(userBalanceEntity);
    }

    /**
     * Full migration that pages through source detail rows, then source rele rows, then rebuilds
     * every balance row; the nested endless loops have no exit besides the return after the
     * balance step or an exception.
     */
    @Override
    public void importData() {
        logger.info("########################################开始刷detail");
        // Pages hold 100000 rows at offset i*100000, and a short page marks the last one. With
        // 250000 rows, pages 0 and 1 are full and page 2 holds 50000, which starts the rele phase;
        // with exactly 200000 rows the empty page 2 does the same.
        for(int i =0;;i++){
            logger.info("#####detail第["+i+"]页");
            List<Map<String,Object>> balanceDetails = userBalanceMapper.findOldBalanceDetail(i*100000);
            balanceDetails.forEach(balanceDetail-> {
                UserBalanceDetailEntity e = new UserBalanceDetailEntity();
                // Each imported detail gets a fresh generated id, which is written back against
                // the source row below.
                e.setId(IDGenerate.getUniqueIdStr());
                e.setCustomerId((String)balanceDetail.get("userId"));
                // type arrives as a String and is parsed, so a non-numeric or null value throws
                // NumberFormatException here.
                e.setDetailType(Integer.valueOf((String)balanceDetail.get("type")));
                // sub_type is mapped to a DetailTypeEnum value and its name. Sub types 9, 20 and
                // 21 also need an exact msg match, several sub types share one enum value, and a
                // row matching no branch keeps its sub type unset. Sub types 2, 5 and 99 also keep
                // msg as the remark.
                if("1".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.STORE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.STORE.getName());
                } else if("2".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.ACTIVE_FREE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ACTIVE_FREE.getName());
                    e.setRemark((String)balanceDetail.get("msg"));
                } else if("3".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.ORDER_REFUND.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_REFUND.getName());
                } else if("5".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.ACTIVE_FREE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ACTIVE_FREE.getName());
                    e.setRemark((String)balanceDetail.get("msg"));
                } else if("6".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.ORDER_CONSUME_CASHBACK.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_CONSUME_CASHBACK.getName());
                } else if("7".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.STORE_FREE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.STORE_FREE.getName());
                } else if("8".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.GIFT_CHARGE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.GIFT_CHARGE.getName());
                } else if("9".equals(balanceDetail.get("sub_type")) && "【扣除】储值退款,扣除返现".equals(balanceDetail.get("msg"))){
                    e.setDetailSubType(DetailTypeEnum.STORE_REFUND_REDUCT_CASHBACK.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.STORE_REFUND_REDUCT_CASHBACK.getName());
                } else if("9".equals(balanceDetail.get("sub_type")) && "【扣除】订单退款,扣除返现".equals(balanceDetail.get("msg"))){
                    e.setDetailSubType(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getName());
                } else if("10".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getName());
                } else if("11".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.STORE_REFUND.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.STORE_REFUND.getName());
                } else if(("12".equals(balanceDetail.get("sub_type"))) || ("20".equals(balanceDetail.get("sub_type")) && "【增加】系统增加储值".equals(balanceDetail.get("msg")))){
                    e.setDetailSubType(DetailTypeEnum.MANUAL_INCREASE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.MANUAL_INCREASE.getName());
                } else if(("13".equals(balanceDetail.get("sub_type"))) || ("21".equals(balanceDetail.get("sub_type")) && "【减少】系统扣除储值".equals(balanceDetail.get("msg")))){
                    e.setDetailSubType(DetailTypeEnum.MANUAL_DECREASE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.MANUAL_DECREASE.getName());
                } else if("20".equals(balanceDetail.get("sub_type")) && "【消费】购买商品".equals(balanceDetail.get("msg"))){
                    e.setDetailSubType(DetailTypeEnum.ORDER.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ORDER.getName());
                } else if("21".equals(balanceDetail.get("sub_type")) && "【退款】订单取消".equals(balanceDetail.get("msg"))){
                    e.setDetailSubType(DetailTypeEnum.ORDER_CANCEL.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_CANCEL.getName());
                } else if("99".equals(balanceDetail.get("sub_type"))){
                    e.setDetailSubType(DetailTypeEnum.ACTIVE_FREE.getValue());
                    e.setDetailSubTypeDesc(DetailTypeEnum.ACTIVE_FREE.getName());
                    e.setRemark((String)balanceDetail.get("msg"));
                }
                // Source amounts are Integer cents: pay_money 1234 becomes 12.34 before
                // PriceUtils.format. Dividing by 100 always terminates, so BigDecimal.divide
                // without a rounding mode cannot throw here; the casts throw if the column is not
                // an Integer.
                e.setChangeMoney(PriceUtils.format(new BigDecimal((Integer)balanceDetail.get("pay_money")).divide(new BigDecimal(100))));
                e.setAccountTotal(PriceUtils.format(new BigDecimal((Integer)balanceDetail.get("wealth")).divide(new BigDecimal(100))));
                e.setOrderMainNo((String)balanceDetail.get("order_id"));
                // gift_id may be of any type and is turned into a String; null stays null.
                e.setGiftId(balanceDetail.get("gift_id")==null? null:String.valueOf(balanceDetail.get("gift_id")));
                e.setGiftTitle((String)balanceDetail.get("gift_title"));
                // Detail status is set to 0 only for sub_type 20; other rows leave it unset.
                if("20".equals(balanceDetail.get("sub_type"))){e.setDetailStatus(0);}
                e.setCreateTime((Date)balanceDetail.get("create_time"));
                e.setCreateBy("IMPORT");
                // note fills the remark only when no msg was kept above.
                if(StringUtils.isEmpty(e.getRemark())) {e.setRemark((String)balanceDetail.get("note"));}

                // Stores the new detail id against the source row's id before the new detail
                // itself is inserted.
                userBalanceMapper.updateOldBalanceDetail((Integer)balanceDetail.get("id"),e.getId());
                // Type 1 details also get a change row: the income total equals the change money,
                // and the usable part comes from remain_pay_money in cents, e.g. 800 becomes 8.00.
                if(e.getDetailType()==1){
                    UserBalanceChangeEntity ec = new UserBalanceChangeEntity();
                    ec.setDetailId(e.getId());
                    ec.setIncomeTotalMoney(e.getChangeMoney());
                    ec.setUsableMoney(PriceUtils.format(new BigDecimal((Integer)balanceDetail.get("remain_pay_money")).divide(new BigDecimal(100))));
                    ec.setCreateTime(e.getCreateTime());
                    ec.setCreateBy("IMPORT");
                    userBalanceChangeMapper.insert(ec);
                }
                // Type 21 and type 3 details adjust amounts keyed by order number: 21 passes the
                // change money in the first amount slot with flag 1, and 3 passes it in the second
                // slot with flag 2.
                if(e.getDetailType()==21){
                    userBalanceMapper.updateOldBalanceDetailMoney(e.getOrderMainNo(),e.getChangeMoney(), BigDecimal.ZERO,1);
                } else if(e.getDetailType()==3){
                    userBalanceMapper.updateOldBalanceDetailMoney(e.getOrderMainNo(), BigDecimal.ZERO,e.getChangeMoney(),2);
                }
                // Inserted last, after the other writes that use its id.
                userBalanceDetailMapper.insert(e);
            });
            // Only a detail page shorter than 100000 enters the rele phase, which pages the same
            // way.
            if(balanceDetails.size()<100000){
                logger.info("########################################开始刷rele");
                for(int i2 =0;;i2++){
                    logger.info("#####rele第["+i2+"]页");
                    List<Map<String,Object>> balanceDetailReles = userBalanceMapper.findOldBalanceDetailRele(i2*100000);
                    balanceDetailReles.forEach(balanceDetailRele-> {
                        UserBalanceDetailReleEntity e = new UserBalanceDetailReleEntity();
                        e.setId(IDGenerate.getUniqueIdStr());
                        e.setExpendId((String)balanceDetailRele.get("expend_id"));
                        e.setIncomeId((String)balanceDetailRele.get("income_id"));
                        e.setPayMoney(PriceUtils.format(new BigDecimal((Integer)balanceDetailRele.get("pay_money")).divide(new BigDecimal(100))));
                        // The key is spelled cancle_money in the source row. Null cancel or refund
                        // amounts stay null; otherwise the Integer is converted directly.
                        e.setCancelMoney(balanceDetailRele.get("cancle_money")==null? null: new BigDecimal((Integer)balanceDetailRele.get("cancle_money")));
                        e.setRefundMoney(balanceDetailRele.get("refund_money")==null? null: new BigDecimal((Integer)balanceDetailRele.get("refund_money")));
                        e.setCreateTime(((Date)balanceDetailRele.get("create_time")));
                        e.setCreateBy("IMPORT");
                        userBalanceDetailReleMapper.insert(e);
                    });
                    // After the last rele page the balances are rebuilt from findOldBalance once,
                    // and the method returns.
                    if(balanceDetailReles.size()<100000){
                        logger.info("########################################开始刷balance");
                        List<Map<String,Object>> balances = userBalanceMapper.findOldBalance();
                        // Single-element arrays hold the running customer and sums because the
                        // forEach lambda can only capture effectively final variables. The
                        // customer starts as an empty string, so the first row triggers no flush.
                        String[] customerId = new String[]{""};
                        BigDecimal[] usabel = new BigDecimal[]{BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};//0总可用 1储值 2礼品 3赠送
                        BigDecimal[] total = new BigDecimal[]{BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};//0储值 1礼品 2赠送
                        // Rows must arrive grouped by customer_id: each time the id changes, the
                        // previous customer's sums are inserted and the accumulators reset, so a
                        // customer whose rows were split apart would be inserted more than once.
                        balances.forEach(balance-> {
                            if(!customerId[0].equals(balance.get("customer_id"))){
                                if(StringUtils.isNotEmpty(customerId[0])){
                                    UserBalanceEntity e = new UserBalanceEntity();
                                    e.setCustomerId(customerId[0]);
                                    // The usable total is the wealth in cents divided by 100, e.g.
                                    // 5000 becomes 50.00, while the per-type sums are used as the
                                    // query returns them; index 3 feeds the free fields and index
                                    // 2 the gift fields.
                                    e.setUsableTotalBalance(PriceUtils.format(usabel[0].divide(new BigDecimal(100))));
                                    e.setUsableStoreBalance(PriceUtils.format(usabel[1]));
                                    e.setUsableFreeBalance(PriceUtils.format(usabel[3]));
                                    e.setUsableGiftBalance(PriceUtils.format(usabel[2]));
                                    e.setTotalStoreBalance(PriceUtils.format(total[0]));
                                    e.setTotalFreeBalance(PriceUtils.format(total[2]));
                                    e.setTotalGiftBalance(PriceUtils.format(total[1]));
                                    e.setBalanceState(1);
                                    e.setCreateTime(new Date());
                                    e.setCreateBy("IMPORT");
                                    userBalanceMapper.insertSelective(e);
                                }
                                customerId[0] = (String)balance.get("customer_id");
                                usabel[0] = BigDecimal.ZERO;usabel[1] = BigDecimal.ZERO;usabel[2] = BigDecimal.ZERO;usabel[3] = BigDecimal.ZERO;
                                total[0] = BigDecimal.ZERO;total[1] = BigDecimal.ZERO;total[2] = BigDecimal.ZERO;
                            }
                            // wealth replaces rather than adds, so the last row of each customer
                            // supplies the usable total.
                            usabel[0] = new BigDecimal((Integer) balance.get("wealth"));
                            // STORE sums go to index 1, GIFT_CHARGE to index 2, and every other
                            // sub type to index 3; a null detail_sub_type throws on intValue.
                            if(DetailTypeEnum.STORE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                                usabel[1] = usabel[1].add((BigDecimal)balance.get("sum_usable_money"));
                            } else if(DetailTypeEnum.GIFT_CHARGE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                                usabel[2] = usabel[2].add((BigDecimal)balance.get("sum_usable_money"));
                            } else {
                                usabel[3] = usabel[3].add((BigDecimal)balance.get("sum_usable_money"));
                            }
                            // Totals follow the same split on the other array: STORE to 0,
                            // GIFT_CHARGE to 1, the rest to 2. Example: rows for one customer with
                            // STORE total 100 and ACTIVE_FREE total 20 give total store 100 and
                            // total free 20.
                            if(DetailTypeEnum.STORE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                                total[0] = total[0].add((BigDecimal)balance.get("sum_total_money"));
                            } else if(DetailTypeEnum.GIFT_CHARGE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                                total[1] = total[1].add((BigDecimal)balance.get("sum_total_money"));
                            } else {
                                total[2] = total[2].add((BigDecimal)balance.get("sum_total_money"));
                            }
                        });
                        // Flushes the last customer, since the loop only inserts on a change of
                        // id; this runs even when findOldBalance returned no rows, with the
                        // initial customer value and zero sums.
                        UserBalanceEntity e = new UserBalanceEntity();
                        e.setCustomerId(customerId[0]);
                        e.setUsableTotalBalance(PriceUtils.format(usabel[0].divide(new BigDecimal(100))));
                        e.setUsableStoreBalance(PriceUtils.format(usabel[1]));
                        e.setUsableFreeBalance(PriceUtils.format(usabel[3]));
                        e.setUsableGiftBalance(PriceUtils.format(usabel[2]));
                        e.setTotalStoreBalance(PriceUtils.format(total[0]));
                        e.setTotalFreeBalance(PriceUtils.format(total[2]));
                        e.setTotalGiftBalance(PriceUtils.format(total[1]));
                        e.setBalanceState(1);
                        e.setCreateTime(new Date());
                        e.setCreateBy("IMPORT");
                        userBalanceMapper.insertSelective(e);
                        logger.info("刷完了");
                        // This return is the only normal exit from the two endless page loops.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Incremental variant: applies the same detail and rele mapping as importData to one unpaged
     * batch each from the increment queries, then rebuilds all balance rows from findOldBalance.
     */
    @Override
    public void updateData() {
        logger.info("########################################开始增量刷detail");
        // No paging here: the whole increment comes back in one list, and an empty list just moves
        // on to the rele step.
        List<Map<String,Object>> balanceDetails = userBalanceMapper.findOldBalanceDetailIncrement();
        balanceDetails.forEach(balanceDetail-> {
            UserBalanceDetailEntity e = new UserBalanceDetailEntity();
            e.setId(IDGenerate.getUniqueIdStr());
            e.setCustomerId((String)balanceDetail.get("userId"));
            e.setDetailType(Integer.valueOf((String)balanceDetail.get("type")));
            // Same sub_type and msg mapping as importData; a change to one copy has to be repeated
            // in the other to keep imported and incremental rows alike.
            if("1".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.STORE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.STORE.getName());
            } else if("2".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.ACTIVE_FREE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ACTIVE_FREE.getName());
                e.setRemark((String)balanceDetail.get("msg"));
            } else if("3".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.ORDER_REFUND.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_REFUND.getName());
            } else if("5".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.ACTIVE_FREE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ACTIVE_FREE.getName());
                e.setRemark((String)balanceDetail.get("msg"));
            } else if("6".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.ORDER_CONSUME_CASHBACK.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_CONSUME_CASHBACK.getName());
            } else if("7".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.STORE_FREE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.STORE_FREE.getName());
            } else if("8".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.GIFT_CHARGE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.GIFT_CHARGE.getName());
            } else if("9".equals(balanceDetail.get("sub_type")) && "【扣除】储值退款,扣除返现".equals(balanceDetail.get("msg"))){
                e.setDetailSubType(DetailTypeEnum.STORE_REFUND_REDUCT_CASHBACK.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.STORE_REFUND_REDUCT_CASHBACK.getName());
            } else if("9".equals(balanceDetail.get("sub_type")) && "【扣除】订单退款,扣除返现".equals(balanceDetail.get("msg"))){
                e.setDetailSubType(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getName());
            } else if("10".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_REFUND_REDUCT_CASHBACK.getName());
            } else if("11".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.STORE_REFUND.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.STORE_REFUND.getName());
            } else if(("12".equals(balanceDetail.get("sub_type"))) || ("20".equals(balanceDetail.get("sub_type")) && "【增加】系统增加储值".equals(balanceDetail.get("msg")))){
                e.setDetailSubType(DetailTypeEnum.MANUAL_INCREASE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.MANUAL_INCREASE.getName());
            } else if(("13".equals(balanceDetail.get("sub_type"))) || ("21".equals(balanceDetail.get("sub_type")) && "【减少】系统扣除储值".equals(balanceDetail.get("msg")))){
                e.setDetailSubType(DetailTypeEnum.MANUAL_DECREASE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.MANUAL_DECREASE.getName());
            } else if("20".equals(balanceDetail.get("sub_type")) && "【消费】购买商品".equals(balanceDetail.get("msg"))){
                e.setDetailSubType(DetailTypeEnum.ORDER.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ORDER.getName());
            } else if("21".equals(balanceDetail.get("sub_type")) && "【退款】订单取消".equals(balanceDetail.get("msg"))){
                e.setDetailSubType(DetailTypeEnum.ORDER_CANCEL.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ORDER_CANCEL.getName());
            } else if("99".equals(balanceDetail.get("sub_type"))){
                e.setDetailSubType(DetailTypeEnum.ACTIVE_FREE.getValue());
                e.setDetailSubTypeDesc(DetailTypeEnum.ACTIVE_FREE.getName());
                e.setRemark((String)balanceDetail.get("msg"));
            }
            // Cents to currency units, e.g. wealth 4550 becomes 45.50 as the account total.
            e.setChangeMoney(PriceUtils.format(new BigDecimal((Integer)balanceDetail.get("pay_money")).divide(new BigDecimal(100))));
            e.setAccountTotal(PriceUtils.format(new BigDecimal((Integer)balanceDetail.get("wealth")).divide(new BigDecimal(100))));
            e.setOrderMainNo((String)balanceDetail.get("order_id"));
            e.setGiftId(balanceDetail.get("gift_id")==null? null:String.valueOf(balanceDetail.get("gift_id")));
            e.setGiftTitle((String)balanceDetail.get("gift_title"));
            if("20".equals(balanceDetail.get("sub_type"))){e.setDetailStatus(0);}
            e.setCreateTime((Date)balanceDetail.get("create_time"));
            e.setCreateBy("IMPORT");
            if(StringUtils.isEmpty(e.getRemark())) {e.setRemark((String)balanceDetail.get("note"));}

            // As in importData, the new id is recorded against the source row id before the detail
            // is inserted.
            userBalanceMapper.updateOldBalanceDetail((Integer)balanceDetail.get("id"),e.getId());
            if(e.getDetailType()==1){
                UserBalanceChangeEntity ec = new UserBalanceChangeEntity();
                ec.setDetailId(e.getId());
                ec.setIncomeTotalMoney(e.getChangeMoney());
                ec.setUsableMoney(PriceUtils.format(new BigDecimal((Integer)balanceDetail.get("remain_pay_money")).divide(new BigDecimal(100))));
                ec.setCreateTime(e.getCreateTime());
                ec.setCreateBy("IMPORT");
                userBalanceChangeMapper.insert(ec);
            }
            // Same order-keyed amount adjustments as the full import, chosen by detail type 21 or
            // 3.
            if(e.getDetailType()==21){
                userBalanceMapper.updateOldBalanceDetailMoney(e.getOrderMainNo(),e.getChangeMoney(), BigDecimal.ZERO,1);
            } else if(e.getDetailType()==3){
                userBalanceMapper.updateOldBalanceDetailMoney(e.getOrderMainNo(), BigDecimal.ZERO,e.getChangeMoney(),2);
            }
            userBalanceDetailMapper.insert(e);
        });

        logger.info("########################################开始增量刷rele");
        // Rele rows are inserted only after every detail of this batch.
        List<Map<String,Object>> balanceDetailReles = userBalanceMapper.findOldBalanceDetailReleIncrement();
        balanceDetailReles.forEach(balanceDetailRele-> {
            UserBalanceDetailReleEntity e = new UserBalanceDetailReleEntity();
            e.setId(IDGenerate.getUniqueIdStr());
            e.setExpendId((String)balanceDetailRele.get("expend_id"));
            e.setIncomeId((String)balanceDetailRele.get("income_id"));
            e.setPayMoney(PriceUtils.format(new BigDecimal((Integer)balanceDetailRele.get("pay_money")).divide(new BigDecimal(100))));
            e.setCancelMoney(balanceDetailRele.get("cancle_money")==null? null: new BigDecimal((Integer)balanceDetailRele.get("cancle_money")));
            e.setRefundMoney(balanceDetailRele.get("refund_money")==null? null: new BigDecimal((Integer)balanceDetailRele.get("refund_money")));
            e.setCreateTime(((Date)balanceDetailRele.get("create_time")));
            e.setCreateBy("IMPORT");
            userBalanceDetailReleMapper.insert(e);
        });

        logger.info("########################################开始全量刷balance");
        // Balances are rebuilt from every grouped row, not only changed customers, under the same
        // rule that rows must be contiguous per customer_id.
        List<Map<String,Object>> balances = userBalanceMapper.findOldBalance();
        String[] customerId = new String[]{""};
        BigDecimal[] usabel = new BigDecimal[]{BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};//0总可用 1储值 2礼品 3赠送
        BigDecimal[] total = new BigDecimal[]{BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO};//0储值 1礼品 2赠送
        balances.forEach(balance-> {
            if(!customerId[0].equals(balance.get("customer_id"))){
                if(StringUtils.isNotEmpty(customerId[0])){
                    UserBalanceEntity e = new UserBalanceEntity();
                    e.setCustomerId(customerId[0]);
                    e.setUsableTotalBalance(PriceUtils.format(usabel[0].divide(new BigDecimal(100))));
                    e.setUsableStoreBalance(PriceUtils.format(usabel[1]));
                    e.setUsableFreeBalance(PriceUtils.format(usabel[3]));
                    e.setUsableGiftBalance(PriceUtils.format(usabel[2]));
                    e.setTotalStoreBalance(PriceUtils.format(total[0]));
                    e.setTotalFreeBalance(PriceUtils.format(total[2]));
                    e.setTotalGiftBalance(PriceUtils.format(total[1]));
                    e.setBalanceState(1);
                    e.setCreateTime(new Date());
                    e.setCreateBy("IMPORT");
                    userBalanceMapper.insertSelective(e);
                }
                customerId[0] = (String)balance.get("customer_id");
                usabel[0] = BigDecimal.ZERO;usabel[1] = BigDecimal.ZERO;usabel[2] = BigDecimal.ZERO;usabel[3] = BigDecimal.ZERO;
                total[0] = BigDecimal.ZERO;total[1] = BigDecimal.ZERO;total[2] = BigDecimal.ZERO;
            }
            // The last row's wealth wins for each customer.
            usabel[0] = new BigDecimal((Integer) balance.get("wealth"));
            if(DetailTypeEnum.STORE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                usabel[1] = usabel[1].add((BigDecimal)balance.get("sum_usable_money"));
            } else if(DetailTypeEnum.GIFT_CHARGE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                usabel[2] = usabel[2].add((BigDecimal)balance.get("sum_usable_money"));
            } else {
                usabel[3] = usabel[3].add((BigDecimal)balance.get("sum_usable_money"));
            }
            if(DetailTypeEnum.STORE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                total[0] = total[0].add((BigDecimal)balance.get("sum_total_money"));
            } else if(DetailTypeEnum.GIFT_CHARGE.getValue() == (((Integer)balance.get("detail_sub_type")).intValue())){
                total[1] = total[1].add((BigDecimal)balance.get("sum_total_money"));
            } else {
                total[2] = total[2].add((BigDecimal)balance.get("sum_total_money"));
            }
        });
        // Final flush for the last customer, which also runs on an empty result.
        UserBalanceEntity e = new UserBalanceEntity();
        e.setCustomerId(customerId[0]);
        e.setUsableTotalBalance(PriceUtils.format(usabel[0].divide(new BigDecimal(100))));
        e.setUsableStoreBalance(PriceUtils.format(usabel[1]));
        e.setUsableFreeBalance(PriceUtils.format(usabel[3]));
        e.setUsableGiftBalance(PriceUtils.format(usabel[2]));
        e.setTotalStoreBalance(PriceUtils.format(total[0]));
        e.setTotalFreeBalance(PriceUtils.format(total[2]));
        e.setTotalGiftBalance(PriceUtils.format(total[1]));
        e.setBalanceState(1);
        e.setCreateTime(new Date());
        e.setCreateBy("IMPORT");
        userBalanceMapper.insertSelective(e);
        logger.info("刷完了");

    }

    /**
     * Applies corrections from two queries: every findNeedAdd row becomes an increaseManual call,
     * and after those every findNeedMinus row a reduceManual call, each with balance_change as the
     * amount and fixed operator and remark texts.
     */
    @Override
    public void fixData() {
        logger.info("########################################开始抹平balance");
        List<Map<String, Object>> needAdds = userBalanceMapper.findNeedAdd();
        needAdds.forEach(needAdd->{
            // balance_change must come back as a BigDecimal, or the cast throws.
            userBalanceApi.increaseManual((String)needAdd.get("customer_id"), (BigDecimal)needAdd.get("balance_change"), "fixData", "系统导入");
        });
        List<Map<String, Object>> needMinuss = userBalanceMapper.findNeedMinus();
        needMinuss.forEach(needMinus->{
            userBalanceApi.reduceManual((String)needMinus.get("customer_id"), (BigDecimal)needMinus.get("balance_change"), "fixData", "系统导入");
        });
        logger.info("########################################抹完了");
    }

    // 持锁休眠一秒，用于测试RedisLock
    @RedisLock(key = "BalanceLock",expire = 1L,waitTime = 60L)
    @Override
    public void testRedisLock(@RedisLockParameter String customerId,int i) {
        // Customer id and counter are joined with no separator, so c1 with i of 3 logs c13.
        logger.info(customerId+i+"：进入了testRedisLock");
        try {
            // sleep is static, so this pauses the calling thread for 1000 ms while the lock is
            // held.
            Thread.currentThread().sleep(1000L);
        } catch (InterruptedException e) {
            // An interrupt ends the sleep early; the stack trace is printed and the method still
            // logs its exit.
            e.printStackTrace();
        }
        logger.info(customerId+i+"：离开了");
    }
}
