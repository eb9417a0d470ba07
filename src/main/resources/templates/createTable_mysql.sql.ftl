<#include "common.ftl">
<#-- MySQL 建表语句：字段来自 Generator.query 的字段列表 -->
CREATE TABLE ${tableName} (
<#list fields as f>
<#assign type = f.fieldType?lower_case>
  ${f.fieldName} ${f.fieldType}<#if type?contains("char")>(${f.dataLength})<#elseif (type == "double" || type == "float" || type == "decimal") && (f.dataLength!0)?number gt 0>(${f.dataLength}, ${f.dataPrecision!0})</#if><#if flag(f.nullFlag!"0")> NOT NULL</#if> COMMENT '${(f.fieldComment!"")?replace("\\", "\\\\")?replace("'", "''")}',
</#list>
  PRIMARY KEY (<#list fields?filter(f -> flag(f.pkFlag!"0")) as f>${f.fieldName}<#sep>, </#list>)
);
