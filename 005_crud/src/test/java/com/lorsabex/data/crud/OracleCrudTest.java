/*
 * Runs the inherited crud jobs on items whose container is Oracle, plus the search features only
 * the Oracle SQL provides, and the previews of CrudPreviewService. start skips the whole class
 * unless the JVM was launched with the oracle settings, then gives setUp the prefix "ORACLE", the
 * Oracle container type value and a sequence statement. capsGroupsByDayAndRanks covers the
 * 20000-row cap, day buckets and RANK; previews covers a relation join and a row-aligned preview.
 * elementId finds an element's id by its cn_name, which takes the form "TABLE.FIELD".
 */
package com.lorsabex.data.crud;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.entity.RelationElement;
import com.lorsabex.data.catalog.entity.RelationItem;
import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.GroupMode;
import com.lorsabex.data.common.search.StatisticsMode;
import com.lorsabex.data.crud.services.CrudPreviewService;

/**
 * The crud jobs on items whose container is Oracle, on the stand-in (H2 in Oracle mode,
 * crud-test-oracle.properties), and the previews. Runs in its own JVM (surefire execution oracle-test).
 */
public class OracleCrudTest extends CrudJobsBase {

    @BeforeClass
    public static void start() {
        // Without that property ServiceContext falls back to crud-test.properties, so the class
        // would otherwise run on the wrong settings.
        Assume.assumeTrue("runs in the oracle-test execution", "classpath:crud-test-oracle.properties".equals(System.getProperty("crud.settings")));
        setUp("ORACLE", ContainerType.ORACLE.value(), "CREATE SEQUENCE SEQ_CRUD_ID");
    }

    /** The row cap of searchDataByParam, grouping by day (1d) and RANK, which only the Oracle SQL has. */
    @Test
    public void capsGroupsByDayAndRanks() {
        item("CAP", 0, true, "AGE:4");
        crudDb.execute("CREATE TABLE ORACLE_CAP (ID VARCHAR(64) PRIMARY KEY, AGE INT)");
        // SYSTEM_RANGE(1, 20001) yields 20001 rows, one more than the 20000 returned, which shows
        // the cap.
        crudDb.execute("INSERT INTO ORACLE_CAP SELECT X, X FROM SYSTEM_RANGE(1, 20001)");
        assertEquals(20000, search(key("CAP")).size());

        String key = key("CITIZEN");
        AggregationBean byDay = aggregation("birthDay", "age", StatisticsMode.MAX);
        byDay.setGroupMode(GroupMode.days(1));
        // grouped maps each day bucket of birthDay to its maximum age.
        assertEquals("{2020-01-01=20, 2020-01-02=40, 2020-01-03=60}", grouped(search(key, JSON.toJSONString(byDay)), "birthDay", "max"));
        AggregationBean rank = aggregation("city", "age", StatisticsMode.RANK);
        rank.setRecordCount(1);
        // RANK with recordCount 1 keeps one record per city; the names are sorted so the check
        // ignores row order.
        assertEquals("[cat, dan, eve]", sorted(names(search(key, JSON.toJSONString(rank)), "userName")));
        AggregationBean top = aggregation(null, "birthDay", StatisticsMode.RANK);
        top.setRecordCount(2);
        // With no group field, RANK over birthDay with recordCount 2 returns two records in the
        // service's order, joined here by commas.
        assertEquals("eve,dan", names(search(key, JSON.toJSONString(top)), "userName"));
    }

    /** relationDataPreview joins STAFF (11 rows) to DEPT; normalDataPreview lines their elements up by row; 10 rows each. */
    @Test
    public void previews() {
        CrudPreviewService preview = ServiceContext.get().getBean("crudPreviewService", CrudPreviewService.class);
        List<Long> elements = Arrays.asList(elementId("STAFF", "STAFF_NAME"), elementId("DEPT", "DEPT_NAME"));
        RelationElement on = new RelationElement();
        on.setItemColumnId(elementId("STAFF", "DEPT_CODE"));
        on.setRelationColumnId(elementId("DEPT", "DEPT_CODE"));
        RelationItem relation = new RelationItem();
        relation.setDataItemId(catalog.queryForObject("SELECT id FROM dc_dataitem WHERE item_name = ?", Long.class, table("STAFF")));
        relation.setRelationItemId(catalog.queryForObject("SELECT id FROM dc_dataitem WHERE item_name = ?", Long.class, table("DEPT")));
        // Relation type 1 with the single pair STAFF.DEPT_CODE = DEPT.DEPT_CODE.
        relation.setRelationType(1);
        relation.setRelationElements(Collections.singletonList(on));

        List<JSONObject> rows = JSON.parseArray(preview.relationDataPreview(relation, elements), JSONObject.class);
        assertEquals(10, rows.size());
        for (JSONObject row : rows) {
            // Staff keys carry the prefix T_ and department keys T0_; each staff's department is
            // the number after the first character mod 3, so for example a name ending in 4 maps
            // to dept1.
            assertEquals(row.toString(), "dept" + Integer.parseInt(row.getString("T_staffName").substring(1)) % 3, row.getString("T0_deptName"));
        }
        rows = JSON.parseArray(preview.normalDataPreview(Arrays.asList(elementId("STAFF", "STAFF_NAME"),
                elementId("STAFF", "DEPT_CODE"), elementId("DEPT", "DEPT_NAME"))), JSONObject.class);
        assertEquals(10, rows.size());
        int withDept = 0;
        for (JSONObject row : rows) {
            // Each row holds the two STAFF fields; anything beyond them is a DEPT_NAME lined up by
            // row index, so a total of 3 means only the first three rows got one.
            withDept += row.size() - 2;
        }
        assertEquals(rows.toString(), 3, withDept);
        // On its own, DEPT previews its three rows.
        assertEquals(3, JSON.parseArray(preview.normalDataPreview(Collections.singletonList(elementId("DEPT", "DEPT_NAME")))).size());
    }

    private static Long elementId(String item, String field) {
        return catalog.queryForObject("SELECT id FROM dc_element WHERE cn_name = ?", Long.class, table(item) + "." + field);
    }
}
