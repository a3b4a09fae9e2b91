/*
 * Drives CrudAccessService end to end for its subclasses: each calls setUp once with its table
 * prefix, its container type and any preliminary SQL, then inherits the tests, which send JSON and
 * check the JSON answers. State lives in static fields, so setUp must run before any test and
 * before table, key or item is used, and items and tables that tests add persist into later tests.
 * Answers pass through data, which asserts code 0 and unwraps dataResult, while the string helpers
 * turn rows into ordered or sorted text for exact comparison.
 */
package com.lorsabex.data.crud;

import static com.lorsabex.data.common.search.QueryModeEnum.GREATER;
import static com.lorsabex.data.common.search.QueryModeEnum.GREATERTHAN;
import static com.lorsabex.data.common.search.QueryModeEnum.IN;
import static com.lorsabex.data.common.search.QueryModeEnum.LESS;
import static com.lorsabex.data.common.search.QueryModeEnum.LESSTHAN;
import static com.lorsabex.data.common.search.QueryModeEnum.NOTEQUAL;
import static com.lorsabex.data.common.search.QueryModeEnum.NOTIN;
import static com.lorsabex.data.common.search.QueryModeEnum.PREFIX;
import static com.lorsabex.data.common.search.QueryModeEnum.WILDCARD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.QueryModeEnum;
import com.lorsabex.data.common.search.SearchRelationEnum;
import com.lorsabex.data.common.search.StatisticsMode;
import com.lorsabex.data.crud.services.CrudAccessService;

/**
 * The crud jobs on relational items through CrudAccessService, run by MysqlCrudTest (MariaDB) and
 * OracleCrudTest (the Oracle stand-in, H2). setUp makes the tables in the crud database and writes their
 * catalog rows (one container, base items with itemType 0 and 1, a relation item STAFF_DEPT joining
 * STAFF to DEPT) straight into the catalog database. Tables are PREFIX_NAME, data keys prefix_name.
 */
public abstract class CrudJobsBase {

    /**
     * Ends with the closing parenthesis of CREATE TABLE, so each caller writes "CREATE TABLE name
     * (ID ..., " and these five columns finish the statement for PERSON, EVENT and CITIZEN.
     */
    private static final String PERSON_COLUMNS =
            "USER_NAME VARCHAR(50), CITY VARCHAR(20), AGE INT, BIRTH_DAY DATETIME, DELETE_FLAG CHAR(1))";
    /**
     * Each entry becomes one catalog element through element(), split on the colon; the entries
     * follow the column order above, and searchesBaseItem depends on that element order.
     */
    private static final String[] PERSON_ELEMENTS = {"USER_NAME:1", "CITY:1", "AGE:4", "BIRTH_DAY:3", "DELETE_FLAG:1"};

    protected static CrudAccessService crud;
    protected static JdbcTemplate catalog;
    protected static JdbcTemplate crudDb;
    private static String prefix;
    /**
     * Id of the catalog container that item() links each new item to;
     * answersFailureForUnservableCalls points it elsewhere briefly and then restores it.
     */
    private static long containerId;

    /** crudSql runs first (the id sequence); containerType is the type of the items' container. */
    protected static void setUp(String tablePrefix, int containerType, String... crudSql) {
        prefix = tablePrefix;
        crud = ServiceContext.get().getBean("crudAccessService", CrudAccessService.class);
        catalog = new JdbcTemplate(ServiceContext.get().getBean("catalogDataSource", DataSource.class));
        crudDb = new JdbcTemplate(ServiceContext.get().getBean("crudDataSource", DataSource.class));
        for (String sql : crudSql) {
            crudDb.execute(sql);
        }
        // PERSON has a text id and EVENT a BIGINT id, matching item types 0 and 1, which
        // writesBaseItems expects as generated hex ids and as digit ids.
        crudDb.execute("CREATE TABLE " + table("PERSON") + " (ID VARCHAR(64) PRIMARY KEY, " + PERSON_COLUMNS);
        crudDb.execute("CREATE TABLE " + table("EVENT") + " (ID BIGINT PRIMARY KEY, " + PERSON_COLUMNS);
        crudDb.execute("CREATE TABLE " + table("CITIZEN") + " (ID VARCHAR(64) PRIMARY KEY, " + PERSON_COLUMNS);
        crudDb.execute("CREATE TABLE " + table("STAFF") + " (ID VARCHAR(64) PRIMARY KEY, STAFF_NAME VARCHAR(50), DEPT_CODE VARCHAR(10))");
        crudDb.execute("CREATE TABLE " + table("DEPT") + " (ID VARCHAR(64) PRIMARY KEY, DEPT_CODE VARCHAR(10), DEPT_NAME VARCHAR(50))");
        // Five fixed citizens; every expected value in searchesBaseItem is derived from these
        // ages, cities and birth times.
        crudDb.execute("INSERT INTO " + table("CITIZEN") + " VALUES ('c1', 'ann', 'x', 20, '2020-01-01 08:00:00', NULL),"
                + " ('c2', 'bob', 'y', 30, '2020-01-02 08:00:00', NULL), ('c3', 'cat', 'y', 40, '2020-01-02 09:00:00', NULL),"
                + " ('c4', 'dan', 'x', 50, '2020-01-03 08:00:00', NULL), ('c5', 'eve', 'z', 60, '2020-01-03 09:00:00', NULL)");
        // Departments d0, d1 and d2, each with a DEPT_CODE equal to its id and a name from dept0
        // to dept2.
        for (int i = 0; i < 3; i++) {
            crudDb.update("INSERT INTO " + table("DEPT") + " VALUES (?, ?, ?)", "d" + i, "d" + i, "dept" + i);
        }
        for (int i = 1; i <= 11; i++) {
            // The remainder binds before the concatenation, so s1, s4, s7 and s10 get d1, s2, s5,
            // s8 and s11 get d2, and s3, s6 and s9 get d0.
            crudDb.update("INSERT INTO " + table("STAFF") + " VALUES (?, ?, ?)", "s" + i, "n" + i, "d" + i % 3);
        }

        // Catalog row for the container that every later item is attached to; its generated id is
        // kept for item().
        containerId = insert("INSERT INTO dc_container (cn_name, container_type, ip, port, db_name, user_name, password)"
                + " VALUES (?, ?, '127.0.0.1', 3306, 'dc_crud_test', 'root', '')", key("CRUD"), containerType);
        item("PERSON", 0, true, PERSON_ELEMENTS);
        item("EVENT", 1, true, PERSON_ELEMENTS);
        item("CITIZEN", 0, true, PERSON_ELEMENTS);
        item("STAFF", 0, true, "STAFF_NAME:1", "DEPT_CODE:1");
        item("DEPT", 0, true, "DEPT_CODE:1", "DEPT_NAME:1");
        // The argument item("STAFF_DEPT", 0, false) runs first, making a non-base item with no
        // elements, and its id becomes the data_item_id of the relation row joining the STAFF and
        // DEPT tables.
        long relation = insert("INSERT INTO dc_relation_item (data_item_id, data_item_name, relation_item, relation_type)"
                + " VALUES (?, ?, ?, 1)", item("STAFF_DEPT", 0, false), table("STAFF"), table("DEPT"));
        // The join pairs DEPT_CODE in STAFF with DEPT_CODE in DEPT, which is how each staff row
        // reaches its department name.
        insert("INSERT INTO dc_relation_element (relation_item_id, item_column, relation_column) VALUES (?, 'DEPT_CODE', 'DEPT_CODE')", relation);
    }

    /** create (id generated and given), batchCreate, update and the deletes, on string ids (itemType 0) and sequence ids (1). */
    @Test
    public void writesBaseItems() {
        for (String item : new String[] {"PERSON", "EVENT"}) {
            String key = key(item);
            boolean sequence = item.equals("EVENT");
            String made = data(crud.create(key, "{\"userName\":\"ann\",\"age\":20,\"birthDay\":\"2020-01-01 08:00:00\"}"));
            assertTrue(made, made.matches(sequence ? "\\d+" : "[0-9a-f-]{32,36}"));
            // JSON.toJSONString turns 900 into 900 and "given" into a quoted string, so the id can
            // be spliced into the JSON bodies below as a number or as a string.
            Object given = sequence ? (Object) 900 : "given";
            String id = JSON.toJSONString(given);
            assertEquals(String.valueOf(given), data(crud.create(key, "{\"id\":" + id + ",\"userName\":\"bob\",\"age\":30}")));
            data(crud.batchCreate(key, "[{\"userName\":\"cat\",\"age\":40},{\"userName\":\"dan\",\"age\":50}]"));
            data(crud.update(key, "{\"id\":" + id + ",\"age\":31}"));
            // The exact string compare means the answer must give userName, age and id in this
            // order and leave out the null columns city, birthDay and deleteFlag.
            assertEquals("{\"userName\":\"bob\",\"age\":31,\"id\":" + id + "}", data(crud.searchDataById(key, given)));
            // birthDay comes back as epoch milliseconds and is compared with the same wall time
            // read in the JVM default zone.
            long birth = JSON.parseObject(data(crud.searchDataById(key, made))).getLongValue("birthDay");
            assertEquals(Timestamp.valueOf("2020-01-01 08:00:00").getTime(), birth);

            // Four rows exist now (ann, bob, cat and dan), so the map gives each name its id.
            Map<String, String> ids = new HashMap<>();
            for (JSONObject row : search(key)) {
                ids.put(row.getString("userName"), row.getString("id"));
            }
            data(crud.removeById(key, ids.get("bob")));
            data(crud.batchRemoveByIds(key, ids.get("ann") + "," + ids.get("cat")));
            // The three removed rows (bob, ann and cat) are still present with deleteFlag 1, so
            // the remove calls only flag rows.
            assertEquals("3", data(crud.searchDataCount(key, criteria(new QueryCriteriaBean("deleteFlag", "1")))));
            // The delete calls then drop those same three rows for good, leaving only dan.
            data(crud.deleteById(key, ids.get("bob")));
            data(crud.batchDeleteByIds(key, ids.get("ann") + "," + ids.get("cat")));
            assertEquals("dan", names(search(key), "userName"));
            data(crud.deleteAllDataOfTable(key));
            assertEquals("0", data(crud.searchDataCount(key)));
        }
    }

    /**
     * Criteria of each query mode that has an SQL builder, AND / OR / NOT, sort, aggregations, page and count.
     * The WHERE fragments follow the elements' order, so the NOT on AGE comes after the criterion on CITY.
     */
    @Test
    public void searchesBaseItem() {
        String key = key("CITIZEN");
        // AGE > 20 and AGE <= 40 keep bob at 30 and cat at 40; on the next line AGE >= 30 and AGE
        // < 50 keep the same two rows.
        assertEquals("[bob, cat]", sortedNames(key, c("age", 20, GREATER), c("age", 40, LESSTHAN)));
        assertEquals("[bob, cat]", sortedNames(key, c("age", 30, GREATERTHAN), c("age", 50, LESS)));
        // WILDCARD finds "a" anywhere in the name (ann, cat and dan), while PREFIX only finds
        // names that start with it (ann).
        assertEquals("[ann, cat, dan]", sortedNames(key, c("userName", "a", WILDCARD)));
        assertEquals("[ann]", sortedNames(key, c("userName", "a", PREFIX)));
        assertEquals("[ann, eve]", sortedNames(key, c("userName", "ann,eve", IN)));
        // NOTIN drops ann and bob, and NOTEQUAL drops cat, leaving dan and eve.
        assertEquals("[dan, eve]", sortedNames(key, c("userName", "ann,bob", NOTIN), c("userName", "cat", NOTEQUAL)));
        // The two-value constructor is a range on birthDay covering all of 2 January, which holds
        // bob at 08:00 and cat at 09:00.
        assertEquals("[bob, cat]", sortedNames(key, new QueryCriteriaBean("birthDay", "2020-01-02 00:00:00", "2020-01-02 23:59:59")));
        assertEquals("[ann, eve]", sortedNames(key, new QueryCriteriaBean("userName", "ann"),
                new QueryCriteriaBean("userName", "eve", SearchRelationEnum.OR)));
        // City x or y keeps ann, bob, cat and dan, and then the NOT on age 40 drops cat.
        assertEquals("[ann, bob, dan]", sortedNames(key, c("city", "x,y", IN), new QueryCriteriaBean("age", 40, SearchRelationEnum.NOT)));
        // names keeps the answer's order, so this checks the DESC sort on ages 60, 50, 40, 30 and
        // 20.
        assertEquals("eve,dan,cat,bob,ann", names(search(key,
                "[{\"fieldName\":\"age\",\"sortOrder\":\"DESC\",\"identifier\":\"com.lorsabex.data.common.search.SearchSortModel\"}]"), "userName"));

        StatisticsMode[] modes = {StatisticsMode.MAX, StatisticsMode.MIN, StatisticsMode.COUNT, StatisticsMode.SUM, StatisticsMode.AVG};
        // From the citizens: x holds ages 20 and 50, y holds 30 and 40, and z holds 60, giving max
        // 50/40/60, min 20/30/60, count 2/2/1, sum 70/70/60 and average 35/35/60.
        String[] byCity = {"{x=50, y=40, z=60}", "{x=20, y=30, z=60}", "{x=2, y=2, z=1}", "{x=70, y=70, z=60}", "{x=35, y=35, z=60}"};
        for (int i = 0; i < modes.length; i++) {
            String aggregation = JSON.toJSONString(aggregation("city", "age", modes[i]));
            assertEquals(modes[i].name(), byCity[i], grouped(search(key, aggregation), "city", modes[i].name().toLowerCase()));
        }

        // With city z excluded, ascending ages are ann 20, bob 30, cat 40 and dan 50; page 2 of
        // size 2 is therefore cat and dan, and totalCount is 4.
        String pageJson = "{\"pageNo\":2,\"pageSize\":2,\"searchSortModelList\":[{\"fieldName\":\"age\",\"sortOrder\":\"ASC\"}]}";
        JSONObject page = JSON.parseObject(data(crud.searchDataByPage(key, pageJson, criteria(c("city", "z", NOTEQUAL)))));
        assertEquals(4, page.getIntValue("totalCount"));
        assertEquals("cat,dan", names(page.getJSONArray("content").toJavaList(JSONObject.class), "userName"));
        assertEquals("2", data(crud.searchDataCount(key, criteria(new QueryCriteriaBean("city", "x")))));
        // The criteria list may also arrive wrapped in an object whose identifier names
        // QueryCriteriaBean and whose value holds the list, and it must select the same ann row.
        String objectForm = "{\"identifier\":\"com.lorsabex.data.common.search.QueryCriteriaBean\",\"value\":"
                + criteria(new QueryCriteriaBean("userName", "ann")) + "}";
        assertEquals("ann", names(search(key, objectForm), "userName"));
    }

    /** A value ending in a backslash or holding a quote is written, updated and matched as it is. */
    @Test
    public void keepsBackslashesAndQuotes() {
        item("TEXT", 0, true, "USER_NAME:1", "AGE:4");
        crudDb.execute("CREATE TABLE " + table("TEXT") + " (ID VARCHAR(64) PRIMARY KEY, USER_NAME VARCHAR(50), AGE INT)");
        String key = key("TEXT");
        // Each four-backslash run in the Java literal is two backslashes in the JSON and one in
        // the stored value, so the first id is t plus one backslash and its userName is C: plus
        // one backslash; the second row holds a single quote.
        data(crud.batchCreate(key, "[{\"id\":\"t\\\\\",\"userName\":\"C:\\\\\",\"age\":1},{\"id\":\"o'k\",\"userName\":\"o'k\",\"age\":2}]"));
        data(crud.update(key, "{\"id\":\"t\\\\\",\"age\":3}"));
        assertEquals("C:\\", names(search(key, criteria(c("age", "3", IN))), "userName"));
        assertEquals("3", names(search(key, criteria(new QueryCriteriaBean("userName", "C:\\"))), "age"));
        // WILDCARD with o'k must match the quote literally and return the age-2 row.
        assertEquals("2", names(search(key, criteria(c("userName", "o'k", WILDCARD))), "age"));
    }

    /** A criterion whose identifier names no class, and an item on a container no service serves, answer failure. */
    @Test
    public void answersFailureForUnservableCalls() {
        // Called directly rather than through data, because data would fail the test on code -1.
        JSONObject back = JSON.parseObject(crud.searchDataByParam(key("CITIZEN"), "[{\"identifier\":\"com.lorsabex.NoSuchCriteria\"}]"));
        assertEquals(back.toString(), -1, back.getIntValue("code"));
        // item() links new items to containerId, so it is pointed at a REDIS container for KV and
        // then restored, because the static value outlives this test.
        long shared = containerId;
        containerId = insert("INSERT INTO dc_container (cn_name, container_type) VALUES (?, ?)", key("KV"), ContainerType.REDIS.value());
        item("KV", 0, true, "USER_NAME:1");
        containerId = shared;
        assertEquals(-1, JSON.parseObject(crud.searchDataCount(key("KV"))).getIntValue("code"));
    }

    /** searchDataByParam and searchDataById on the relation item: keys and criteria fields are Item_attribute. */
    @Test
    public void readsRelationItem() {
        String key = key("STAFF_DEPT");
        // Relation keys put FieldUtil.underlineToCamelFirst of the table name and an underscore in
        // front of each attribute.
        String staff = FieldUtil.underlineToCamelFirst(table("STAFF")) + "_";
        String dept = FieldUtil.underlineToCamelFirst(table("DEPT")) + "_";
        List<JSONObject> rows = search(key, criteria(new QueryCriteriaBean(dept + "deptName", "dept1")));
        // The dept1 staff are s1, s4, s7 and s10; sorted compares strings, so n10 falls between n1
        // and n4.
        assertEquals("[n1, n10, n4, n7]", sorted(names(rows, staff + "staffName")));
        // For s5, 5 % 3 is 2, so its row joins dept2.
        JSONObject row = JSON.parseObject(data(crud.searchDataById(key, "s5")));
        assertEquals("n5", row.getString(staff + "staffName"));
        assertEquals("dept2", row.getString(dept + "deptName"));
    }

    /** relationData answers the relation item's joined rows that match the criterion. */
    @Test
    public void relationDataJoinsRelationItem() {
        String staff = FieldUtil.underlineToCamelFirst(table("STAFF")) + "_";
        String dept = FieldUtil.underlineToCamelFirst(table("DEPT")) + "_";
        String rows = data(crud.relationData(key("STAFF_DEPT"), criteria(new QueryCriteriaBean(dept + "deptName", "dept2"))));
        // The dept2 staff are s2, s5, s8 and s11, shown in string order as n11, n2, n5 and n8.
        assertEquals("[n11, n2, n5, n8]", sorted(names(JSON.parseArray(rows, JSONObject.class), staff + "staffName")));
    }

    /** batchCreateHis writes its rows into the item's one table and answers under its own event. */
    @Test
    public void batchCreateHisWritesTheTable() {
        item("HIS", 0, true, "USER_NAME:1");
        crudDb.execute("CREATE TABLE " + table("HIS") + " (ID VARCHAR(64) PRIMARY KEY, USER_NAME VARCHAR(50))");
        String result = crud.batchCreateHis(key("HIS"), "[{\"userName\":\"h1\"},{\"userName\":\"h2\"}]");
        data(result);
        assertEquals("batchCreateHis", JSON.parseObject(result).getString("event"));
        // Reads the table directly through crudDb, so this check does not depend on the service's
        // own search.
        assertEquals("[h1, h2]", crudDb.queryForList("SELECT USER_NAME FROM " + table("HIS") + " ORDER BY USER_NAME", String.class).toString());
    }

    protected static String table(String name) {
        // With prefix "P", table("PERSON") is "P_PERSON" and key("PERSON") is "p_person".
        return prefix + "_" + name;
    }

    protected static String key(String name) {
        return table(name).toLowerCase();
    }

    /** A data item on the container with elements "FIELD_NAME:dataType"; returns its id. */
    protected static long item(String name, int itemType, boolean base, String... elements) {
        // item_name, cn_name and data_key all come from name, and the link row below attaches the
        // item to whatever containerId holds at call time.
        long id = insert("INSERT INTO dc_dataitem (item_name, cn_name, data_key, item_type, base_item) VALUES (?, ?, ?, ?, ?)",
                table(name), table(name), key(name), itemType, base);
        catalog.update("INSERT INTO dc_item_cont (item_id, cont_id) VALUES (?, ?)", id, containerId);
        for (String element : elements) {
            element(id, name, element);
        }
        return id;
    }

    /** An element "FIELD_NAME:dataType" of the item; its cnName is TABLE.FIELD_NAME. */
    protected static void element(long itemId, String itemName, String element) {
        // Each entry needs a colon followed by an integer; "AGE:4" on CITIZEN with prefix P gives
        // field AGE, cn_name P_CITIZEN.AGE and data type 4.
        String[] field = element.split(":");
        long id = insert("INSERT INTO dc_element (field_name, cn_name, data_type) VALUES (?, ?, ?)",
                field[0], table(itemName) + "." + field[0], Integer.valueOf(field[1]));
        catalog.update("INSERT INTO dc_item_elem (item_id, element_id) VALUES (?, ?)", itemId, id);
    }

    /**
     * Every insert runs against the catalog database and returns the row's single generated key,
     * which GeneratedKeyHolder.getKey requires.
     */
    private static long insert(String sql, Object... args) {
        KeyHolder key = new GeneratedKeyHolder();
        catalog.update(connection -> {
            PreparedStatement statement = connection.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                statement.setObject(i + 1, args[i]);
            }
            return statement;
        }, key);
        return key.getKey().longValue();
    }

    /** The dataResult of a call that must succeed. */
    protected static String data(String result) {
        JSONObject back = JSON.parseObject(result);
        // The whole answer is the assertion message, so a failing call shows its code and message.
        assertEquals(result, 0, back.getIntValue("code"));
        return back.getString("dataResult");
    }

    /**
     * With no params an empty array is passed, which the searches after the deletes use to read
     * every remaining row.
     */
    protected static List<JSONObject> search(String key, String... params) {
        return JSON.parseArray(data(crud.searchDataByParam(key, params)), JSONObject.class);
    }

    protected static String criteria(QueryCriteriaBean... beans) {
        return JSON.toJSONString(Arrays.asList(beans));
    }

    private static QueryCriteriaBean c(String field, Object value, QueryModeEnum mode) {
        return new QueryCriteriaBean(field, value, mode);
    }

    protected static AggregationBean aggregation(String groupField, String statisticsField, StatisticsMode mode) {
        AggregationBean aggregation = new AggregationBean();
        aggregation.setGroupField(groupField);
        aggregation.setStatisticsField(statisticsField);
        aggregation.setStatisticsMode(mode);
        return aggregation;
    }

    protected static String names(List<JSONObject> rows, String field) {
        List<String> names = new ArrayList<>();
        for (JSONObject row : rows) {
            names.add(row.getString(field));
        }
        // Comma-joined in row order, such as "eve,dan,cat"; callers that ignore order pass the
        // result to sorted.
        return String.join(",", names);
    }

    private static String sortedNames(String key, QueryCriteriaBean... criteria) {
        return sorted(names(search(key, criteria(criteria)), "userName"));
    }

    protected static String sorted(String names) {
        // Splitting on commas into a TreeSet sorts the names as strings and drops duplicates,
        // printing like [ann, eve].
        return new TreeSet<>(Arrays.asList(names.split(","))).toString();
    }

    /** group value=statistic of each row, numbers without trailing zeros, sorted by group. */
    protected static String grouped(List<JSONObject> rows, String group, String statistic) {
        Map<String, String> values = new TreeMap<>();
        for (JSONObject row : rows) {
            // stripTrailingZeros makes 35.0000 and 35 both print as 35, so the expected values do
            // not depend on the database's decimal scale.
            values.put(row.getString(group), new BigDecimal(row.getString(statistic)).stripTrailingZeros().toPlainString());
        }
        return values.toString();
    }
}
