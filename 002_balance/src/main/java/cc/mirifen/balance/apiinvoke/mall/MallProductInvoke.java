/*
 * Declares a Feign client that fetches mall products from mirifen-mall at the URL in
 * feign.bind.url.mall, with FeignConfig and MallProductFallback.
 */
package cc.mirifen.balance.apiinvoke.mall;

import cc.mirifen.balance.apiinvoke.config.FeignConfig;
import cc.mirifen.balance.apiinvoke.fallback.mall.MallProductFallback;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.mallapi.dto.MallProductDTO;

import org.springframework.cloud.netflix.feign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;

@FeignClient(name = "mirifen-mall", url = "${feign.bind.url.mall}", fallbackFactory = MallProductFallback.class,configuration = FeignConfig.class)
public interface MallProductInvoke {

    /**
     * With no method given, Feign's Spring contract sends this as a GET; on failure the fallback
     * returns null.
     */
    @RequestMapping(value = "/productApi/getMallProducts")
    BaseJsonVo<MallProductDTO> getMallProducts();

}
