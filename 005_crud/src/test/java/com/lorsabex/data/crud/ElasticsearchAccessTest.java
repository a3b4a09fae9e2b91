package com.lorsabex.data.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.services.DataElementService;
import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.GroupMode;
import com.lorsabex.data.common.search.NestedQueryCriteriaBean;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.QueryModeEnum;
import com.lorsabex.data.common.search.SearchRelationEnum;
import com.lorsabex.data.common.search.SearchSortModel;
import com.lorsabex.data.common.search.SortOrder;
import com.lorsabex.data.common.search.StatisticsMode;
import com.lorsabex.data.crud.services.CrudAccessService;

/**
 * The Elasticsearch jobs of CrudAccessService on the ES 1.7 node: items on an ES container with index
 * prefix traffic_index, each item an ES type named after its data key (new keys every run, since the
 * node keeps its data). SEARCH holds 4 documents of this month (batchCreate) and one of each of the
 * two months before (batchCreateHis); WRITE is for create, update and delete.
 */
public class ElasticsearchAccessTest {

    private static final String RUN = String.valueOf(System.currentTimeMillis());
    private static final String SEARCH = "es_search_" + RUN, WRITE = "es_write_" + RUN, NO_PREFIX = "es_noprefix_" + RUN;
    private static CrudAccessService crud;

    @BeforeClass
    public static void setUp() {
        crud = ServiceContext.bean(CrudAccessService.class);
        for (String field : new String[]{"plate_no", "area", "speed", "data_time"}) {
            DataElement element = new DataElement();
            element.setFieldName(field);
            element.setCnName(field);
            ServiceContext.bean(DataElementService.class).insert(element); // refused when it exists: linked below all the same
        }
        // DataContainerService.insert refuses ES containers while the ES plugin is not registered
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_container (cn_name, container_type, ip, port) VALUES ('es_access_test', 2, '127.0.0.1', 9300)");
        item(SEARCH, "'traffic_index'");
        item(WRITE, "'traffic_index'");
        item(NO_PREFIX, "NULL");
        data(crud.batchCreate(SEARCH, "[" + doc("a1", "east", 60, 0) + "," + doc("a2", "east", 80, 0) + ","
                + doc("b1", "west", 100, 0) + "," + doc("c1", "north", 40, 0) + "]"));
        data(crud.batchCreateHis(SEARCH, "[" + doc("h1", "east", 50, -2) + "," + doc("h2", "west", 70, -1) + "]"));
        refresh();
    }

    @Test
    public void batchCreateToThisMonthAndBatchCreateHisToTheMonthOfDataTime() {
        assertEquals("4", data(crud.searchDataCount(SEARCH, range(0, 0))));
        assertEquals("1", data(crud.searchDataCount(SEARCH, range(-1, -1))));
        assertEquals("1", data(crud.searchDataCount(SEARCH, range(-2, -2))));
    }

    @Test
    public void searchDataCountCountsMatchingDocuments() {
        assertEquals("3", data(crud.searchDataCount(SEARCH, range(-2, 0), criteria(new QueryCriteriaBean("area", "east")))));
    }

    @Test
    public void createReturnsTheIdThatSearchDataByIdReads() {
        String id = data(crud.create(WRITE, doc("w1", "south", 30, 0)));
        assertEquals(JSON.parseObject(doc("w1", "south", 30, 0)), JSON.parseObject(data(crud.searchDataById(WRITE, id))));
    }

    @Test
    public void updateChangesTheGivenFieldsOfTheDocumentById() {
        String id = data(crud.create(WRITE, doc("w2", "south", 30, 0)));
        refresh();
        data(crud.update(WRITE, "{\"id\":\"" + id + "\",\"speed\":90}"));
        JSONObject stored = JSON.parseObject(data(crud.searchDataById(WRITE, id)));
        assertEquals(90, stored.getIntValue("speed"));
        assertEquals("w2", stored.getString("plateNo"));
    }

    @Test
    public void deleteByIdAndBatchDeleteByIdsRemoveDocuments() {
        String first = data(crud.create(WRITE, doc("w3", "south", 30, 0)));
        String second = data(crud.create(WRITE, doc("w4", "south", 30, 0)));
        String third = data(crud.create(WRITE, doc("w5", "south", 30, 0)));
        refresh();
        data(crud.deleteById(WRITE, first));
        data(crud.batchDeleteByIds(WRITE, second + "," + third));
        for (String id : new String[]{first, second, third}) {
            assertNull(data(crud.searchDataById(WRITE, id)));
        }
    }

    @Test
    public void searchDataByParamFiltersWithQueryModesAndSorts() {
        String result = data(crud.searchDataByParam(SEARCH, range(0, 0),
                criteria(new QueryCriteriaBean("area", "east,west", QueryModeEnum.IN),
                        new QueryCriteriaBean("speed", 60, QueryModeEnum.GREATERTHAN),
                        new QueryCriteriaBean("plateNo", "a2", QueryModeEnum.NOTEQUAL)),
                sort("speed", SortOrder.DESC)));
        assertEquals(Arrays.asList("b1", "a1"), plates(result));
    }

    @Test
    public void searchDataByParamWithNestedCriteria() {
        String nested = JSON.toJSONString(Arrays.asList(
                new NestedQueryCriteriaBean(SearchRelationEnum.AND, Arrays.asList(new QueryCriteriaBean("area", "east"))),
                new NestedQueryCriteriaBean(SearchRelationEnum.NOT, Arrays.asList(new QueryCriteriaBean("plateNo", "a*", QueryModeEnum.WILDCARD)))));
        assertEquals(Arrays.asList("h1"), plates(data(crud.searchDataByParam(SEARCH, range(-2, 0), nested))));
    }

    @Test
    public void searchDataByParamAggregatesTerms() {
        AggregationBean terms = new AggregationBean();
        terms.setGroupField("area");
        terms.setMinDocCount(1); // 0 would add the other terms of the index with docCount 0
        String buckets = "[{\"area\":\"east\",docCount:2},{\"area\":\"north\",docCount:1},{\"area\":\"west\",docCount:1}]";
        assertEquals(buckets, data(crud.searchDataByParam(SEARCH, range(0, 0), JSON.toJSONString(terms))));
        // a statistic under terms is computed by ES but not written: the buckets stay the same
        terms.setStatisticsField("speed");
        for (StatisticsMode mode : new StatisticsMode[]{StatisticsMode.SUM, StatisticsMode.AVG, StatisticsMode.COUNT}) {
            terms.setStatisticsMode(mode);
            assertEquals(buckets, data(crud.searchDataByParam(SEARCH, range(0, 0), JSON.toJSONString(terms))));
        }
        assertEquals("[{\"area\":\"east\",\"plateNo\":\"a1\",docCount:1},{\"area\":\"east\",\"plateNo\":\"a2\",docCount:1},"
                + "{\"area\":\"north\",\"plateNo\":\"c1\",docCount:1},{\"area\":\"west\",\"plateNo\":\"b1\",docCount:1}]",
                data(crud.searchDataByParam(SEARCH, range(0, 0), areaAndPlate())));
    }

    @Test
    public void searchDataByParamAggregatesDateHistogramWithStatistic() {
        AggregationBean histogram = new AggregationBean();
        histogram.setGroupField("dataTime");
        histogram.setGroupMode(GroupMode.months(1));
        histogram.setStatisticsField("speed");
        histogram.setStatisticsMode(StatisticsMode.SUM);
        assertEquals("[{\"dataTime\":\"" + month(-2) + "\",\"speed\":50.0},{\"dataTime\":\"" + month(-1) + "\",\"speed\":70.0},"
                + "{\"dataTime\":\"" + month(0) + "\",\"speed\":280.0}]",
                data(crud.searchDataByParam(SEARCH, range(-2, 0), JSON.toJSONString(histogram))));
    }

    @Test
    public void searchDataByPageReturnsPagesOfHitsAndOfBuckets() {
        JSONObject hits = JSON.parseObject(data(crud.searchDataByPage(SEARCH,
                "{\"pageNo\":1,\"pageSize\":2,\"searchSortModelList\":" + sort("speed", SortOrder.DESC) + "}", range(0, 0))));
        assertEquals(Arrays.asList("b1", "a2"), plates(hits.getString("content")));
        assertEquals(4, hits.getIntValue("totalCount"));
        assertEquals(2, hits.getIntValue("totalPages"));
        JSONObject buckets = JSON.parseObject(data(crud.searchDataByPage(SEARCH, "{\"pageNo\":2,\"pageSize\":3}", range(0, 0), areaAndPlate())));
        assertEquals("[{\"area\":\"west\",\"plateNo\":\"b1\",\"docCount\":1}]", buckets.getString("content"));
        assertEquals(4, buckets.getIntValue("totalCount"));
    }

    @Test
    public void failsOnUnknownDataKeyItemWithoutIndexPrefixAndNullId() {
        assertFailed("无此数据容器", crud.create("es_unknown_" + RUN, doc("x1", "east", 1, 0)));
        assertFailed("无此数据类型", crud.create(NO_PREFIX, doc("x1", "east", 1, 0)));
        assertFailed("参数错误", crud.searchDataById(SEARCH, null));
    }

    private static void item(String dataKey, String indexPrefix) {
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_dataitem (item_name, cn_name, data_key, index_prefix) VALUES ('"
                        + dataKey + "', '" + dataKey + "', '" + dataKey + "', " + indexPrefix + ")",
                "INSERT INTO dc_catalog_test.dc_item_cont (item_id, cont_id) SELECT i.id, c.id FROM dc_catalog_test.dc_dataitem i, "
                        + "dc_catalog_test.dc_container c WHERE i.data_key = '" + dataKey + "' AND c.cn_name = 'es_access_test'",
                "INSERT INTO dc_catalog_test.dc_item_elem (item_id, element_id) SELECT i.id, e.id FROM dc_catalog_test.dc_dataitem i, "
                        + "dc_catalog_test.dc_element e WHERE i.data_key = '" + dataKey + "' AND e.field_name IN ('plate_no', 'area', 'speed', 'data_time')");
    }

    /** Noon of the 15th, the given number of months from now. */
    private static Calendar day(int months) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 15);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.MONTH, months);
        return day;
    }

    private static String month(int months) {
        return new SimpleDateFormat("yyyy-MM").format(day(months).getTime());
    }

    private static String doc(String plate, String area, int speed, int months) {
        return "{\"plateNo\":\"" + plate + "\",\"area\":\"" + area + "\",\"speed\":" + speed + ",\"dataTime\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(day(months).getTime()) + "\"}";
    }

    private static String range(int fromMonths, int toMonths) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "{\"startTime\":\"" + format.format(day(fromMonths).getTime()) + "\",\"endTime\":\"" + format.format(day(toMonths).getTime()) + "\"}";
    }

    private static String criteria(QueryCriteriaBean... beans) {
        return JSON.toJSONString(Arrays.asList(beans));
    }

    private static String sort(String field, SortOrder order) {
        SearchSortModel sort = new SearchSortModel();
        sort.setFieldName(field);
        sort.setSortOrder(order);
        return JSON.toJSONString(Arrays.asList(sort));
    }

    private static String areaAndPlate() {
        AggregationBean terms = new AggregationBean();
        terms.setGroupField("area");
        terms.setMinDocCount(1);
        terms.setChild(new AggregationBean("plateNo", 1));
        return JSON.toJSONString(terms);
    }

    private static List<String> plates(String hits) {
        return JSON.parseArray(hits).stream().map(hit -> ((JSONObject) hit).getString("plateNo")).collect(Collectors.toList());
    }

    private static void refresh() {
        ServiceContext.bean(ElasticsearchTemplate.class).getClient().admin().indices().prepareRefresh().get();
    }

    /** The dataResult of a succeeded envelope. */
    private static String data(String result) {
        JSONObject envelope = JSON.parseObject(result);
        assertEquals(result, 0, envelope.getIntValue("code"));
        return envelope.getString("dataResult");
    }

    private static void assertFailed(String message, String result) {
        JSONObject envelope = JSON.parseObject(result);
        assertEquals(result, -1, envelope.getIntValue("code"));
        assertEquals(message, envelope.getString("message"));
    }
}
