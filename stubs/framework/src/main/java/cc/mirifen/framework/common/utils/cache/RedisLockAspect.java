/*
 * Stand-in for the company framework's Redis lock (cc.mirifen.framework): takes the lock in Redis
 * (SET NX EX) before the method and its transaction begin, and frees it after they end.
 */
package cc.mirifen.framework.common.utils.cache;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.UUID;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.annotation.Order;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.script.DefaultRedisScript;
import org.springframework.data.redis.core.script.RedisScript;
import org.springframework.stereotype.Component;

@Aspect
@Component
@Order(0)
public class RedisLockAspect {

    private static final RedisScript<Long> TAKE = new DefaultRedisScript<>(
            "if redis.call('set', KEYS[1], ARGV[1], 'NX', 'EX', ARGV[2]) then return 1 else return 0 end", Long.class);

    private static final RedisScript<Long> FREE = new DefaultRedisScript<>(
            "if redis.call('get', KEYS[1]) == ARGV[1] then return redis.call('del', KEYS[1]) else return 0 end", Long.class);

    @Autowired
    private StringRedisTemplate redisTemplate;

    @Around("@annotation(redisLock)")
    public Object lock(ProceedingJoinPoint joinPoint, RedisLock redisLock) throws Throwable {
        Method method = AopUtils.getMostSpecificMethod(((MethodSignature) joinPoint.getSignature()).getMethod(),
                joinPoint.getTarget().getClass());
        String key = redisLock.key();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof RedisLockParameter) {
                    key = key + ":" + joinPoint.getArgs()[i];
                }
            }
        }
        String token = UUID.randomUUID().toString();
        long deadline = System.currentTimeMillis() + redisLock.waitTime() * 1000L;
        while (redisTemplate.execute(TAKE, Collections.singletonList(key), token, String.valueOf(redisLock.expire())) != 1L) {
            if (System.currentTimeMillis() >= deadline) {
                throw new IllegalStateException("等待锁超时：" + key);
            }
            Thread.sleep(50L);
        }
        try {
            return joinPoint.proceed();
        } finally {
            redisTemplate.execute(FREE, Collections.singletonList(key), token);
        }
    }
}
