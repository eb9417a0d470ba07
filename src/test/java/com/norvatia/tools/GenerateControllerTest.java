/*
 * Drives the code-generator controller end to end against a MariaDB table and checks both its
 * answers and the files it writes. Each test starts from a fresh five-column t_test_order table
 * and an empty target/gen tree. In that tree, prepare creates the mysql and oracle sql directories
 * that create and createSql write into. Results carry their data as a JSON string, so tests parse
 * it with fastjson before inspecting fields. Registrations of processes and column settings are
 * checked through run/framework.json.
 */
package com.norvatia.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvatia.tools.model.common.ResultJSON;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.FileSystemUtils;

/**
 * 代码生成器各接口：经 GenerateController 在 MariaDB 上执行，框架服务为 stubs/framework.py
 */
@SpringBootTest
class GenerateControllerTest {
    /**
     * Generated service root; it is passed as serviceName and also appears in the registered
     * process path.
     */
    static final String SERVICE = "target/gen/demo-service";
    /**
     * Root for generated Vue pages, which land under src/view/ followed by the module name.
     */
    static final String VUE = "target/gen/demo-vue";
    /**
     * Two display-field rows for t_test_order. id is shown but neither queried nor input;
     * order_name is queried, input and sortable. The maint and json tests count on exactly these
     * two rows.
     */
    static final String ORDER_FIELDS = "[{\"fieldName\":\"id\",\"label\":\"主键\",\"queryFlag\":\"0\",\"inputFlag\":\"0\",\"showFlag\":\"1\",\"width\":\"160\",\"align\":\"center\",\"headerAlign\":\"center\",\"sortable\":\"0\"},"
            + "{\"fieldName\":\"order_name\",\"label\":\"订单名称\",\"queryFlag\":\"1\",\"inputFlag\":\"1\",\"showFlag\":\"1\",\"width\":\"200\",\"align\":\"left\",\"headerAlign\":\"center\",\"sortable\":\"1\"}]";

    @Autowired
    GenerateController controller;
    @Autowired
    JdbcTemplate jdbcTemplate;

    @BeforeEach
    void prepare() throws IOException {
        // Dropping all four tables first keeps tests independent of run order, since create and
        // generateOld refuse a table that already exists.
        jdbcTemplate.execute("DROP TABLE IF EXISTS t_test_order, t_test_nopk, t_test_created, t_test_item");
        jdbcTemplate.execute("CREATE TABLE t_test_order (id varchar(32) NOT NULL COMMENT '主键', order_name varchar(100) COMMENT '订单名称',"
                + " qty int, amount double(10,2), add_time datetime, PRIMARY KEY (id))");
        // Clears earlier generated files so existence checks cannot pass on leftovers.
        FileSystemUtils.deleteRecursively(Paths.get("target/gen"));
        Files.createDirectories(Paths.get(SERVICE, "src/main/resources/sql/mysql"));
        Files.createDirectories(Paths.get(SERVICE, "src/main/resources/sql/oracle"));
    }

    /**
     * Reads a whole file as UTF-8 text, joining path parts as Paths.get does.
     */
    static String read(String first, String... more) throws IOException {
        return new String(Files.readAllBytes(Paths.get(first, more)), StandardCharsets.UTF_8);
    }

    /**
     * Parses the file afresh on each call, so callers see state written by earlier controller
     * calls.
     */
    static JSONObject stored() throws IOException {
        return JSON.parseObject(read("run/framework.json"));
    }

    @Test
    void queryDBTypeAnswersMysql() {
        ResultJSON result = controller.queryDBType();
        assertEquals(0, result.getCode());
        // Data is a JSON string, so the expected mysql arrives quoted and JSON.parse unquotes it.
        assertEquals("mysql", JSON.parse(result.getData().toString()));
    }

    @Test
    void queryListsColumnsAndRefusesMissingTableOrKey() {
        ResultJSON result = controller.query("t_test_order");
        assertEquals(0, result.getCode());
        JSONArray fields = JSON.parseArray(result.getData().toString());
        // One row per column of t_test_order, in table order: id, order_name, qty, amount,
        // add_time.
        assertEquals(5, fields.size());
        JSONObject id = fields.getJSONObject(0);
        assertEquals("1", id.getString("pkFlag"));
        // nullFlag "1" marks the NOT NULL id column, and dataLength 32 comes from varchar(32).
        assertEquals("1", id.getString("nullFlag"));
        assertEquals(32, id.getIntValue("dataLength"));
        assertEquals("单行文本", id.getString("controllerType"));
        assertEquals("0", fields.getJSONObject(1).getString("pkFlag"));
        assertEquals("订单名称", fields.getJSONObject(1).getString("label"));
        // The int column qty is expected to get width "120".
        assertEquals("120", fields.getJSONObject(2).getString("width"));
        // amount is double(10,2), so its precision is 2.
        assertEquals(2, fields.getJSONObject(3).getIntValue("dataPrecision"));
        assertEquals("日期时间", fields.getJSONObject(4).getString("controllerType"));

        jdbcTemplate.execute("CREATE TABLE t_test_nopk (name varchar(10))");
        // A table without a primary key and a missing table are both reported as messages, not
        // exceptions.
        assertEquals("表无主键", controller.query("t_test_nopk").getMsg());
        assertEquals("表不存在", controller.query("t_test_none").getMsg());
    }

    @Test
    void checkSaysWhetherTheTableExists() {
        // check answers code 0 when the table is absent and 1 when it exists.
        assertEquals(0, controller.check("t_test_none", "demo-service").getCode());
        assertEquals(1, controller.check("t_test_order", "demo-service").getCode());
    }

    @Test
    void createWritesTheSqlAndMakesTheTable() throws IOException {
        // Round-trips the query data through fastjson so the fields string has the same shape that
        // query returns.
        String fields = JSON.toJSONString(JSON.parseArray(controller.query("t_test_order").getData().toString()));
        ResultJSON result = controller.create("t_test_created", SERVICE, fields);
        assertEquals(0, result.getCode(), result.getFullMsg());
        assertTrue(read(SERVICE, "src/main/resources/sql/mysql/t_test_created.sql").contains("PRIMARY KEY (id)"));
        assertEquals(5, JSON.parseArray(controller.query("t_test_created").getData().toString()).size());
        // A second create on the same table is refused with a message instead of replacing the
        // table.
        assertEquals("该表已存在,无法建表", controller.create("t_test_created", SERVICE, fields).getMsg());
        // An empty field list yields code 1.
        assertEquals(1, controller.create("t_test_empty", SERVICE, "[]").getCode());

        // A comment ending in a backslash must survive into the table. The Java literal is JSON
        // text ending in two backslashes, which JSON parses to one, and query must return it
        // unchanged as the label.
        String slash = "[{\"fieldName\":\"id\",\"fieldType\":\"varchar\",\"dataLength\":32,\"nullFlag\":\"1\",\"pkFlag\":\"1\",\"fieldComment\":\"目录 D:\\\\\"}]";
        assertEquals(0, controller.create("t_test_item", SERVICE, slash).getCode());
        assertEquals("目录 D:\\", JSON.parseArray(controller.query("t_test_item").getData().toString()).getJSONObject(0).getString("label"));
        // A space in a field name, or in the table name, is rejected with the same message.
        assertEquals("表名或字段无效", controller.create("t_test_nopk", SERVICE, fields.replace("order_name", "order name")).getMsg());
        assertEquals("表名或字段无效", controller.create("t_test item", SERVICE, fields).getMsg());
    }

    @Test
    void createSqlConvertsTypesForEachDatabase() throws IOException {
        // Oracle-typed fields are converted for MySQL: VARCHAR2 to varchar, NUMBER with precision
        // 0 to int, NUMBER 10 with precision 2 to double(10, 2), and DATE to datetime.
        String oracleFields = "[{\"fieldName\":\"id\",\"fieldType\":\"VARCHAR2\",\"dataLength\":32,\"dataPrecision\":\"0\",\"nullFlag\":\"1\",\"pkFlag\":\"1\",\"fieldComment\":\"主键\"},"
                + "{\"fieldName\":\"qty\",\"fieldType\":\"NUMBER\",\"dataLength\":10,\"dataPrecision\":\"0\",\"nullFlag\":\"0\",\"pkFlag\":\"0\",\"fieldComment\":\"数量\"},"
                + "{\"fieldName\":\"amount\",\"fieldType\":\"NUMBER\",\"dataLength\":10,\"dataPrecision\":\"2\",\"nullFlag\":\"0\",\"pkFlag\":\"0\",\"fieldComment\":\"金额\"},"
                + "{\"fieldName\":\"add_time\",\"fieldType\":\"DATE\",\"dataLength\":0,\"dataPrecision\":\"0\",\"nullFlag\":\"0\",\"pkFlag\":\"0\",\"fieldComment\":\"时间\"}]";
        assertEquals(0, controller.createSql("t_test_sql", SERVICE, oracleFields, "mysql").getCode());
        String mysql = read(SERVICE, "src/main/resources/sql/mysql/t_test_sql.sql");
        assertTrue(mysql.contains("id varchar(32) NOT NULL COMMENT '主键'"), mysql);
        assertTrue(mysql.contains("qty int COMMENT"), mysql);
        assertTrue(mysql.contains("amount double(10, 2)"), mysql);
        assertTrue(mysql.contains("add_time datetime"), mysql);

        String mysqlFields = JSON.toJSONString(JSON.parseArray(controller.query("t_test_order").getData().toString()));
        // The reverse direction turns the MySQL types from query into Oracle ones and writes
        // column comments as separate COMMENT ON statements.
        assertEquals(0, controller.createSql("t_test_sql", SERVICE, mysqlFields, "oracle").getCode());
        String oracle = read(SERVICE, "src/main/resources/sql/oracle/t_test_sql.sql");
        assertTrue(oracle.contains("id VARCHAR2(32) NOT NULL"), oracle);
        assertTrue(oracle.contains("qty NUMBER(10)"), oracle);
        assertTrue(oracle.contains("add_time DATE"), oracle);
        assertTrue(oracle.contains("COMMENT ON COLUMN t_test_sql.order_name IS '订单名称';"), oracle);
        // An unknown database name gives code 1.
        assertEquals(1, controller.createSql("t_test_sql", SERVICE, mysqlFields, "db2").getCode());
        // Rewriting the mysql file from MySQL-typed fields keeps their types unchanged.
        assertEquals(0, controller.createSql("t_test_sql", SERVICE, mysqlFields, "mysql").getCode());
        mysql = read(SERVICE, "src/main/resources/sql/mysql/t_test_sql.sql");
        assertTrue(mysql.contains("order_name varchar(100) COMMENT") && mysql.contains("qty int COMMENT") && mysql.contains("add_time datetime"), mysql);
    }

    @Test
    void generateWritesCompilableSourcesPagesAndRegistersTheProcess() throws IOException {
        // The form names the package, service root, module, table with its prefix, Vue root and
        // process. The prefix t_test is stripped, so generated classes are named Order.
        String form = "{\"parentPackageName\":\"com.norvatia.demo\",\"serviceName\":\"" + SERVICE + "\",\"moduleName\":\"demo\",\"tableName\":\"t_test_order\","
                + "\"tablePrefix\":\"t_test\",\"vuePath\":\"" + VUE + "\",\"fixedFlag\":\"1\",\"processKey\":\"orderProcess\",\"processName\":\"订单流程\"}";
        ResultJSON result = controller.generate(form, ORDER_FIELDS);
        assertEquals(0, result.getCode(), result.getFullMsg());

        Path java = Paths.get(SERVICE, "src/main/java/com/norvatia/demo");
        // Seven files are expected under the package path: model, mapper interface and XML,
        // service and implementation, controller and API controller.
        for (String file : new String[]{"model/Order.java", "mapper/OrderMapper.java", "mapper/OrderMapper.xml", "service/OrderService.java",
                "service/impl/OrderServiceImpl.java", "controller/OrderController.java", "controller/api/OrderAPI.java"}) {
            assertTrue(Files.exists(java.resolve(file)), file);
        }
        assertTrue(read(java + "/mapper/OrderMapper.xml").contains("namespace=\"com.norvatia.demo.mapper.OrderMapper\""));
        // The int and double columns map to Integer and Double properties.
        assertTrue(read(java + "/model/Order.java").contains("private Integer qty;"));
        assertTrue(read(java + "/model/Order.java").contains("private Double amount;"));
        // The queryFlag on order_name becomes a LIKE search on the camel-case property.
        assertTrue(read(java + "/mapper/OrderMapper.xml").contains("LIKE CONCAT('%', #{orderName}, '%')"));
        List<String> sources;
        try (Stream<Path> walk = Files.walk(java)) {
            sources = walk.map(Path::toString).filter(p -> p.endsWith(".java")).collect(Collectors.toList());
        }
        // Compiles every generated source with the test's own class path. Javac options must
        // precede the file names, hence the insertion at index 0; a return of 0 means no compile
        // errors.
        sources.addAll(0, List.of("-d", "target/gen/classes", "-cp", System.getProperty("java.class.path")));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, sources.toArray(new String[0])));

        for (String page : new String[]{"Order.vue", "OrderPopup.vue", "OrderProcess.vue"}) {
            assertTrue(new File(VUE + "/src/view/demo/" + page).exists(), page);
        }
        assertTrue(read(VUE, "src/view/demo/Order.vue").contains("<el-table-column prop=\"orderName\" label=\"订单名称\""));
        // The newest businessProcesses entry must be this process, with a web path built from the
        // service root and the class name.
        JSONArray processes = stored().getJSONArray("businessProcesses");
        JSONObject last = processes.getJSONObject(processes.size() - 1);
        assertEquals("orderProcess", last.getString("processKey"));
        assertEquals("/" + SERVICE + "/OrderProcess", last.getString("pathWeb"));

        // generate needs an existing table.
        assertEquals("表不存在，请先建表", controller.generate(form.replace("t_test_order", "t_test_none"), ORDER_FIELDS).getMsg());
    }

    @Test
    void maintWritesPagesAndSendsColumnSettings() throws IOException {
        // maint takes a menu id and a table title instead of a package. The menu id ends up both
        // in the page and in the column settings.
        String form = "{\"moduleName\":\"demo\",\"tableName\":\"t_test_order\",\"tablePrefix\":\"t_test\",\"vuePath\":\"" + VUE + "\",\"menu\":{\"id\":\"menu-maint\"},\"tName\":\"订单\"}";
        // Counting rows before the call lets the test ignore entries left by earlier runs.
        int before = stored().getJSONArray("tablePersonals").size();
        assertEquals(0, controller.maint(form, ORDER_FIELDS).getCode());
        for (String page : new String[]{"Order.vue", "OrderPopup.vue", "OrderProcess.vue"}) {
            assertTrue(read(VUE, "src/view/demo/" + page).contains("'/api/Order/"), page);
        }
        assertTrue(read(VUE, "src/view/demo/Order.vue").contains("menuId: 'menu-maint'"));
        JSONArray rows = stored().getJSONArray("tablePersonals");
        // One column setting per field row, so two new entries. The last is order_name with sort
        // 2, its position counted from 1.
        assertEquals(before + 2, rows.size());
        JSONObject name = rows.getJSONObject(rows.size() - 1);
        assertEquals("orderName", name.getString("prop"));
        assertEquals("menu-maint", name.getString("menuId"));
        assertEquals("left", name.getString("align"));
        assertEquals(2, name.getIntValue("sort"));
    }

    @Test
    void jsonWritesTheFields() throws IOException {
        String form = "{\"moduleName\":\"demo\",\"tableName\":\"t_test_order\",\"tablePrefix\":\"t_test\",\"vuePath\":\"" + VUE + "\"}";
        assertEquals(0, controller.json(form, ORDER_FIELDS).getCode());
        JSONArray fields = JSON.parseArray(read(VUE, "src/view/demo/Order.json"));
        // The written JSON has one entry per field row, with prop in camel case.
        assertEquals(2, fields.size());
        assertEquals("orderName", fields.getJSONObject(1).getString("prop"));
        assertEquals("订单名称", fields.getJSONObject(1).getString("label"));
        // An empty field list is refused with code 1.
        assertEquals(1, controller.json(form, "[]").getCode());
    }

    @Test
    void generateOldMakesTheTableTheCodeAndTheColumns() throws IOException {
        Files.createDirectories(Paths.get(SERVICE, "src/main/resources/sql"));
        String form = "{\"parentPackageName\":\"com.norvatia.legacy\",\"serviceName\":\"" + SERVICE + "\",\"moduleName\":\"legacy\",\"tableName\":\"t_test_item\","
                + "\"tablePrefix\":\"t_test\",\"vuePath\":\"" + VUE + "\",\"processKey\":\"\",\"tableFlag\":true,\"codeFlag\":true,\"colFlag\":true,"
                + "\"menu\":{\"id\":\"menu-old\"},\"tName\":\"明细\"}";
        // The older field format uses columnName and boolean flags, and gives width as a string or
        // a number.
        String fields = "[{\"columnName\":\"id\",\"fieldType\":\"varchar\",\"dataLength\":32,\"pkFlag\":true,\"nullFlag\":true,\"label\":\"主键\",\"queryFlag\":false,\"inputFlag\":false,\"showFlag\":true,\"align\":\"center\",\"width\":\"160\"},"
                + "{\"columnName\":\"item_name\",\"fieldType\":\"varchar\",\"dataLength\":100,\"label\":\"名称\",\"queryFlag\":true,\"inputFlag\":true,\"showFlag\":false,\"align\":\"left\",\"width\":200}]";
        ResultJSON result = controller.generateOld(form, fields);
        assertEquals(0, result.getCode(), result.getFullMsg());
        assertEquals(1, controller.check("t_test_item", SERVICE).getCode());
        assertTrue(Files.exists(Paths.get(SERVICE, "src/main/java/com/norvatia/legacy/controller/api/ItemAPI.java")));
        assertTrue(read(VUE, "src/view/legacy/PopupItem.vue").contains("v-model=\"model.itemName\""));
        JSONArray rows = stored().getJSONArray("tablePersonals");
        JSONObject name = rows.getJSONObject(rows.size() - 1);
        assertEquals("itemName", name.getString("prop"));
        // The boolean showFlag and numeric width come back as the strings "false" and "200".
        assertEquals("false", name.getString("showFlag"));
        assertEquals("200", name.getString("width"));
        // The table now exists, so a repeat call is refused with the create message.
        assertEquals("该表已存在,无法建表", controller.generateOld(form, fields).getMsg());
    }
}
