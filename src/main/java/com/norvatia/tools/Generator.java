/*
 * Turns JSON table and field definitions into database tables, SQL scripts, generated Java, XML,
 * Vue and JSON files, and stored column-display records. Spring fills the static connection
 * settings through instance setters and then stores the bean in a static field, so every static
 * entry point can read those settings and reach the injected GenerateService. Most entry points
 * work the same way: they detect the database kind from the driver class name and check through
 * DBTools whether the table exists. They then configure and run a MyBatis-Plus AutoGenerator whose
 * FreeMarker templates receive the submitted field lists. The table-creating methods instead
 * render a FreeMarker SQL template to a file under the service's resources folder and execute that
 * file over a new JDBC connection.
 */
package com.norvatia.tools;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.generator.AutoGenerator;
import com.baomidou.mybatisplus.generator.InjectionConfig;
import com.baomidou.mybatisplus.generator.config.DataSourceConfig;
import com.baomidou.mybatisplus.generator.config.FileOutConfig;
import com.baomidou.mybatisplus.generator.config.GlobalConfig;
import com.baomidou.mybatisplus.generator.config.ITypeConvert;
import com.baomidou.mybatisplus.generator.config.PackageConfig;
import com.baomidou.mybatisplus.generator.config.StrategyConfig;
import com.baomidou.mybatisplus.generator.config.TemplateConfig;
import com.baomidou.mybatisplus.generator.config.TemplateType;
import com.baomidou.mybatisplus.generator.config.converts.MySqlTypeConvert;
import com.baomidou.mybatisplus.generator.config.converts.OracleTypeConvert;
import com.baomidou.mybatisplus.generator.config.po.TableField;
import com.baomidou.mybatisplus.generator.config.po.TableInfo;
import com.baomidou.mybatisplus.generator.config.rules.DbColumnType;
import com.baomidou.mybatisplus.generator.config.rules.IColumnType;
import com.baomidou.mybatisplus.generator.config.rules.NamingStrategy;
import com.baomidou.mybatisplus.generator.engine.FreemarkerTemplateEngine;
import com.norvatia.tools.model.common.ResponseCodeMsg;
import com.norvatia.tools.model.common.ResultJSON;
import com.norvatia.tools.model.system.TablePersonal;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that its setters and init hook run. Callers use the static
 * methods, which depend on that startup having already happened.
 */
@Component
public class Generator {
    /**
     * Connection settings copied from the Spring datasource properties. They are static so the
     * static methods can read them, and they stay null until Spring has called the setters below.
     * They feed the AutoGenerator data sources, direct JDBC connections and process registration.
     */
    private static String url_local;
    private static String driver_local;
    private static String username_local;
    private static String password_local;

    /**
     * Lower-case markers matched as substrings of the lower-cased driver class name in getDBTYPE.
     * Callers then compare that method's result against them to choose queries and templates.
     */
    private static String ORACLE = "oracle";
    private static String MYSQL = "mysql";
    private static String UNRECOGNIZED = "unrecognized";
    /**
     * Used by generate to register a business process, and by maint and createCols to store column
     * records. Static code reaches it through the generator field.
     */
    @Autowired
    GenerateService generateService;

    /**
     * Setter injection on an instance method that writes a static field. The value becomes visible
     * to every static method once this bean has been created.
     */
    @Value("${spring.datasource.url}")
    public void setUrl_local(String url_local) {
        this.url_local = url_local;
    }

    @Value("${spring.datasource.driver-class-name}")
    public void setDriver_local(String driver_local) {
        this.driver_local = driver_local;
    }

    @Value("${spring.datasource.username}")
    public void setUsername_local(String username_local) {
        this.username_local = username_local;
    }

    @Value("${spring.datasource.password}")
    public void setPassword_local(String password_local) {
        this.password_local = password_local;
    }

    /**
     * Static handle to the Spring-managed instance, assigned in init. Static methods that call
     * generator.getDBTYPE or use generator.generateService throw NullPointerException if they are
     * invoked before the container has run init.
     */
    public static Generator generator;
 
    /**
     * Runs after injection. By the time generator becomes non-null, the static connection settings
     * and generateService are already populated.
     */
    @PostConstruct  
    public void init() {  
    	generator = this;
    }

    //转义SQL字符串字面量中的引号和反斜杠
    private static String escapeSql(String value) {
        // Example: O'Brien becomes O''Brien and a\b becomes a\\b, so the value stays inside the
        // single-quoted literal it is spliced into. A null input returns null, and string
        // concatenation then writes it as the text null.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
    }

    //判断文件路径是否位于指定目录内
    private static boolean isInsideDir(String dir, String file) {
        // Both paths are made absolute and normalized before they are compared, so dot segments
        // are resolved first. With dir /srv/app/sql, the file /srv/app/sql/t_user.sql passes,
        // while /srv/app/sql/../x.sql normalizes to /srv/app/x.sql and fails.
        Path base = Paths.get(dir).toAbsolutePath().normalize();
        Path target = Paths.get(file).toAbsolutePath().normalize();
        // Path.startsWith compares whole name elements, so /srv/app/sqlx/a.sql does not count as
        // inside /srv/app/sql. The equality test also rejects a target that resolves to the
        // directory itself.
        return !target.equals(base) && target.startsWith(base);
    }

    //判断表名、字段名、字段类型、长度与精度能否原样写入建表语句（只含字母、数字、下划线，类型可带长度与修饰词）
    private static boolean isSqlName(String tableName, JSONArray fields, String nameKey) {
        // The table name must be one or more word characters (letters, digits, underscore). A null
        // or empty name, or one containing spaces, dots or quotes, returns false before any field
        // is examined.
        if(tableName == null || !tableName.matches("\\w+")) {
            return false;
        }
        // Every field must pass, and the first failure ends the check. defaultString turns missing
        // values into "", so a missing name fails \w+ while a missing length or precision passes
        // \d*. fieldType accepts a word, then an optional single parenthesised integer, then
        // space-separated words. Under that rule "varchar(64)" and "NUMBER not null" pass, but
        // "decimal(10,2)" fails because of the comma. nameKey lets callers check either
        // "fieldName" or "columnName".
        for(int i=0;i<fields.size();i++) {
            JSONObject f = fields.getJSONObject(i);
            if(!StringUtils.defaultString(f.getString(nameKey)).matches("\\w+")
                    || !StringUtils.defaultString(f.getString("fieldType")).matches("\\w+(\\(\\d+\\))?( \\w+)*")
                    || !StringUtils.defaultString(f.getString("dataLength")).matches("\\d*")
                    || !StringUtils.defaultString(f.getString("dataPrecision")).matches("\\d*")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the form and field list and requires at least one field and an existing table. It
     * then groups the fields and runs the full MyBatis-Plus generation into user.dir/serviceName.
     * When processKey is non-empty, it finally registers a business process for the generated
     * process page. Errors come back as a ResultJSON with CODE_EX; no exception is thrown for
     * those cases.
     */
    public static ResultJSON generate(
            String jsonForm,
            String jsonFileds
            ) {
    	JSONObject form = JSON.parseObject(jsonForm);
    	JSONArray fields = JSON.parseArray(jsonFileds);
        // Evaluated once and captured by the type converter below. The same answer therefore
        // drives the existence query, the mapper template choice and the column type mapping.
        String db = generator.getDBTYPE();
    	
    	// An empty field array returns an error here, before any query runs or any file is
    	// written.
    	if(fields.size()==0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"无字段信息,无法生成");
        }
        
    	String parentPackageName = form.getString("parentPackageName");
    	String serviceName = form.getString("serviceName");
    	String moduleName = form.getString("moduleName");
    	String tableName = form.getString("tableName");
    	String tablePrefix = form.getString("tablePrefix");
    	String vuePath = form.getString("vuePath");
    	// fixedFlag is compared to "1" further down to decide whether the three Vue pages are
    	// written. It is also passed to every template through the injected map.
    	String fixedFlag = form.getString("fixedFlag");
    	
    	// processKey and processName default to "" when absent. A missing key therefore behaves
    	// like an empty one and skips process registration, while the other form values stay null
    	// when absent.
    	String processKey = form.get("processKey")==null ? "": form.getString("processKey");
    	String processName = form.get("processName")==null ? "": form.getString("processName");
        
    	String sql = "";
        //判断表是否存在
        if(db.equals(ORACLE)) {
        	sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        }else if(db.equals(MYSQL)) {
        	sql = "select table_name from information_schema.tables where table_name='"+escapeSql(tableName)+"'";
        }else {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"不支持该数据库");
        }
        // A null or empty result means the table was not found. AutoGenerator needs the live
        // table, because it reads the column metadata from the database during execute.
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        if(re == null || re.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表不存在，请先建表");
        

        JSONArray querys = new JSONArray();
        JSONArray columns = new JSONArray();
        JSONArray forms = new JSONArray();
        // Every field object is added to columns. It is also added to querys when queryFlag equals
        // the string "1", and to forms when inputFlag equals "1". A flag sent as the number 1 is
        // not equal to the string "1", so it does not select the field.
        for(int i=0;i<fields.size();i++) {
        	if(fields.getJSONObject(i).get("queryFlag")!=null && fields.getJSONObject(i).get("queryFlag").equals("1"))
        		querys.add(fields.getJSONObject(i));
        	if(fields.getJSONObject(i).get("inputFlag")!=null && fields.getJSONObject(i).get("inputFlag").equals("1"))
        		forms.add(fields.getJSONObject(i));
        	columns.add(fields.getJSONObject(i));
        }
        
        // Example: org.demo.crm becomes org/demo/crm. This directory path places the mapper XML
        // and the API controller next to the generated Java packages.
        String parentPackagePath = parentPackageName.replace(".", "/");
        AutoGenerator mpg = new AutoGenerator();
        GlobalConfig gc = new GlobalConfig();
        // The output root is the service name resolved against the JVM working directory. For
        // example, user.dir /work with serviceName crm gives /work/crm/src/main/java. File
        // override lets repeated runs replace earlier output, and setOpen(false) keeps the output
        // folder from being opened after generation.
        String projectPath = System.getProperty("user.dir")+"/"+serviceName;
        gc.setOutputDir(projectPath + "/src/main/java");
        gc.setAuthor("");
        gc.setOpen(false);
        gc.setBaseResultMap(true);
        gc.setBaseColumnList(true);
        gc.setFileOverride(true);
        gc.setServiceName("%sService");
        mpg.setGlobalConfig(gc);
        DataSourceConfig dsc = new DataSourceConfig();
        dsc.setUrl(url_local);
        dsc.setDriverName(driver_local);
        dsc.setUsername(username_local);
        dsc.setPassword(password_local);
        // Any column type whose lower-cased name contains "date" maps to DbColumnType.DATE, which
        // covers both date and datetime. Every other type is delegated to the MySQL converter when
        // db is mysql, and to the Oracle converter otherwise.
        dsc.setTypeConvert(new ITypeConvert(){

			@Override
			public IColumnType processTypeConvert(GlobalConfig globalConfig, String fieldType) {
	            String t = fieldType.toLowerCase();
	            if (t.contains("datetime")||t.contains("date")){
	                return DbColumnType.DATE;
	            }
            	return (db.equals(MYSQL) ? new MySqlTypeConvert() : new OracleTypeConvert()).processTypeConvert(globalConfig,fieldType);
            }
        		
        });
        
        mpg.setDataSource(dsc);
        // Generated classes go into parent.model, parent.service, parent.service.impl,
        // parent.controller and parent.mapper. The empty module name keeps them directly under the
        // parent package.
        PackageConfig pc = new PackageConfig();
        pc.setEntity("model");
        pc.setService("service");
        pc.setServiceImpl("service.impl");
        pc.setController("controller");
        pc.setMapper("mapper");
        pc.setModuleName("");
        pc.setParent(parentPackageName);
        mpg.setPackageInfo(pc);
        
        // initMap builds the extra model that the custom templates read: service and module names,
        // processKey, the four field groups and fixedFlag. The anonymous class captures the
        // effectively final locals declared above.
        InjectionConfig cfg = new InjectionConfig() {
            public void initMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("serviceName", serviceName);
                map.put("moduleName", moduleName);
                map.put("processKey", processKey);
                
                map.put("fields", fields);//全部字段
                map.put("columns", columns);//列表字段
                map.put("forms", forms);//表单字段
                map.put("querys", querys);//查询字段
                
                map.put("fixedFlag", fixedFlag);
                this.setMap(map);
            }
        };
        
        //generate mapper.xml put in dir: /java/{parentPackage}/mapper
        String templatePath = "";
        List<FileOutConfig> focList = new ArrayList<FileOutConfig>();
        // The mapper XML template is chosen by database kind. Example: table sys_user with prefix
        // sys gives entity User. The XML then goes to .../org/demo/crm/mapper/UserMapper.xml, and
        // the API controller goes to .../controller/api/UserAPI.java.
        if(db.equals(ORACLE)) {
        	templatePath = "/templates/mapper_oracle.xml.ftl";
        }else if(db.equals(MYSQL)) {
        	templatePath = "/templates/mapper_mysql.xml.ftl";
        }else {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"不支持该数据库");
        }
        focList.add(new FileOutConfig(templatePath) {
            public String outputFile(TableInfo tableInfo) {
                return projectPath + "/src/main/java/" + parentPackagePath + "/mapper/" + tableInfo.getEntityName() + "Mapper" + ".xml";
            }
        });
        
        //generate api controller put in dir: /java/controller/api
        templatePath = "/templates/api.java.ftl";
        focList.add(new FileOutConfig(templatePath) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return projectPath + "/src/main/java/" + parentPackagePath + "/controller/api/" + tableInfo.getEntityName() + "API" + ".java";
            }
        });

        // The list, popup and process Vue pages are written only when fixedFlag is the string "1".
        // They go to vuePath/src/view/moduleName as User.vue, UserPopup.vue and UserProcess.vue
        // for entity User.
        if(fixedFlag.equals("1")) {
        	//generate vue and put in vuePath: /{vuePath}/src/view/{moduleName}
        	templatePath = "/templates/vue.vue.ftl";
        	focList.add(new FileOutConfig(templatePath) {
        		@Override
        		public String outputFile(TableInfo tableInfo) {
        			return vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + ".vue";
        		}
        	});
        	//generate popup vue and put in dir: /{vuePath}/src/view/{moduleName}
        	templatePath = "/templates/popup.vue.ftl";
        	focList.add(new FileOutConfig(templatePath) {
        		@Override
        		public String outputFile(TableInfo tableInfo) {
        			return vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + "Popup.vue";
        		}
        	});
        	//generate process vue and put in dir: /{vuePath}/src/view/{moduleName}
        	templatePath = "/templates/process.vue.ftl";
        	focList.add(new FileOutConfig(templatePath) {
        		@Override
        		public String outputFile(TableInfo tableInfo) {
        			return vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + "Process.vue";
        		}
        	});
    	}
        
        // focList must be attached to cfg, and cfg to mpg, before execute. Otherwise only the
        // built-in templates would be rendered.
        cfg.setFileOutConfigList(focList);
        mpg.setCfg(cfg);
        
        // The built-in templates are pointed at the project's own templates folder. setXml(null)
        // suppresses the standard XML output, because the mapper XML comes from the custom
        // FileOutConfig above and is written into the Java source tree.
        TemplateConfig templateConfig = new TemplateConfig();
        // 指定自定义模板路径
        templateConfig.setController("templates/controller.java");
        templateConfig.setService("templates/service.java");
        templateConfig.setServiceImpl("templates/serviceImpl.java");
        templateConfig.setEntity("templates/model.java");
        templateConfig.setMapper("templates/mapper.java");
        templateConfig.setXml(null); // xml放到了java目录下
        mpg.setTemplate(templateConfig);

        // underline_to_camel turns table and column names into camel-case class and property
        // names. The prefix given is tablePrefix plus "_" and is removed before the entity name is
        // built. Of the two hyphen-style calls, the later false setting is the one in force when
        // execute runs.
        StrategyConfig strategy = new StrategyConfig();
        strategy.setNaming(NamingStrategy.underline_to_camel);
        strategy.setColumnNaming(NamingStrategy.underline_to_camel);
        strategy.setEntityLombokModel(true);
        strategy.setRestControllerStyle(true);
        // setInclude receives each comma-separated name as its own table. The existence check
        // above, however, queried the whole string as a single name.
        strategy.setInclude(tableName.split(","));
        strategy.setControllerMappingHyphenStyle(true);
        strategy.setTablePrefix(new String[]{tablePrefix+"_"});
        strategy.setControllerMappingHyphenStyle(false);
        mpg.setStrategy(strategy);
        mpg.setTemplateEngine(new FreemarkerTemplateEngine());
        // execute reads the table metadata through dsc, renders every enabled template and writes
        // the files. It runs synchronously, so the table info list is filled by the time it
        // returns.
        mpg.execute();
        
        if(StringUtils.isNotEmpty(processKey)) {
        	// Only the first table in the info list is used. Example: serviceName crm with entity
        	// User gives pathWeb /crm/UserProcess. The app and applet paths are passed empty, and
        	// the connection settings are handed over along with them.
        	TableInfo tableInfo = mpg.getConfig().getTableInfoList().get(0);
        	String pathWeb = "/"+serviceName+"/"+tableInfo.getEntityName()+"Process";
        	String pathApp = "";
        	String pathApplet = "";
        	
        	generator.generateService.addBusinessProcess(tableName, serviceName,processName,processKey,
        			pathWeb,pathApp,pathApplet,
        			driver_local,url_local,username_local,password_local);
        	
        }

        return JSONTools.toResultJSON("自动生成成功");
    }
    
    /**
     * Builds the Vue pages and the stored column-display records for an existing table. The field
     * settings come from the submitted list, and menu and tName come from the form.
     */
    public static ResultJSON maint(
            String jsonForm,
            String jsonFileds
            ) {
    	JSONObject form = JSON.parseObject(jsonForm);
    	JSONArray fields = JSON.parseArray(jsonFileds);
        String sql = "";
        String db = generator.getDBTYPE();
    	if(fields.size()==0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"无字段信息,无法生成");
        }
    	String moduleName = form.getString("moduleName");
    	String tablePrefix = form.getString("tablePrefix");
    	String tableName = form.getString("tableName");
    	String vuePath = form.getString("vuePath");
    	// form.menu must be a JSON object carrying id. fixedFlag is fixed at "0", so the Vue
    	// templates render their non-customised variant.
    	String menuId = form.getJSONObject("menu").getString("id");
    	String tName = form.getString("tName");
    	String fixedFlag = "0";
    	
        //判断表是否存在
        if(db.equals(ORACLE)) {
        	sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        }else if(db.equals(MYSQL)) {
        	sql = "select table_name from information_schema.tables where table_name='"+escapeSql(tableName)+"'";
        }else {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"不支持该数据库");
        }
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        if(re == null || re.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表不存在，请先建表");
        
        JSONArray querys = new JSONArray();
        JSONArray columns = new JSONArray();
        JSONArray forms = new JSONArray();
        for(int i=0;i<fields.size();i++) {
        	if(fields.getJSONObject(i).get("queryFlag")!=null && fields.getJSONObject(i).get("queryFlag").equals("1"))
        		querys.add(fields.getJSONObject(i));
        	if(fields.getJSONObject(i).get("inputFlag")!=null && fields.getJSONObject(i).get("inputFlag").equals("1"))
        		forms.add(fields.getJSONObject(i));
        	columns.add(fields.getJSONObject(i));
        }
        
        
        // No output directory is set here. Every built-in template is disabled below, and the only
        // outputs are the custom Vue files, whose paths are built from vuePath.
        AutoGenerator mpg = new AutoGenerator();
        GlobalConfig gc = new GlobalConfig();
        gc.setFileOverride(true);
        mpg.setGlobalConfig(gc);
        DataSourceConfig dsc = new DataSourceConfig();
        dsc.setUrl(url_local);
        dsc.setDriverName(driver_local);
        dsc.setUsername(username_local);
        dsc.setPassword(password_local);
        mpg.setDataSource(dsc);

        InjectionConfig cfg = new InjectionConfig() {
            public void initMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                
                map.put("moduleName", moduleName);
                
                map.put("fields", fields);//全部字段
                map.put("columns", columns);//列表字段
                map.put("forms", forms);//表单字段
                map.put("querys", querys);//查询字段
                
                map.put("menuId", menuId);//功能ID
                map.put("tName", tName);//表名
                map.put("fixedFlag", fixedFlag);//0 ：非定制
                this.setMap(map);
            }
        };
        
        String templatePath = "";
        List<FileOutConfig> focList = new ArrayList<FileOutConfig>();

    	//generate vue and put in vuePath: /{vuePath}/src/view/{moduleName}
    	templatePath = "/templates/vue.vue.ftl";
    	focList.add(new FileOutConfig(templatePath) {
    		@Override
    		public String outputFile(TableInfo tableInfo) {
    			return vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + ".vue";
    		}
    	});
    	//generate popup vue and put in dir: /{vuePath}/src/view/{moduleName}
    	templatePath = "/templates/popup.vue.ftl";
    	focList.add(new FileOutConfig(templatePath) {
    		@Override
    		public String outputFile(TableInfo tableInfo) {
    			return vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + "Popup.vue";
    		}
    	});
    	//generate process vue and put in dir: /{vuePath}/src/view/{moduleName}
    	templatePath = "/templates/process.vue.ftl";
    	focList.add(new FileOutConfig(templatePath) {
    		@Override
    		public String outputFile(TableInfo tableInfo) {
    			return vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + "Process.vue";
    		}
    	});
        cfg.setFileOutConfigList(focList);
        mpg.setCfg(cfg);
        
        TemplateConfig templateConfig = new TemplateConfig();
        templateConfig.setController(null);
        templateConfig.setService(null);
        templateConfig.setServiceImpl(null);
        templateConfig.setEntity(null);
        templateConfig.setMapper(null);
        templateConfig.setXml(null);
        // Nulling the paths and disabling the template types keeps the entity, service,
        // controller, mapper and XML templates from rendering. execute still loads the table
        // metadata that the file names and the TableField list below depend on.
        templateConfig.disable(TemplateType.ENTITY, TemplateType.SERVICE, TemplateType.CONTROLLER, TemplateType.MAPPER, TemplateType.XML);
        mpg.setTemplate(templateConfig);

        StrategyConfig strategy = new StrategyConfig();
        strategy.setNaming(NamingStrategy.underline_to_camel);
        strategy.setColumnNaming(NamingStrategy.underline_to_camel);
        strategy.setInclude(tableName.split(","));
        strategy.setTablePrefix(new String[]{tablePrefix+"_"});
        mpg.setStrategy(strategy);
        mpg.setTemplateEngine(new FreemarkerTemplateEngine());
        mpg.execute();
        
        // After execute, the configuration holds the parsed table info. Its first entry supplies
        // the database column names and the camel-case property names.
        TableInfo tableInfo = mpg.getConfig().getTableInfoList().get(0);
        List<TableField> list = tableInfo.getFields();
        
        List<TablePersonal> tablePersonalList = new ArrayList<TablePersonal>();
        // Each submitted field, in order, is matched to the first table column whose name equals
        // fieldName exactly (case-sensitive), and produces one record. Fields with no matching
        // column produce nothing. sort is the 1-based submitted position, so unmatched fields
        // leave gaps: [ID, GHOST, NAME] with no GHOST column yields sorts 1 and 3.
        for(int i=0;i<fields.size();i++) {
        	for(int j=0;j<list.size();j++) {
        		if(!fields.getJSONObject(i).get("fieldName").toString().equals(list.get(j).getName())) {
        			continue;
        		}
        		TablePersonal tablePersonal = new TablePersonal();
        		tablePersonal.setProp(list.get(j).getPropertyName());
        		// label, showFlag, headerAlign, sortable, align and width are read with toString.
        		// Each of them must therefore be present on every matched field.
        		tablePersonal.setLabel(fields.getJSONObject(i).get("label").toString());
        		
        		tablePersonal.setMenuId(menuId);
        		tablePersonal.setTName(tName);
        		// Records are stored as the default layout: userId "default", colType "text" and
        		// exportFlag "1".
        		tablePersonal.setUserId("default");
        		tablePersonal.setColType("text");
        		tablePersonal.setShowFlag(fields.getJSONObject(i).get("showFlag").toString());
        		tablePersonal.setHeaderAlign(fields.getJSONObject(i).get("headerAlign").toString());
        		tablePersonal.setSortable(fields.getJSONObject(i).get("sortable").toString());
        		tablePersonal.setAlign(fields.getJSONObject(i).get("align").toString());
        		tablePersonal.setWidth(fields.getJSONObject(i).get("width").toString());
        		
        		tablePersonal.setExportFlag("1");
        		tablePersonal.setSort(i+1);
        		tablePersonalList.add(tablePersonal);
        		break;
        	}
        }
        
        // The whole list is serialised to one JSON string and handed to generateService.add in a
        // single call.
        String json = JSON.toJSONString(tablePersonalList);
        generator.generateService.add(json);
        return JSONTools.toResultJSON("生成列成功");
    }
    
    /**
     * Writes one JSON file per included table from the json template. Only the full field list is
     * passed to the template.
     */
    public static ResultJSON json(
            String jsonForm,
            String jsonFileds
            ) {
    	JSONObject form = JSON.parseObject(jsonForm);
    	JSONArray fields = JSON.parseArray(jsonFileds);
        String sql = "";
        String db = generator.getDBTYPE();
    	if(fields.size()==0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"无字段信息,无法生成");
        }
    	String moduleName = form.getString("moduleName");
    	String tablePrefix = form.getString("tablePrefix");
    	String tableName = form.getString("tableName");
    	String vuePath = form.getString("vuePath");
    	
    	
        //判断表是否存在
        if(db.equals(ORACLE)) {
        	sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        }else if(db.equals(MYSQL)) {
        	sql = "select table_name from information_schema.tables where table_name='"+escapeSql(tableName)+"'";
        }else {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"不支持该数据库");
        }
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        if(re == null || re.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表不存在，请先建表");
        
        AutoGenerator mpg = new AutoGenerator();
        GlobalConfig gc = new GlobalConfig();
        gc.setFileOverride(true);
        mpg.setGlobalConfig(gc);
        DataSourceConfig dsc = new DataSourceConfig();
        dsc.setUrl(url_local);
        dsc.setDriverName(driver_local);
        dsc.setUsername(username_local);
        dsc.setPassword(password_local);
        mpg.setDataSource(dsc);

        InjectionConfig cfg = new InjectionConfig() {
            public void initMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("fields", fields);//全部字段
                this.setMap(map);
            }
        };
        
        String templatePath = "";
        List<FileOutConfig> focList = new ArrayList<FileOutConfig>();

    	//generate json and put in vuePath: /{vuePath}/src/view/{moduleName}
    	templatePath = "/templates/json.json.ftl";
    	// The output is vuePath/src/view/moduleName/Entity.json. As in maint, all built-in
    	// templates are disabled, so this is the only file written.
    	focList.add(new FileOutConfig(templatePath) {
    		@Override
    		public String outputFile(TableInfo tableInfo) {
    			return vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + ".json";
    		}
    	});
        cfg.setFileOutConfigList(focList);
        mpg.setCfg(cfg);
        
        TemplateConfig templateConfig = new TemplateConfig();
        templateConfig.setController(null);
        templateConfig.setService(null);
        templateConfig.setServiceImpl(null);
        templateConfig.setEntity(null);
        templateConfig.setMapper(null);
        templateConfig.setXml(null);
        templateConfig.disable(TemplateType.ENTITY, TemplateType.SERVICE, TemplateType.CONTROLLER, TemplateType.MAPPER, TemplateType.XML);
        mpg.setTemplate(templateConfig);

        StrategyConfig strategy = new StrategyConfig();
        strategy.setNaming(NamingStrategy.underline_to_camel);
        strategy.setColumnNaming(NamingStrategy.underline_to_camel);
        strategy.setInclude(tableName.split(","));
        strategy.setTablePrefix(new String[]{tablePrefix+"_"});
        mpg.setStrategy(strategy);
        mpg.setTemplateEngine(new FreemarkerTemplateEngine());
        mpg.execute();
 
        return JSONTools.toResultJSON("生json成功");
    }
    
    /**
     * Returns the marker produced by getDBTYPE, wrapped in a ResultJSON, and logs it to standard
     * output.
     */
    public static ResultJSON queryDBType() {
        String db = generator.getDBTYPE();
        System.out.println("queryDBType----------db:"+db);
        return JSONTools.toResultJSON(db);

    }
    
    /**
     * Decides only from the driver class name. com.mysql.cj.jdbc.Driver lower-cases to text
     * containing mysql, and oracle.jdbc.OracleDriver contains oracle. Oracle is tested first, and
     * anything else yields "unrecognized", which callers turn into an unsupported-database error.
     * driver_local must already have been set by Spring.
     */
    public static String getDBTYPE(){
        String dbType = "";
        System.out.println("getDBTYPE----------url:"+ driver_local);
        if(driver_local.toLowerCase().contains(ORACLE)){
            dbType = ORACLE;
        }else if(driver_local.toLowerCase().contains(MYSQL)){
            dbType = MYSQL;
        }else{
        	dbType = UNRECOGNIZED;
        }
        return dbType;
    }
    //根据表名查询字段信息
    public static ResultJSON query(
    		String tableName
            ) {
        // Returns one TableField model per column of an existing table that has a primary key.
        // Each model carries the column metadata plus UI defaults.
        String db = generator.getDBTYPE();
        String sqlTable = "";
        String sqlPK = "";
        String sqlCols = "";
    	
        //判断表是否存在
        if(db.equals(ORACLE)) {
        	// The Oracle queries read the current schema's USER_ views and upper-case the name.
        	// The MySQL queries alias COMMENTS, DATA_LENGTH and NULLABLE so the loop below can use
        	// the same keys for both databases. NUMERIC_PRECISION and NUMERIC_SCALE keep their
        	// MySQL names and are read only in the int, float and double branches.
        	sqlTable = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        	//查询主键 
            sqlPK = " select a.constraint_name,  a.column_name from user_cons_columns a, user_constraints b "
            		+ "where a.constraint_name = b.constraint_name and b.constraint_type = 'P' and a.table_name = upper('"+escapeSql(tableName)+"')";

            sqlCols   = " SELECT A.COLUMN_NAME,B.comments,A.DATA_TYPE,a.DATA_LENGTH,a.DATA_PRECISION,a.DATA_SCALE  ,a.NULLABLE FROM   USER_TAB_COLUMNS A "
             		+ "LEFT JOIN user_col_comments B ON A.TABLE_NAME=B.table_name AND A.COLUMN_NAME=B.column_name WHERE  A.TABLE_NAME = upper('"+escapeSql(tableName)+"')  order by column_id "; 
        }else if(db.equals(MYSQL)) {
        	sqlTable = "select table_name from information_schema.tables where table_name='"+escapeSql(tableName)+"'";
        	//查询主键 
            sqlPK = " SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.`KEY_COLUMN_USAGE`  WHERE table_name='"+escapeSql(tableName)+"' "
            		+ "AND constraint_name='PRIMARY'";
            //查询字段名和类型
            sqlCols = " SELECT COLUMN_NAME,COLUMN_COMMENT as COMMENTS , DATA_TYPE, CHARACTER_MAXIMUM_LENGTH as DATA_LENGTH,  NUMERIC_PRECISION "
            		+ "   ,NUMERIC_SCALE   ,IS_NULLABLE as NULLABLE  FROM information_schema.columns WHERE table_name='"+escapeSql(tableName)+"' order by ordinal_position;"; 

        }else {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"不支持该数据库");
        }
        // Three checks run in order, each returning its own error: table missing, no primary-key
        // rows, no columns.
        List<Map<String, Object>> re = DBTools.executeQuery(sqlTable,null);
        if(re == null || re.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表不存在");
        
       
        
        List<Map<String, Object>> pk = DBTools.executeQuery(sqlPK,null);
        if(pk == null || pk.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表无主键");  
        
   
        List<Map<String, Object>> cols = DBTools.executeQuery(sqlCols,null);
        if(cols == null || cols.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表无字段"); 
  
        
        List<com.norvatia.tools.model.system.TableField> result = new ArrayList<com.norvatia.tools.model.system.TableField>();
        // 设置table中的字段信息
        for(int i=0;i<cols.size();i++) {
        	com.norvatia.tools.model.system.TableField tableField = new com.norvatia.tools.model.system.TableField();
        	
        	// Only the first primary-key row is compared, so in a composite key only that column
        	// gets pkFlag "1". Map keys are looked up by exact name as DBTools returns them.
        	if(cols.get(i).get("COLUMN_NAME").toString().equals(pk.get(0).get("COLUMN_NAME").toString())){
        		tableField.setPkFlag("1");
        	}else{
        		tableField.setPkFlag("0");
        	}
        	
        	tableField.setFieldName(cols.get(i).get("COLUMN_NAME").toString()); 	
        	// A null comment becomes "" for both the comment and the label. Otherwise the label
        	// starts out equal to the column comment.
        	if(cols.get(i).get("COMMENTS")!=null) {
        		tableField.setFieldComment(cols.get(i).get("COMMENTS").toString());
        		tableField.setLabel(cols.get(i).get("COMMENTS").toString());
        	}else {
        		tableField.setFieldComment("");
        		tableField.setLabel("");
        	}
        	tableField.setFieldType(cols.get(i).get("DATA_TYPE").toString());

        	
        	// Type matching is case-sensitive and follows each database's own spelling: Oracle
        	// reports VARCHAR2, DATE and NUMBER, while MySQL reports varchar, date, datetime, int,
        	// float and double. Types that match no branch keep width, control type, length and
        	// precision unset. Varchar columns show as single-line text with width 160.
        	if(cols.get(i).get("DATA_TYPE").toString().equals("VARCHAR2") || cols.get(i).get("DATA_TYPE").toString().equals("varchar")) {
        		tableField.setWidth("160");
        		tableField.setControllerType("单行文本");
        		
        		tableField.setDataLength(Integer.parseInt(cols.get(i).get("DATA_LENGTH").toString()));
        		tableField.setDataPrecision(0);
        	}else if(cols.get(i).get("DATA_TYPE").toString().equals("DATE")) {
        		tableField.setWidth("160");
        		tableField.setControllerType("日期时间");
        		
        		tableField.setDataLength(0);
        		tableField.setDataPrecision(0);
        	}else if(cols.get(i).get("DATA_TYPE").toString().equals("date")) {
        		tableField.setWidth("120");
        		tableField.setControllerType("日期");
        		
        		tableField.setDataLength(0);
        		tableField.setDataPrecision(0);
        	}else if(cols.get(i).get("DATA_TYPE").toString().equals("datetime")) {
        		tableField.setWidth("160");
        		tableField.setControllerType("日期时间");
        		
        		tableField.setDataLength(0);
        		tableField.setDataPrecision(0);
        	}else if(cols.get(i).get("DATA_TYPE").toString().equals("NUMBER")) {
        		tableField.setWidth("160");
        		tableField.setControllerType("单行文本");
        		
        		if(cols.get(i).get("DATA_PRECISION")!=null)
        			tableField.setDataLength(Integer.parseInt(cols.get(i).get("DATA_PRECISION").toString()));
        		else
        			tableField.setDataLength(0);
        		
        		if(cols.get(i).get("DATA_SCALE")!=null)
        			tableField.setDataPrecision(Integer.parseInt(cols.get(i).get("DATA_SCALE").toString()));
        		else
        			tableField.setDataPrecision(0);
        	}else if(cols.get(i).get("DATA_TYPE").toString().equals("int")) {
        		tableField.setWidth("120");
        		tableField.setControllerType("单行文本");
        		
        		tableField.setDataLength(Integer.parseInt(cols.get(i).get("NUMERIC_PRECISION").toString()));
        		tableField.setDataPrecision(0);
        	}else if(cols.get(i).get("DATA_TYPE").toString().equals("float") || cols.get(i).get("DATA_TYPE").toString().equals("double")) {
        		tableField.setWidth("120");
        		tableField.setControllerType("单行文本");
        		
        		tableField.setDataLength(Integer.parseInt(cols.get(i).get("NUMERIC_PRECISION").toString()));
        		tableField.setDataPrecision(Integer.parseInt(cols.get(i).get("NUMERIC_SCALE").toString()));
        	}
        	
        	// "N" (Oracle) and "NO" (MySQL) both mean the column is declared NOT NULL, which is
        	// recorded as nullFlag "1". Any other value, such as "Y" or "YES", gives "0".
        	if(cols.get(i).get("NULLABLE").toString().equals("N")||cols.get(i).get("NULLABLE").toString().equals("NO")) {
        		tableField.setNullFlag("1");
        	}else {
        		tableField.setNullFlag("0");
        	}
        	
        	// Every column starts with all generator flags off, centred header and cell alignment,
        	// text column type and a sort equal to its 1-based column position.
        	tableField.setSort(i+1);
        	tableField.setInputFlag("0");
        	tableField.setRequireFlag("0");
        	tableField.setQueryFlag("0");
        	tableField.setFuzzyFlag("0");
        	
        	tableField.setDateFlag("0");
        	
        	tableField.setShowFlag("0");
        	tableField.setProp("");
        	tableField.setHeaderAlign("center");
        	tableField.setAlign("center");
        	tableField.setFormatter("");
        	tableField.setSortable("0");
        	
        	tableField.setColType("text");
        	
        	result.add(tableField);
        }
        return JSONTools.toResultJSON(result);
    }
    //查询表是否存在
    public static ResultJSON check(
    		String tableName,
            String serviceName
            ) {
        //判断表是否存在
        String sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        // Looks the upper-cased name up in all_tables. It returns an error when a row exists and a
        // success message otherwise.
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        if(re !=null && re.size()>0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"该表已存在,无法建表");
        }else {
        	return JSONTools.toResultJSON("数据库内无该表");
        }
    }
    
    public static ResultJSON create(
    		String tableName,
    		String serviceName,
    		String json
            ) throws IOException, TemplateException, ClassNotFoundException, SQLException {
    	// Creates a table from the submitted field definitions. It renders the database-specific
    	// template to a .sql file and then runs that file against the configured database.
    	String db = generator.getDBTYPE();
    	JSONArray fields = JSON.parseArray(json);
    	String sql = "";
    	
        if(fields.size()==0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"无字段信息,无法建表");
        }
        
        
    	// FreeMarker loads templates from the /templates classpath folder through the Generator
    	// class, so the template names below are relative to that folder.
    	Configuration conf = new Configuration();
		conf.setClassForTemplateLoading(generator.getClass(), "/templates");
		Template template = null;
        //判断表是否存在
        if(db.equals(ORACLE)) {
        	sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        	
            template = conf.getTemplate("/createTable_oracle.sql.ftl");
        }else if(db.equals(MYSQL)) {
        	sql = "select table_name from information_schema.tables where table_name='"+escapeSql(tableName)+"'";
            template = conf.getTemplate("/createTable_mysql.sql.ftl");
        }else {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"不支持该数据库");
        }
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        // Here an existing table is an error, the reverse of the generate methods.
        if(re !=null && re.size()>0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"该表已存在,无法建表");
        }
        
        Map root = new HashMap();
        root.put("tableName", tableName);
    	//生成建表语句sql文件
        root.put("fields", fields);
        // The script goes to user.dir/serviceName/src/main/resources/sql/db/tableName.sql, for
        // example /work/crm/src/main/resources/sql/mysql/t_order.sql.
        String sqlDir = System.getProperty("user.dir")+"/" + serviceName + "/src/main/resources/sql/"+db;
        String outPath = sqlDir+"/" + tableName + ".sql";
        // Both checks run before FileWriter, which creates or truncates the target, so a rejected
        // name leaves no file behind. The name check keeps table names, field names and types to
        // patterns that can be placed into the DDL exactly as given. FileWriter does not create
        // directories, so the sql folder must already exist.
        if(!isInsideDir(sqlDir, outPath)) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表名无效");
        }
        if(!isSqlName(tableName, fields, "fieldName")) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表名或字段无效");
        }
        // The writer is closed in finally even when rendering throws TemplateException. That
        // exception then propagates to the caller, leaving a partly written file.
        Writer out = new FileWriter(outPath);
        try {
            template.process(root, out);
            System.out.println("转换成功");

            out.flush();
        } finally {
            out.close();
        }
        
        //连接数据库,建表
        Class.forName(driver_local);
        try (Connection conn = DriverManager.getConnection(url_local,username_local,password_local);
             FileReader reader = new FileReader(outPath)) {
            ScriptRunner runner = new ScriptRunner(conn);
            // stopOnError makes the first failing statement throw, instead of logging it and
            // continuing with the rest of the script.
            runner.setStopOnError(true);
            runner.runScript(reader);
        }
        return JSONTools.toResultJSON("建表成功");
    }
    
    //生成建表语句sql文件
    public static ResultJSON createSql(
    		String tableName,
    		String serviceName,
    		String json,
    		String type
            ) throws IOException, TemplateException {
    	// Writes the DDL file only, for the database kind named by type rather than the connected
    	// one. Field types are first rewritten into that database's names, and no connection is
    	// opened.
    	JSONArray fields = JSON.parseArray(json);
        if(fields.size()==0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"无字段信息,无法建表");
        }
        
    	Configuration conf = new Configuration();
		conf.setClassForTemplateLoading(generator.getClass(), "/templates");
		
		String fieldType = "";
		String precision = "";
		Template template = null;
        if(type.equals(ORACLE)) {
        	//修正字段类型
        	for(int i=0;i<fields.size();i++) {
        		// Types are compared upper-cased, and fieldType is rewritten inside the parsed
        		// objects, so the template and the name check both see the converted values. For
        		// Oracle, INT, FLOAT and DOUBLE become NUMBER, DATE and DATETIME become DATE, and
        		// VARCHAR becomes VARCHAR2.
        		fieldType = fields.getJSONObject(i).getString("fieldType").toUpperCase();
                //只按照 NUMBER类型生成oracle,INT,FLOAT,DOUBLE都替换成NUMBER
                if (fieldType.equals("INT") || fieldType.equals("FLOAT") || fieldType.equals("DOUBLE")) {
                    fields.getJSONObject(i).put("fieldType","NUMBER");
                }
                //DATE 和 DATETIME 
                if (fieldType.equals("DATE") || fieldType.equals("DATETIME")) {
                	fields.getJSONObject(i).put("fieldType","DATE");
                }
                //VARCHAR 
                if (fieldType.equals("VARCHAR")) {
                	fields.getJSONObject(i).put("fieldType","VARCHAR2");
                }
        	}
            template = conf.getTemplate("/createTable_oracle.sql.ftl");
        }else if(type.equals(MYSQL)) {
        	//修正字段类型
        	for(int i=0;i<fields.size();i++) {
        		// For MySQL, NUMBER with dataPrecision exactly "0" becomes int and any other
        		// NUMBER becomes double; NUMBER with precision "2", for example, becomes double.
        		// DATE becomes datetime and VARCHAR2 becomes varchar. Types already in MySQL form
        		// are left as they are.
        		fieldType = fields.getJSONObject(i).getString("fieldType").toUpperCase();
        		precision = fields.getJSONObject(i).getString("dataPrecision");
                //NUMBER类型且精度为0，按照INT类型生成mysql,其余NUMBER都替换成DOUBLE
                if (fieldType.equals("NUMBER") && precision.equals("0")) {
                    fields.getJSONObject(i).put("fieldType","int");
                }else if (fieldType.equals("NUMBER")) {
                	fields.getJSONObject(i).put("fieldType","double");
                }
                
                //DATE 
                if (fieldType.equals("DATE")) {
                	fields.getJSONObject(i).put("fieldType","datetime");
                }
                
                //VARCHAR2 
                if (fieldType.equals("VARCHAR2")) {
                	fields.getJSONObject(i).put("fieldType","varchar");
                }
        	}
            template = conf.getTemplate("/createTable_mysql.sql.ftl");
        }else {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"不支持该数据库");
        }
        
        
		
        Map root = new HashMap();
        root.put("tableName", tableName);
        root.put("fields", fields);
        // Same layout as create, but the subfolder is taken from type, for example
        // .../resources/sql/oracle/T_ORDER.sql.
        String sqlDir = System.getProperty("user.dir")+"/" + serviceName + "/src/main/resources/sql/"+type;
        String outPath = sqlDir+"/" + tableName + ".sql";
        if(!isInsideDir(sqlDir, outPath)) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表名无效");
        }
        if(!isSqlName(tableName, fields, "fieldName")) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表名或字段无效");
        }
        Writer out = new FileWriter(outPath);
        try {
            template.process(root, out);
            System.out.println("转换成功");

            out.flush();
        } finally {
            out.close();
        }
        
        return JSONTools.toResultJSON("sql创建成功");
    }
    
    /**
     * Delegates to the overload below, passing the Spring-configured connection settings.
     */
    public static ResultJSON generate(
            String parentPackageName,
            String serviceName,
            String tableName,
            String tablePrefix,
            String moduleName,
            String vuePath,
            String processKey,
            JSONArray fields,
            JSONArray columns,
            JSONArray forms,
            JSONArray querys,
    		String menuId,
            String tName
            ) {
    	return generate(url_local,driver_local,username_local,password_local,parentPackageName,serviceName,tableName,tablePrefix,moduleName,vuePath,processKey,fields,columns,forms,querys,menuId,tName);
    }
    /**
     * Generates the model, mapper, service, controllers, mapper XML and the Vue list and popup
     * pages. Existence is checked in all_tables through DBTools, while the column metadata is read
     * through the url, driver and credentials passed in.
     */
    public static ResultJSON generate(
    		String url,
    		String driver,
    		String username,
    		String password,
            String parentPackageName,
            String serviceName,
            String tableName,
            String tablePrefix,
            String moduleName,
            String vuePath,
            String processKey,
            JSONArray fields,
            JSONArray columns,
            JSONArray forms,
            JSONArray querys,
            String menuId,
            String tName
            ) {

        String sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        //判断表是否存在
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        if(re == null || re.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表不存在，请先建表");
        	
        
        // The code source location of the Generator class is only printed to standard output.
        String path = generator.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
        System.out.println("-----------------"+path);
    	 
        //package path for mapper.xml
        String parentPackagePath = parentPackageName.replace(".", "/");
        AutoGenerator mpg = new AutoGenerator();
        // 1->global config--------------------------------------------------;
        GlobalConfig gc = new GlobalConfig();
        String projectPath = System.getProperty("user.dir")+"/"+serviceName;
        gc.setOutputDir(projectPath + "/src/main/java");
        gc.setAuthor("codegen");
        gc.setOpen(false);
        gc.setBaseResultMap(true);
        gc.setBaseColumnList(true);
        gc.setFileOverride(true);
        gc.setServiceName("%sService");
        mpg.setGlobalConfig(gc);
        // 2->Data source config---------------------------------------------;
        DataSourceConfig dsc = new DataSourceConfig();
        dsc.setUrl(url);
        dsc.setDriverName(driver);
        dsc.setUsername(username);
        dsc.setPassword(password);
        // Same conversion as in the JSON-driven generate, except that the MySQL or Oracle choice
        // comes from the driver name passed in.
        dsc.setTypeConvert(new ITypeConvert(){

			@Override
			public IColumnType processTypeConvert(GlobalConfig globalConfig, String fieldType) {
	            String t = fieldType.toLowerCase();
	            if (t.contains("datetime")||t.contains("date")){
	                return DbColumnType.DATE;
	            }
            	return (driver.toLowerCase().contains(MYSQL) ? new MySqlTypeConvert() : new OracleTypeConvert()).processTypeConvert(globalConfig,fieldType);
            }
        		
        });
        
        mpg.setDataSource(dsc);
        // 3->package setting -----------------------------------------------;
        PackageConfig pc = new PackageConfig();
        pc.setEntity("model");
        pc.setService("service");
        pc.setServiceImpl("service.impl");
        pc.setController("controller");
        pc.setMapper("mapper");
        pc.setModuleName("");
        pc.setParent(parentPackageName);
        mpg.setPackageInfo(pc);
        
        //定义配置---------------------------------------------------------;
        InjectionConfig cfg = new InjectionConfig() {
            public void initMap() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("serviceName", serviceName);
                map.put("moduleName", moduleName);
                map.put("processKey", processKey);
                
                map.put("fields", fields);//全部字段
                map.put("columns", columns);//列表字段
                map.put("forms", forms);//表单字段
                map.put("querys", querys);//查询字段
                
                map.put("menuId", menuId);//功能ID
                map.put("tName", tName);//表名
                this.setMap(map);
            }
        };
        
        // 自定义输出配置------------------------------------------------------;
        String templatePath = "";
        List<FileOutConfig> focList = new ArrayList<FileOutConfig>();

        //generate mapper.xml put in dir: /java/{parentPackage}/mapper
        templatePath = "/templates/mapper.xml.ftl";
        focList.add(new FileOutConfig(templatePath) {
            public String outputFile(TableInfo tableInfo) {
                return projectPath + "/src/main/java/" + parentPackagePath + "/mapper/" + tableInfo.getEntityName() + "Mapper" + ".xml";
            }
        });

        //generate api controller put in dir: /java/controller/api
        templatePath = "/templates/api.java.ftl";
        focList.add(new FileOutConfig(templatePath) {
            @Override
            public String outputFile(TableInfo tableInfo) {
                return projectPath + "/src/main/java/" + parentPackagePath + "/controller/api/" + tableInfo.getEntityName() + "API" + ".java";
            }
        });
        
        //generate vue and put in vuePath: /{vuePath}/src/view/{moduleName}
        templatePath = "/templates/vue.vue.ftl";
        focList.add(new FileOutConfig(templatePath) {
            @Override
            public String outputFile(TableInfo tableInfo) { return  vuePath + "/src/view/" + moduleName + "/" +tableInfo.getEntityName() + ".vue";}
        });
        
        //generate popup vue and put in dir: /{vuePath}/src/view/{moduleName}
        templatePath = "/templates/popup.vue.ftl";
        // The popup page name puts Popup first, so entity User gives PopupUser.vue.
        focList.add(new FileOutConfig(templatePath) { @Override public String outputFile(TableInfo tableInfo) { return  vuePath + "/src/view/" + moduleName + "/"+"Popup"+tableInfo.getEntityName() + ".vue";} });

        cfg.setFileOutConfigList(focList);
        mpg.setCfg(cfg);
        
        TemplateConfig templateConfig = new TemplateConfig();
        // 指定自定义模板路径
        templateConfig.setController("templates/controller.java");
        templateConfig.setService("templates/service.java");
        templateConfig.setServiceImpl("templates/serviceImpl.java");
        templateConfig.setEntity("templates/model.java");
        templateConfig.setMapper("templates/mapper.java");
        templateConfig.setXml(null); // xml放到了java目录下
        mpg.setTemplate(templateConfig);

        StrategyConfig strategy = new StrategyConfig();
        strategy.setNaming(NamingStrategy.underline_to_camel);
        strategy.setColumnNaming(NamingStrategy.underline_to_camel);
        strategy.setEntityLombokModel(true);
        strategy.setRestControllerStyle(true);
        strategy.setInclude(tableName.split(","));
        strategy.setControllerMappingHyphenStyle(true);
        strategy.setTablePrefix(new String[]{tablePrefix+"_"});
        strategy.setControllerMappingHyphenStyle(false);
        mpg.setStrategy(strategy);
        mpg.setTemplateEngine(new FreemarkerTemplateEngine());
        mpg.execute();
        return JSONTools.toResultJSON("自动生成成功");
    }
    
    //符合规则的表建表
    public static ResultJSON createTable(
            String parentPackageName,
            String serviceName,
            String tableName,
            JSONArray fields,
            JSONArray columns,
            JSONArray forms,
            JSONArray querys
            ) throws IOException, TemplateException, ClassNotFoundException, SQLException {
        //判断表是否存在
        String sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        // Builds the table from createTable.sql.ftl. Field names are read from columnName rather
        // than fieldName, and the script sits directly in resources/sql with no database
        // subfolder.
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        if(re !=null && re.size()>0) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"该表已存在,无法建表");
        }
                
		//生成建表语句sql文件
		Configuration conf = new Configuration();
		conf.setClassForTemplateLoading(generator.getClass(), "/templates");
        Template template = conf.getTemplate("/createTable.sql.ftl");
        Map root = new HashMap();
        root.put("tableName", tableName);
        root.put("fields", fields);
        
        // Example: serviceName crm and table T_ORDER give
        // /work/crm/src/main/resources/sql/T_ORDER.sql when user.dir is /work.
        String sqlDir = System.getProperty("user.dir")+"/" + serviceName + "/src/main/resources/sql";
        String outPath = sqlDir+"/" + tableName + ".sql";
        if(!isInsideDir(sqlDir, outPath)) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表名无效");
        }
        if(!isSqlName(tableName, fields, "columnName")) {
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表名或字段无效");
        }
        Writer out = new FileWriter(outPath);
        try {
            template.process(root, out);
            System.out.println("转换成功");

            out.flush();
        } finally {
            out.close();
        }
        
        //连接数据库
        Class.forName(driver_local);
        try (Connection conn = DriverManager.getConnection(url_local,username_local,password_local);
             FileReader reader = new FileReader(outPath)) {
            ScriptRunner runner = new ScriptRunner(conn);
            runner.setStopOnError(true);
            runner.runScript(reader);
        }
        return JSONTools.toResultJSON("建表成功");
    }
    
    //增加影响的列
    public static ResultJSON createCols(
    		String tableName,
    		JSONArray fields,
    		String menuId,
    		String tName
            ) {
    	
        //判断表是否存在
        String sql = "select * from all_tables where table_name = upper('"+escapeSql(tableName)+"')";
        // The table must already exist, because execute below reads its column metadata to get the
        // property names.
        List<Map<String, Object>> re = DBTools.executeQuery(sql,null);
        if(re == null || re.size() == 0)
        	return JSONTools.toResultJSON(ResponseCodeMsg.CODE_EX,"表不存在，请先建表");
        
        AutoGenerator mpg = new AutoGenerator();
        // 1->global config--------------------------------------------------;
        GlobalConfig gc = new GlobalConfig();
        mpg.setGlobalConfig(gc);
        // 2->Data source config---------------------------------------------;
        DataSourceConfig dsc = new DataSourceConfig();
        dsc.setUrl(url_local);
        dsc.setDriverName(driver_local);
        dsc.setUsername(username_local);
        dsc.setPassword(password_local);
        mpg.setDataSource(dsc);

        StrategyConfig strategy = new StrategyConfig();
        strategy.setNaming(NamingStrategy.underline_to_camel);
        strategy.setColumnNaming(NamingStrategy.underline_to_camel);
        strategy.setInclude(tableName.split(","));
        // The fixed "T_" prefix only affects the entity name. The column property names used below
        // come from the column naming rule alone.
        strategy.setTablePrefix(new String[]{"T_"});// 此处可以修改为您的表前缀
        mpg.setStrategy(strategy);
        mpg.setTemplateEngine(new FreemarkerTemplateEngine());
        mpg.execute();
        
        TableInfo tableInfo = mpg.getConfig().getTableInfoList().get(0);
        List<TableField> list = tableInfo.getFields();
        
        List<TablePersonal> tablePersonalList = new ArrayList<TablePersonal>();
        for(int i=0;i<fields.size();i++) {
        	for(int j=0;j<list.size();j++) {
        		// Each submitted field is matched by columnName to a table column,
        		// case-sensitively. The label is taken from the database column comment, not from
        		// the request, and unmatched fields are skipped.
        		if(!fields.getJSONObject(i).get("columnName").toString().equals(list.get(j).getName())) {
        			continue;
        		}
        		TablePersonal tablePersonal = new TablePersonal();
        		tablePersonal.setProp(list.get(j).getPropertyName());
        		tablePersonal.setLabel(list.get(j).getComment());
        		
        		tablePersonal.setMenuId(menuId);
        		tablePersonal.setTName(tName);

        		// showFlag must arrive as a JSON boolean, because the value is cast to Boolean and
        		// unboxed. It is stored as the text "true" or "false".
        		if((Boolean)fields.getJSONObject(i).get("showFlag"))
        			tablePersonal.setShowFlag("true");
        		else
        			tablePersonal.setShowFlag("false");
        		
        		tablePersonal.setUserId("default");
        		tablePersonal.setHeaderAlign("center");
        		tablePersonal.setColType("text");
        		tablePersonal.setSortable("false");
        		// sort is the 1-based submitted position, while headerAlign, colType and sortable
        		// get fixed defaults; only align and width come from the request.
        		tablePersonal.setSort(i+1);
        		tablePersonal.setAlign(fields.getJSONObject(i).get("align").toString());
        		tablePersonal.setWidth(fields.getJSONObject(i).get("width").toString());
        		tablePersonalList.add(tablePersonal);
        		break;
        	}
        }
        // All matched records are sent to generateService.add as one JSON array string.
        String json = JSON.toJSONString(tablePersonalList);
        generator.generateService.add(json);
        return JSONTools.toResultJSON("生成列成功");
    }
 
}
