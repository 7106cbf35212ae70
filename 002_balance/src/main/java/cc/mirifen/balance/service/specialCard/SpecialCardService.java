/*
 * Moves money on special cards and records the movements. The balance-changing methods run one
 * SpecialCardMapper update, then call removeCache for the card, then write a SpecialCardLogEntity
 * through SpecialCardLogInterface, whose logType is 2, 3 or 4 depending on the method and whose
 * totalAccount holds the balance after the change. Failures come back as BaseJsonVo errors, not
 * exceptions. When the update changes no row, no log is written. payOrder writes no log, and
 * refundOrder updates through the inherited selective update without calling removeCache.
 */
package cc.mirifen.balance.service.specialCard;

import cc.mirifen.balance.dao.specialCard.SpecialCardMapper;
import cc.mirifen.balance.entity.specialCard.SpecialCardEntity;
import cc.mirifen.balance.entity.specialCard.SpecialCardEntityExample;
import cc.mirifen.balance.entity.specialCard.SpecialCardLogEntity;
import cc.mirifen.balance.iservice.specialCard.SpecialCardInterface;
import cc.mirifen.balance.iservice.specialCard.SpecialCardLogInterface;
import cc.mirifen.balance.service.BaseService;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 专属卡核心逻辑
 */
@Service
public class SpecialCardService extends BaseService<SpecialCardEntity,String,SpecialCardEntityExample> implements SpecialCardInterface {

	/**
	 * Its update methods return changed-row counts, and the methods here treat only a positive
	 * count as success.
	 */
	@Autowired
	SpecialCardMapper specialCardMapper;

	@Autowired
	SpecialCardLogInterface specialCardLogInterface;

	/**
	 * A row count of 0 from reduce becomes an error.
	 */
	@Override
	public BaseJsonVo payOrder(String cardNo, BigDecimal orderAmount) {
		//扣减余额
		BaseJsonVo vo = specialCardMapper.reduce(cardNo,orderAmount) == 0? BaseJsonVo.error("扣减失败"):BaseJsonVo.success("");
		// removeCache runs whether or not reduce changed a row, so it follows every attempt, not
		// only successful ones.
		removeCache(cardNo);
		return vo;
	}

	/**
	 * The card is read before cancel so that its pre-refund usableAmount can feed totalAccount; a
	 * read after the refund would count the refund twice.
	 */
	@Transactional
	@Override
	public BaseJsonVo cancelOrder(SpecialCardLogEntity cardLog) {

		//原专属卡信息
		SpecialCardEntity card = this.selectByPrimaryKey(cardLog.getCardNo());
		//退还余额
		int cancelResult = specialCardMapper.cancel(cardLog.getCardNo(),cardLog.getChangeMoney());
		// Cleared before the result check, so the cache is dropped even when cancel changed
		// nothing.
		removeCache(cardLog.getCardNo());

		if(cancelResult <= 0) return BaseJsonVo.error("退还余额失败");

		//数据库落地专属卡日志
		cardLog.setLogId(null);
		// The caller's log object is reused; its id was cleared just above so insert creates a new
		// row.
		cardLog.setLogType(2);
		cardLog.setCreateTime(DateUtils.now());
		// For example, usableAmount 50.00 before the refund and changeMoney 20.00 give 70.00.
		cardLog.setTotalAccount(card.getUsableAmount().add(cardLog.getChangeMoney()));	//变动后余额等于 原余额款+变化的余额

		// A failed insert is only reported; since nothing is thrown, @Transactional does not roll
		// back the refund already applied.
		return specialCardLogInterface.insert(cardLog) == 0? BaseJsonVo.error("记录取消日志失败"):BaseJsonVo.success("");
	}

	/**
	 * Empties the card by writing a fresh entity holding only cardNo, a zero balance and status 2,
	 * then logs type 3. changeMoney is the usableAmount the caller passed in, not a value read
	 * from the database.
	 */
	@Override
	public BaseJsonVo refundOrder(SpecialCardEntity specialCardEntity,String customerId,String operator) {

		SpecialCardEntity card = new SpecialCardEntity();
		card.setCardNo(specialCardEntity.getCardNo());
		card.setUsableAmount(BigDecimal.ZERO);
		card.setStatus(2);

		int refundResult = this.updateByPrimaryKeySelective(card);
		if(refundResult <= 0) return BaseJsonVo.error("更新卡状态失败");

		SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
		cardLog.setLogType(3);
		cardLog.setOrderMainNo("");
		cardLog.setCardNo(specialCardEntity.getCardNo());
		cardLog.setCustomerId(customerId);
		cardLog.setCreateTime(DateUtils.now());
		// The card was just emptied, so the balance after the change is zero.
		cardLog.setTotalAccount(BigDecimal.ZERO);
		cardLog.setChangeMoney(specialCardEntity.getUsableAmount());
		cardLog.setRemark(operator);

		return specialCardLogInterface.insert(cardLog) == 0? BaseJsonVo.error("记录退款日志失败"):BaseJsonVo.success("");
	}

	/**
	 * Unlike cancelOrder, the caller supplies usableAmount, and it is stored in totalAccount
	 * unchanged.
	 */
	@Transactional
	@Override
	public BaseJsonVo recordRefundOrder(String cardNo,BigDecimal refundAmount,BigDecimal usableAmount,String orderMainNo,String customerId,String operator) {

		//记录退款金额
		int recordResult = specialCardMapper.recordRefundOrder(cardNo,refundAmount);
		removeCache(cardNo);
		if(recordResult <= 0) return BaseJsonVo.error("记录退款金额失败");

		SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
		cardLog.setLogType(3);
		cardLog.setOrderMainNo(orderMainNo);
		cardLog.setCardNo(cardNo);
		cardLog.setCustomerId(customerId);
		cardLog.setCreateTime(DateUtils.now());
		cardLog.setTotalAccount(usableAmount);
		cardLog.setChangeMoney(refundAmount);
		cardLog.setRemark(operator);

		return specialCardLogInterface.insert(cardLog) == 0? BaseJsonVo.error("记录退款日志失败"):BaseJsonVo.success("");
	}

	/**
	 * Logged as type 2, like cancelOrder, with an empty orderMainNo, so the row is not tied to an
	 * order.
	 */
	@Transactional
	@Override
	public BaseJsonVo recordRefundUndelivered(String cardNo, BigDecimal refundAmount, BigDecimal usableAmount,String customerId,String operator) {
		//记录退款金额
		int recordResult = specialCardMapper.recordRefundUndelivered(cardNo,refundAmount);
		removeCache(cardNo);
		if(recordResult <= 0) return BaseJsonVo.error("记录退款金额失败");

		SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
		cardLog.setLogType(2);
		cardLog.setOrderMainNo("");
		cardLog.setCardNo(cardNo);
		cardLog.setCustomerId(customerId);
		cardLog.setCreateTime(DateUtils.now());
		cardLog.setTotalAccount(usableAmount);
		cardLog.setChangeMoney(refundAmount);
		cardLog.setRemark(operator);

		return specialCardLogInterface.insert(cardLog) == 0? BaseJsonVo.error("记录退款日志失败"):BaseJsonVo.success("");
	}

	/**
	 * Here usableAmount is taken as the balance before the return: usableAmount 30.00 and
	 * refundAmount 10.00 log totalAccount 40.00.
	 */
	@Override
	public BaseJsonVo recordCancelOrder(String cardNo,BigDecimal refundAmount,BigDecimal usableAmount,String orderMainNo,String customerId,String operator) {

		//记录取消退还金额
		int recordResult = specialCardMapper.recordCancelOrder(cardNo,refundAmount);
		removeCache(cardNo);
		if(recordResult <= 0) return BaseJsonVo.error("记录退款金额失败");

		SpecialCardLogEntity cardLog = new SpecialCardLogEntity();
		cardLog.setLogType(4);
		cardLog.setOrderMainNo(orderMainNo);
		cardLog.setCardNo(cardNo);
		cardLog.setCustomerId(customerId);
		cardLog.setCreateTime(DateUtils.now());
		cardLog.setTotalAccount(usableAmount.add(refundAmount));
		cardLog.setChangeMoney(refundAmount);
		cardLog.setRemark(operator);

		return specialCardLogInterface.insert(cardLog) == 0? BaseJsonVo.error("记录退款日志失败"):BaseJsonVo.success("");
	}

	/**
	 * Binds the card to customerId only when it exists and has status 1. The row count of the
	 * update is ignored, and the balance returned comes from the read made before the bind.
	 */
	@Override
	public BaseJsonVo<BigDecimal> changeSpecialCard(String customerId, String cardNo) {
		SpecialCardEntity card = this.selectByPrimaryKey(cardNo);
		if (card == null || card.getStatus() != 1) return BaseJsonVo.error("卡号不存在或不可用");

		SpecialCardEntity bind = new SpecialCardEntity();
		bind.setCardNo(cardNo);
		bind.setCustomerId(customerId);
		this.updateByPrimaryKeySelective(bind);
		return BaseJsonVo.success(card.getUsableAmount());
	}

	@Override
	public BigDecimal getSpecialTotal(String customerId, Integer cardType) {
		// The total is computed by the mapper query for the given customer and card type.
		return specialCardMapper.getSpecialTotal(customerId,cardType);
	}

	@Override
	public List<SpecialCardEntity> getUsableSpecialList(String customerId,Integer cardType) {
		// Filtering by customer and card type is done in the mapper query.
		return specialCardMapper.getUsableSpecialList(customerId,cardType);
	}
}
