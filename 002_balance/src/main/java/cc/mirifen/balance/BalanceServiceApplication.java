/*
 * Starts the balance service as a Spring Boot application, either through main or, when deployed
 * as a WAR in an external servlet container, through configure. The class annotations turn on
 * service discovery, Eureka and Feign clients, transactions, async execution, circuit breaking and
 * caching. Component scanning covers the shared framework packages as well as the balance
 * packages.
 */
package cc.mirifen.balance;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.context.embedded.ConfigurableEmbeddedServletContainer;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.web.support.SpringBootServletInitializer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cloud.client.circuitbreaker.EnableCircuitBreaker;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.netflix.eureka.EnableEurekaClient;
import org.springframework.cloud.netflix.feign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@SpringBootApplication
@EnableDiscoveryClient
@EnableTransactionManagement
@EnableAsync
@EnableCircuitBreaker
@EnableEurekaClient
@EnableFeignClients
@EnableCaching
@ComponentScan(basePackages = {"cc.mirifen.framework.*", "cc.mirifen.balance.*"})
public class BalanceServiceApplication extends SpringBootServletInitializer implements EmbeddedServletContainerCustomizer {

    public static void main(String[] args) {
        SpringApplication.run(BalanceServiceApplication.class, args);
    }

    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        // Registers this same class as the source, so a WAR deployment builds the same context
        // that main builds.
        return application.sources(BalanceServiceApplication.class);
    }

    // Receives the embedded container before it starts. The body makes no change, so the container
    // keeps the settings Spring Boot takes from configuration.
    @Override
    public void customize(ConfigurableEmbeddedServletContainer configurableEmbeddedServletContainer) {

    }

}
