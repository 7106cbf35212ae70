/*
 * Stand-in for the company framework's message queue sender (cc.mirifen.framework). The company's
 * broker can't be had: each message is pushed as JSON onto the Redis list named after its tag.
 */
package cc.mirifen.framework.core.jms;

import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.vo.jms.MessageParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class MessageQueueService {

    @Autowired
    private StringRedisTemplate redisTemplate;

    public void sendBaseMessage(MessageQueueTagEnum tag, MessageParam param) {
        redisTemplate.opsForList().rightPush(tag.name(), JsonUtils.toJson(param, false));
    }
}
