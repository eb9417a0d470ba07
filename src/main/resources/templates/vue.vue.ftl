<#include "common.ftl">
<#-- 列表页：fixedFlag 为 1 时列固定在页面中，否则按个人表格列设置（menuId、tName）从框架服务读取 -->
<#assign api = (("/" + cfg.serviceName)!"") + "/api/" + entity>
<#assign popup = cfg.fixedFlag???then(entity + "Popup", "Popup" + entity)>
<template>
  <div class="${entity?uncap_first}">
    <el-form :inline="true" :model="query">
<#list cfg.querys as q>
      <el-form-item label="${q.label!}"><el-input v-model="query.${prop(q)}" clearable /></el-form-item>
</#list>
      <el-form-item>
        <el-button type="primary" @click="search">查询</el-button>
        <el-button @click="edit({})">新增</el-button>
      </el-form-item>
    </el-form>
    <el-table :data="list" border>
<#if (cfg.fixedFlag!"0") == "1">
<#list cfg.columns as c>
      <el-table-column prop="${prop(c)}" label="${c.label!}" align="${c.align!"center"}" header-align="${c.headerAlign!"center"}" width="${c.width!""}" />
</#list>
<#else>
      <el-table-column v-for="col in columns" :key="col.prop" :prop="col.prop" :label="col.label" :align="col.align" :header-align="col.headerAlign" :width="col.width" />
</#if>
      <el-table-column label="操作" width="160" align="center">
        <template slot-scope="scope">
          <el-button type="text" @click="edit(scope.row)">编辑</el-button>
          <el-button type="text" @click="remove(scope.row)">删除</el-button>
        </template>
      </el-table-column>
    </el-table>
    <${popup} ref="popup" @saved="search" />
  </div>
</template>

<script>
import axios from 'axios'
import ${popup} from './${popup}.vue'

export default {
  name: '${entity}',
  components: { ${popup} },
  data () {
    return { query: {}, list: [], columns: [] }
  },
  mounted () {
<#if (cfg.fixedFlag!"0") != "1">
    axios.post('/framework/api/TablePersonal/list.do', null, { params: { menuId: '${cfg.menuId!}', tName: '${cfg.tName!}' } })
      .then(res => { this.columns = JSON.parse(res.data.data) })
</#if>
    this.search()
  },
  methods: {
    search () {
      axios.post('${api}/list.do', null, { params: this.query }).then(res => { this.list = JSON.parse(res.data.data) })
    },
    edit (row) {
      this.$refs.popup.open(row)
    },
    remove (row) {
      axios.post('${api}/delete.do', null, { params: { id: row.${(table.fields?filter(f -> f.keyFlag)?map(f -> f.propertyName)?first)!"id"} } }).then(() => this.search())
    }
  }
}
</script>
