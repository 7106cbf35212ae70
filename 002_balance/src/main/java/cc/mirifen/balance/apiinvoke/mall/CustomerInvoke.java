/*
 * Declares a Feign client for mirifen-mall at the URL in property feign.bind.url.mall, using
 * FeignConfig and CustomerFallback; it declares no endpoints.
 */
package cc.mirifen.balance.apiinvoke.mall;

import cc.mirifen.balance.apiinvoke.config.FeignConfig;
import cc.mirifen.balance.apiinvoke.fallback.mall.CustomerFallback;

import org.springframework.cloud.netflix.feign.FeignClient;

@FeignClient(name = "mirifen-mall", url = "${feign.bind.url.mall}", fallbackFactory = CustomerFallback.class,configuration = FeignConfig.class)
public interface CustomerInvoke {

}
