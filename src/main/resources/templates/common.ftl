<#-- 模板共用：数字按原样输出；标志可为 "1"/"0" 或布尔值（generateOld.do）；
     字段（generate.do 的 fieldName 或 generateOld.do 的 columnName）对应的实体属性名 -->
<#setting number_format="computer">
<#function flag v><#return v?is_boolean?then(v, v?string == "1")></#function>
<#function prop f><#local n = (f.fieldName!f.columnName)?lower_case><#list table.fields as t><#if t.name?lower_case == n><#return t.propertyName></#if></#list><#return n></#function>
