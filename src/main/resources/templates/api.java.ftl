<#include "common.ftl">
package ${package.Controller}.api;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.norvatia.tools.JSONTools;
import com.norvatia.tools.model.common.ResponseCodeMsg;
import com.norvatia.tools.model.common.ResultJSON;
import ${package.Entity}.${entity};
import ${package.Service}.${table.serviceName};

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * ${table.comment!} 接口
 *
 * @author ${author}
 * @since ${date}
 */
@RestController
@RequestMapping("/api/${entity}")
public class ${entity}API {

    @Autowired
    ${table.serviceName} service;

    /**
     * 按查询字段查询列表
     */
    @RequestMapping("/list.do")
    public ResultJSON list(<#list cfg.querys as q>String ${prop(q)}<#sep>, </#list>) {
        try {
            QueryWrapper<${entity}> wrapper = new QueryWrapper<>();
<#list cfg.querys as q>
            wrapper.like(StringUtils.isNotEmpty(${prop(q)}), "${q.fieldName!q.columnName}", ${prop(q)});
</#list>
            return JSONTools.toResultJSON(service.list(wrapper));
        } catch (Exception ex) {
            return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        }
    }

    /**
     * 按主键查询
     */
    @RequestMapping("/get.do")
    public ResultJSON get(String id) {
        try {
            return JSONTools.toResultJSON(service.getById(id));
        } catch (Exception ex) {
            return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        }
    }

    /**
     * 新增或修改
     */
    @RequestMapping("/save.do")
    public ResultJSON save(${entity} model) {
        try {
            return JSONTools.toResultJSON(service.saveOrUpdate(model));
        } catch (Exception ex) {
            return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        }
    }

    /**
     * 按主键删除
     */
    @RequestMapping("/delete.do")
    public ResultJSON delete(String id) {
        try {
            return JSONTools.toResultJSON(service.removeById(id));
        } catch (Exception ex) {
            return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        }
    }
}
