package com.norvatia.tools.ExcelTools;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * Excel默认列注解
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ExcelColumn {
    // 可填写属性: 例如 : @ExcelColumn 或 @ExcelColumn(value = "第一列")
    /**
     * 字段头名称
     */
    String value() default "";

}
