/*
 * Holds one operation log entry: what was done, on which menu, by which operator and department,
 * when, and which log it belongs to.
 */
package com.norvatia.tools.model.common;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;

import java.util.Date;

/**
 * Lombok generates getters, setters, equals, hashCode and toString; fastjson writes operateTime as
 * year-month-day hour:minute:second text.
 */
@Data
public class LogOperate {

    /**
     * 主键
     */
    private String id;

    /**
     * 操作类型
     */
    private String operateType;

    /**
     * 操作信息
     */
    private String operateInfo;

    /**
     * 菜单ID
     */
    private String menuId;

    /**
     * 日志ID
     */
    private String logId;

    /**
     * 操作员id
     */
    private String operateId;

    /**
     * 操作时间
     */
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date operateTime;

    /**
     * 操作员所属部门id
     */
    private String belongId;

    /**
     * 菜单名称
     */
    private String menuName;
    /**
     * 操作人描述
     */
    private String userDesc;

}
