package com.norvatia.tools.model.common;

import lombok.Data;

import java.util.Date;

/**
 * 方法调用日志：由 AspectTools 填写并发送到 RabbitMQ
 */
@Data
public class LogFunction {

    /**
     * 请求ID
     */
    private String requestId;

    /**
     * 类名.方法名
     */
    private String className;

    /**
     * 耗时（毫秒）
     */
    private long duration;

    /**
     * 开始时间
     */
    private Date startTime;

    /**
     * 结束时间
     */
    private Date endTime;

    /**
     * 参数
     */
    private String params;
}
