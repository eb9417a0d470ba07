<#include "common.ftl">
<#-- 编辑弹窗：表单字段 -->
<template>
  <el-dialog title="${table.comment?has_content?then(table.comment, entity)}" :visible.sync="visible">
    <el-form :model="model" label-width="120px">
<#list cfg.forms as f>
      <el-form-item label="${f.label!}"<#if flag(f.requireFlag!"0")> required</#if>>
        <<#if (f.controllerType!"")?starts_with("日期")>el-date-picker type="datetime" value-format="yyyy-MM-dd HH:mm:ss"<#else>el-input</#if> v-model="model.${prop(f)}" />
      </el-form-item>
</#list>
    </el-form>
    <span slot="footer">
      <el-button @click="visible = false">取消</el-button>
      <el-button type="primary" @click="save">保存</el-button>
    </span>
  </el-dialog>
</template>

<script>
import axios from 'axios'

export default {
  name: '${cfg.fixedFlag???then(entity + "Popup", "Popup" + entity)}',
  data () {
    return { visible: false, model: {} }
  },
  methods: {
    open (row) {
      this.model = Object.assign({}, row)
      this.visible = true
    },
    save () {
      axios.post('${("/" + cfg.serviceName)!}/api/${entity}/save.do', null, { params: this.model }).then(() => {
        this.visible = false
        this.$emit('saved')
      })
    }
  }
}
</script>
