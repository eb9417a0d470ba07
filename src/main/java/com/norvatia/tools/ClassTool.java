/*
 * Reads a named field of an object by reflection and returns its value as a string, or null on any
 * failure.
 */
package com.norvatia.tools;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 类工具函数
 */

public class ClassTool {


    /**
     * 获取类属性值
     * @param fieldName
     * @param object
     * @return
     */
    public static String getFieldValueByFieldName(String fieldName, Object object){
        try{
            String result="";
            // Only fields declared on the object's own class are found, not inherited ones; an
            // unknown name throws, and the catch returns null.
            Field field = object.getClass().getDeclaredField(fieldName);
            // 设置对象的访问权限，保证对 private 的属性的访问
            field.setAccessible(true);
            // Types are matched by substring of their class name; a type matching none of the four
            // branches yields the empty string.
            if(field.getType().getName().contains("String")){
                result = (String)(field.get(object));
            }else if(field.getType().getName().contains("Integer")){
                result = ((Integer)field.get(object)).toString();
            }else if(field.getType().getName().contains("BigDecimal")){
                result = ((BigDecimal)field.get(object)).toString();
            }else if(field.getType().getName().contains("Date")){
                result = DateTools.DateToStr(((Date)field.get(object)),"yyyy-MM-dd HH:mm:ss");
            }
            return result;
        }catch (Exception e) {
            return null;
        }
    }
}
