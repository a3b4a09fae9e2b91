/*
 * Exercises DataElementService, taken from ServiceContext, against two elements in industry "DE"
 * that are created once before any test runs. DE_USED is referenced by items DE_ONE and DE_TWO,
 * and DE_FREE only by DE_TWO. That gives the tests one element with two references and one with a
 * single reference, which they use to check quote counts, refused deletes and sort order. Elements
 * these tests create only for themselves go into industry "DX", so the "DE" totals stay at two.
 */
package com.lorsabex.data.crud.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.RelationNode;
import com.lorsabex.data.catalog.services.DataElementService;
import com.lorsabex.data.common.access.Page;
import com.lorsabex.data.crud.ServiceContext;

/** DataElementService jobs on the crud service's context; elements DE_* in industry "DE". */
public class DataElementServiceTest {

    static DataElementService elements;
    /**
     * Both hold the stored rows returned by insert, so their ids are the real database ids.
     */
    static DataElement used, free;

    @BeforeClass
    public static void elementsAndItems() {
        elements = ServiceContext.bean(DataElementService.class);
        used = insert("DE_USED", "DE");
        free = insert("DE_FREE", "DE");
        // DE_ONE links only used and DE_TWO links both, so used ends with quote count 2 and free
        // with 1.
        DataItemServiceTest.save("DE_ONE", "DE", used);
        DataItemServiceTest.save("DE_TWO", "DE", used, free);
    }

    static DataElement insert(String field, String industry) {
        // The Chinese name is "元" plus the field, and the data type is 1; length 20 comes from the
        // element helper.
        return DataItemServiceTest.element(field, "元" + field, 1, industry);
    }

    static List<String> names(List<DataItem> items) {
        return items.stream().map(DataItem::getItemName).sorted().collect(Collectors.toList());
    }

    @Test
    public void insertRefusesADuplicateFieldName() {
        DataElement again = new DataElement();
        again.setFieldName("DE_USED");
        // Only the field name is set, so the refusal can rest only on the duplicate name.
        assertEquals("该数据元数据库字段名已经存在", elements.insert(again).getMes());
    }

    @Test
    public void updateUpperCasesAnUnusedElementAndKeepsAUsedOneFromShrinking() {
        // Industry "DX" keeps this element out of countElement("DE"), which must stay 2.
        DataElement lone = insert("DE_LONE", "DX");
        // The name is given in lower case; the read-back at the next assertion expects it
        // upper-cased.
        lone.setFieldName("de_lone");
        lone.setCnName("单独");
        lone.setLength(40);
        assertEquals("更新成功", elements.update(lone).getMes());
        DataElement read = elements.getById(lone.getId());
        assertEquals(Arrays.asList("DE_LONE", "单独", 40), Arrays.asList(read.getFieldName(), read.getCnName(), read.getLength()));
        // used was stored with length 20, so 10 is refused and the row keeps 20; only the shared
        // in-memory object now holds 10.
        used.setLength(10);
        assertEquals("修改的字段长度不能比原来小！", elements.update(used).getMes());
        assertEquals(20, elements.getById(used.getId()).getLength());
    }

    @Test
    public void deleteIsRefusedWhileAnItemUsesTheElement() {
        assertEquals("该数据元已关联数据项，不能删除", elements.delete(used.getId()).getMes());
        // DE_GONE has no items, so its delete goes through.
        DataElement gone = insert("DE_GONE", "DX");
        assertEquals("删除成功", elements.delete(gone.getId()).getMes());
        assertFalse(elements.queryAllDataElement("DX").stream().anyMatch(e -> e.getId().equals(gone.getId())));
    }

    @Test
    public void getByIdMarksQuoteAndFormatsTimes() {
        DataElement read = elements.getById(used.getId());
        assertTrue(read.isQuote());
        assertEquals("元DE_USED", read.getCnName());
        assertTrue(read.getUpdateTimeStr().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void findForViewPagesByIdOrByQuoteCount() {
        DataElement condition = new DataElement();
        condition.setIndustry("DE");
        // An empty description orders by id; with page size 1, DE_FREE coming first means the
        // newer id sorts first.
        condition.setDescription("");
        Page<DataElement> pager = new Page<>();
        pager.setPageNo(1);
        pager.setPageSize(1);
        Page<DataElement> page = elements.findForView(pager, condition);
        assertEquals(2, page.getTotalCount());
        assertEquals("DE_FREE", page.getContent().get(0).getFieldName());
        // "quoteNum" orders by reference count, so DE_USED (2) beats DE_FREE (1).
        condition.setDescription("quoteNum");
        assertEquals("DE_USED", elements.findForView(pager, condition).getContent().get(0).getFieldName());
    }

    @Test
    public void listsQuoteCountItemsRelationAndCount() {
        assertEquals(Arrays.asList("DE_FREE", "DE_USED"),
                elements.queryAllDataElement("DE").stream().map(DataElement::getFieldName).sorted().collect(Collectors.toList()));
        assertEquals("DE_FREE", elements.queryNewSeveralDataElements(1, "DE").get(0).getFieldName());
        assertEquals(2, elements.queryDataElementQuoteCount(used.getId()));
        assertEquals(Arrays.asList("YW_DE_ONE", "YW_DE_TWO"), names(elements.queryDataItemByElementId(used.getId(), "DE")));
        // Industry "1" holds none of these items, so the list comes back empty.
        assertEquals(Arrays.asList(), elements.queryDataItemByElementId(used.getId(), "1"));
        // The first node is the element itself, followed by each item that uses it; for free that
        // is only DE_TWO.
        List<RelationNode> nodes = (List<RelationNode>) elements.getRelation(free.getId(), "DE").get("nodes");
        assertEquals(Arrays.asList("元DE_FREE", "项DE_TWO"), nodes.stream().map(RelationNode::getName).collect(Collectors.toList()));
        assertEquals(Integer.valueOf(2), elements.countElement("DE"));
    }
}
