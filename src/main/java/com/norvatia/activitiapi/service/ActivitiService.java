/*
 * Declares an OpenFeign client whose implementation Spring generates, so calling start sends an
 * HTTP request to the service registered as "activiti".
 */
package com.norvatia.activitiapi.service;

import com.norvatia.tools.model.common.ResultJSON;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(name = "activiti",contextId = "activiti-api")
public interface ActivitiService {

    /**
     * POSTs to /api/Process/start with the string sent as request parameter "map", not as the
     * body, and maps the response to ResultJSON.
     */
    @RequestMapping(value = "/api/Process/start",method = RequestMethod.POST)
    public ResultJSON start(@RequestParam("map") String map);
}
