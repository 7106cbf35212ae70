/*
 * Supplies the Feign retry policy, timeouts and logging level that all four mall clients name as
 * their configuration.
 */
package cc.mirifen.balance.apiinvoke.config;

import feign.Logger;
import feign.Request;
import feign.Retryer;

import java.util.concurrent.TimeUnit;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class FeignConfig {

    @Bean
    public Retryer feignRetryer() {
        // Retries start 200 ms apart, grow to at most 2 s, and stop after 10 attempts in total.
        return new Retryer.Default(200, TimeUnit.SECONDS.toMillis(2), 10);
    }

    @Bean
    Request.Options feignOptions() {
        return new Request.Options(60000, 60000);
    }


    @Bean
    public Logger.Level multipartLoggerLevel() {
        return Logger.Level.FULL;
    }

}
