package com.lorsabex.data.crud.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsabex.data.catalog.entity.CountInfo;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.DataKinshipNode;
import com.lorsabex.data.catalog.entity.RelationItem;
import com.lorsabex.data.catalog.entity.RelationNode;
import com.lorsabex.data.catalog.services.DataElementService;
import com.lorsabex.data.catalog.services.DataItemService;
import com.lorsabex.data.common.access.Page;
import com.lorsabex.data.crud.ServiceContext;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPubSub;

/** DataItemService jobs on the crud service's context; names start with DI_ (configured industry "1"). */
public class DataItemServiceTest {

    static final DataItemService items = ServiceContext.bean(DataItemService.class);
    static DataElement name, age, code;

    @BeforeClass
    public static void elements() {
        // A null industry stands for the configured one. Data type 4 becomes a Long field in the
        // generated source and type 1 a String, as savesBaseItemWithTemplateKinshipAndEntitySource
        // asserts.
        name = element("DI_NAME", "名称", 1, null);
        age = element("DI_AGE", "年龄", 4, null);
        code = element("DI_CODE", "编码", 1, null);
    }

    /** Inserts an element of length 20 (null industry: the configured one) and returns the stored row. */
    static DataElement element(String field, String cnName, int dataType, String industry) {
        DataElementService elements = ServiceContext.bean(DataElementService.class);
        DataElement element = new DataElement();
        element.setFieldName(field);
        element.setCnName(cnName);
        element.setDataType(dataType);
        element.setLength(20);
        element.setIndustry(industry);
        assertEquals("保存成功", elements.insert(element).getMes());
        // insert only returns a message, so the row is found again by listing its industry and
        // matching the field name; get() throws if it is not there.
        return elements.queryAllDataElement(industry).stream().filter(e -> e.getFieldName().equals(field)).findFirst().get();
    }

    /** Saves a base item "YW_" + name and returns the stored row. */
    static DataItem save(String name, String industry, DataElement... elements) {
        DataItem item = new DataItem();
        item.setItemName(name);
        item.setCnName("项" + name);
        item.setIndustry(industry);
        // Every helper item shares data source SRC_DI, which queryDataItemByDataSource and
        // queryCountInfoByDatasource are checked against.
        item.setDataSource("SRC_DI");
        // The type code "T" plus the name is what queryDataItemByBusinessCode finds, for example
        // "TDI_LIST".
        item.setTypeCode("T" + name);
        // Whole element objects go into the JSON; with no elements passed this is an empty array.
        item.setElementsJson(JSON.toJSONString(Arrays.asList(elements)));
        assertEquals("新增数据项成功", items.saveDataItem(item).getMes());
        return items.querDataItemByItemName("YW_" + name);
    }

    static List<String> fields(List<DataElement> elements) {
        return elements.stream().map(DataElement::getFieldName).collect(Collectors.toList());
    }

    /** relationItemJson of one relation; each pair is "itemColumn=relationColumn". */
    static String relation(String main, String related, int type, String... pairs) {
        JSONArray columns = new JSONArray();
        for (String pair : pairs) {
            // A pair without "=" makes index 1 throw ArrayIndexOutOfBoundsException.
            columns.add(new JSONObject().fluentPut("itemColumn", pair.split("=")[0]).fluentPut("relationColumn", pair.split("=")[1]));
        }
        return new JSONArray().fluentAdd(new JSONObject().fluentPut("dataItemName", main).fluentPut("relationItem", related)
                .fluentPut("relationType", type).fluentPut("relationElementJson", columns.toJSONString())).toJSONString();
    }

    @Test
    public void savesBaseItemWithTemplateKinshipAndEntitySource() throws Exception {
        // The path goes two directories up from the test classes root into entity/. The file is
        // deleted first, so reading it later proves this run wrote it.
        File source = new File(getClass().getResource("/").getPath() + "../../entity/DiOrder.java");
        source.delete();
        save("DI_TPL", null, name);
        DataItem item = new DataItem();
        item.setItemName("DI_ORDER");
        item.setCnName("订单DI");
        // The template is named by its Chinese name "项DI_TPL", not by its item name.
        item.setTempletItemName("项DI_TPL");
        item.setElementsJson(JSON.toJSONString(Arrays.asList(name, age)));
        assertEquals("新增数据项成功", items.saveDataItem(item).getMes());
        // Saving the same item a second time is refused.
        assertEquals("该数据项已存在", items.saveDataItem(item).getMes());

        DataItem stored = items.querDataItemByItemName("YW_DI_ORDER");
        assertEquals("BS_DI_ORDER", stored.getDataKey());
        assertEquals(Arrays.asList("DI_NAME", "DI_AGE"), fields(items.queryDataElementByItemId(stored.getId())));
        List<DataKinshipNode> kinship = items.kinship(stored.getId()).getNodes();
        // The template node comes first; the new item is second, and its in-list holds the
        // template.
        assertEquals(Arrays.asList("YW_DI_TPL", "YW_DI_ORDER", Arrays.asList("YW_DI_TPL")),
                Arrays.asList(kinship.get(0).getId(), kinship.get(1).getId(), kinship.get(1).getIn()));

        String text = new String(Files.readAllBytes(source.toPath()), "UTF-8");
        assertTrue(text, text.contains("public class DiOrder {") && text.contains("dataKey = \"BS_DI_ORDER\";"));
        // DI_NAME becomes camel-case diName, and DI_AGE (type 4) becomes a Long.
        assertTrue(text, text.contains("private String diName;") && text.contains("private Long diAge;"));
    }

    @Test
    public void kinshipOfATemplateLeavesOutADeletedItemMadeFromIt() {
        long template = save("DI_KT", null, name).getId();
        for (String made : new String[]{"DI_KA", "DI_KB"}) {
            DataItem item = new DataItem();
            item.setItemName(made);
            item.setCnName("项" + made);
            item.setTempletItemName("项DI_KT");
            item.setElementsJson(JSON.toJSONString(Arrays.asList(name)));
            assertEquals("新增数据项成功", items.saveDataItem(item).getMes());
        }
        DataItem gone = new DataItem();
        gone.setId(items.querDataItemByItemName("YW_DI_KA").getId());
        // delete needs only the id set.
        assertEquals("删除成功", items.delete(gone).getMes());
        List<DataKinshipNode> kinship = items.kinship(template).getNodes();
        assertEquals(Arrays.asList("YW_DI_KT", "YW_DI_KB", Arrays.asList("YW_DI_KT")),
                Arrays.asList(kinship.get(0).getId(), kinship.get(1).getId(), kinship.get(1).getIn()));
        // Exactly two nodes shows that the deleted DI_KA is left out.
        assertEquals(2, kinship.size());
    }

    @Test
    public void updateAddsAndRemovesElementsOfAnItemWithoutContainersAndPublishesItsDataKey() throws Exception {
        DataItem item = save("DI_EDIT", null, name, age);
        // age is swapped for code, so the update must remove one element and add another.
        item.setElementsJson(JSON.toJSONString(Arrays.asList(name, code)));
        BlockingQueue<String> published = new LinkedBlockingQueue<>();
        JedisPubSub subscriber = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                published.add(message);
            }
        };
        // Needs a Redis server on the local default port.
        try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
            // subscribe blocks until unsubscribed, so it runs on its own thread. Redis does not
            // keep messages sent before a subscription, so the update must wait until this is
            // active.
            Thread listening = new Thread(() -> jedis.subscribe(subscriber, "dataKey"));
            listening.start();
            while (!subscriber.isSubscribed()) {
                Thread.sleep(10);
            }
            assertEquals("更新成功", items.update(item).getMes());
            String message = "";
            // Unrelated messages on the "dataKey" channel are skipped. After 5 seconds with
            // nothing, poll returns null, the loop ends, and the assertion below fails.
            while (message != null && !message.equals("BS_DI_EDIT")) {
                message = published.poll(5, TimeUnit.SECONDS);
            }
            // unsubscribe makes subscribe return, which lets join finish.
            subscriber.unsubscribe();
            listening.join();
            assertEquals("BS_DI_EDIT", message);
        }
        assertEquals(Arrays.asList("DI_NAME", "DI_CODE"), fields(items.queryDataElementByItemId(item.getId())));
    }

    @Test
    public void deletesAnItemWithoutContainers() {
        DataItem item = new DataItem();
        item.setId(save("DI_GONE", null, name).getId());
        assertEquals("删除成功", items.delete(item).getMes());
        assertNull(items.querDataItemByItemName("YW_DI_GONE"));
    }

    @Test
    public void relationItemIsPreviewedSavedReadUpdatedAndDeleted() {
        DataItem a = save("DI_A", null, name, age);
        DataItem b = save("DI_B", null, name, code);
        DataItem item = new DataItem();
        item.setCnName("关联DI");
        // Only the Chinese name is given; the stored name RE_DI_A_DI_B and key BS_DI_A_DI_B come
        // from the two joined item names.
        item.setRelationItemJson(relation("YW_DI_A", "YW_DI_B", 1, "DI_NAME=DI_NAME", "DI_AGE=DI_CODE"));
        String sql = items.relationItemSQLPreview(item).getMes();
        // Each column is aliased as the camel-case item name, an underscore and the camel-case
        // field, such as YwDiB_diCode. Type 1 gives LEFT JOIN, and each pair becomes an ON or AND
        // condition ending in CRLF.
        assertTrue(sql, sql.contains("\tYW_DI_B.DI_CODE\t\tAS YwDiB_diCode") && sql.contains("FROM YW_DI_A YW_DI_A\r\n"));
        assertTrue(sql, sql.endsWith("\tLEFT JOIN YW_DI_B YW_DI_B\r\n\tON YW_DI_A.DI_NAME = YW_DI_B.DI_NAME\r\n"
                + "\tAND YW_DI_A.DI_AGE = YW_DI_B.DI_CODE\r\n"));

        assertEquals("生成关联项成功", items.saveRelationDataItem(item).getMes());
        // The second save is refused because the Chinese name is already taken.
        assertEquals("数据项中文名已存在", items.saveRelationDataItem(item).getMes());
        DataItem stored = items.getById(items.querDataItemByItemName("RE_DI_A_DI_B").getId());
        assertEquals(Arrays.asList("BS_DI_A_DI_B", false), Arrays.asList(stored.getDataKey(), stored.isBaseItem()));
        RelationItem relation = stored.getRelationItems().get(0);
        assertEquals(Arrays.asList(a.getId(), b.getId()), Arrays.asList(relation.getMainItemId(), relation.getRelationItemId()));
        // Index 1 is the second pair, DI_AGE=DI_CODE, whose Chinese names come from the age and
        // code elements.
        assertEquals("年龄", relation.getRelationElements().get(1).getItemColumnCnName());
        assertEquals("编码", relation.getRelationElements().get(1).getRelationColumnCnName());
        String source = items.priview(stored.getId()).getMes();
        assertTrue(source, source.contains("public class DiADiB {") && source.contains("private Long YwDiA_diAge;"));
        assertEquals("DiADiB.java", items.downloadEntity(stored.getId()).getName());
        // Node 2 is the relation item, whose in-list holds its main and related items in that
        // order.
        DataKinshipNode node = items.kinship(stored.getId()).getNodes().get(2);
        assertEquals(Arrays.asList("RE_DI_A_DI_B", "YW_DI_A", "YW_DI_B"), Arrays.asList(node.getId(), node.getIn().get(0), node.getIn().get(1)));

        item.setId(stored.getId());
        // Type 3 with a single pair replaces the earlier type and both pairs, as the next
        // assertion shows.
        item.setRelationItemJson(relation("YW_DI_A", "YW_DI_B", 3, "DI_NAME=DI_NAME"));
        assertEquals("修改关联数据项成功", items.updateRelationDataItem(item).getMes());
        relation = items.getById(stored.getId()).getRelationItems().get(0);
        assertEquals(Arrays.asList(3, 1), Arrays.asList(relation.getRelationType(), relation.getRelationElements().size()));
        assertEquals("删除成功", items.deleteRelationDataItem(item).getMes());
        assertNull(items.querDataItemByItemName("RE_DI_A_DI_B"));
    }

    @Test
    public void readsABaseItemWithItsElementsAndContainers() {
        DataItem item = save("DI_READ", null, name, age);
        // Container type 7 in industry '1'; the link row takes the container id by selecting on
        // its unique Chinese name.
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_container (cn_name, container_type, industry) VALUES ('容器DI', 7, '1')",
                "INSERT INTO dc_catalog_test.dc_item_cont (item_id, cont_id) SELECT " + item.getId() + ", id FROM dc_catalog_test.dc_container WHERE cn_name = '容器DI'");
        DataItem read = items.getById(item.getId());
        assertTrue(read.isQuote());
        assertEquals("容器DI", read.getContainers().get(0).getCnName());
        // The elements read back begin with an ID column ahead of the declared ones, and
        // elementsNum counts it.
        assertEquals(Arrays.asList("ID", "DI_NAME", "DI_AGE"), fields(read.getDataElements()));
        assertEquals(3, read.getElementsNum());
        assertTrue(read.getCreateTimeStr().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("容器DI", items.queryDataContainerByItemId(item.getId()).get(0).getCnName());
    }

    @Test
    public void findForViewPagesByIdOrByContainerCountAndFuzzyMatchesEitherName() {
        DataItem linked = save("DI_P1", null, name);
        DataItem free = save("DI_P2", null, name);
        // cont_id 999 has no matching container row; the quoteNum ordering below relies on the
        // link row alone.
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_item_cont (item_id, cont_id) VALUES (" + linked.getId() + ", 999)");
        DataItem condition = new DataItem();
        condition.setItemName("DI_P");
        // An empty description orders by id, so the newer DI_P2 fills the one-row page.
        condition.setDescription("");
        Page<DataItem> pager = new Page<>();
        pager.setPageNo(1);
        pager.setPageSize(1);
        Page<DataItem> page = items.findForView(pager, condition);
        assertEquals(2, page.getTotalCount());
        assertEquals(free.getId(), page.getContent().get(0).getId());
        condition.setDescription("quoteNum");
        assertEquals(linked.getId(), items.findForView(pager, condition).getContent().get(0).getId());
        // Each map's "text" is the item's Chinese name, newest first; both names contain "DI_P".
        assertEquals(Arrays.asList("项DI_P2", "项DI_P1"),
                items.fuzzy("DI_P").stream().map(m -> m.get("text")).collect(Collectors.toList()));
    }

    @Test
    public void listsAndLookups() {
        long id = save("DI_LIST", null, code).getId();
        assertTrue(items.queryAllDataItems().stream().anyMatch(i -> i.getId() == id));
        // A null industry lists the configured industry, where DI_LIST was saved.
        assertTrue(items.queryAllDataItemsByIndustry(null).stream().anyMatch(i -> i.getId() == id));
        assertTrue(items.queryDataItemByDataSource("SRC_DI", "1").stream().anyMatch(i -> i.getId() == id));
        assertEquals("YW_DI_LIST", items.querDataItemByCnName("项DI_LIST").get(0).getItemName());
        assertEquals("YW_DI_LIST", items.queryDataItemByBusinessCode("TDI_LIST", null).get(0).getItemName());
        assertEquals(Arrays.asList("DI_CODE"), fields(items.queryDataElementByCnName("项DI_LIST")));
        assertEquals(Arrays.asList("DI_CODE"), fields(items.queryItemNameDataElementsByItemId(id).get("项DI_LIST")));
        Map<String, Object> graph = items.getRelation(id, null);
        assertEquals(Arrays.asList("项DI_LIST", "编码"),
                ((List<RelationNode>) graph.get("nodes")).stream().map(RelationNode::getName).collect(Collectors.toList()));
        // The single link joins the item to its only element.
        assertEquals(1, ((List<?>) graph.get("links")).size());
    }

    @Test
    public void countsPreviewAndPublishStatus() {
        // No elements, in industry "DI", so the counts below see only these two items.
        DataItem dynamic = save("DI_DYN", "DI");
        // Item type 1 marks the item dynamic, so its 5 goes to dynDataNum; the other item's 3 goes
        // to staticDataNum, and the whole is 5 + 3 = 8.
        dynamic.setItemType(1);
        items.update(dynamic);
        long staticId = save("DI_STATIC", "DI").getId();
        items.updateDataItemDataCount(dynamic.getId(), 5L);
        items.updateDataItemDataCount(staticId, 3L);
        CountInfo info = items.queryCountInfoByDatasource("DI").get(0);
        assertEquals(Arrays.asList("SRC_DI", 5, 3, 8),
                Arrays.asList(info.getDatasource(), info.getDynDataNum(), info.getStaticDataNum(), info.getWholeDataNum()));
        assertEquals(Integer.valueOf(2), items.countItem("DI"));

        // DI_STATIC has no elements, so preview is refused.
        assertEquals("暂无数据元，不能预览", items.priview(staticId).getMes());
        long id = save("DI_OUT", null, name, age).getId();
        String source = items.priview(id).getMes();
        assertTrue(source, source.contains("public class DiOut {") && source.contains("private Long diAge;"));
        assertEquals("DiOut.java", items.downloadEntity(id).getName());
        // an item of another industry than the configured one: its source is written and found by the configured one
        assertEquals("DiFour.java", items.downloadEntity(save("DI_FOUR", "4", name).getId()).getName());
        assertTrue(items.updatePublishStatus(id).isSuccess());
        // A successful publish leaves status 1 on the stored row.
        assertEquals(1, items.querDataItemByItemName("YW_DI_OUT").getPublishStatus());
    }
}
