/*
 * Declares a Feign client for the service registered as framework, used to record personal tables
 * and business processes there. Each method call becomes an HTTP POST to the given path, and the
 * remote ResultJSON is decoded as the return value. Service discovery and load balancing come from
 * the Feign setup enabled in App.
 */
package com.norvatia.tools;

import com.norvatia.tools.model.common.ResultJSON;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 功能描述：微服务消费接口
 */
@FeignClient(name = "framework", contextId = "framework-api-generate")
public interface GenerateService {

    /**
     * The JSON string is sent unchanged as the request body.
     */
    @RequestMapping(value = "/api/TablePersonal/add.do", method = RequestMethod.POST)
    public ResultJSON add(@RequestBody String json);

    /**
     * All eleven values, including the database driver, URL, username and password, are sent as
     * named request parameters rather than in a body.
     */
    @RequestMapping(value = "/api/Common/addBusinessProcess.do", method = RequestMethod.POST)
    public ResultJSON addBusinessProcess(@RequestParam(value = "tableName") String tableName,
                                         @RequestParam(value = "serviceName") String serviceName,
                                         @RequestParam(value = "processName") String processName,
                                         @RequestParam(value = "processKey") String processKey,
                                         @RequestParam(value = "pathWeb") String pathWeb,
                                         @RequestParam(value = "pathApp") String pathApp,
                                         @RequestParam(value = "pathApplet") String pathApplet,
                                         @RequestParam(value = "driver") String driver,
                                         @RequestParam(value = "url") String url,
                                         @RequestParam(value = "username") String username,
                                         @RequestParam(value = "password") String password);

}
