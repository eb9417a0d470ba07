/*
 * Carries one record of a workflow process instance tied to a business row: process id, key and
 * name, the business id, name and table, four memo texts plus a general memo, and add and
 * timestamp times. A record is built empty and filled through setters, or built through one of two
 * constructors that fill most fields at once. Only addTime has a fastjson date format; timeStamp
 * is serialized with fastjson's default date handling.
 */
package com.norvatia.tools.model.common;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Date;

@Data
@NoArgsConstructor
public class ProcessRecord {

    /**
     * 主键
     */
    private String id;

    /**
     * 流程实例ID
     */
    private String processInstanceId;

    /**
     * 流程Key
     */
    private String processKey;

    /**
     * 流程名称
     */
    private String processName;

    /**
     * 业务ID
     */
    private String businessId;

    /**
     * 业务名称
     */
    private String businessName;

    /**
     * 表名称
     */
    private String tableName;

    /**
     * 提交人备注
     */
    private String userMemo;

    /**
     * 节点备注
     */
    private String nodeMemo;

    /**
     * 步骤备注
     */
    private String stepMemo;

    /**
     * 参数备注
     */
    private String paramsMemo;

    /**
     * 备注
     */
    private String memo;

    /**
     * 添加时间
     */
    @JSONField(format="yyyy-MM-dd HH:mm:ss")
    private Date addTime;

    /**
     * 时间戳
     */
    private Date timeStamp;

    /**
     * Sets every field except timeStamp, which stays null until its setter is called; arguments
     * are stored as given with no null or format checks.
     */
    public ProcessRecord(String id, String processInstanceId, String processKey, String processName, String businessId, String businessName, String tableName, String userMemo, String nodeMemo, String stepMemo, String paramsMemo, String memo, Date addTime) {
        this.id = id;
        this.processInstanceId = processInstanceId;
        this.processKey = processKey;
        this.processName = processName;
        this.businessId = businessId;
        this.businessName = businessName;
        this.tableName = tableName;
        this.userMemo = userMemo;
        this.nodeMemo = nodeMemo;
        this.stepMemo = stepMemo;
        this.paramsMemo = paramsMemo;
        this.memo = memo;
        this.addTime = addTime;
    }

    /**
     * Same as the longer constructor minus id and addTime, so a record built here has id, addTime
     * and timeStamp all null until assigned.
     */
    public ProcessRecord(String processInstanceId, String processKey, String processName, String businessId, String businessName, String tableName, String userMemo, String nodeMemo, String stepMemo, String paramsMemo, String memo) {
        this.processInstanceId = processInstanceId;
        this.processKey = processKey;
        this.processName = processName;
        this.businessId = businessId;
        this.businessName = businessName;
        this.tableName = tableName;
        this.userMemo = userMemo;
        this.nodeMemo = nodeMemo;
        this.stepMemo = stepMemo;
        this.paramsMemo = paramsMemo;
        this.memo = memo;
    }


}
