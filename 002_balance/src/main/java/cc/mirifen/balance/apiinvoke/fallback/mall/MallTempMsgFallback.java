/*
 * Builds the MallTempMsgInvoke used when a template-message call to the mall service fails;
 * instead of giving a default reply, it throws.
 */
package cc.mirifen.balance.apiinvoke.fallback.mall;

import cc.mirifen.balance.apiinvoke.mall.MallTempMsgInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class MallTempMsgFallback implements FallbackFactory<MallTempMsgInvoke> {
    @Override
    public MallTempMsgInvoke create(Throwable throwable) {
        return new MallTempMsgInvoke() {
            @Override
            public BaseJsonVo<String> sendTempMsg(String actionId, String customerId, String openId, String params) {
                // The new exception holds only a fixed message; the throwable passed to create is
                // not attached.
                throw new RuntimeException("mall服务调不通了");
            }
        };
    }
}
