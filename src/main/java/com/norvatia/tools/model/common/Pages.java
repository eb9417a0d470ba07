package com.norvatia.tools.model.common;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 分页返回对象
 */
@Data
@AllArgsConstructor
public class Pages {

    /**
     * 总条数
     */
    private int total;

    /**
     * 当前页数据
     */
    private Object object;
}
