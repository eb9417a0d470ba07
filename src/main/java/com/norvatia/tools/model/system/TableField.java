package com.norvatia.tools.model.system;

import lombok.Data;

/**
 * 表格字段信息：由 Generator.query 从数据库字典中读取
 */
@Data
public class TableField {

    /**
     * 字段名
     */
    private String fieldName;

    /**
     * 字段注释
     */
    private String fieldComment;

    /**
     * 字段类型
     */
    private String fieldType;

    /**
     * 长度
     */
    private int dataLength;

    /**
     * 精度
     */
    private int dataPrecision;

    /**
     * 是否主键
     */
    private String pkFlag;

    /**
     * 是否非空
     */
    private String nullFlag;

    /**
     * 标题
     */
    private String label;

    /**
     * 列宽
     */
    private String width;

    /**
     * 控件类型
     */
    private String controllerType;

    /**
     * 排序
     */
    private int sort;

    /**
     * 是否表单字段
     */
    private String inputFlag;

    /**
     * 是否必填
     */
    private String requireFlag;

    /**
     * 是否查询字段
     */
    private String queryFlag;

    /**
     * 是否模糊查询
     */
    private String fuzzyFlag;

    /**
     * 是否日期
     */
    private String dateFlag;

    /**
     * 是否显示
     */
    private String showFlag;

    /**
     * 属性名
     */
    private String prop;

    /**
     * 表头对齐方式
     */
    private String headerAlign;

    /**
     * 对齐方式
     */
    private String align;

    /**
     * 格式化
     */
    private String formatter;

    /**
     * 是否可排序
     */
    private String sortable;

    /**
     * 列类型
     */
    private String colType;
}
