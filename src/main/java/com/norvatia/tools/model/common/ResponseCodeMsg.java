/*
 * Holds response codes and their messages as public static fields, with each code paired with the
 * message field named after it.
 */
package com.norvatia.tools.model.common;

/**
 * 返回编码{@link ResponseCodeMsg}
 */
public class ResponseCodeMsg {

    /**
     * OK
     */
    public static int CODE_OK = 0;

    public static String MSG_OK = "OK";

    /**
     * 错误：非 0 自定义返回 code
     */
    public static int CODE_EX = 1;

    public static String MSG_EX = "";


    /**
     * Code for an expired token, distinct from the zero success code and the generic error code.
     */
    public static int CODE_NO_TOKEN = 101;

    public static String MSG_NO_TOKEN = "Token过期！";


}
