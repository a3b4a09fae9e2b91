/*
 * Exercises CrudAccessService end to end against the Elasticsearch node. setUp inserts five data
 * elements and one ES container, saves the three items, loads six documents into SEARCH and
 * refreshes the node so a search can see them. Each test passes a data key and JSON strings built
 * by the helpers doc, range, criteria, sort and areaAndPlate, then unwraps the returned envelope
 * with data or assertFailed. SEARCH is only read by the tests. Each WRITE test creates its own
 * documents under distinct plates, so no test depends on the order the tests run in.
 */
package com.lorsabex.data.crud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.DataContainerService;
import com.lorsabex.data.catalog.services.DataElementService;
import com.lorsabex.data.catalog.services.DataItemService;
import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.GroupMode;
import com.lorsabex.data.common.search.NestedQueryCriteriaBean;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.QueryModeEnum;
import com.lorsabex.data.common.search.SearchRelationEnum;
import com.lorsabex.data.common.search.SearchSortModel;
import com.lorsabex.data.common.search.SortOrder;
import com.lorsabex.data.common.search.StatisticsMode;
import com.lorsabex.data.crud.searchengine.ElasticsearchService;
import com.lorsabex.data.crud.services.CrudAccessService;

/**
 * The Elasticsearch jobs of CrudAccessService on the ES 1.7 node: items "YW_ES_*" (data keys "BS_ES_*",
 * configured industry "1") registered on an ES container with index prefix es_access, each item an ES
 * type (new names every run, since the node keeps its data). SEARCH holds 4 documents of this month
 * (batchCreate) and one of each of the two months before (batchCreateHis); WRITE is for create, update
 * and the deletes.
 */
public class ElasticsearchAccessTest {

    /**
     * Milliseconds at class load make this run's data keys unique, and with them the item names
     * and ES types.
     */
    private static final String RUN = String.valueOf(System.currentTimeMillis());
    /**
     * NO_PREFIX gets no index prefix and serves only the failure cases.
     */
    private static final String SEARCH = "BS_ES_SEARCH_" + RUN, WRITE = "BS_ES_WRITE_" + RUN, NO_PREFIX = "BS_ES_NOPREFIX_" + RUN;
    private static CrudAccessService crud;
    private static List<DataElement> elements;

    @BeforeClass
    public static void setUp() {
        // The first bean call starts the shared context, dropping and recreating the test
        // databases.
        crud = ServiceContext.bean(CrudAccessService.class);
        DataElementService elementService = ServiceContext.bean(DataElementService.class);
        // Each entry is "fieldName:dataType", split on the colon and parsed into the name and the
        // integer type code.
        List<String> fields = Arrays.asList("plate_no:1", "area:1", "speed:4", "lane:4", "data_time:3");
        for (String field : fields) {
            DataElement element = new DataElement();
            element.setFieldName(field.split(":")[0]);
            element.setCnName(element.getFieldName());
            element.setDataType(Integer.parseInt(field.split(":")[1]));
            assertTrue(elementService.insert(element).isSuccess());
        }
        // Reads the stored elements back and keeps those whose name and type pair is one of the
        // five, so the items receive stored elements with ids.
        elements = elementService.queryAllDataElement(null).stream()
                .filter(e -> fields.contains(e.getFieldName() + ":" + e.getDataType())).collect(Collectors.toList());
        DataContainerService containers = ServiceContext.bean(DataContainerService.class);
        DataContainer es = new DataContainer();
        es.setCnName("es_access_test");
        // Type 2 with port 9300 and cluster name "elasticsearch" matches the node that
        // ServiceContext checks for or starts.
        es.setContainerType(2);
        es.setIp("127.0.0.1");
        es.setPort(9300);
        es.setDbName("elasticsearch");
        assertEquals("保存成功", containers.insert(es).getMes());
        // Using the saved container as the condition reads it back with its id, which item then
        // writes into containersJson.
        List<DataContainer> linked = containers.queryAllContainers(es);
        item(SEARCH, "es_access", linked);
        item(WRITE, "es_access", linked);
        // linked by a row: registered on the container, the plugin would put a template for prefix "null"
        item(NO_PREFIX, null, null);
        // Selects the item id by data key and the container id by cn_name, so both must already be
        // saved; this puts NO_PREFIX on the ES container without registering it there.
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_item_cont (item_id, cont_id) SELECT i.id, c.id FROM dc_catalog_test.dc_dataitem i, "
                + "dc_catalog_test.dc_container c WHERE i.data_key = '" + NO_PREFIX + "' AND c.cn_name = 'es_access_test'");
        // Four documents for this month: a1 east 60, a2 east 80, b1 west 100, c1 north 40; their
        // plates give lanes 1, 2, 1 and 1.
        data(crud.batchCreate(SEARCH, "[" + doc("a1", "east", 60, 0) + "," + doc("a2", "east", 80, 0) + ","
                + doc("b1", "west", 100, 0) + "," + doc("c1", "north", 40, 0) + "]"));
        // batchCreateHis stores each document by the month of its own dataTime: h1 (east 50) two
        // months back and h2 (west 70) one month back.
        data(crud.batchCreateHis(SEARCH, "[" + doc("h1", "east", 50, -2) + "," + doc("h2", "west", 70, -1) + "]"));
        // Newly indexed documents are not searchable until a refresh, and counts taken before it
        // could come back short.
        refresh();
    }

    @Test
    public void batchCreateToThisMonthAndBatchCreateHisToTheMonthOfDataTime() {
        // range(0, 0) starts and ends on the very instant that all four current documents carry,
        // so the counts of 4, 1 and 1 rely on both bounds being inclusive.
        assertEquals("4", data(crud.searchDataCount(SEARCH, range(0, 0))));
        assertEquals("1", data(crud.searchDataCount(SEARCH, range(-1, -1))));
        assertEquals("1", data(crud.searchDataCount(SEARCH, range(-2, -2))));
    }

    @Test
    public void searchDataCountCountsMatchingDocuments() {
        // range(-2, 0) covers all six documents; the ones in area east are a1, a2 and h1, which
        // makes 3.
        assertEquals("3", data(crud.searchDataCount(SEARCH, range(-2, 0), criteria(new QueryCriteriaBean("area", "east")))));
    }

    @Test
    public void createReturnsTheIdThatSearchDataByIdReads() {
        String id = data(crud.create(WRITE, doc("w1", "south", 30, 0)));
        // Comparing parsed objects ignores key order; the document read by id has exactly the
        // fields that were sent.
        assertEquals(JSON.parseObject(doc("w1", "south", 30, 0)), JSON.parseObject(data(crud.searchDataById(WRITE, id))));
    }

    @Test
    public void updateChangesTheGivenFieldsOfTheDocumentById() {
        String id = data(crud.create(WRITE, doc("w2", "south", 30, 0)));
        refresh();
        // The body carries only id and speed; the assertions show speed changes while plateNo
        // keeps its stored value.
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
        // batchDeleteByIds takes the ids joined by commas.
        data(crud.batchDeleteByIds(WRITE, second + "," + third));
        for (String id : new String[]{first, second, third}) {
            // After a hard delete, reading by id still succeeds but with a null dataResult.
            assertNull(data(crud.searchDataById(WRITE, id)));
        }
    }

    @Test
    public void removeByIdAndBatchRemoveByIdsSetDeleteFlag() {
        String first = data(crud.create(WRITE, doc("w6", "south", 30, 0)));
        String second = data(crud.create(WRITE, doc("w7", "south", 30, 0)));
        String third = data(crud.create(WRITE, doc("w8", "south", 30, 0)));
        refresh(); // the update behind a soft delete finds the document by a search
        data(crud.removeById(WRITE, first));
        data(crud.batchRemoveByIds(WRITE, second + "," + third));
        for (String id : new String[]{first, second, third}) {
            // A soft delete keeps the document and sets its deleteFlag to "1".
            assertEquals("1", JSON.parseObject(data(crud.searchDataById(WRITE, id))).getString("deleteFlag"));
        }
    }

    @Test
    public void notInExcludesEachOfTheCommaJoinedValues() {
        // This month's areas are east (a1, a2), west (b1) and north (c1); NOTIN splits "east,west"
        // on the comma and excludes both values, which leaves c1.
        assertEquals(Arrays.asList("c1"), plates(data(crud.searchDataByParam(SEARCH, range(0, 0),
                criteria(new QueryCriteriaBean("area", "east,west", QueryModeEnum.NOTIN))))));
    }

    @Test
    public void searchDataByParamFiltersWithQueryModesAndSorts() {
        // IN leaves a1 60, a2 80 and b1 100. GREATERTHAN 60 still keeps a1, so the expected list
        // relies on it matching the value 60 itself. NOTEQUAL then drops a2, and sorting by speed
        // DESC gives b1 before a1.
        String result = data(crud.searchDataByParam(SEARCH, range(0, 0),
                criteria(new QueryCriteriaBean("area", "east,west", QueryModeEnum.IN),
                        new QueryCriteriaBean("speed", 60, QueryModeEnum.GREATERTHAN),
                        new QueryCriteriaBean("plateNo", "a2", QueryModeEnum.NOTEQUAL)),
                sort("speed", SortOrder.DESC)));
        assertEquals(Arrays.asList("b1", "a1"), plates(result));
    }

    @Test
    public void searchDataByParamWithNestedCriteria() {
        // Over all six documents, the AND group keeps east (a1, a2, h1); the NOT group with
        // wildcard a* removes a1 and a2, which leaves h1.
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
        String buckets = "[{\"area\":\"east\",\"docCount\":2},{\"area\":\"north\",\"docCount\":1},{\"area\":\"west\",\"docCount\":1}]";
        assertEquals(buckets, data(crud.searchDataByParam(SEARCH, range(0, 0), JSON.toJSONString(terms))));
        // Summing speed per area gives east 60+80=140, north 40 and west 100, with the sums
        // rendered as doubles.
        terms.setStatisticsField("speed");
        terms.setStatisticsMode(StatisticsMode.SUM);
        assertEquals("[{\"area\":\"east\",\"docCount\":2,\"speed\":140.0},{\"area\":\"north\",\"docCount\":1,\"speed\":40.0},"
                + "{\"area\":\"west\",\"docCount\":1,\"speed\":100.0}]", data(crud.searchDataByParam(SEARCH, range(0, 0), JSON.toJSONString(terms))));
        // Lane comes from the plate digit: a1, b1 and c1 are lane 1 with 60+100+40=200, and a2 is
        // lane 2 with 80; the bucket key comes back as the string "1".
        terms.setGroupField("lane"); // a number field
        assertEquals("[{\"lane\":\"1\",\"docCount\":3,\"speed\":200.0},{\"lane\":\"2\",\"docCount\":1,\"speed\":80.0}]",
                data(crud.searchDataByParam(SEARCH, range(0, 0), JSON.toJSONString(terms))));
        // Without a group field there is one row holding the total: 60+80+100+40=280.
        terms.setGroupField(null);
        assertEquals("[{\"speed\":280.0}]", data(crud.searchDataByParam(SEARCH, range(0, 0), JSON.toJSONString(terms))));
        // The plateNo child under area flattens into one row per area and plate pair, and each
        // row's docCount is that of the inner bucket.
        assertEquals("[{\"area\":\"east\",\"plateNo\":\"a1\",\"docCount\":1},{\"area\":\"east\",\"plateNo\":\"a2\",\"docCount\":1},"
                + "{\"area\":\"north\",\"plateNo\":\"c1\",\"docCount\":1},{\"area\":\"west\",\"plateNo\":\"b1\",\"docCount\":1}]",
                data(crud.searchDataByParam(SEARCH, range(0, 0), areaAndPlate())));
    }

    @Test
    public void searchDataByParamAggregatesDateHistogramWithStatistic() {
        AggregationBean histogram = new AggregationBean();
        histogram.setGroupField("dataTime");
        // Monthly buckets are keyed in yyyy-MM, the format month builds; the sums are 50 (h1), 70
        // (h2) and 280 for this month.
        histogram.setGroupMode(GroupMode.months(1));
        histogram.setStatisticsField("speed");
        histogram.setStatisticsMode(StatisticsMode.SUM);
        assertEquals("[{\"dataTime\":\"" + month(-2) + "\",\"speed\":50.0},{\"dataTime\":\"" + month(-1) + "\",\"speed\":70.0},"
                + "{\"dataTime\":\"" + month(0) + "\",\"speed\":280.0}]",
                data(crud.searchDataByParam(SEARCH, range(-2, 0), JSON.toJSONString(histogram))));
        histogram.setStatisticsMode(null); // counts per month
        assertEquals("[{\"dataTime\":\"" + month(-2) + "\",\"docCount\":1},{\"dataTime\":\"" + month(-1) + "\",\"docCount\":1},"
                + "{\"dataTime\":\"" + month(0) + "\",\"docCount\":4}]",
                data(crud.searchDataByParam(SEARCH, range(-2, 0), JSON.toJSONString(histogram))));
        // Paging the histogram counts buckets: three months, not six documents.
        assertEquals(3, JSON.parseObject(data(crud.searchDataByPage(SEARCH, "{\"pageNo\":1,\"pageSize\":2}", range(-2, 0),
                JSON.toJSONString(histogram)))).getIntValue("totalCount"));
    }

    @Test
    public void searchDataByPageReturnsPagesOfHitsAndOfBuckets() {
        // By speed descending the order is b1 100, a2 80, a1 60, c1 40; page 1 of size 2 holds b1
        // and a2; 4 hits over pages of 2 make 2 pages.
        JSONObject hits = JSON.parseObject(data(crud.searchDataByPage(SEARCH,
                "{\"pageNo\":1,\"pageSize\":2,\"searchSortModelList\":" + sort("speed", SortOrder.DESC) + "}", range(0, 0))));
        assertEquals(Arrays.asList("b1", "a2"), plates(hits.getString("content")));
        assertEquals(4, hits.getIntValue("totalCount"));
        assertEquals(2, hits.getIntValue("totalPages"));
        // areaAndPlate yields four rows, so page 2 of size 3 holds only the fourth, west/b1, while
        // totalCount still counts all four.
        JSONObject buckets = JSON.parseObject(data(crud.searchDataByPage(SEARCH, "{\"pageNo\":2,\"pageSize\":3}", range(0, 0), areaAndPlate())));
        assertEquals("[{\"area\":\"west\",\"plateNo\":\"b1\",\"docCount\":1}]", buckets.getString("content"));
        assertEquals(4, buckets.getIntValue("totalCount"));
        AggregationBean area = new AggregationBean();
        area.setGroupField("area");
        area.setMinDocCount(1);
        // Three area buckets with pages of 2 give a totalCount of 3 and 2 pages.
        buckets = JSON.parseObject(data(crud.searchDataByPage(SEARCH, "{\"pageNo\":1,\"pageSize\":2}", range(0, 0), JSON.toJSONString(area))));
        assertEquals(3, buckets.getIntValue("totalCount"));
        assertEquals(2, buckets.getIntValue("totalPages"));
    }

    @Test
    public void failsOnUnknownDataKeyItemWithoutIndexPrefixAndNullId() {
        // The unknown key, the item without a prefix and the null id each return their own
        // message.
        assertFailed("无此数据容器", crud.create("es_unknown_" + RUN, doc("x1", "east", 1, 0)));
        assertFailed("无此数据类型", crud.create(NO_PREFIX, doc("x1", "east", 1, 0)));
        assertFailed("参数错误", crud.searchDataById(SEARCH, null));
        assertFailed("无此数据类型", crud.removeById(NO_PREFIX, "x"));
        assertFailed("无此数据类型", crud.batchRemoveByIds(NO_PREFIX, "x,y"));
        // the bean the asset crud service calls for any data key on an ES container
        ElasticsearchService<?> es = ServiceContext.get().getBean("elasticsearchService", ElasticsearchService.class);
        // Called directly with an unknown key, the ES bean reports the data-type message, not the
        // container message that the crud service gives for such a key.
        assertFailed("无此数据类型", es.searchDataById("es_unknown_" + RUN, "x"));
        assertFailed("无此数据类型", es.searchDataCount("es_unknown_" + RUN, range(0, 0)));
        // Criteria that carry an identifier field are refused with the query-parameter message
        // instead of being searched.
        assertFailed("查询参数错误", crud.searchDataByParam(SEARCH, range(0, 0),
                "[{\"field\":\"area\",\"value\":\"east\",\"identifier\":\"com.lorsabex.data.common.search.QueryCriteria\"}]"));
    }

    /** Saves item "YW_" + the key after "BS_", with all the elements; saving derives the key back. */
    private static void item(String dataKey, String indexPrefix, List<DataContainer> linked) {
        DataItem item = new DataItem();
        // substring(3) drops "BS_", so BS_ES_SEARCH_<run> becomes item YW_ES_SEARCH_<run>.
        item.setItemName("YW_" + dataKey.substring(3));
        item.setCnName(dataKey);
        item.setIndexPrefix(indexPrefix);
        item.setElementsJson(JSON.toJSONString(elements));
        // A null list leaves containersJson null, so the item is saved on no container.
        item.setContainersJson(linked == null ? null : JSON.toJSONString(linked));
        assertEquals("新增数据项成功", ServiceContext.bean(DataItemService.class).saveDataItem(item).getMes());
        assertEquals(dataKey, item.getDataKey());
    }

    /** Noon of the 15th, the given number of months from now. */
    private static Calendar day(int months) {
        Calendar day = Calendar.getInstance();
        // The day is set before the months are added; the 15th exists in every month, so the shift
        // never spills into the next month.
        day.set(Calendar.DAY_OF_MONTH, 15);
        day.set(Calendar.HOUR_OF_DAY, 12);
        day.add(Calendar.MONTH, months);
        return day;
    }

    private static String month(int months) {
        // yyyy-MM is the key format the monthly histogram returns.
        return new SimpleDateFormat("yyyy-MM").format(day(months).getTime());
    }

    /** lane is the digit of the plate. */
    private static String doc(String plate, String area, int speed, int months) {
        // lane is written unquoted, so it is a JSON number: plate a1 gives lane 1.
        return "{\"plateNo\":\"" + plate + "\",\"area\":\"" + area + "\",\"speed\":" + speed + ",\"lane\":" + plate.substring(1) + ",\"dataTime\":\""
                + new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(day(months).getTime()) + "\"}";
    }

    private static String range(int fromMonths, int toMonths) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The range uses a space-separated format, while the documents use the ISO form with a T.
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
        // Keeps hit order, so assertions on this list also check sorting.
        return JSON.parseArray(hits).stream().map(hit -> ((JSONObject) hit).getString("plateNo")).collect(Collectors.toList());
    }

    private static void refresh() {
        // A refresh without index names refreshes every index on the node.
        ServiceContext.bean(ElasticsearchTemplate.class).getClient().admin().indices().prepareRefresh().get();
    }

    /** The dataResult of a succeeded envelope. */
    private static String data(String result) {
        JSONObject envelope = JSON.parseObject(result);
        // Code 0 marks success; passing result as the message puts the whole envelope in the
        // failure output.
        assertEquals(result, 0, envelope.getIntValue("code"));
        return envelope.getString("dataResult");
    }

    private static void assertFailed(String message, String result) {
        JSONObject envelope = JSON.parseObject(result);
        // Failures carry code -1 and the message compared here.
        assertEquals(result, -1, envelope.getIntValue("code"));
        assertEquals(message, envelope.getString("message"));
    }
}
