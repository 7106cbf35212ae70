/*
 * Writes and updates per-detail balance change rows through the inherited insert and the change
 * mapper. keepAccountChange adds one row per detail inside a transaction, and findChanges reads a
 * customer's rows. consume and cancleOrRefund hand the amount to mapper updates and then evict the
 * cache entry keyed by the detail id.
 */
package cc.mirifen.balance.service.account;

import cc.mirifen.balance.dao.account.UserBalanceChangeMapper;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntity;
import cc.mirifen.balance.entity.account.UserBalanceChangeEntityExample;
import cc.mirifen.balance.iservice.account.UserBalanceChangeInterface;
import cc.mirifen.balance.service.BaseService;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserBalanceChangeService extends BaseService<UserBalanceChangeEntity, String, UserBalanceChangeEntityExample> implements UserBalanceChangeInterface {
 
    @Autowired
    UserBalanceChangeMapper userBalanceChangeMapper;
    
    @Override
    @Transactional
    public BaseJsonVo<UserBalanceChangeEntity> keepAccountChange(String detailId, BigDecimal increaseAmount, String operator) {
        // A new row starts with income total and usable money both equal to the increase, so
        // crediting 50 gives 50 and 50; the update fields stay an empty string and null until a
        // later change.
        UserBalanceChangeEntity change = new UserBalanceChangeEntity();
        change.setDetailId(detailId);
        change.setIncomeTotalMoney(increaseAmount);
        change.setUsableMoney(increaseAmount);
        change.setCreateBy(operator);
        change.setCreateTime(new Date());
        change.setUpdateBy("");
        change.setUpdateTime(null);
        insert(change);
        return BaseJsonVo.success(change);
    }

    @Override
    public BaseJsonVo<List<UserBalanceChangeEntity>> findChanges(String customerId) {
        List<UserBalanceChangeEntity> list = userBalanceChangeMapper.findChanges(customerId);
        // A null list and an empty list both end in the error result, so callers get success only
        // when at least one row exists.
        if(list != null && list.size() > 0){
            return BaseJsonVo.success(list);
        }
        return BaseJsonVo.error("账户剩余余额记录不足");
    }
    
    @Override
    public void consume(String detailId, String operator, BigDecimal orderAmount) {
        userBalanceChangeMapper.consume(detailId, operator, orderAmount);
        // removeCache runs only after the mapper update returns. If the update throws, it is
        // skipped.
        removeCache(detailId);
    }

    @Override
    public void cancleOrRefund(String detailId, BigDecimal payMoney, String customerId) {
    	userBalanceChangeMapper.cancleOrRefund(detailId, payMoney,customerId);
    	// Same order as consume: the update first, then removeCache for the same detail id.
    	removeCache(detailId);
    }
}
