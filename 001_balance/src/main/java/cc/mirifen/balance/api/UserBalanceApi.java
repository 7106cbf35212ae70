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
     * @param customerId
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getUserBalance")
    @ResponseBody
    BaseJsonVo<UserBalanceDTO> getUserBalance(String customerId);

    /**
     * 获取用户余额详情
     *
     * @param customerId
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getUserBalanceDetail")
    @ResponseBody
    BaseJsonVo<UserBalanceDetailDTO> getUserBalanceDetail(String customerId);

    /**
     * 充值一笔
     *
     * @param customerId
     * @param orderMainNo
     * @param productId
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "charge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> charge(String customerId, String orderMainNo, String productId);


    /**
     * 卡充值
     *
     * @param customerId 用户ID
     * @param cardNo     卡号
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cardCharge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cardCharge(String customerId, String cardNo);


    /**
     * 支付订单
     *
     * @param customerId  用户ID
     * @param orderMainNo 订单号
     * @param orderAmount 订单金额
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "payOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> payOrder(String customerId, String orderMainNo, BigDecimal orderAmount);

    /**
     * The mapped path is spelled cancleOrder, and callers must use that exact spelling. The method
     * takes no amount, unlike refundOrder.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cancleOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cancleOrder(String customerId, String tradeNo);

    /**
     * 退款
     *
     * @param customerId   用户ID
     * @param tradeNo      订单号
     * @param refundAmount 退款金额
     * @param operator     操作人
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "refundOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> refundOrder(String customerId, String tradeNo, BigDecimal refundAmount, String operator);

    /**
     * 充值撤回
     *
     * @param customerId 用户ID
     * @param tradeNo    订单号
     * @param operator   操作人
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "refundCharge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> refundCharge(String customerId, String tradeNo, String operator);

    /**
     * 余额激活
     *
     * @param customerId        用户ID
     * @param increaseAmount    激活金额
     * @param detailSubTypeDesc 备注
     * @param notice            发送通知(true)/不发送(false)
     * @param remark            备注
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "activeCharge")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> activeCharge(String customerId, BigDecimal increaseAmount, String detailSubTypeDesc, Boolean notice, String noticeText, String remark);

    /**
     * 手动增加余额
     *
     * @param customerId        用户ID
     * @param increaseAmount    增加金额
     * @param operator          操作人
     * @param detailSubTypeDesc 备注
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "increaseManual")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> increaseManual(String customerId, BigDecimal increaseAmount, String operator, String detailSubTypeDesc);

    /**
     * 手动减少余额
     *
     * @param customerId   用户ID
     * @param reduceAmount 减少金额
     * @param operator     操作人
     * @param remark       备注
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "reduceManual")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> reduceManual(String customerId, BigDecimal reduceAmount, String operator, String remark);

    /**
     * The Integer and BigDecimal parameters are boxed, so any value the request omits arrives as
     * null. The interface does not tie chargeAmount, saleValue and rate to one another.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "purchaseSpecialCard")
    @ResponseBody
    BaseJsonVo<SpecialCardDTO> purchaseSpecialCard(String customerId, String orderMainNo, BigDecimal chargeAmount, Integer batchType, Integer cardType, BigDecimal saleValue, BigDecimal rate);

    /**
     * cardType is a boxed Integer and may arrive as null.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getSpecialTotal")
    @ResponseBody
    BaseJsonVo<BigDecimal> getSpecialTotal(String customerId, Integer cardType);

    /**
     * This is the only endpoint here whose return value is a bare Map rather than a BaseJsonVo.
     * Callers read the keys directly, with no status wrapper.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getSpecialCardRemain")
    @ResponseBody
    Map<String,BigDecimal> getSpecialCardRemain(String customerId);

    /**
     * cardNo picks one card. Without it, cardType picks the customer's cards of that type.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "payOrderWithSpecialCard")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> payOrderWithSpecialCard(String customerId, String orderMainNo, String cardNo, BigDecimal orderAmount, Integer cardType);

    /**
     * No customerId is taken: the order's card logs name the cards that get their points back.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cancelDirectionCardOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cancelDirectionCardOrder(String orderMainNo, BigDecimal cancelAmount, String operator);

    /**
     * This has the same parameters as refundSpecialCardOrder but is mapped to a separate path.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "cancelSpecialCardOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> cancelSpecialCardOrder(String cardNo, String orderMainNo, BigDecimal refundAmount, String operator);

    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "refundSpecialCardOrder")
    @ResponseBody
    BaseJsonVo<BalanceChangeDTO> refundSpecialCardOrder(String cardNo, String orderMainNo, BigDecimal refundAmount, String operator);

    /**
     * This is looked up by orderNo alone, with no customerId, unlike the other order endpoints.
     */
    @RequestMapping(method = {RequestMethod.POST, RequestMethod.GET}, value = "getOrderPayDetail")
    @ResponseBody
    BaseJsonVo<Map<String, BigDecimal>> getOrderPayDetail(String orderNo);

}
