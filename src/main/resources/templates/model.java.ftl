package ${package.Entity};

<#list table.importPackages as pkg>
import ${pkg};
</#list>
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

/**
 * ${table.comment!} 实体类
 *
 * @author ${author}
 * @since ${date}
 */
@Data
@TableName("${table.name}")
public class ${entity} implements Serializable {

    private static final long serialVersionUID = 1L;
<#list table.fields as field>

    /**
     * ${field.comment!}
     */
    <#if field.keyFlag>@TableId("${field.name}")<#else>@TableField("${field.name}")</#if>
    private ${field.propertyType} ${field.propertyName};
</#list>
}
