/*
 * Exposes the code generator's HTTP endpoints under /Generate, most of them passing their
 * parameters straight to one static Generator method and returning its ResultJSON. Every handler
 * follows one pattern: any exception is printed and turned into a CODE_EX result carrying the
 * message and stack trace, and a return inside finally hands back whatever resultJSON holds.
 * generateOld does its own work: it parses the form and field list, sorts fields into query, form
 * and column lists, then runs table creation, code generation and column registration in that
 * order, each only when its flag is set.
 */
package com.norvatia.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvatia.tools.model.common.ResponseCodeMsg;
import com.norvatia.tools.model.common.ResultJSON;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能描述：代码生成器
 * 项目名称：代码生成器
 *
 */
@RestController
@RequestMapping("/Generate")
public class GenerateController {
    /**
     * 检查同名表格、业务流程、菜单位置等
     * @param tableName
     * @return
     * @return Object
     */
    @RequestMapping(value = "/check.do", method = RequestMethod.POST)
    public ResultJSON check(String tableName, String serviceName) {
        ResultJSON resultJSON = null;
        try {
            // Generator's result is returned unchanged, including any non-OK code it sets.
            resultJSON = Generator.check(tableName, serviceName);
        } catch (Exception ex) {
            ex.printStackTrace();
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        } finally {
            // Because the return sits in finally, the handler never throws; if Generator returns
            // null, the response is null.
            return resultJSON;
        }
    }

    /**
     * 表格查询:从个人表格中查询是否已经创建的表格，防止重复创建。
     * @param tableName
     * @return
     */
    @RequestMapping(value = "/query.do")
    public ResultJSON query(String tableName) {
        ResultJSON resultJSON = null;
        try {
            resultJSON = Generator.query(tableName);
        } catch (Exception ex) {
            ex.printStackTrace();
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        } finally {
            return resultJSON;
        }
    }

    /**
     * 查询数据库类型
     * @return
     */
    @RequestMapping(value = "/queryDBType.do")
    public ResultJSON queryDBType() {
        ResultJSON resultJSON = null;
        try {
            resultJSON = Generator.queryDBType();
            // If the result or its data is null, this line throws, and the catch replaces the
            // result with a CODE_EX error.
            System.out.println("controller-----------resultJSON："+resultJSON.getData().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        } finally {
            return resultJSON;
        }
    }

    /**
     * 创建数据库并登记到个人表格中，为后续资源树型目录、功能模块、页面控件等的创建提供基础数据。
     * @param tableName
     * @param serviceName
     * @param json
     * @return
     */
    @RequestMapping(value = "/create.do", method = RequestMethod.POST)
    public ResultJSON create(String tableName, String serviceName, String json) {
        ResultJSON resultJSON = null;

        try {
            resultJSON = Generator.create(tableName, serviceName, json);
        } catch (Exception ex) {
            ex.printStackTrace();
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        } finally {
            return resultJSON;
        }
    }

    /**
     * 创建数据库并登记到个人表格中，为后续资源树型目录、功能模块、页面控件等的创建提供基础数据。
     * @param tableName
     * @param serviceName
     * @param json
     * @param type
     * @return
     */
    @RequestMapping(value = "/createSql.do", method = RequestMethod.POST)
    public ResultJSON createSql(String tableName, String serviceName, String json, String type) {
        ResultJSON resultJSON = null;
        try {
            // type is passed through unchanged; which values it accepts is decided by Generator.
            resultJSON = Generator.createSql(tableName, serviceName, json, type);
        } catch (Exception ex) {
            ex.printStackTrace();
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        } finally {
            return resultJSON;
        }
    }

    /**
     * 根据基础数据自动创建登记资源树型目录、功能模块、页面控件等
     * @param jsonForm
     * @param jsonFileds
     * @return
     */
    @RequestMapping(value = "/generate.do", method = RequestMethod.POST)
    public ResultJSON generate(String jsonForm, String jsonFileds){
        ResultJSON resultJSON = null;
        try {
            // Unlike the generateOld path, the raw JSON strings go to Generator unparsed.
            resultJSON = Generator.generate(jsonForm, jsonFileds);
        } catch (Exception ex) {
            ex.printStackTrace();
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
        } finally {
            return resultJSON;
        }
    }

    /**
     * 修改数据库（表格）
     * @param jsonForm 表单字段
     * @param jsonFileds 控件数组列表
     * @return
     */
    @RequestMapping(value = "/maint.do", method = RequestMethod.POST)
    public ResultJSON maint(String jsonForm, String jsonFileds) {
        ResultJSON resultJSON = null;
        try {
            resultJSON = Generator.maint(jsonForm, jsonFileds);
        } catch (Exception ex) {
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
            ex.printStackTrace();
        } finally {
            return resultJSON;
        }
    }

    /**
     * 获取表格的JSON数据
     * @param jsonForm 表单字段
     * @param jsonFileds 控件数组列表
     * @return
     */
    @RequestMapping(value = "/json.do", method = RequestMethod.POST)
    public ResultJSON json(String jsonForm, String jsonFileds) {
        ResultJSON resultJSON = null;
        try {
            resultJSON = Generator.json(jsonForm, jsonFileds);
        } catch (Exception ex) {
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
            ex.printStackTrace();
        } finally {
            return resultJSON;
        }
    }

    /**
     * 自动生成代码
     * @param jsonForm 表单字段
     * @param jsonFileds 控件数组列表
     * @return Object
     */
    @RequestMapping(value = "/generateOld.do")
    public ResultJSON generateOld(String jsonForm, String jsonFileds) {
        ResultJSON resultJSON = null;
        try {

            // Malformed JSON in either string throws into the catch, yielding a CODE_EX result.
            JSONObject form = JSON.parseObject(jsonForm);
            JSONArray fields = JSON.parseArray(jsonFileds);
            String parentPackageName = form.getString("parentPackageName");
            String serviceName = form.getString("serviceName");
            String moduleName = form.getString("moduleName");
            String tableName = form.getString("tableName");
            String tablePrefix = form.getString("tablePrefix");
            String vuePath = form.getString("vuePath");
            //如果输入路径为空，则使用默认代码存储路径
            if (StringUtils.isEmpty(vuePath)) {
                // Fallback output directory, used only when vuePath is absent or empty.
                vuePath = "C:\\workspaces\\sgiip\\Proj_SgIIP_Src_vue";
            }
            String processKey = form.getString("processKey");
            // getBoolean returns a Boolean, and unboxing it throws when the key is missing, so all
            // three flags are required.
            boolean tableFlag = form.getBoolean("tableFlag");
            boolean codeFlag = form.getBoolean("codeFlag");
            boolean colFlag = form.getBoolean("colFlag");
            // The form must contain a menu object; without one this throws, and the request fails
            // with CODE_EX.
            String menuId = form.getJSONObject("menu").getString("id");
            String tName = form.getString("tName");
            JSONArray querys = new JSONArray();
            JSONArray columns = new JSONArray();
            JSONArray forms = new JSONArray();
            //处理列表数据
            for (int i = 0; i < fields.size(); i++) {
                //搜索区域
                if((boolean) fields.getJSONObject(i).get("queryFlag")){
                    querys.add(fields.getJSONObject(i));
                }
                //表单区域
                if((boolean) fields.getJSONObject(i).get("inputFlag")){
                    forms.add(fields.getJSONObject(i));
                }
                //列表区域
                if((boolean) fields.getJSONObject(i).get("showFlag")){
                    columns.add(fields.getJSONObject(i));
                }
            }
            //如果需要创建表格
            if(tableFlag) {
                resultJSON = Generator.createTable(parentPackageName, serviceName, tableName, fields, columns, forms, querys);
                //如果接口失败直接退出
                if (resultJSON.getCode() != ResponseCodeMsg.CODE_OK) {
                    return resultJSON;
                }
            }
            //如果需要创建代码文件
            if(codeFlag){
                resultJSON = Generator.generate(parentPackageName, serviceName, tableName, tablePrefix, moduleName,
                                                vuePath, processKey, fields, columns, forms, querys, menuId, tName);
                if (resultJSON.getCode() != ResponseCodeMsg.CODE_OK) {
                    return resultJSON;
                }
            }
            //如果需要维护资源数据
            if(colFlag){
                resultJSON = Generator.createCols(tableName, fields, menuId, tName);
                if (resultJSON.getCode() != ResponseCodeMsg.CODE_OK) {
                    return resultJSON;
                }
            }
            // Reached only when every requested step succeeded, or when none was requested; the
            // result carries an empty string as data.
            resultJSON = JSONTools.toResultJSON("");
        } catch (Exception ex) {
            resultJSON = JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX, ex);
            ex.printStackTrace();
        } finally {
            return resultJSON;
        }
    }

}
