/*
 * Renders an exception's full printed stack trace, including any causes, into a string by printing
 * through a PrintWriter over a StringWriter.
 */
package com.norvatia.tools;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 异常工具函数
 */
public class ExceptionTools {


    /**
     * 获取异常全部信息
     * @param ex
     * @return
     */
    public static String getExceptionAllinformation(Exception ex) {
        String result;
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        result = writer.toString();
        return result;
    }

}
