package cc.mirifen.balance.api;

import cc.mirifen.balance.dto.BalanceChangeDTO;
import cc.mirifen.balance.dto.SpecialCardDTO;
import cc.mirifen.balance.dto.UserBalanceDTO;
import cc.mirifen.balance.dto.UserBalanceDetailDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.math.BigDecimal;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Every endpoint sits under the api prefix, accepts both POST and GET, and writes its return value
 * as the body. Example: api/getUserBalance.
 */
@RequestMapping("api")
public interface UserBalanceApi {
    /**
     * 获取用户余额
     *
     * @param companyId
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getUserBalance")
    @ResponseBody
    BaseJsonVo<UserBalanceDTO> getUserBalance(String companyId);

    /**
     * 获取用户余额详情
     *
     * @param companyId
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getUserBalanceDetail")
    @ResponseBody
    BaseJsonVo<UserBalanceDetailDTO> getUserBalanceDetail(String companyId);

    /**
     * 充值一笔
     *
     * @param companyId
     * @param openId
     * @param orderNo
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "charge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> charge(String companyId, String openId, String orderNo);


    /**
     * 卡充值
     *
     * @param companyId 公司id
     * @param cardNo    卡号
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cardCharge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cardCharge(String companyId, String cardNo);


    /**
     * 支付订单
     *
     * @param companyId 公司id
     * @param orderId   订单id
     * @param money     订单金额
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "payOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> payOrder(String companyId, String orderId, BigDecimal money);

    /**
     * The mapped path is spelled cancleOrder, and callers must use that exact spelling. The method
     * takes no amount, unlike refundOrder.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cancleOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cancleOrder(String companyId, String orderId);

    /**
     * 退款
     *
     * @param companyId 公司id
     * @param orderId   订单id
     * @param money     退款金额
     * @param remark    退款原因
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "refundOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> refundOrder(String companyId, String orderId, BigDecimal money, String remark);

    /**
     * 充值撤回
     *
     * @param companyId 公司id
     * @param orderId   订单id
     * @param remark    退款原因
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "refundCharge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> refundCharge(String companyId, String orderId, String remark);

    /**
     * 余额激活
     *
     * @param companyId   公司id
     * @param money       激活金额
     * @param remark      备注
     * @param isActive    激活(true)/未激活(false)
     * @param operator    操作人
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "activeCharge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> activeCharge(String companyId, BigDecimal money, String remark, Boolean isActive, String remark2, String operator);

    /**
     * 手动增加余额
     *
     * @param companyId   公司id
     * @param money       增加金额
     * @param remark      备注
     * @param operator    操作人
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "increaseManual")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> increaseManual(String companyId, BigDecimal money, String remark, String operator);

    /**
     * 手动减少余额
     *
     * @param companyId   公司id
     * @param money       减少金额
     * @param remark      备注
     * @param operator    操作人
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "reduceManual")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> reduceManual(String companyId, BigDecimal money, String remark, String operator);

    /**
     * The Integer and BigDecimal parameters are boxed, so any value the request omits arrives as
     * null. The interface does not tie chargeAmount, saleValue and rate to one another.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "purchaseSpecialCard")
    @ResponseBody
    BaseJsonVo<SpecialCardDTO> purchaseSpecialCard(String customerId, String orderMainNo, BigDecimal chargeAmount, Integer batchType, Integer cardType, BigDecimal saleValue, BigDecimal rate);

    /**
     * type is a boxed Integer and may arrive as null.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getSpecialTotal")
    @ResponseBody
    BaseJsonVo<BigDecimal> getSpecialTotal(String companyId, Integer type);

    /**
     * This is the only endpoint here whose return value is a bare Map rather than a BaseJsonVo.
     * Callers read the keys directly, with no status wrapper.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getSpecialCardRemain")
    @ResponseBody
    Map<String,BigDecimal> getSpecialCardRemain(String companyId);

    /**
     * The card is identified by code and cardType, not cardNo. conversionMoney is passed
     * separately from any order total.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "payOrderWithSpecialCard")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> payOrderWithSpecialCard(String companyId, String orderId, String code, BigDecimal conversionMoney, Integer cardType);

    /**
     * No orderId is taken, so this call cannot be matched to a specific order. Only the company,
     * amount and remark are recorded.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cancelDirectionCardOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cancelDirectionCardOrder(String companyId, BigDecimal money, String remark);

    /**
     * This has the same parameters as refundSpecialCardOrder but is mapped to a separate path.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cancelSpecialCardOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cancelSpecialCardOrder(String companyId, String orderId, BigDecimal money, String remark);

    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "refundSpecialCardOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> refundSpecialCardOrder(String companyId, String orderId, BigDecimal money, String remark);

    /**
     * This is looked up by orderNo alone, with no companyId, unlike the other order endpoints.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getOrderPayDetail")
    @ResponseBody
    BaseJsonVo<Map<String, BigDecimal>> getOrderPayDetail(String orderNo);

}
