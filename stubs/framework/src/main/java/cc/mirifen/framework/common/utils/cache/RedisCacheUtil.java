/*
 * Stand-in for the company framework's Redis cache helper (cc.mirifen.framework), on the real Redis
 * through spring-data-redis: String keys, values serialised as Java objects.
 */
package cc.mirifen.framework.common.utils.cache;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.JdkSerializationRedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

@Component
public class RedisCacheUtil {

    private final RedisTemplate<String, Object> template = new RedisTemplate<>();

    @Autowired
    public RedisCacheUtil(RedisConnectionFactory connectionFactory) {
        template.setConnectionFactory(connectionFactory);
        template.setKeySerializer(new StringRedisSerializer());
        template.setValueSerializer(new JdkSerializationRedisSerializer());
        template.afterPropertiesSet();
    }

    public Object get(String key) {
        return template.opsForValue().get(key);
    }

    public void set(String key, Object value, long seconds) {
        template.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
    }

    public void remove(String key) {
        template.delete(key);
    }

    public void setCacheSet(String key, String value) {
        template.opsForSet().add(key, value);
    }

    public Set<String> getCacheSet(String key) {
        return (Set) template.opsForSet().members(key);
    }
}
