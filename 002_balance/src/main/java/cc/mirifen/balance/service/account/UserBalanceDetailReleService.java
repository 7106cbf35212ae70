/*
 * Looks up release rows for one expense detail id by delegating straight to its mapper; the rest
 * of its data access comes from the inherited base service.
 */
package cc.mirifen.balance.service.account;

import cc.mirifen.balance.dao.account.UserBalanceDetailReleMapper;
import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntity;
import cc.mirifen.balance.entity.account.UserBalanceDetailReleEntityExample;
import cc.mirifen.balance.iservice.account.UserBalanceDetailReleInterface;
import cc.mirifen.balance.service.BaseService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserBalanceDetailReleService extends BaseService<UserBalanceDetailReleEntity, String, UserBalanceDetailReleEntityExample> implements UserBalanceDetailReleInterface {
   
	
	@Autowired
	UserBalanceDetailReleMapper userBalanceDetailReleMapper;
	
	/**
	 * Returns the mapper's list as is, with no null or empty check; which rows count as unrefunded
	 * is decided by the mapper query.
	 */
	@Override
	public List<UserBalanceDetailReleEntity> getUnRefundedList(String expendDetailId){
		return userBalanceDetailReleMapper.getUnRefundedList(expendDetailId);
	}
	
}
