/*
 * Calls the activiti Feign client's start with a JSON body naming a process key and a business id.
 * It expects code 0 and a 32-character instance id as data.
 */
package com.norvatia.activitiapi.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norvatia.tools.model.common.ResultJSON;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Feign 客户端 "activiti"：经负载均衡的服务名到达 stubs/framework.py
 */
@SpringBootTest
class ActivitiServiceTest {

    @Autowired
    ActivitiService activitiService;

    @Test
    void startAnswersTheNewInstanceId() {
        ResultJSON result = activitiService.start("{\"processKey\":\"orderProcess\",\"businessId\":\"1\"}");
        assertEquals(0, result.getCode());
        // Data is checked only by the length of its string form.
        assertEquals(32, result.getData().toString().length());
    }
}
