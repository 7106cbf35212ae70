/*
 * Gives Hystrix a CustomerInvoke for failed mall calls; the interface declares no methods, so the
 * object is empty and the throwable unused.
 */
package cc.mirifen.balance.apiinvoke.fallback.mall;

import cc.mirifen.balance.apiinvoke.mall.CustomerInvoke;

import feign.hystrix.FallbackFactory;

import org.springframework.stereotype.Component;

@Component
public class CustomerFallback implements FallbackFactory<CustomerInvoke> {

    @Override
    public CustomerInvoke create(Throwable throwable) {
        return new CustomerInvoke() {
        };
    }
}
