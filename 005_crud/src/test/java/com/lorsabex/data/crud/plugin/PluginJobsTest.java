/*
 * Checks that catalog jobs on data items, elements and containers reach the database plugins. Each
 * test saves or updates an item through DataItemService, then inspects the MariaDB and PostgreSQL
 * catalogs over JDBC, or the Elasticsearch templates and mappings over the transport client. setUp
 * drops the plugin databases and stores five elements and five containers; the tests pass the
 * re-read rows to save and update. tearDown drops the databases again and removes the crud table,
 * templates and mappings the items left. save stores names with a "YW_" prefix, so lookups and
 * table names use it, and each test uses its own item name.
 */
package com.lorsabex.data.crud.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.elasticsearch.client.Client;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.DataContainerService;
import com.lorsabex.data.catalog.services.DataElementService;
import com.lorsabex.data.catalog.services.DataItemService;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.crud.ServiceContext;
import com.lorsabex.data.crud.services.CrudAccessService;

/**
 * The catalog jobs that reach the database plugins, on the crud service's context: MariaDB databases
 * pl_my_a / pl_my_b, PostgreSQL database pl_pg, the crud database dc_crud_test and the ES node. Items are
 * "YW_PL_*" (configured industry "1") with index prefix traffic_index; the ES document carries a value new
 * every run, since the node keeps its data.
 */
public class PluginJobsTest {

    /**
     * The MariaDB URL names no database, so every query against it qualifies the schema. sql logs
     * in as root only for this exact URL and as postgres for any other.
     */
    private static final String MARIADB = "jdbc:mysql://127.0.0.1:3306/?useSSL=false", PG = "jdbc:postgresql://127.0.0.1:5432/";
    /**
     * Taken once per class load and put in the Elasticsearch document, so a term search matches
     * only this run's document.
     */
    private static final String RUN = String.valueOf(System.currentTimeMillis());
    private static DataItemService items;
    private static DataContainerService containers;
    /**
     * Held as re-read after insert, so they carry their stored ids into the items' JSON.
     */
    private static DataContainer myA, myB, pg, crudDb, es;
    private static DataElement name, age, born, note, code;

    @BeforeClass
    public static void setUp() {
        items = ServiceContext.bean(DataItemService.class);
        containers = ServiceContext.bean(DataContainerService.class);
        // Dropping first lets the container inserts below create the databases afresh, which the
        // registering test then checks.
        dropDatabases();
        // As the column assertions show, type 1 with length 20 becomes varchar(20) on MariaDB,
        // type 4 becomes bigint(20) and type 3 becomes datetime.
        name = element("PL_NAME", 1, 20);
        age = element("PL_AGE", 4, 0);
        born = element("PL_BORN", 3, 0);
        note = element("PL_NOTE", 1, 10);
        code = element("PL_CODE", 1, 10);
        myA = register(5, "插件MY_A", "127.0.0.1", 3306, "pl_my_a", "root");
        myB = register(5, "插件MY_B", "127.0.0.1", 3306, "pl_my_b", "root");
        // the existing crud database; other test classes store 127.0.0.1:3306/dc_crud_test, so by name here
        crudDb = register(5, "插件CRUD", "localhost", 3306, "dc_crud_test", "root");
        pg = register(10, "插件PG", "127.0.0.1", 5432, "pl_pg", "postgres");
        // Port 9300 with database name elasticsearch and no user; the insert checks the cluster,
        // as the wrong-port test shows.
        es = register(2, "插件ES", "127.0.0.1", 9300, "elasticsearch", null);
    }

    @AfterClass
    public static void tearDown() {
        dropDatabases();
        ServiceContext.mysql("DROP TABLE IF EXISTS dc_crud_test.YW_PL_CRUD");
        // Items with Elasticsearch mappings leave index templates and type mappings in the node,
        // which keeps its data between runs.
        Client client = ServiceContext.bean(ElasticsearchTemplate.class).getClient();
        client.admin().indices().prepareDeleteTemplate("traffic_index_yw_pl_*").get();
        for (String type : new String[]{"YW_PL_SAVE", "YW_PL_ES"}) {
            // Only types that exist are removed, since a test that failed early may never have
            // made its own.
            if (client.admin().indices().prepareTypesExists("traffic_index_*").setTypes(type).get().isExists()) {
                client.admin().indices().prepareDeleteMapping("traffic_index_*").setType(type).get();
            }
        }
    }

    @Test
    public void registeringMakesTheDatabaseAndItsSeqNextval() {
        // ORDER BY 1 makes the list order stable for the comparison.
        assertEquals(Arrays.asList("pl_my_a", "pl_my_b"), sql(MARIADB, "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA "
                + "WHERE SCHEMA_NAME LIKE 'pl_my_%' ORDER BY 1"));
        // The sequence starts at 1 and rises by one per call. setUp recreates the database each
        // run and no other test calls it, so these counts hold.
        assertEquals(Arrays.asList("1"), sql(MARIADB, "SELECT pl_my_b.SEQ_NEXTVAL()"));
        assertEquals(Arrays.asList("2"), sql(MARIADB, "SELECT pl_my_b.SEQ_NEXTVAL()"));
        assertEquals(Arrays.asList("pl_pg"), sql(PG + "postgres", "SELECT datname FROM pg_database WHERE datname = 'pl_pg'"));
    }

    @Test
    public void savingMakesATableInEachDatabaseAndAnEsMapping() throws Exception {
        save("PL_SAVE", 0, Arrays.asList(myA, pg, es), name, age, born);
        // A new table gets ID first, the elements in order, then DELETE_FLAG last; compare the
        // added column's position in the next test.
        assertEquals(Arrays.asList("ID varchar(64)", "PL_NAME varchar(20)", "PL_AGE bigint(20)", "PL_BORN datetime", "DELETE_FLAG char(1)"),
                columns("pl_my_a", "YW_PL_SAVE"));
        // PostgreSQL folds unquoted names to lower case, so the table and columns are queried as
        // yw_pl_save, pl_name and so on.
        assertEquals(Arrays.asList("id", "pl_name", "pl_age", "pl_born", "delete_flag"), columns("pl_pg", "yw_pl_save"));
        // The mapping sits under the upper-case type, with field names in camel case: PL_NAME
        // becomes plName, PL_AGE becomes plAge.
        JSONObject properties = JSON.parseObject(template("yw_pl_save")).getJSONObject("YW_PL_SAVE").getJSONObject("properties");
        // A not_analyzed string is indexed as one term, which the Elasticsearch search test relies
        // on.
        assertEquals("not_analyzed", properties.getJSONObject("plName").getString("index"));
        assertEquals("long", properties.getJSONObject("plAge").getString("type"));
        assertEquals("date", properties.getJSONObject("plBorn").getString("type"));
    }

    @Test
    public void addingAnElementAddsTheColumnAndLinkingAContainerMakesTheTableThere() {
        DataItem item = save("PL_ADD", 0, Arrays.asList(myA, pg), name);
        // note is added and myB is linked in one update. The existing tables get the column after
        // DELETE_FLAG, while myB gets a new table with note before DELETE_FLAG.
        assertEquals("更新成功", update(item, Arrays.asList(myA, pg, myB), name, note));
        assertEquals(Arrays.asList("ID varchar(64)", "PL_NAME varchar(20)", "DELETE_FLAG char(1)", "PL_NOTE varchar(10)"),
                columns("pl_my_a", "YW_PL_ADD"));
        assertEquals(Arrays.asList("id", "pl_name", "delete_flag", "pl_note"), columns("pl_pg", "yw_pl_add"));
        assertEquals(Arrays.asList("ID varchar(64)", "PL_NAME varchar(20)", "PL_NOTE varchar(10)", "DELETE_FLAG char(1)"),
                columns("pl_my_b", "YW_PL_ADD"));
    }

    @Test
    public void removingAnElementIsRefusedWhileItsColumnHoldsDataElseDropsTheColumn() {
        DataItem item = save("PL_CUT", 0, Arrays.asList(myA, pg), name, note);
        // One row with a non-null note in PostgreSQL is enough to block removal, even though the
        // MariaDB table is empty.
        sql(PG + "pl_pg", "INSERT INTO yw_pl_cut (id, pl_note) VALUES ('1', 'x')");
        assertEquals("数据元中存在数据，不能删除", update(item, null, name));
        // The refused update leaves the PostgreSQL columns as they were.
        assertEquals(Arrays.asList("id", "pl_name", "pl_note", "delete_flag"), columns("pl_pg", "yw_pl_cut"));
        sql(PG + "pl_pg", "UPDATE yw_pl_cut SET pl_note = NULL");
        // Once no row holds a note, the same update drops the column from both linked databases.
        assertEquals("更新成功", update(item, null, name));
        assertEquals(Arrays.asList("id", "pl_name", "delete_flag"), columns("pl_pg", "yw_pl_cut"));
        assertEquals(Arrays.asList("ID varchar(64)", "PL_NAME varchar(20)", "DELETE_FLAG char(1)"), columns("pl_my_a", "YW_PL_CUT"));
    }

    @Test
    public void savingFailsWhenAContainerCannotMakeTheTable() {
        // A table of the same name already exists, so the plugin's create fails. The save helper
        // is bypassed because it asserts success.
        ServiceContext.mysql("CREATE TABLE pl_my_a.YW_PL_TAKEN (ID INT)");
        DataItem item = new DataItem();
        item.setItemName("PL_TAKEN");
        item.setCnName("插件PL_TAKEN");
        item.setElementsJson(JSON.toJSONString(Arrays.asList(name)));
        item.setContainersJson(JSON.toJSONString(Arrays.asList(myA)));
        assertEquals("数据库创建数据项失败", items.saveDataItem(item).getMes());
    }

    @Test
    public void registeringAnEsContainerChecksTheCluster() {
        DataContainer wrongPort = new DataContainer();
        wrongPort.setCnName("插件ES_X");
        wrongPort.setContainerType(2);
        wrongPort.setIp("127.0.0.1");
        wrongPort.setPort(9399);
        wrongPort.setDbName("elasticsearch");
        // Nothing listens on 9399, so the cluster check fails before anything is stored.
        String mes = containers.insert(wrongPort).getMes();
        assertTrue(mes, mes.startsWith("连接集群失败"));
        // The registered node still reads as stored.
        assertEquals("127.0.0.1:9300", es.getIp() + ":" + es.getPort());
    }

    @Test
    public void changingAnElementsLengthAltersItsColumn() {
        save("PL_LEN", 0, Arrays.asList(myA, pg), code);
        // This mutates the shared element. Only this test uses code, so no other test sees the new
        // length.
        code.setLength(30);
        assertEquals("更新成功", ServiceContext.bean(DataElementService.class).update(code).getMes());
        assertEquals(Arrays.asList("ID varchar(64)", "PL_CODE varchar(30)", "DELETE_FLAG char(1)"), columns("pl_my_a", "YW_PL_LEN"));
        // The new length is returned as the string 30.
        assertEquals(Arrays.asList("30"), sql(PG + "pl_pg", "SELECT character_maximum_length FROM information_schema.columns "
                + "WHERE table_name = 'yw_pl_len' AND column_name = 'pl_code'"));
    }

    @Test
    public void deletingAnItemIsRefusedWhileItsTableHoldsRowsElseDropsTheTable() {
        // Item type 1 linked to myA, then pg; each of its tables gets one row below.
        DataItem stored = save("PL_DEL", 1, Arrays.asList(myA, pg), name);
        ServiceContext.mysql("INSERT INTO pl_my_a.YW_PL_DEL (ID) VALUES (1)");
        sql(PG + "pl_pg", "INSERT INTO yw_pl_del (id) VALUES (1)");
        // delete gets only the id and the stored, prefixed name.
        DataItem item = new DataItem();
        item.setId(stored.getId());
        item.setItemName("YW_PL_DEL");
        // The refusal names the first linked container whose table has rows. Emptying myA moves
        // the refusal to pg.
        assertEquals("插件MY_A数据项中存在数据，禁止删除", items.delete(item).getMes());
        ServiceContext.mysql("DELETE FROM pl_my_a.YW_PL_DEL");
        assertEquals("插件PG数据项中存在数据，禁止删除", items.delete(item).getMes());
        sql(PG + "pl_pg", "DELETE FROM yw_pl_del");
        assertEquals("删除成功", items.delete(item).getMes());
        // An empty column list means the table is gone from that database; the catalog row is also
        // gone.
        assertEquals(new ArrayList<String>(), columns("pl_my_a", "YW_PL_DEL"));
        assertEquals(new ArrayList<String>(), columns("pl_pg", "yw_pl_del"));
        assertNull(items.querDataItemByItemName("YW_PL_DEL"));
    }

    @Test
    public void crudCreatesAndSearchesInTheTableThePluginMade() {
        // Linked only to the crud database, so the crud service writes into the table this save
        // made.
        save("PL_CRUD", 1, Arrays.asList(crudDb), name, age);
        CrudAccessService crud = ServiceContext.bean(CrudAccessService.class);
        // The id comes back as digits, and the search output carries it as a JSON number after the
        // saved fields. The exact string compare also fixes the field order.
        String id = data(crud.create("BS_PL_CRUD", "{\"plName\":\"李雷\",\"plAge\":18}"));
        assertTrue(id, id.matches("\\d+"));
        assertEquals("[{\"plName\":\"李雷\",\"plAge\":18,\"id\":" + id + "}]", data(crud.searchDataByParam("BS_PL_CRUD")));
    }

    @Test
    public void crudCreatesAndSearchesUnderTheEsMappingThePluginMade() throws Exception {
        save("PL_ES", 0, Arrays.asList(es), name, born);
        CrudAccessService crud = ServiceContext.bean(CrudAccessService.class);
        String doc = "{\"plName\":\"Li Lei " + RUN + "\",\"plBorn\":\"2024-01-02 03:04:05\"}";
        data(crud.create("BS_PL_ES", doc));
        // The document goes to the index for the current month: traffic_index_ plus yyyyMM.
        String index = "traffic_index_" + new SimpleDateFormat("yyyyMM").format(new Date());
        Client client = ServiceContext.bean(ElasticsearchTemplate.class).getClient();
        // The refresh makes the new document visible to search, since Elasticsearch search lags
        // indexing until a refresh.
        client.admin().indices().prepareRefresh(index).get();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // a term on the whole text matches only a not_analyzed field
        assertEquals(JSON.parseArray("[" + doc + "]"), JSON.parseArray(data(crud.searchDataByParam("BS_PL_ES",
                "{\"startTime\":\"" + now + "\",\"endTime\":\"" + now + "\"}",
                JSON.toJSONString(Arrays.asList(new QueryCriteriaBean("plName", "Li Lei " + RUN)))))));
        // Reads the mapping from the month's index itself, not the template, so it shows plBorn
        // was mapped as a date there.
        String mapping = client.admin().indices().prepareGetMappings(index).get().getMappings().get(index).get("YW_PL_ES").source().string();
        assertEquals("date", JSON.parseObject(mapping).getJSONObject("YW_PL_ES").getJSONObject("properties")
                .getJSONObject("plBorn").getString("type"));
    }

    /**
     * Linking the ES container, adding and removing an element and deleting the item reach the ES plugin; a
     * document with the field or the type refuses.
     */
    @Test
    public void anEsItemTakesAndDropsAnElementAndIsDeletedWithItsTemplate() throws Exception {
        // Saved with an empty container list, so nothing exists in Elasticsearch until the update
        // links es.
        DataItem item = save("PL_ESDEL", 0, new ArrayList<DataContainer>(), name);
        assertEquals("更新成功", update(item, Arrays.asList(es), name));
        assertTrue(template("yw_pl_esdel").contains("plName"));
        assertEquals("更新成功", update(item, null, name, note));
        assertTrue(template("yw_pl_esdel").contains("plNote"));
        CrudAccessService crud = ServiceContext.bean(CrudAccessService.class);
        // Only plNote is set, so the note field holds data.
        String id = data(crud.create("BS_PL_ESDEL", "{\"plNote\":\"x\"}"));
        Client client = ServiceContext.bean(ElasticsearchTemplate.class).getClient();
        // The refresh lets the plugin's data checks see the new document. The refresh after the
        // delete below does the same for its removal.
        client.admin().indices().prepareRefresh("traffic_index_*").get();
        assertEquals("数据元中存在数据，不能删除", update(item, null, name));
        assertEquals("插件ES数据项中存在数据，禁止删除", items.delete(item).getMes());
        data(crud.deleteById("BS_PL_ESDEL", id));
        client.admin().indices().prepareRefresh("traffic_index_*").get();
        assertEquals("更新成功", update(item, null, name));
        assertEquals("删除成功", items.delete(item).getMes());
        // Deleting the item removed its index template as well.
        assertTrue(client.admin().indices().prepareGetTemplates("traffic_index_yw_pl_esdel").get().getIndexTemplates().isEmpty());
    }

    private static String template(String item) throws Exception {
        // Expects the template named after the item and its mapping under the upper-case name, so
        // yw_pl_save gives type YW_PL_SAVE. With no template, get(0) throws.
        return ServiceContext.bean(ElasticsearchTemplate.class).getClient().admin().indices()
                .prepareGetTemplates("traffic_index_" + item).get().getIndexTemplates().get(0).getMappings().get(item.toUpperCase()).string();
    }

    private static DataElement element(String fieldName, int dataType, int length) {
        DataElementService elements = ServiceContext.bean(DataElementService.class);
        DataElement element = new DataElement();
        element.setFieldName(fieldName);
        element.setCnName(fieldName);
        element.setDataType(dataType);
        element.setLength(length);
        assertTrue(elements.insert(element).isSuccess());
        // Re-reads all elements and keeps the one with this field name to get the stored id.
        // Throws NoSuchElementException if none has it.
        return elements.queryAllDataElement(null).stream().filter(e -> e.getFieldName().equals(fieldName)).findFirst().get();
    }

    private static DataContainer register(int type, String cnName, String ip, int port, String dbName, String user) {
        DataContainer container = new DataContainer();
        container.setCnName(cnName);
        container.setContainerType(type);
        container.setIp(ip);
        container.setPort(port);
        container.setDbName(dbName);
        container.setUserName(user);
        container.setPassword("");
        // The row is then re-read by cnName, and get(0) takes the first match, so each cnName here
        // must be unique.
        assertEquals("保存成功", containers.insert(container).getMes());
        return container(cnName);
    }

    private static DataContainer container(String cnName) {
        DataContainer condition = new DataContainer();
        condition.setCnName(cnName);
        return containers.queryAllContainers(condition).get(0);
    }

    /** Saves base item "YW_" + name and returns the stored row. */
    private static DataItem save(String name, int itemType, List<DataContainer> linked, DataElement... elements) {
        DataItem item = new DataItem();
        item.setItemName(name);
        item.setCnName("插件" + name);
        item.setItemType(itemType);
        item.setIndexPrefix("traffic_index");
        item.setElementsJson(JSON.toJSONString(Arrays.asList(elements)));
        item.setContainersJson(JSON.toJSONString(linked));
        assertEquals("新增数据项成功", items.saveDataItem(item).getMes());
        // The stored row is looked up by the prefixed name.
        return items.querDataItemByItemName("YW_" + name);
    }

    private static String update(DataItem item, List<DataContainer> linked, DataElement... elements) {
        // This overwrites the caller's item, which then carries these elements into later updates.
        item.setElementsJson(JSON.toJSONString(Arrays.asList(elements)));
        // Null is sent as null rather than "[]"; the tests pass null when only the elements
        // change.
        item.setContainersJson(linked == null ? null : JSON.toJSONString(linked));
        return items.update(item).getMes();
    }

    /** "NAME type" per column on MariaDB, the column names on PostgreSQL (database pl_pg). */
    private static List<String> columns(String db, String table) {
        // Any database named pl_pg is queried on PostgreSQL, where table names must be given in
        // lower case.
        if (db.equals("pl_pg")) {
            return sql(PG + db, "SELECT column_name FROM information_schema.columns WHERE table_name = '" + table + "' ORDER BY ordinal_position");
        }
        // The names are concatenated into the query.
        return sql(MARIADB, "SELECT CONCAT(COLUMN_NAME, ' ', COLUMN_TYPE) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = '"
                + db + "' AND TABLE_NAME = '" + table + "' ORDER BY ORDINAL_POSITION");
    }

    /** Runs one statement (root on MariaDB, postgres on PostgreSQL); the first column of its rows. */
    private static List<String> sql(String url, String sql) {
        List<String> rows = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url, url.equals(MARIADB) ? "root" : "postgres", "");
             Statement statement = connection.createStatement()) {
            // execute returns true only for a result set, so DDL and DML give an empty list.
            if (statement.execute(sql)) {
                try (ResultSet rs = statement.getResultSet()) {
                    while (rs.next()) {
                        rows.add(rs.getString(1));
                    }
                }
            }
        } catch (Exception e) {
            // Wrapped unchecked so that the tests and helpers need no throws clauses.
            throw new IllegalStateException(e);
        }
        return rows;
    }

    private static void dropDatabases() {
        ServiceContext.mysql("DROP DATABASE IF EXISTS pl_my_a", "DROP DATABASE IF EXISTS pl_my_b");
        // WITH (FORCE) first ends the other sessions on pl_pg, because PostgreSQL refuses to drop
        // a database that is in use.
        sql(PG + "postgres", "DROP DATABASE IF EXISTS pl_pg WITH (FORCE)");
    }

    /** The dataResult of a succeeded envelope. */
    private static String data(String result) {
        JSONObject envelope = JSON.parseObject(result);
        // A non-zero code fails the test with the whole envelope as the message.
        assertEquals(result, 0, envelope.getIntValue("code"));
        return envelope.getString("dataResult");
    }
}
