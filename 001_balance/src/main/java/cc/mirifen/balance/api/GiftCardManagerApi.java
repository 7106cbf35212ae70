/*
 * Declares the gift card management endpoints as a Spring-annotated interface, each mapped to a
 * fixed path under /giftCard. Requests bind into DTOs, a PageForm, plain strings or an uploaded
 * file, and every method answers with a BaseJsonVo. Four methods (outbound, inbound, import and
 * batch generation) declare AuthorizeException, so callers must handle it.
 */
package cc.mirifen.balance.api;

import cc.mirifen.balance.dto.GiftCardBatchDTO;
import cc.mirifen.balance.dto.GiftCardDTO;
import cc.mirifen.balance.dto.GiftCardInfoDTO;
import cc.mirifen.balance.dto.GiftCardOutboundRecordInfoDTO;
import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

public interface GiftCardManagerApi {
    /**
     * Request parameters bind by name onto the fields of GiftCardOutboundRecordInfoDTO, and any
     * that are absent stay null.
     */
    @RequestMapping("/giftCard/processOutbound")
    public BaseJsonVo processOutbound(GiftCardOutboundRecordInfoDTO giftCardOutboundRecord) throws AuthorizeException;

    @RequestMapping("/giftCard/processInbound")
    public BaseJsonVo processInbound(@RequestParam("file") MultipartFile file) throws AuthorizeException;

    /**
     * Both list and userId are required request parameters under those exact names.
     */
    @RequestMapping("/giftCard/importInbound")
    public BaseJsonVo importInbound(@RequestParam("list") List<GiftCardInfoDTO> list, @RequestParam("userId") String userId) throws AuthorizeException;

    /**
     * The PageForm and the batch DTO are each bound from the same request parameters.
     */
    @RequestMapping("/giftCard/findGiftCardBatches")
    public BaseJsonVo<List<GiftCardBatchDTO>> findGiftCardBatches(PageForm pageForm, GiftCardBatchDTO giftCardBatchDTO);

    @RequestMapping("/giftCard/findGiftCards")
    public BaseJsonVo<List<GiftCardDTO>> findGiftCards(PageForm pageForm, GiftCardDTO giftCardDTO);

    @RequestMapping("/giftCard/exportGiftCards")
    public BaseJsonVo<List<GiftCardDTO>> exportGiftCards(String batchId);

    @RequestMapping("/giftCard/generateGiftCardBatch")
    public BaseJsonVo<GiftCardBatchDTO> generateGiftCardBatch(GiftCardBatchDTO giftCardBatchDTO) throws AuthorizeException;

    @RequestMapping("/giftCard/updateGiftCardBatch")
    public BaseJsonVo<GiftCardBatchDTO> updateGiftCardBatch(GiftCardBatchDTO giftCardBatchDTO);

    @RequestMapping("/giftCard/delGiftCardBatch")
    public BaseJsonVo delGiftCardBatch(String batchId);

    @RequestMapping("/giftCard/cancelGiftCardBatch")
    public BaseJsonVo cancelGiftCardBatch(String batchId);

    /**
     * cardState is a primitive int, so it can never be null inside the implementation.
     */
    @RequestMapping("/giftCard/invalidCard")
    public BaseJsonVo invalidCard(String cardNo ,  int cardState);

}
