/*
 * Answers /demo/hello.do with "hello " followed by the name parameter. The request is not read
 * here, and a null name gives "hello null".
 */
package com.norvatia.demo.controller;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 使用本工具库的服务的控制器（测试用）：AspectTools 拦截其公共方法
 */
@RestController
public class DemoController {

    @RequestMapping("/demo/hello.do")
    public String hello(HttpServletRequest request, String name) {
        return "hello " + name;
    }
}
