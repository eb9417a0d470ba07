<#include "common.ftl">
<#-- 流程页：查看记录并按流程Key启动流程 -->
<template>
  <div class="${entity?uncap_first}-process">
    <el-form :model="model" label-width="120px" disabled>
<#list cfg.forms as f>
      <el-form-item label="${f.label!}"><el-input v-model="model.${prop(f)}" /></el-form-item>
</#list>
    </el-form>
    <el-button type="primary" @click="start">提交流程</el-button>
  </div>
</template>

<script>
import axios from 'axios'

export default {
  name: '${entity}Process',
  data () {
    return { model: {} }
  },
  mounted () {
    axios.post('${("/" + cfg.serviceName)!}/api/${entity}/get.do', null, { params: { id: this.$route.query.id } })
      .then(res => { this.model = JSON.parse(res.data.data) })
  },
  methods: {
    start () {
      const map = { processKey: '${cfg.processKey!}', businessId: this.$route.query.id, tableName: '${table.name}' }
      axios.post('/activiti/api/Process/start', null, { params: { map: JSON.stringify(map) } })
        .then(res => this.$message(res.data.code === 0 ? '流程已启动' : res.data.msg))
    }
  }
}
</script>
