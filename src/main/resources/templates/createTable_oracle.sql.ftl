<#include "common.ftl">
<#-- Oracle 建表语句：字段来自 Generator.query 的字段列表 -->
CREATE TABLE ${tableName} (
<#list fields as f>
<#assign type = f.fieldType?upper_case>
  ${f.fieldName} ${type}<#if type?contains("CHAR")>(${f.dataLength})<#elseif type == "NUMBER" && (f.dataLength!0)?number gt 0>(${f.dataLength}<#if (f.dataPrecision!0)?number gt 0>, ${f.dataPrecision}</#if>)</#if><#if flag(f.nullFlag!"0")> NOT NULL</#if>,
</#list>
  CONSTRAINT PK_${tableName} PRIMARY KEY (<#list fields?filter(f -> flag(f.pkFlag!"0")) as f>${f.fieldName}<#sep>, </#list>)
);
<#list fields as f>
COMMENT ON COLUMN ${tableName}.${f.fieldName} IS '${(f.fieldComment!"")?replace("'", "''")}';
</#list>
