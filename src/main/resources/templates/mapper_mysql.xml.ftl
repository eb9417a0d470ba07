<#include "common.ftl">
<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE mapper PUBLIC "-//mybatis.org//DTD Mapper 3.0//EN" "http://mybatis.org/dtd/mybatis-3-mapper.dtd">
<mapper namespace="${package.Mapper}.${table.mapperName}">

    <!-- 通用查询映射结果 -->
    <resultMap id="BaseResultMap" type="${package.Entity}.${entity}">
<#list table.fields as field>
        <<#if field.keyFlag>id<#else>result</#if> column="${field.name}" property="${field.propertyName}" />
</#list>
    </resultMap>

    <!-- 通用查询结果列 -->
    <sql id="Base_Column_List">
        ${table.fieldNames}
    </sql>

    <!-- 按查询字段查询列表 -->
    <select id="queryList" parameterType="java.util.Map" resultMap="BaseResultMap">
        SELECT <include refid="Base_Column_List"/> FROM ${table.name}
        <where>
<#list cfg.querys as q>
            <if test="${prop(q)} != null and ${prop(q)} != ''">AND ${q.fieldName!q.columnName} LIKE CONCAT('%', ${r"#{"}${prop(q)}}, '%')</if>
</#list>
        </where>
    </select>
</mapper>
