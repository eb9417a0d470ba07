/*
 * Checks two pieces of shared infrastructure against live brokers. Calling a DemoController method
 * must leave LogFunction JSON on a queue bound to the log exchange with routing key function.
 * StringRedisTemplate must store values as plain UTF-8 bytes.
 */
package com.norvatia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.norvatia.demo.controller.DemoController;
import com.norvatia.tools.model.common.LogFunction;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.core.AnonymousQueue;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.core.AmqpAdmin;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * AspectTools 在 RabbitMQ 上、RedisConfiguration 在 Redis 上（均由 start.sh 启动）
 */
@SpringBootTest
class AspectAndRedisTest {

    @Autowired
    DemoController demoController;
    @Autowired
    AmqpAdmin rabbitAdmin;
    @Autowired
    RabbitTemplate rabbitTemplate;
    @Autowired
    StringRedisTemplate redisTemplate;

    @Test
    void controllerCallLeavesItsLogFunctionOnTheQueue() {
        // The exchange, queue and binding are declared before the controller call. A message
        // published to a direct exchange with no bound queue is dropped, so the receive below
        // would time out.
        DirectExchange exchange = new DirectExchange("log");
        Queue queue = new AnonymousQueue();
        rabbitAdmin.declareExchange(exchange);
        rabbitAdmin.declareQueue(queue);
        rabbitAdmin.declareBinding(BindingBuilder.bind(queue).to(exchange).with("function"));

        MockHttpServletRequest request = new MockHttpServletRequest();
        // The logId header is expected to come back as the log's requestId.
        request.addHeader("logId", "log-123");
        assertEquals("hello norvatia", demoController.hello(request, "norvatia"));

        // Waits up to 5000 ms; receive returns null on timeout, which assertNotNull reports.
        Message message = rabbitTemplate.receive(queue.getName(), 5000);
        assertNotNull(message);
        LogFunction logFunction = JSON.parseObject(new String(message.getBody(), StandardCharsets.UTF_8), LogFunction.class);
        assertEquals("com.norvatia.demo.controller.DemoController.hello", logFunction.getClassName());
        assertEquals("log-123", logFunction.getRequestId());
        // Duration must be end minus start in milliseconds; for example, start 1000 and end 1012
        // give 12.
        assertEquals(logFunction.getEndTime().getTime() - logFunction.getStartTime().getTime(), logFunction.getDuration());
        assertTrue(logFunction.getDuration() >= 0);
    }

    @Test
    void redisTemplateStoresPlainStrings() {
        redisTemplate.opsForValue().set("norvatia:test", "值 value");
        assertEquals("值 value", redisTemplate.opsForValue().get("norvatia:test"));
        // Reading the key through the raw connection bypasses the template's serializer. This
        // proves the stored bytes are the UTF-8 encoding of the value, not a serialized object.
        try (RedisConnection connection = redisTemplate.getRequiredConnectionFactory().getConnection()) {
            byte[] raw = connection.get("norvatia:test".getBytes(StandardCharsets.UTF_8));
            assertEquals("值 value", new String(raw, StandardCharsets.UTF_8));
        }
    }
}
