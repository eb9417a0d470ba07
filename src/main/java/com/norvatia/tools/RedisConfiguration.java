/*
 * Registers a StringRedisTemplate bean over the application's Redis connection factory, so that
 * keys and values are both written as plain strings.
 */
package com.norvatia.tools;

import java.net.UnknownHostException;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * 功能描述：进行StringRedisTemplate模板的覆盖，设置成Value为字符串方式，保证无论是Key还是Value使用同样的序列化方式。
 */
@Configuration
public class RedisConfiguration {

    /**
     * 进行StringRedisTemplate模板的覆盖，设置成Value为字符串方式，保证无论是Key还是Value使用同样的序列化方式。
     * @param redisConnectionFactory
     * @return
     * @throws UnknownHostException
     */
    @Bean
    @ConditionalOnMissingBean
    public StringRedisTemplate redisTemplate(RedisConnectionFactory redisConnectionFactory) throws UnknownHostException {
        // StringRedisTemplate uses a string serializer for keys, values and hash entries alike;
        // the bean is skipped when the context already holds a StringRedisTemplate.
        StringRedisTemplate template = new StringRedisTemplate();
        template.setConnectionFactory(redisConnectionFactory);
        return template;
    }

}
