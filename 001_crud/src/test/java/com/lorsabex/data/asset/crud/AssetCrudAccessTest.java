/*
 * Runs the crud service end to end against real stores. start() rebuilds the MySQL databases and
 * the catalog, then registers two relational containers and one Elasticsearch container, and links
 * the asset item to all three. It launches an embedded Elasticsearch node only when none is
 * running, and finally boots the application with test settings. Each test calls CrudAccessService
 * with a container id and reads the JSON answer, where "code" 0 means success and -1 means
 * refusal. The test then checks the side effects directly in the databases through the JDBC
 * helpers. All tests share one static context and the same databases.
 */
package com.lorsabex.data.asset.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.init.ScriptUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.data.stub.EsNodeLauncher;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.asset.crud.services.CrudAccessService;

/**
 * The asset crud service as its program starts it: one item whose table lives in two MySQL containers
 * (two MariaDB databases) and in an Elasticsearch container; each call lands in the container it names.
 */
public class AssetCrudAccessTest {

    /**
     * The data key of the asset item. Every service call passes this key together with a container
     * id.
     */
    private static final String KEY = "BS_ASSET_T";
    /**
     * Each criterion object in the query JSON arrays carries this class name as its "identifier".
     */
    private static final String CRITERIA = "com.lorsabex.data.common.search.QueryCriteriaBean";
    private static ClassPathXmlApplicationContext context;
    private static CrudAccessService service;
    /**
     * The service takes container ids as strings, and these hold the dc_container ids inserted
     * below.
     */
    private static String containerA;
    private static String containerB;
    private static String containerEs;

    @BeforeClass
    public static void start() throws Exception {
        // With a null db the connection has no default database, which lets it drop and create
        // databases. Dropping first means every run starts from empty databases.
        sql(null, "DROP DATABASE IF EXISTS dc_asset_catalog_test", "DROP DATABASE IF EXISTS asset_a_test",
                "DROP DATABASE IF EXISTS asset_b_test", "CREATE DATABASE dc_asset_catalog_test");
        for (String db : new String[]{"asset_a_test", "asset_b_test"}) {
            // Both relational containers get the same table in separate databases, so a row that
            // is present in one and absent from the other shows which container a call reached.
            sql(null, "CREATE DATABASE " + db, "CREATE TABLE " + db + ".YW_ASSET_T (ID VARCHAR(40) PRIMARY KEY, NAME VARCHAR(50), AGE INT, DELETE_FLAG CHAR(1))");
        }
        try (Connection connection = connect("dc_asset_catalog_test")) {
            // The catalog tables must exist before the rows below can be inserted into them.
            ScriptUtils.executeSqlScript(connection, new ClassPathResource("catalog-schema.sql"));
        }
        // Rows 1 and 2 are relational containers of type 5 and row 3 is the Elasticsearch
        // container of type 2 on port 9300. The item has two elements, NAME with data_type 1 and
        // AGE with data_type 4, and is linked to all three containers with priorities 1 to 3.
        sql("dc_asset_catalog_test",
                "INSERT INTO dc_container (id, cn_name, container_type, ip, port, db_name, user_name, password, industry) VALUES "
                        + "(1, 'asset_a', 5, '127.0.0.1', 3306, 'asset_a_test', 'root', '', '1'),"
                        + "(2, 'asset_b', 5, '127.0.0.1', 3306, 'asset_b_test', 'root', '', '1'),"
                        + "(3, 'asset_es', 2, '127.0.0.1', 9300, 'elasticsearch', '', '', '1')",
                "INSERT INTO dc_dataitem (id, item_name, cn_name, data_key, item_type, base_item, industry, index_prefix) VALUES "
                        + "(1, 'YW_ASSET_T', '资产', '" + KEY + "', 0, 1, '1', 'traffic_index')",
                "INSERT INTO dc_element (id, field_name, cn_name, data_type, length) VALUES (1, 'NAME', '名称', 1, 50), (2, 'AGE', '年龄', 4, 10)",
                "INSERT INTO dc_item_elem (item_id, element_id, is_display) VALUES (1, 1, 1), (1, 2, 1)",
                "INSERT INTO dc_item_cont (item_id, cont_id, priority_contid) VALUES (1, 1, 1), (1, 2, 2), (1, 3, 3)");
        containerA = "1";
        containerB = "2";
        containerEs = "3";
        // An Elasticsearch node that is already listening is reused. Otherwise a node named
        // "elasticsearch" is launched, which matches the dbName of container 3.
        if (!listening(9300)) {
            EsNodeLauncher.start("elasticsearch", "target/es-node");
        }
        // This property has to be set before start(), because the application picks its settings
        // file from it.
        System.setProperty("asset.settings", "classpath:asset-test.properties");
        context = AssetCrudServiceApplication.start();
        service = context.getBean(CrudAccessService.class);
    }

    @AfterClass
    public static void stop() {
        context.close();
    }

    @Test
    public void relationalCallsLandInTheNamedContainer() throws Exception {
        // create returns the new id as dataResult. The row must land in asset_a_test only, so
        // asset_b_test still counts 0.
        String id = result(service.create(KEY, containerA, "{\"name\":\"alpha\",\"age\":30}"));
        assertEquals("alpha", single("asset_a_test", "SELECT NAME FROM YW_ASSET_T WHERE ID = '" + id + "'"));
        assertEquals("0", single("asset_b_test", "SELECT COUNT(*) FROM YW_ASSET_T"));

        assertEquals("0", code(service.batchCreate(KEY, containerB, "[{\"id\":\"b1\",\"name\":\"beta\",\"age\":20},{\"id\":\"b2\",\"name\":\"gam'ma\\\\\",\"age\":40}]")));
        assertEquals("2", single("asset_b_test", "SELECT COUNT(*) FROM YW_ASSET_T"));
        assertEquals("1", single("asset_a_test", "SELECT COUNT(*) FROM YW_ASSET_T"));

        // The update carries only the id and the age, so the name stays beta, as checked two lines
        // below.
        service.update(KEY, containerB, "{\"id\":\"b1\",\"age\":21}");
        assertEquals("21", single("asset_b_test", "SELECT AGE FROM YW_ASSET_T WHERE ID = 'b1'"));
        assertEquals("beta", JSON.parseObject(result(service.searchDataById(KEY, containerB, "b1"))).getString("name"));
        // The row exists only in container B. Asking container A for it answers code 0 with the
        // text "null" as dataResult.
        assertEquals("null", result(service.searchDataById(KEY, containerA, "b1")));

        // The criterion is age GREATERTHAN 25. In B, beta is now 21 and gam'ma is 40, which gives
        // one row. In A, alpha at 30 also gives one row.
        String older = "[{\"field\":\"age\",\"value\":25,\"queryType\":\"GREATERTHAN\",\"identifier\":\"" + CRITERIA + "\"}]";
        JSONArray rows = JSON.parseArray(result(service.searchDataByParam(KEY, containerB, older)));
        assertEquals(1, rows.size());
        assertEquals("gam'ma\\", rows.getJSONObject(0).getString("name"));
        assertEquals("1", result(service.searchDataCount(KEY, containerB, older)));
        assertEquals("1", result(service.searchDataCount(KEY, containerA, older)));
        // totalCount counts every match, not the rows on the requested page of size 1.
        JSONObject page = JSON.parseObject(result(service.searchDataByPage(KEY, containerB, "{\"pageNo\":1,\"pageSize\":1}", older)));
        assertEquals(1, page.getIntValue("totalCount"));

        // removeById only sets DELETE_FLAG to '1' and the row stays in the table. deleteById,
        // further down, removes rows.
        service.removeById(KEY, containerB, "b2");
        assertEquals("1", single("asset_b_test", "SELECT DELETE_FLAG FROM YW_ASSET_T WHERE ID = 'b2'"));
        // The ids are comma-separated. b2 is already flagged and b1 is flagged now, so two rows
        // carry the flag.
        service.batchRemoveByIds(KEY, containerB, "b1,b2");
        assertEquals("2", single("asset_b_test", "SELECT COUNT(*) FROM YW_ASSET_T WHERE DELETE_FLAG = '1'"));
        // After b1 is physically deleted one row remains. batchDeleteByIds then empties B, and
        // deleteAllDataOfTable clears A.
        service.deleteById(KEY, containerB, "b1");
        assertEquals("1", single("asset_b_test", "SELECT COUNT(*) FROM YW_ASSET_T"));
        service.batchDeleteByIds(KEY, containerB, "b2");
        assertEquals("0", single("asset_b_test", "SELECT COUNT(*) FROM YW_ASSET_T"));
        service.deleteAllDataOfTable(KEY, containerA);
        assertEquals("0", single("asset_a_test", "SELECT COUNT(*) FROM YW_ASSET_T"));
    }

    @Test
    public void elasticsearchContainerCallsGoToTheNode() throws Exception {
        // the node keeps its data between runs: this run's documents share an age of their own
        int age = (int) (System.currentTimeMillis() / 1000 % 1000000);
        // For example, with currentTimeMillis 1700000123456 the division gives 1700000123, and
        // modulo 1000000 leaves an age of 123.
        String id = result(service.create(KEY, containerEs, "{\"name\":\"delta\",\"age\":" + age + "}"));
        assertEquals("0", code(service.batchCreate(KEY, containerEs, "[{\"name\":\"eps\",\"age\":" + age + "},{\"name\":\"zeta\",\"age\":" + age + "}]")));
        // The refresh makes the three new documents searchable before the update and the queries
        // that follow.
        refresh();
        service.update(KEY, containerEs, "{\"id\":\"" + id + "\",\"name\":\"eta\"}");
        assertEquals("eta", JSON.parseObject(result(service.searchDataById(KEY, containerEs, id))).getString("name"));
        refresh();
        // The start and end times are both set to the current second. Together with the age
        // criterion, the test expects all three documents of this run to match.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String range = "{\"startTime\":\"" + now + "\",\"endTime\":\"" + now + "\"}";
        String sameAge = "[{\"field\":\"age\",\"value\":" + age + ",\"queryType\":\"EXACT\",\"identifier\":\"" + CRITERIA + "\"}]";
        assertEquals("3", result(service.searchDataCount(KEY, containerEs, range, sameAge)));
        assertEquals(3, JSON.parseArray(result(service.searchDataByParam(KEY, containerEs, range, sameAge))).size());
        // The page size is 2, but totalCount still reports all 3 matches.
        assertEquals(3, JSON.parseObject(result(service.searchDataByPage(KEY, containerEs, "{\"pageNo\":1,\"pageSize\":2}", range, sameAge))).getIntValue("totalCount"));
        assertEquals("0", code(service.deleteById(KEY, containerEs, id)));
        // Unlike the relational "null" text, a missing document leaves dataResult absent, so
        // getString returns null.
        assertNull(result(service.searchDataById(KEY, containerEs, id)));
        // Writes to the Elasticsearch container create no rows in relational container A.
        assertEquals("0", single("asset_a_test", "SELECT COUNT(*) FROM YW_ASSET_T WHERE AGE = " + age));
    }

    /** relationData on a relation item (YW_STAFF_T joined to YW_DEPT_T in container A) answers its joined rows that match. */
    @Test
    public void relationDataJoinsTheRelationItem() throws Exception {
        // Both tables are created directly in container A's database. Two staff rows point to
        // department d1 (east) and one points to d2 (west).
        sql("asset_a_test", "CREATE TABLE YW_STAFF_T (ID VARCHAR(40) PRIMARY KEY, STAFF_NAME VARCHAR(50), DEPT_CODE VARCHAR(10))",
                "CREATE TABLE YW_DEPT_T (ID VARCHAR(40) PRIMARY KEY, DEPT_CODE VARCHAR(10), DEPT_NAME VARCHAR(50))",
                "INSERT INTO YW_STAFF_T VALUES ('s1', 'ann', 'd1'), ('s2', 'bob', 'd2'), ('s3', 'cat', 'd1')",
                "INSERT INTO YW_DEPT_T VALUES ('d1', 'd1', 'east'), ('d2', 'd2', 'west')");
        // Item 4 has base_item 0 and is placed only in container 1. Its relation joins YW_STAFF_T
        // to YW_DEPT_T on DEPT_CODE in both tables.
        sql("dc_asset_catalog_test",
                "INSERT INTO dc_dataitem (id, item_name, cn_name, data_key, item_type, base_item) VALUES "
                        + "(2, 'YW_STAFF_T', '员工', 'BS_STAFF_T', 0, 1), (3, 'YW_DEPT_T', '部门', 'BS_DEPT_T', 0, 1), (4, 'YW_STAFF_DEPT', '员工部门', 'BS_STAFF_DEPT', 0, 0)",
                "INSERT INTO dc_element (id, field_name, cn_name, data_type) VALUES (3, 'STAFF_NAME', '姓名', 1), (4, 'DEPT_CODE', '部门', 1), (5, 'DEPT_NAME', '部门名', 1)",
                "INSERT INTO dc_item_elem (item_id, element_id) VALUES (2, 3), (2, 4), (3, 4), (3, 5)",
                "INSERT INTO dc_item_cont (item_id, cont_id) VALUES (4, 1)",
                "INSERT INTO dc_relation_item (id, data_item_id, data_item_name, relation_item, relation_type) VALUES (1, 4, 'YW_STAFF_T', 'YW_DEPT_T', 1)",
                "INSERT INTO dc_relation_element (relation_item_id, item_column, relation_column) VALUES (1, 'DEPT_CODE', 'DEPT_CODE')");
        // Keys in the joined rows are the camel-cased table name, an underscore and the
        // camel-cased field name. The same form is used as the criterion field.
        String dept = FieldUtil.underlineToCamelFirst("YW_DEPT_T") + "_deptName";
        String east = "[{\"field\":\"" + dept + "\",\"value\":\"east\",\"queryType\":\"EXACT\",\"identifier\":\"" + CRITERIA + "\"}]";
        JSONArray rows = JSON.parseArray(result(service.relationData("BS_STAFF_DEPT", containerA, east)));
        String staff = FieldUtil.underlineToCamelFirst("YW_STAFF_T") + "_staffName";
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("east", rows.getJSONObject(i).getString(dept));
            names.add(rows.getJSONObject(i).getString(staff));
        }
        // The TreeSet sorts the names, so the assertion does not depend on the order in which rows
        // are returned.
        assertEquals("[ann, cat]", names.toString());
    }

    @Test
    public void unknownContainerIsRefused() throws Exception {
        // Container 999 has no catalog row, so the call answers code -1 with a message naming the
        // missing container.
        JSONObject failed = JSON.parseObject(service.create(KEY, "999", "{\"name\":\"x\"}"));
        assertEquals(-1, failed.getIntValue("code"));
        assertTrue(failed.getString("message").contains("无此数据容器"));
        // Container 4 exists with type 3, yet create on it is still refused with code -1.
        sql("dc_asset_catalog_test", "INSERT INTO dc_container (id, cn_name, container_type) VALUES (4, 'asset_kv', 3)");
        assertEquals("-1", code(service.create(KEY, "4", "{\"name\":\"x\"}")));
    }

    /** The transaction manager the startup rewires works on the routing data source that MyBatis uses. */
    @Test
    public void transactionsCoverTheRoutingDataSource() {
        assertSame(context.getBean("dynamicDataSource"), context.getBean("transactionManagerCrud", DataSourceTransactionManager.class).getDataSource());
    }

    /**
     * This helper asserts code 0 and passes the whole JSON as the assertion message, so a failure
     * shows the service's answer. It then returns dataResult as text.
     */
    private static String result(String json) {
        JSONObject object = JSON.parseObject(json);
        assertEquals(json, 0, object.getIntValue("code"));
        return object.getString("dataResult");
    }

    private static void refresh() {
        // The refresh covers every index through the client of the context's
        // ElasticsearchTemplate.
        context.getBean(ElasticsearchTemplate.class).getClient().admin().indices().prepareRefresh().get();
    }

    private static String code(String json) {
        return JSON.parseObject(json).getString("code");
    }

    private static Connection connect(String db) throws Exception {
        // A null db yields a URL that has no database path.
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + (db == null ? "" : db)
                + "?useSSL=false&useUnicode=true&characterEncoding=utf8", "root", "");
    }

    /**
     * The statements run in order on one connection, and the first one that fails throws and skips
     * the rest.
     */
    private static void sql(String db, String... statements) throws Exception {
        try (Connection connection = connect(db); Statement statement = connection.createStatement()) {
            for (String s : statements) {
                statement.execute(s);
            }
        }
    }

    /**
     * The helper reads the first column of the first row as text, so counts compare as strings
     * such as "2".
     */
    private static String single(String db, String query) throws Exception {
        try (Connection connection = connect(db); Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery(query)) {
            rs.next();
            return rs.getString(1);
        }
    }

    /**
     * A successful TCP connect to the port counts as listening, and any exception counts as not
     * listening.
     */
    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
