<#include "common.ftl">
<#-- 表格字段的JSON数据 -->
[
<#list cfg.fields as f>
  {"fieldName": "${(f.fieldName!f.columnName)?json_string}", "prop": "${prop(f)}", "label": "${(f.label!"")?json_string}", "fieldType": "${(f.fieldType!"")?json_string}", "dataLength": ${f.dataLength!0}, "dataPrecision": ${f.dataPrecision!0}, "pkFlag": "${f.pkFlag!"0"}", "nullFlag": "${f.nullFlag!"0"}"}<#sep>,</#sep>
</#list>
]
