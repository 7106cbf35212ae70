/*
 * Builds the MallProductInvoke used in place of the remote product call when it fails; the
 * throwable is ignored.
 */
package cc.mirifen.balance.apiinvoke.fallback.mall;

import cc.mirifen.balance.apiinvoke.mall.MallProductInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.mallapi.dto.MallProductDTO;

import feign.hystrix.FallbackFactory;

public class MallProductFallback implements FallbackFactory<MallProductInvoke> {

    @Override
    public MallProductInvoke create(Throwable throwable) {
        return new MallProductInvoke() {
            @Override
            public BaseJsonVo<MallProductDTO> getMallProducts() {
                // Callers receive null, not an error BaseJsonVo, so they must null-check the
                // result.
                return null;
            }
        };
    }
}
