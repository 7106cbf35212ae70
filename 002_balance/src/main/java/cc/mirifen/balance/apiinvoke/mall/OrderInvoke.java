/*
 * Declares a Feign client for mirifen-mall at the URL in feign.bind.url.mall, using FeignConfig
 * and OrderFallback; it declares no endpoints.
 */
package cc.mirifen.balance.apiinvoke.mall;

import cc.mirifen.balance.apiinvoke.config.FeignConfig;
import cc.mirifen.balance.apiinvoke.fallback.mall.OrderFallback;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(name = "mirifen-mall", url = "${feign.bind.url.mall}", fallbackFactory = OrderFallback.class,configuration = FeignConfig.class)
public interface OrderInvoke {

}
