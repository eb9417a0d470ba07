/*
 * Runs SQL on this service's data source through a JdbcTemplate that Spring injects into a static
 * field. The static executeQuery works only after this component's setter has run, and then
 * returns each row as a map keyed by column label.
 */
package com.norvatia.tools;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * 数据库工具函数：在本服务的数据源上执行SQL
 */
@Component
public class DBTools {
    private static JdbcTemplate jdbcTemplate;

    @Autowired
    public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
        DBTools.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 执行查询，按列标签返回每一行
     * @param sql
     * @param params 语句参数，可为空
     * @return
     */
    public static List<Map<String, Object>> executeQuery(String sql, Object[] params) {
        return jdbcTemplate.queryForList(sql, params);
    }
}
