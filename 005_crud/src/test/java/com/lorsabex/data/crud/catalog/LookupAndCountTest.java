/*
 * Tests DataDicService, DataCountService and PlatformService, taken from ServiceContext, on
 * fixtures built once in industry "LK" through the DataItemServiceTest helpers. Setup stores
 * LK_CAR (elements LK_ID and LK_NAME, category K1, type code TLK, count 5) and LK_OWNER (element
 * LK_ID, category K2, no type code, count 7). It also links two containers to the car with
 * different priorities and saves a type-3 relation item joining the two on LK_ID. The expected
 * numbers follow from these fixtures: 2 base items and 5 + 7 = 12 stored data; the platform test
 * uses its own service and config names.
 */
package com.lorsabex.data.crud.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.lorsabex.data.catalog.entity.DataCount;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.ElementItems;
import com.lorsabex.data.catalog.entity.PlatformServiceConfig;
import com.lorsabex.data.catalog.entity.PlatformServiceEntity;
import com.lorsabex.data.catalog.entity.RelationItem;
import com.lorsabex.data.catalog.services.DataCountService;
import com.lorsabex.data.catalog.services.DataDicService;
import com.lorsabex.data.catalog.services.DataItemService;
import com.lorsabex.data.catalog.services.PlatformService;
import com.lorsabex.data.crud.ServiceContext;

/** DataDicService, DataCountService and PlatformService on the crud service's context; items YW_LK_* in industry "LK". */
public class LookupAndCountTest {

    static DataItemService items;
    static DataElement id, name, note;

    @BeforeClass
    public static void itemsContainersAndRelation() {
        items = ServiceContext.bean(DataItemService.class);
        id = DataItemServiceTest.element("LK_ID", "编号", 4, null);
        name = DataItemServiceTest.element("LK_NAME", "名称", 1, null);
        note = DataItemServiceTest.element("LK_NOTE", "备注", 1, null);
        // Set on the in-memory element before the saves, so the flag travels in both items'
        // elementsJson; LK_NAME stays 0.
        id.setServiceIsShow(1);
        long car = save("LK_CAR", "K1", "TLK", id, name);
        long owner = save("LK_OWNER", "K2", null, id);
        items.updateDataItemDataCount(car, 5L);
        items.updateDataItemDataCount(owner, 7L);
        // The IF gives 容器LK一 priority 2 and 容器LK二 priority 1; dictionaryLookups expects 二 first,
        // so containers come back in ascending priority.
        ServiceContext.mysql("INSERT INTO dc_catalog_test.dc_container (cn_name, container_type, industry) VALUES ('容器LK一', 7, 'LK'), ('容器LK二', 7, 'LK')",
                "INSERT INTO dc_catalog_test.dc_item_cont (item_id, cont_id, priority_contid) SELECT " + car
                        + ", id, IF(cn_name = '容器LK一', 2, 1) FROM dc_catalog_test.dc_container WHERE industry = 'LK'");
        DataItem relation = new DataItem();
        relation.setCnName("关联LK");
        // This relation item gets data key BS_LK_CAR_LK_OWNER, read back in dictionaryLookups.
        relation.setRelationItemJson(DataItemServiceTest.relation("YW_LK_CAR", "YW_LK_OWNER", 3, "LK_ID=LK_ID"));
        assertEquals("生成关联项成功", items.saveRelationDataItem(relation).getMes());
    }

    /**
     * Like DataItemServiceTest.save, but it fixes industry "LK" and data source SRC_LK, sets
     * category and type code, and returns only the id.
     */
    static long save(String itemName, String category, String typeCode, DataElement... elements) {
        DataItem item = new DataItem();
        item.setItemName(itemName);
        item.setCnName("项" + itemName);
        item.setIndustry("LK");
        item.setCategoryCode(category);
        item.setTypeCode(typeCode);
        item.setDataSource("SRC_LK");
        item.setElementsJson(JSON.toJSONString(Arrays.asList(elements)));
        assertEquals("新增数据项成功", items.saveDataItem(item).getMes());
        return items.querDataItemByItemName("YW_" + itemName).getId();
    }

    static <T> List<Object> map(List<T> list, Function<T, Object> property) {
        return list.stream().map(property).collect(Collectors.toList());
    }

    @Test
    public void dictionaryLookups() {
        DataDicService dic = ServiceContext.bean(DataDicService.class);
        assertEquals(Arrays.asList("容器LK二", "容器LK一"), map(dic.queryDataContainerByDatakey("BS_LK_CAR"), c -> c.getCnName()));
        assertEquals(Arrays.asList("LK_ID", "LK_NAME"), map(dic.queryDataElementByDatakey("BS_LK_CAR"), DataElement::getFieldName));
        assertEquals(Arrays.asList(1, 0), map(dic.queryAllDataElementByDatakey("BS_LK_CAR"), DataElement::getServiceIsShow));
        assertEquals(Arrays.asList("LK_ID", "LK_NAME"), map(dic.queryDataElementByItem("YW_LK_CAR"), DataElement::getFieldName));
        assertEquals(Arrays.asList("名称"),
                map(dic.queryDataElementByDatakeyElementName("BS_LK_CAR", Arrays.asList("LK_NAME")), DataElement::getCnName));
        // Only LK_CAR has a type code, so it alone is listed.
        assertEquals(Arrays.asList("YW_LK_CAR"), map(dic.getDataItemBusinessNotNull("LK"), DataItem::getItemName));

        DataItem base = dic.queryDataItemByDatakey("BS_LK_CAR");
        assertEquals(Arrays.asList("YW_LK_CAR", true, 0), Arrays.asList(base.getItemName(), base.isBaseItem(), base.getRelationItems().size()));
        DataItem joined = dic.queryDataItemByDatakey("BS_LK_CAR_LK_OWNER");
        assertFalse(joined.isBaseItem());
        RelationItem relation = joined.getRelationItems().get(0);
        assertEquals(Arrays.asList("YW_LK_CAR", "YW_LK_OWNER", 3, "LK_ID", "LK_ID"), Arrays.asList(relation.getDataItemName(),
                relation.getRelationItem(), relation.getRelationType(), relation.getRelationElements().get(0).getItemColumn(),
                relation.getRelationElements().get(0).getRelationColumn()));

        // One entry per requested element, in request order; LK_NOTE belongs to no item, so its id
        // list is empty.
        List<ElementItems> used = dic.queryElementItemsByElements(Arrays.asList(id.getId(), note.getId()));
        assertEquals(Arrays.asList("YW_LK_CAR", "YW_LK_OWNER"), used.get(0).getItemNames());
        assertEquals(2, used.get(0).getItemIds().size());
        assertEquals(Arrays.asList("LK_NOTE", Collections.emptyList()), Arrays.asList(used.get(1).getFieldName(), used.get(1).getItemIds()));
    }

    @Test
    public void counts() {
        DataCountService counts = ServiceContext.bean(DataCountService.class);
        assertEquals(Long.valueOf(2), counts.countTotalItemByIndustry("LK"));
        // 5 from LK_CAR plus 7 from LK_OWNER.
        assertEquals(Long.valueOf(12), counts.countTotalNum("LK"));
        assertEquals(Long.valueOf(12), counts.countBySourceForToday("SRC_LK"));
        // K1 and K2 each hold one item.
        assertEquals(Arrays.asList("K1:1", "K2:1"), map(counts.countByCategory("LK"), i -> i.getCategoryCode() + ":" + i.getDataCount()));
        assertEquals(Arrays.asList("SRC_LK:2"), map(counts.countBySource("LK"), i -> i.getDataSource() + ":" + i.getDataCount()));
        assertEquals(Arrays.asList(2L), map(counts.countByIndustry().stream().filter(i -> "LK".equals(i.getIndustry()))
                .collect(Collectors.toList()), DataItem::getDataCount));
        // Category K2 holds only LK_OWNER.
        assertEquals(Arrays.asList(1L), map(counts.countDataItemNumByIndustryByCategory("LK", "K2"), DataItem::getDataCount));

        // Summed over all days, then LK_OWNER goes from 7 to 16, so the total is expected to grow
        // by 16 - 7 = 9.
        long before = counts.countTotalDataByDay().stream().mapToLong(DataCount::getOutputCount).sum();
        items.updateDataItemDataCount(items.querDataItemByItemName("YW_LK_OWNER").getId(), 16L);
        assertEquals(before + 9, counts.countTotalDataByDay().stream().mapToLong(DataCount::getOutputCount).sum());
    }

    @Test
    public void searchDataCountReadsTheItemsStoredCount() {
        DataCountService counts = ServiceContext.bean(DataCountService.class);
        assertEquals(Long.valueOf(5), counts.searchDataCount("BS_LK_CAR"));
        // "LK" is not a data key, so no count is found and the result is null.
        assertNull(counts.searchDataCount("LK"));
    }

    @Test
    public void platformServicesAndConfigs() {
        PlatformService platform = ServiceContext.bean(PlatformService.class);
        PlatformServiceEntity service = new PlatformServiceEntity();
        // An entity with no fields set is refused.
        assertEquals("新增失败", platform.addService(service).getMes());
        service.setServiceName("svc_lk");
        service.setIp("127.0.0.9");
        assertEquals("新增成功", platform.addService(service).getMes());
        PlatformServiceEntity stored = platform.queryServiceByName("svc_lk").get(0);
        // The stored entity carries its id, so the update targets that row.
        stored.setServerUser("root");
        assertEquals("更新成功", platform.updateService(stored).getMes());
        PlatformServiceEntity updated = platform.queryServiceByName("svc_lk").get(0);
        assertEquals(Arrays.asList("127.0.0.9", "root"), Arrays.asList(updated.getIp(), updated.getServerUser()));
        assertEquals("删除成功", platform.deleteService(stored.getId()).getMes());
        // After deletion the lookup gives an empty list, not null.
        assertEquals(Collections.emptyList(), platform.queryServiceByName("svc_lk"));

        PlatformServiceConfig a = new PlatformServiceConfig();
        a.setServiceName("svc_lk");
        a.setConfigName("lk.a");
        a.setConfigValue("1");
        // A JSON round trip makes b a separate copy of a, so renaming b leaves a unchanged.
        PlatformServiceConfig b = JSON.parseObject(JSON.toJSONString(a), PlatformServiceConfig.class);
        b.setConfigName("lk.b");
        assertEquals("新增成功", platform.addServiceConfig(Arrays.asList(a, b)).getMes());
        assertEquals(Arrays.asList("lk.a", "lk.b"), map(platform.queryConfigsByName("svc_lk"), PlatformServiceConfig::getConfigName));
        PlatformServiceConfig storedB = platform.queryConfigByName("lk.b");
        storedB.setConfigValue("2");
        assertEquals("更新成功", platform.updateServiceConfig(storedB).getMes());
        assertEquals("2", platform.queryConfigByName("lk.b").getConfigValue());
        assertEquals("删除成功", platform.deleteServiceConfig(storedB.getId()).getMes());
        // Deleting lk.b leaves only lk.a under the service name.
        assertEquals(Arrays.asList("lk.a"), map(platform.queryConfigsByName("svc_lk"), PlatformServiceConfig::getConfigName));
    }
}
