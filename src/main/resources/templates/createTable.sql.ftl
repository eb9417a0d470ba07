<#include "common.ftl">
<#-- 建表语句（generateOld.do）：字段以 columnName 命名，标志可为布尔值 -->
CREATE TABLE ${tableName} (
<#list fields as f>
  ${f.columnName} ${f.fieldType}<#if (f.dataLength!0)?number gt 0>(${f.dataLength}<#if (f.dataPrecision!0)?number gt 0>, ${f.dataPrecision}</#if>)</#if><#if flag(f.nullFlag!false)> NOT NULL</#if>,
</#list>
  PRIMARY KEY (<#list fields?filter(f -> flag(f.pkFlag!false)) as f>${f.columnName}<#sep>, </#list>)
);
