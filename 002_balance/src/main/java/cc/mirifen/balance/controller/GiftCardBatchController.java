/*
 * Serves the gift card admin endpoints under /giftCard and hands each request to
 * GiftCardManagerApi, returning its BaseJsonVo as the response. Spring binds request parameters
 * into page forms and DTOs; the only logic here is choosing create or update for a batch and
 * parsing the JSON card list on import.
 */
package cc.mirifen.balance.controller;

import cc.mirifen.balance.api.GiftCardManagerApi;
import cc.mirifen.balance.dto.GiftCardBatchDTO;
import cc.mirifen.balance.dto.GiftCardDTO;
import cc.mirifen.balance.dto.GiftCardInfoDTO;
import cc.mirifen.balance.dto.GiftCardOutboundRecordInfoDTO;
import cc.mirifen.framework.common.utils.page.PageForm;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
* Description:礼品卡批次控制层
*/
@RestController
@RequestMapping("/giftCard")
public class GiftCardBatchController {

    private static final Logger log = LoggerFactory.getLogger(GiftCardBatchController.class);

    /**
     * Every endpoint in this controller delegates to this one service.
     */
    @Autowired
    private GiftCardManagerApi giftCardBatchApiService;

    /**
     * No mapping here restricts the HTTP method, so GET and POST both reach every handler; Spring
     * binds request parameters into both PageForm and GiftCardBatchDTO.
     */
    @RequestMapping("/findGiftCardBatches")
    public BaseJsonVo findGiftCardBatches(PageForm pageForm, GiftCardBatchDTO giftCardBatchDTO){

        return  giftCardBatchApiService.findGiftCardBatches(pageForm,giftCardBatchDTO);

    }

    @RequestMapping("/findGiftCards")
    public BaseJsonVo findGiftCards(PageForm pageForm, GiftCardDTO giftCardDTO){

        return  giftCardBatchApiService.findGiftCards(pageForm,giftCardDTO);

    }

    @RequestMapping(value = "/exportGiftCards")
    public BaseJsonVo exportGiftCards(String batchId){

        return  giftCardBatchApiService.exportGiftCards(batchId);

    }

    @RequestMapping("/generateGiftCardBatch")
    public BaseJsonVo generateGiftCardBatch(GiftCardBatchDTO batchDto){
        // A null or empty batchNo marks a new batch and goes to generate; any other value is taken
        // as an existing batch and goes to update.
        if(StringUtils.isEmpty(batchDto.getBatchNo())){
            return  giftCardBatchApiService.generateGiftCardBatch(batchDto);
        }
        return  giftCardBatchApiService.updateGiftCardBatch(batchDto);
    }

    @RequestMapping("/delGiftCardBatch")
    public BaseJsonVo delGiftCardBatch(String batchId){

        return  giftCardBatchApiService.delGiftCardBatch(batchId);

    }
    @RequestMapping("/cancelGiftCardBatch")
    public BaseJsonVo cancelGiftCardBatch(String batchId){

        return  giftCardBatchApiService.cancelGiftCardBatch(batchId);

    }
    /**
     * cardState is a primitive int, so a request that omits it fails binding instead of passing
     * null.
     */
    @RequestMapping("/invalidCard")
    public BaseJsonVo invalidCard(String cardNo,int cardState){

        return  giftCardBatchApiService.invalidCard(cardNo,cardState);

    }

    @RequestMapping("/processOutbound")
    public BaseJsonVo processOutbound(GiftCardOutboundRecordInfoDTO outboundRecord){

        return  giftCardBatchApiService.processOutbound(outboundRecord);

    }

    /**
     * The upload must arrive as the multipart field "file"; it is required, so a request without
     * it is rejected before the service is called.
     */
    @RequestMapping("/processInbound")
    public BaseJsonVo processInbound(@RequestParam("file") MultipartFile file){

        return  giftCardBatchApiService.processInbound(file);

    }

    // list arrives as a JSON array of {batchNo, cardNo}
    @RequestMapping("/importInbound")
    public BaseJsonVo importInbound(String list, String userId){

        // fastjson maps each element onto GiftCardInfoDTO by field name; a null list string parses
        // to null, and malformed JSON throws before the service runs.
        return  giftCardBatchApiService.importInbound(JSONObject.parseArray(list, GiftCardInfoDTO.class), userId);

    }

}
