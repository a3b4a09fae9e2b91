/*
 * Tests DataContainerService on the shared context. The class setup inserts three industry-CT
 * container rows directly (two of type 9, one of type 7), saves item CT_ITEM, links it to the
 * first container through dc_item_cont, and keeps the ids used and spare. Rows added by the tests
 * go under other industries (CX, CD, CQ, CR, CB), which keeps the CT counts and lists fixed.
 * elasticsearch registers type-2 containers through the service, which needs the local node, and
 * deletingARelationItemFreesItsContainer builds a relation item with helpers from
 * DataItemServiceTest.
 */
package com.lorsabex.data.crud.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorsabex.data.catalog.entity.DataBase;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.RelationLink;
import com.lorsabex.data.catalog.entity.RelationNode;
import com.lorsabex.data.catalog.services.DataContainerService;
import com.lorsabex.data.catalog.services.DataItemService;
import com.lorsabex.data.common.access.Page;
import com.lorsabex.data.crud.ServiceContext;

/** DataContainerService jobs on the crud service's context, industry "CT"; the containers are stored rows (registering needs a plugin). */
public class DataContainerServiceTest {

    /**
     * Set once in the class setup and shared by all tests.
     */
    static DataContainerService containers;
    static long used, spare;

    @BeforeClass
    public static void containersAndItem() {
        containers = ServiceContext.bean(DataContainerService.class);
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_container (cn_name, container_type, ip, port, db_name, industry) VALUES "
                + "('容器CT一', 9, '127.0.0.1', 10000, 'ct_one', 'CT'), ('容器CT二', 9, '127.0.0.1', 10000, 'ct_two', 'CT'), "
                + "('容器CT三', 7, '127.0.0.1', 9092, NULL, 'CT')");
        // id matches by industry and cnName, so names must be unique within an industry.
        used = id("CT", "容器CT一");
        spare = id("CT", "容器CT二");
        DataItem item = new DataItem();
        item.setItemName("CT_ITEM");
        item.setCnName("项CT");
        item.setIndustry("CT");
        item.setCategoryCode("KC");
        DataItemService items = ServiceContext.bean(DataItemService.class);
        // The saved item's name gains the "YW_" prefix, which the lookup below relies on; the save
        // result is not checked.
        items.saveDataItem(item);
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_item_cont (item_id, cont_id) VALUES ("
                + items.querDataItemByItemName("YW_CT_ITEM").getId() + ", " + used + ")");
    }

    static long id(String industry, String cnName) {
        // get() throws when no container of that industry has the name.
        return containers.queryAllContainer(industry).stream().filter(c -> c.getCnName().equals(cnName)).findFirst().get().getId();
    }

    /** Registers an Elasticsearch container on the local node through the service and returns its id. */
    static long elasticsearch(String cnName, String industry) {
        DataContainer container = new DataContainer();
        container.setCnName(cnName);
        container.setContainerType(2);
        container.setIp("127.0.0.1");
        container.setPort(9300);
        container.setDbName("elasticsearch");
        container.setIndustry(industry);
        // Registering a type-2 container succeeds only when its plugin serves it and the node at
        // 9300 answers.
        assertEquals("保存成功", containers.insert(container).getMes());
        return id(industry, cnName);
    }

    static List<String> names(List<DataContainer> list) {
        // Sorting by String order compares code points, so 一 (U+4E00), 三 (U+4E09), 二 (U+4E8C) is
        // the expected order.
        return list.stream().map(DataContainer::getCnName).sorted().collect(Collectors.toList());
    }

    @Test
    public void insertRefusesADuplicateNameAndATypeThatNoPluginServes() {
        DataContainer container = new DataContainer();
        container.setCnName("容器CT一");
        container.setContainerType(5);
        // The duplicate-name check comes before the type check, so a taken name with type 5 gets
        // the name message.
        assertEquals("该数据容器中文名称已经存在", containers.insert(container).getMes());
        container.setCnName("缓存CT");
        container.setContainerType(3);
        // Type 3 has no loaded plugin, and the query below confirms that nothing was saved.
        assertEquals("没有载入改插件", containers.insert(container).getMes());
        assertEquals(Collections.emptyList(), containers.queryAllContainers(container));
    }

    @Test
    public void updateThenGetById() {
        DataContainer container = containers.getById(spare);
        container.setContainerName("hive2");
        container.setDbName("ct_new");
        // Only containerName and dbName change; the read-back shows cnName, port 10000 and
        // industry CT unchanged.
        assertEquals("更新成功", containers.update(container).getMes());
        DataContainer read = containers.getById(spare);
        assertEquals(Arrays.asList("容器CT二", "hive2", "ct_new", 10000, "CT"),
                Arrays.asList(read.getCnName(), read.getContainerName(), read.getDbName(), read.getPort(), read.getIndustry()));
        // createTimeStr is formatted as yyyy-MM-dd HH:mm:ss.
        assertTrue(read.getCreateTimeStr().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void deleteIsRefusedWhileAnItemUsesTheContainer() {
        // The link row to YW_CT_ITEM blocks deleting used, while a fresh unlinked CX row deletes.
        assertEquals("该数据容器正在被使用,不能删除", containers.delete(used).getMes());
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_container (cn_name, container_type, industry) VALUES ('容器CX', 9, 'CX')");
        assertEquals("删除成功", containers.delete(id("CX", "容器CX")).getMes());
        assertEquals(Collections.emptyList(), containers.queryAllContainer("CX"));
    }

    @Test
    public void deletingARelationItemFreesItsContainer() {
        long es = elasticsearch("容器CD", "CD");
        DataItemServiceTest.save("CD_A", "CD");
        DataItemServiceTest.save("CD_B", "CD");
        DataItem item = new DataItem();
        item.setCnName("关联CD");
        item.setRelationItemJson(DataItemServiceTest.relation("YW_CD_A", "YW_CD_B", 1, "ID=ID"));
        item.setContainersJson("[{\"id\":" + es + "}]");
        assertEquals("生成关联项成功", DataItemServiceTest.items.saveRelationDataItem(item).getMes());
        // The relation item's link to the ES container keeps the container in use until the item
        // is deleted.
        assertEquals("该数据容器正在被使用,不能删除", containers.delete(es).getMes());
        assertEquals("删除成功", DataItemServiceTest.items.deleteRelationDataItem(item).getMes());
        assertEquals("删除成功", containers.delete(es).getMes());
    }

    @Test
    public void queryContainerByTypeKeepsToAGivenIndustry() {
        elasticsearch("容器CQ", "CQ");
        elasticsearch("容器CR", "CR");
        assertEquals(Arrays.asList("容器CQ"), names(containers.queryContainerByType(2, "CQ")));
        // A blank industry applies no industry filter, so both CQ and CR appear.
        assertTrue(names(containers.queryContainerByType(2, " ")).containsAll(Arrays.asList("容器CQ", "容器CR")));
    }

    @Test
    public void findForViewPagesTheIndustrysContainers() {
        DataContainer condition = new DataContainer();
        condition.setIndustry("CT");
        condition.setCnName("容器CT");
        Page<DataContainer> pager = new Page<>();
        pager.setPageNo(1);
        pager.setPageSize(2);
        Page<DataContainer> page = containers.findForView(pager, condition);
        // The name condition matches all three CT containers, acting as a partial match; with
        // pages of 2, page 1 holds 2 of the 3.
        assertEquals(3, page.getTotalCount());
        assertEquals(2, page.getContent().size());
        condition.setContainerType(7);
        // Adding type 7 narrows the result to the third container.
        assertEquals(Arrays.asList("容器CT三"), names(containers.findForView(pager, condition).getContent()));
    }

    @Test
    public void lookupsByTypeIndustryAndItem() {
        // A null industry returns type-9 containers of every industry.
        assertTrue(names(containers.queryContainerByType(9, null)).containsAll(Arrays.asList("容器CT一", "容器CT二")));
        assertEquals(Arrays.asList("容器CT一", "容器CT三", "容器CT二"), names(containers.queryAllContainer("CT")));
        DataContainer condition = new DataContainer();
        condition.setIndustry("CT");
        condition.setContainerType(9);
        assertEquals(Arrays.asList("容器CT一", "容器CT二"), names(containers.queryAllContainers(condition)));
        assertEquals("YW_CT_ITEM", containers.queryDataItemByContainerId(used).get(0).getItemName());
    }

    @Test
    public void countsByTypeAndItemsByCategory() {
        Map<Long, Long> byType = new HashMap<>();
        for (Map<String, Long> row : containers.countDataContainerType("CT")) {
            // Each row maps CONTAINERTYPE to CONTAINER_COUNT; CT has one type-7 and two type-9
            // containers.
            byType.put(row.get("CONTAINERTYPE"), row.get("CONTAINER_COUNT"));
        }
        assertEquals("{7=1, 9=2}", byType.toString());
        Map<String, Object> condition = new HashMap<>();
        condition.put("industry", "CT");
        List<DataItem> byCategory = containers.queryItemCountByCategory(condition);
        // CT has one item, CT_ITEM, in category KC.
        assertEquals(Arrays.asList("KC", 1L), Arrays.asList(byCategory.get(0).getCategoryCode(), byCategory.get(0).getDataCount()));
    }

    @Test
    public void databaseRegistry() {
        DataBase database = new DataBase();
        database.setDatabaseType(5);
        database.setIp("127.0.0.2");
        database.setPort(3306);
        database.setIndustry("CT");
        assertEquals("保存成功", containers.insertDatabase(database).getMes());
        // Saving the same database a second time is refused.
        assertEquals("该数据数据库已经存在", containers.insertDatabase(database).getMes());
        assertEquals(1, containers.listDatabase("CT").stream().filter(d -> d.getDatabaseType() == 5).findFirst().get().getNum());
        DataBase stored = containers.queryDatabaseByType(5, "CT").get(0);
        // A new database starts with monitorStatus "0".
        assertEquals("0", stored.getMonitorStatus());
        stored.setPort(3307);
        assertEquals("更新成功", containers.updateBase(stored).getMes());
        assertEquals(3307, containers.queryDatabaseByType(5, "CT").get(0).getPort());

        // This container row has industry CB, not CT, yet it still blocks the delete, so the usage
        // check does not require a matching industry.
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_container (cn_name, container_type, ip, port, industry) VALUES ('库CT', 5, '127.0.0.2', 3307, 'CB')");
        assertEquals("数据库正被使用，不能删除", containers.deleteDatabase(String.valueOf(stored.getId())).getMes());
        ServiceContext.mysql("DELETE FROM dc_catalog_test.dc_container WHERE cn_name = '库CT'");
        assertEquals("删除成功", containers.deleteDatabase(String.valueOf(stored.getId())).getMes());
        assertEquals(Collections.emptyList(), containers.queryDatabaseByType(5, "CT"));
    }

    @Test
    public void relationGraphLinksTheItemsToTheContainer() {
        // Nodes list the container first and then its items; the link runs from index 1 (the item)
        // to index 0 (the container).
        Map<String, Object> graph = containers.getRelation(used, null);
        assertEquals(Arrays.asList("容器CT一", "项CT"),
                ((List<RelationNode>) graph.get("nodes")).stream().map(RelationNode::getName).collect(Collectors.toList()));
        RelationLink link = ((List<RelationLink>) graph.get("links")).get(0);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(link.getSource(), link.getTarget()));
    }
}
