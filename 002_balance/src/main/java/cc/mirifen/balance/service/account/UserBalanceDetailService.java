/*
 * Builds and stores balance detail rows, and pages through a customer's details. The long
 * keepAccountDetail overload fills a new entity from an enum pair and an amount. It then passes
 * the entity through the Spring bean to the entity overload, which inserts it and wraps the
 * outcome.
 */
package cc.mirifen.balance.service.account;

import cc.mirifen.balance.common.constants.BalanceTypeEnum;
import cc.mirifen.balance.common.constants.DetailTypeEnum;
import cc.mirifen.balance.dao.account.UserBalanceDetailMapper;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailEntityExample;
import cc.mirifen.balance.iservice.account.UserBalanceDetailInterface;
import cc.mirifen.balance.service.BaseService;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.common.SpringGetBeanUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserBalanceDetailService extends BaseService<UserBalanceDetailEntity, String, UserBalanceDetailEntityExample> implements UserBalanceDetailInterface {

	@Autowired
	private UserBalanceDetailMapper mapper;
	
	@Transactional
	@Override
	public BaseJsonVo<UserBalanceDetailEntity> keepAccountDetail(DetailTypeEnum detailTypeEnum, BalanceTypeEnum balanceTypeEnum,String customerId, BigDecimal increaseAmount, String operator, String detailSubTypeDesc, BigDecimal usableTotalBalance,BigDecimal usableStoreBalance, BigDecimal usableFreeBalance, BigDecimal usableGiftBalance, String remark) {
		UserBalanceDetailEntity detail = new UserBalanceDetailEntity();
		detail.setId(IDGenerate.getUniqueIdStr());
		detail.setCustomerId(customerId);
		// The type is the sub-type value divided by 1000; with integer values a sub-type of 2003
		// gives type 2.
		detail.setDetailType(detailTypeEnum.getValue()/1000);
		detail.setDetailSubType(detailTypeEnum.getValue());
		detail.setDetailSubTypeDesc(detailSubTypeDesc);
		detail.setChangeMoney(increaseAmount);
		// The total always gets the full amount, while store, free and gift start at zero. The
		// switch then copies the amount into the one bucket that matches the balance type, and a
		// type it does not list leaves all three at zero. A null balance type throws in the
		// switch.
		detail.setAccountTotal(increaseAmount);
        detail.setAccountStore(BigDecimal.ZERO);
        detail.setAccountFree(BigDecimal.ZERO);
        detail.setAccountGift(BigDecimal.ZERO);
        switch (balanceTypeEnum){
            case STORE:
            	detail.setAccountStore(increaseAmount);
                break;
            case FREE:
            	detail.setAccountFree(increaseAmount);
                break;
            case GIFT:
            	detail.setAccountGift(increaseAmount);
                break;
        }
		detail.setOrderMainNo("");
		detail.setGiftId("");
		detail.setGiftTitle("");
		detail.setCreateBy(operator);
		detail.setCreateTime(new Date());
		detail.setUpdateBy("");
		detail.setUpdateTime(null);
		detail.setRemark(remark);
		// Calling through the bean fetched from the Spring context, not through this, lets
		// proxy-applied behaviour on the entity overload take effect; a direct self-call would
		// bypass the proxy.
		return ((UserBalanceDetailService)SpringGetBeanUtil.getBean(this.getClass())).keepAccountDetail(detail);
	}
	
	@Override
	public BaseJsonVo<UserBalanceDetailEntity> keepAccountDetail(UserBalanceDetailEntity detail) {
		// Success needs a positive row count from insert; zero rows yields the error result.
		if(insert(detail)>0){
			return BaseJsonVo.success(detail);
		}
		return BaseJsonVo.error("保存余额变更记录失败");
	}

	@Override
	public BaseJsonVo<List<UserBalanceDetailEntity>> findOrderedDetails(String customerId, int page, int pageSize) {
		// Page is zero-based: page 2 with size 10 passes offset 20 and limit 10. An empty list
		// still returns success.
		List<UserBalanceDetailEntity> list = mapper.findOrderedDetails(customerId, page * pageSize, pageSize);
		return BaseJsonVo.success(list);
	}
}
