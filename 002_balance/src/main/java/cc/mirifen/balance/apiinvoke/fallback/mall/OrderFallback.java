/*
 * Gives Hystrix an OrderInvoke for failed mall calls; the interface declares no methods, so the
 * object is empty and the throwable unused.
 */
package cc.mirifen.balance.apiinvoke.fallback.mall;

import cc.mirifen.balance.apiinvoke.mall.OrderInvoke;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class OrderFallback implements FallbackFactory<OrderInvoke> {

    @Override
    public OrderInvoke create(Throwable throwable) {
        return new OrderInvoke(){};
    }
}
