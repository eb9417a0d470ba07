/*
 * Holds a response code, a short message, an optional full message and data. The four-argument
 * constructor sets every field.
 */
package com.norvatia.tools.model.common;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 客户端API接口请求返回对象：code 为 0 表示成功
 */
@Data
@NoArgsConstructor
public class ResultJSON {

    /**
     * 返回编码
     */
    private int code;

    /**
     * 返回信息
     */
    private String msg;

    /**
     * 完整信息（异常时为异常全部信息）
     */
    private String fullMsg;

    /**
     * 返回数据
     */
    private Object data;

    public ResultJSON(int code, String msg, String fullMsg, Object data) {
        this.code = code;
        this.msg = msg;
        this.fullMsg = fullMsg;
        this.data = data;
    }

    /**
     * Skips fullMsg, which stays null.
     */
    public ResultJSON(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
