/*
 * Declares a Feign client that asks mirifen-mall, at the URL in feign.bind.url.mall, to send a
 * template message, using FeignConfig and MallTempMsgFallback.
 */
package cc.mirifen.balance.apiinvoke.mall;

import cc.mirifen.balance.apiinvoke.config.FeignConfig;
import cc.mirifen.balance.apiinvoke.fallback.mall.MallTempMsgFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "mirifen-mall", url = "${feign.bind.url.mall}", fallbackFactory = MallTempMsgFallback.class,configuration = FeignConfig.class)
public interface MallTempMsgInvoke {

    /**
     * Each argument becomes a query parameter of the same name on a GET, since no method is set;
     * on failure the fallback throws rather than returning.
     */
    @RequestMapping(value = "/tempMsgApi/sendTempMsg")
    BaseJsonVo<String> sendTempMsg(@RequestParam("actionId") String actionId,
                                   @RequestParam("customerId") String customerId,
                                   @RequestParam("openId") String openId,
                                   @RequestParam("params") String params);

}
