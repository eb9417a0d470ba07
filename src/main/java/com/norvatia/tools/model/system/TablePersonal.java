package com.norvatia.tools.model.system;

import lombok.Data;

/**
 * 个人表格列设置：由代码生成器生成后发送到框架服务
 */
@Data
public class TablePersonal {

    /**
     * 属性名
     */
    private String prop;

    /**
     * 列标题
     */
    private String label;

    /**
     * 菜单ID
     */
    private String menuId;

    /**
     * 表格名称
     */
    private String tName;

    /**
     * 用户ID
     */
    private String userId;

    /**
     * 列类型
     */
    private String colType;

    /**
     * 是否显示
     */
    private String showFlag;

    /**
     * 表头对齐方式
     */
    private String headerAlign;

    /**
     * 是否可排序
     */
    private String sortable;

    /**
     * 对齐方式
     */
    private String align;

    /**
     * 列宽
     */
    private String width;

    /**
     * 是否导出
     */
    private String exportFlag;

    /**
     * 排序
     */
    private int sort;
}
