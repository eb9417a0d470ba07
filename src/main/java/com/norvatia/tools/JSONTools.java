/*
 * Converts between objects and JSON with fastjson and wraps results in the ResultJSON envelope
 * used by the controllers. toString is the shared serializer. The toResultJSON overloads serialise
 * the payload to a string first and store that string as data. The toResultString overloads put
 * the raw object into a ResultJSON and serialise the whole envelope once. Error overloads fill
 * code, message and the printed stack trace from ExceptionTools, and the parsing helpers accept
 * either JSON text or any object, which is first serialised with toString and then parsed back
 * into the target type.
 */
package com.norvatia.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.norvatia.tools.model.common.Pages;
import com.norvatia.tools.model.common.ResponseCodeMsg;
import com.norvatia.tools.model.common.ResultJSON;

import java.util.List;

/**
 * JSON介质转换工具
 */

public class JSONTools {

    /**
     * 将对象转换成json
     * @param object
     * @return
     */
    public static String toString(Object object){
        // Null members are written as defaults: lists as [], strings as "", numbers as 0 and
        // booleans as false. With circular reference detection off, an object reached twice is
        // written out in full each time instead of as a $ref.
        return  JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullNumberAsZero, SerializerFeature.WriteNullBooleanAsFalse);
    }

    /**
     * 将对象转换成json,日期格式按照用户自定义格式输出。
     * @param object
     * @return
     */
    public static String toString(Object object, String format){
        // Same settings as toString(Object), with Date values formatted by the given pattern, e.g.
        // "yyyy-MM-dd".
        return  JSON.toJSONStringWithDateFormat(object, format,
                SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullNumberAsZero, SerializerFeature.WriteNullBooleanAsFalse);
    }

        /**
         *
         * @param exCode
         * @param exMessage
         * @param fullMsg
         * @param object
         * @return
         */
    public static ResultJSON toResultJSON(int exCode,String exMessage, String fullMsg,Object object) {
        // A null payload is not serialised, so data stays null rather than becoming JSON text.
        String str=object==null?null:toString(object);
        return new ResultJSON(exCode,exMessage,fullMsg,str);
    }

    /**
     * 成功返回对象
     * @param object
     * @return
     */
    public static ResultJSON toResultJSON(Object object) {
        return toResultJSON(ResponseCodeMsg.CODE_OK, ResponseCodeMsg.MSG_OK, ResponseCodeMsg.MSG_OK, object);
    }

    /**
     * 业务异常返回对象
     * @param exCode
     * @param exMessage
     * @return
     */
    public static ResultJSON toResultJSON(int exCode,String exMessage) {
        return toResultJSON(exCode, exMessage, null, null);
    }

    public static ResultJSON toResultJSON(int exCode,String exMessage, String fullMsg) {
        return toResultJSON(exCode, exMessage, fullMsg, null);
    }

    /**
     * 系统异常返回对象
     * @param ex
     * @return
     */
    public static ResultJSON toResultJSON(Exception ex) {
        return toResultJSON(ResponseCodeMsg.CODE_EX,ex);
    }

    /**
     * 系统异常返回对象
     * @param code
     * @param ex
     * @return
     */
    public static ResultJSON toResultJSON(int code, Exception ex) {
        // The short message comes from getMessage, which may be null; the full message is the
        // printed stack trace.
        return toResultJSON(code, ex.getMessage(),ExceptionTools.getExceptionAllinformation(ex), null);
    }


    /**
     * 将对象转换成json,日期格式按照用户自定义格式输出。
     * @param object
     * @param format
     * @return
     */
    public static ResultJSON toResultJSON(Object object, String format) {
        // Unlike the four-argument toResultJSON, null is not special-cased here and goes straight
        // to the serializer.
        String str=toString(object,format);
        return new ResultJSON(ResponseCodeMsg.CODE_OK,ResponseCodeMsg.MSG_OK,ResponseCodeMsg.MSG_OK,str);
    }

    /**
     * ResultJSON对象转字串
     * @param exCode
     * @param exMessage
     * @param fullMsg
     * @param object
     * @return
     */
    public static String toResultString(int exCode,String exMessage, String fullMsg,Object object) {
        // The object goes into the envelope unserialised, and the whole envelope is then
        // serialised once with the same null defaults as toString.
        ResultJSON resultJSON= new ResultJSON(exCode,exMessage,fullMsg,object);
        return JSON.toJSONString(resultJSON,
                SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullNumberAsZero, SerializerFeature.WriteNullBooleanAsFalse);
    }

    /**
     * ResultJSON对象转字串
     * @param object
     * @param format
     * @return
     */
    public static String toResultString(Object object, String format){
        // Uses the three-argument ResultJSON constructor; dates anywhere in the envelope, the
        // payload included, follow format.
        ResultJSON resultJSON= new ResultJSON(ResponseCodeMsg.CODE_OK,ResponseCodeMsg.MSG_OK,object);
        return  JSON.toJSONStringWithDateFormat(resultJSON,format,
                SerializerFeature.DisableCircularReferenceDetect,
                SerializerFeature.WriteNullListAsEmpty, SerializerFeature.WriteNullStringAsEmpty,
                SerializerFeature.WriteNullNumberAsZero, SerializerFeature.WriteNullBooleanAsFalse);
    }


    /**
     * 成功返回字串
     * @param object
     * @return
     */
    public static String toResultString(Object object) {
        return toResultString(ResponseCodeMsg.CODE_OK,ResponseCodeMsg.MSG_OK,ResponseCodeMsg.MSG_OK,object);
    }

    /**
     * 业务异常捕获
     * @param exCode
     * @param exMessage
     * @return
     */
    public static String toResultString(int exCode,String exMessage) {
        return toResultString(exCode, exMessage, null, null);
    }

    /**
     * 业务异常捕获
     * @param exCode
     * @param exMessage
     * @param fullMsg
     * @return
     */
    public static String toResultString(int exCode,String exMessage, String fullMsg) {
        return toResultString(exCode, exMessage, fullMsg, null);
    }

    /**
     * 系统异常捕获
     * @param ex
     * @return
     */
    public static String toResultString(Exception ex) {
        return toResultString(ResponseCodeMsg.CODE_EX,ex);
    }

    /**
     * 系统异常捕获
     * @param code
     * @param ex
     * @return
     */
    public static String toResultString(int code,Exception ex) {
        return toResultString(code, ex.getMessage(),ExceptionTools.getExceptionAllinformation(ex), null);
    }



    /**
     * 将ResultJSON对象转换成json
     * @param resultJSON
     * @return
     */
    public static String toResultJSONString(ResultJSON resultJSON){
        return toString(resultJSON);
    }

    /**
     * 将ResultJSON对象转换成json,日期格式按照用户自定义格式输出。
     * @param resultJSON,
     * @param format
     * @return
     */
    public static String toResultJSONString(ResultJSON resultJSON,String format){
        return toString(resultJSON, format);
    }

    /**
     *
     * @param key
     * @param object
     * @return
     */
    public static  String getJSONValue(String key, JSONObject object) {
        // A missing key and a key mapped to null both give the empty string; any other value gives
        // its toString text, e.g. 5 gives "5".
        return object.get(key)==null?"":object.get(key).toString();
    }

    /**
     * 字符串转为实体类
     * @param object
     * @param classT
     * @param <T>
     * @return
     */
    public static <T> T objectToModel(Object object,Class<T> classT){
        //如果输入字符串则直接转换
        if(object instanceof String) {
            // A String is taken as JSON text and parsed as is; any other object is first
            // serialised with toString, so its null members become defaults before parsing.
            return JSON.parseObject(object.toString(),classT);
        }else{
        //如果是其他类型则先转换成json字符串，再转成实体类。
            return JSON.parseObject(toString(object),classT);
        }
    }

    /**
     * 转换成LIST集合
     * @param object
     * @param classT
     * @param <T>
     * @return
     */
    public static <T> List<T> objectToList(Object object,Class<T> classT){
        // Same as objectToModel, but the JSON must be an array, which is parsed into a list of
        // classT.
        if(object instanceof String){
            return JSON.parseArray(object.toString(),classT);
        }else {
            return JSON.parseArray(toString(object),classT);
        }
    }
    /**
     * Behaves exactly like objectToModel.
     */
    public static <T> T toModel(Object object,Class<T> classT){
        //如果输入字符串则直接转换
        if(object instanceof String) {
            return JSON.parseObject(object.toString(),classT);
        }else{
            //如果是其他类型则先转换成json字符串，再转成实体类。
            return JSON.parseObject(toString(object),classT);
        }
    }

    /**
     * Behaves exactly like objectToList.
     */
    public static <T> List<T> toList(Object object,Class<T> classT){
        if(object instanceof String){
            return JSON.parseArray(object.toString(),classT);
        }else {
            return JSON.parseArray(toString(object),classT);
        }
    }

    /**
     * 存入分页参数
     * @param total 总条数
     * @param object
     * @return
     */
    public static Pages toPage(int  total,Object object){
        return new Pages(total,object);
    }
}
