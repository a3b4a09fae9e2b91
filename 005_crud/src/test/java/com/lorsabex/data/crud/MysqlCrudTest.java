/*
 * Runs the inherited crud jobs on items whose container is MySQL, together with a cache-eviction
 * test and failure cases. start gives setUp the prefix "MYSQL", the MySQL container type value,
 * and statements that create sequence SEQ_CRUD_ID and a SEQ_NEXTVAL function returning its next
 * value.
 */
package com.lorsabex.data.crud;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.redis.core.RedisTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.crud.exception.ErrorCodeEnum;

/** The crud jobs on items whose container is MySQL (MariaDB database dc_crud_test), the cache eviction and the failures. */
public class MysqlCrudTest extends CrudJobsBase {

    @BeforeClass
    public static void start() {
        setUp("MYSQL", ContainerType.MYSQL.value(), "CREATE SEQUENCE IF NOT EXISTS SEQ_CRUD_ID",
                "CREATE FUNCTION IF NOT EXISTS SEQ_NEXTVAL() RETURNS BIGINT RETURN NEXTVAL(SEQ_CRUD_ID)");
    }

    /** After the catalog publishes an item's dataKey on Redis, the next access uses the item's new elements. */
    @Test
    public void evictsCachedDictionaryOnDataKey() throws InterruptedException {
        long note = item("NOTE", 0, true, "TITLE:1");
        // The table has a BODY column, but the item knows only TITLE, so the first read returns
        // title and id only.
        crudDb.execute("CREATE TABLE MYSQL_NOTE (ID VARCHAR(64) PRIMARY KEY, TITLE VARCHAR(20), BODY VARCHAR(20))");
        crudDb.execute("INSERT INTO MYSQL_NOTE VALUES ('n1', 't', 'b')");
        String key = key("NOTE");
        assertEquals("{\"title\":\"t\",\"id\":\"n1\"}", data(crud.searchDataById(key, "n1")));

        // Adds BODY to the item in the catalog; the cached dictionary keeps serving the old
        // elements until the dataKey message arrives.
        element(note, "NOTE", "BODY:1");
        // The eviction runs when the message on channel "dataKey" is received, so it happens
        // asynchronously.
        ServiceContext.get().getBean("redisTemplate", RedisTemplate.class).convertAndSend("dataKey", key);
        String row = "";
        // Polls up to 100 times with 100 ms sleeps, about ten seconds, until the row shows body.
        for (int i = 0; i < 100 && !row.contains("body"); i++) {
            Thread.sleep(100);
            row = data(crud.searchDataById(key, "n1"));
        }
        assertEquals("{\"title\":\"t\",\"body\":\"b\",\"id\":\"n1\"}", row);
    }

    /** Unknown dataKey, an item without elements, a page search without page JSON. */
    @Test
    public void reportsFailures() {
        assertFailure(ErrorCodeEnum.NO_DATA_CONTAINER.message(), crud.searchDataById("no_such_key", "1"));
        item("EMPTY", 0, true);
        assertFailure(ErrorCodeEnum.NO_DATA_TYPE.message(), crud.create(key("EMPTY"), "{\"title\":\"t\"}"));
        assertFailure(ErrorCodeEnum.NO_DATA_TYPE.message(), crud.searchDataByParam(key("EMPTY")));
        // A null page JSON fails with "param_error" before any item lookup.
        assertFailure("param_error", crud.searchDataByPage(key("CITIZEN"), null));
    }

    private static void assertFailure(String message, String result) {
        JSONObject back = JSON.parseObject(result);
        assertEquals(result, -1, back.getIntValue("code"));
        assertEquals(message, back.getString("message"));
    }
}
