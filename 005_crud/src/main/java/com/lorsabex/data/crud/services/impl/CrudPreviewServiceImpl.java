/*
 * Builds small JSON previews of catalogued data, each capped at previewCount rows.
 * relationDataPreview turns a relation between two data items into a DynamicSQLBuilder through
 * createSQLSelectItem, which also fills in missing names from the catalog services, and runs it
 * through crudMapper. normalDataPreview takes elements that need not be related and picks one main
 * item. It then hand-writes an Oracle-style WITH query that pairs every other element's table with
 * the main one by ROWNUM, and runs it through dataPreviewMapper. Both return an empty string when
 * the catalog yields nothing to preview.
 */
package com.lorsabex.data.crud.services.impl;

import com.alibaba.fastjson.JSON;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.ElementItems;
import com.lorsabex.data.catalog.entity.RelationElement;
import com.lorsabex.data.catalog.entity.RelationItem;
import com.lorsabex.data.catalog.services.DataDicService;
import com.lorsabex.data.catalog.services.DataElementService;
import com.lorsabex.data.catalog.services.DataItemService;
import com.lorsabex.data.crud.mappers.CrudMapper;
import com.lorsabex.data.crud.mappers.CrudPreviewMapper;
import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.services.CrudPreviewService;
import com.lorsabex.data.catalog.util.FieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;

public class CrudPreviewServiceImpl implements CrudPreviewService
{
    private static final long serialVersionUID = 8519642135790635681L;
    
    //联合查询默认设置T为主表 T0第一个子表,T1第二个子表依次加1
    private static final String ALIAS = "T";
    /**
     * Key column that createSQLSelectItem always places first in the select list, as T.ID.
     */
    private static final String PK_FIELD = "ID";
    /**
     * Row cap for every preview query. It is also the row count that makes an item qualify at once
     * as the main table in normalDataPreview.
     */
    private static final int previewCount = 10;
    
    @Resource
    private DataDicService dataDicService;
    
    @Resource
    private DataItemService dataItemService;
    
    @Resource
    private DataElementService dataElementService;
    
    /**
     * Runs the per-item row counts and the builder-based relation preview.
     */
    @Resource
    private CrudMapper<Object> crudMapper;
    /**
     * Runs the hand-built WITH query of normalDataPreview, passed to it as the builder's preSql.
     */
    @Resource
    private CrudPreviewMapper dataPreviewMapper;
    
    
    @Override
    public String relationDataPreview(RelationItem relationItem, List<Long> elementIds)
    {
        DynamicSQLBuilder dynamicSQLBuilder = this.createSQLSelectItem(relationItem, elementIds);
        // Returns an empty string, not an empty JSON array, when no table or no column was
        // resolved (the key column alone is always selected).
        if (CollectionUtils.isEmpty(dynamicSQLBuilder.getFrom())
                || dynamicSQLBuilder.getSelect().size() < 2)
        {
            return "";
        }
        return JSON.toJSONString(crudMapper.getDatasByCondition(dynamicSQLBuilder));
    }
    
    /**
     * 预览数据
     * @param elementIds
     * @return
     */
    @Override
    public String normalDataPreview(List<Long> elementIds) {
        // One entry per element, holding its field name and the ids and names of the items that
        // contain it. This list is modified below, so it must support removal.
        List<ElementItems> list = dataDicService.queryElementItemsByElements(elementIds);
        if (CollectionUtils.isNotEmpty(list)) {
            //获取主数据项
            String firstItem = "";
            //获取所有的数据项
            Set<String> itemSet = new HashSet<>();
            for(ElementItems elementItems : list) {
                if (CollectionUtils.isNotEmpty(elementItems.getItemNames())) {
                    List<String> items = elementItems.getItemNames();
                    for (String item : items) {
                        itemSet.add(item);
                    }
                }
            }
            // Picks the first item with at least previewCount rows as the main table. HashSet
            // order is not fixed, so among several qualifying items the choice can vary. If none
            // qualifies, the item with the most rows is the main table.
            long mostRows = -1;
            // One count query runs per item until the break. Example: counts A=3 then B=12 first
            // give firstItem A with mostRows 3. B then takes over because 12 > 3, and the loop
            // breaks since 12 >= 10. If itemSet is empty, firstItem stays empty.
            for (String item : itemSet) {
                DynamicSQLBuilder dynamicSQLBuilder = new DynamicSQLBuilder();
                dynamicSQLBuilder.FROM( item,ALIAS);
                long count = crudMapper.getDataCount(dynamicSQLBuilder);
                if (count > mostRows) {
                    firstItem = item;
                    mostRows = count;
                }
                if (count >= previewCount) {
                    firstItem = item;
                    break;
                }
            }
            // sqlBuilder collects the WITH subqueries, childSqlBuilder the outer select list, and
            // leftSqlBuilder the joins. They are put together only after both loops.
            StringBuilder sqlBuilder = new StringBuilder();
            StringBuilder childSqlBuilder = new StringBuilder();
            StringBuilder leftSqlBuilder = new StringBuilder();
            List<String> newElements = new ArrayList<>();
            //遍历项字段找到第一个数据项
            Iterator<ElementItems> it = list.iterator();
            // The first element found in firstItem defines T. Later elements that also hold
            // firstItem add their column to T.
            boolean flag = true;
            while (it.hasNext()) {
                ElementItems temp = it.next();
                //剔除项字段没有项的字段
                if (CollectionUtils.isEmpty(temp.getItemIds())) {
                    // Such a field gets no column in the SQL and is filled with empty strings
                    // after the query. The removed element is still checked against firstItem just
                    // below.
                    newElements.add(temp.getFieldName());
                    it.remove();
                }
                // For a field F this yields WITH T AS (SELECT F AS f, ROWNUM RN FROM firstItem
                // WHERE ROWNUM <= 10) and an outer SELECT * FROM ( SELECT T.f. Here f stands for
                // FieldUtil.underlineToCamel(F).
                if (flag && CollectionUtils.isNotEmpty(temp.getItemNames()) && temp.getItemNames().contains(firstItem)) {
                    //拼接sql语句
                    sqlBuilder.append(" WITH " + ALIAS + " AS (");
                    sqlBuilder.append("SELECT ");
                    sqlBuilder.append(temp.getFieldName()+ " AS " + FieldUtil.underlineToCamel(temp.getFieldName()));
                    sqlBuilder.append(", ROWNUM RN FROM ");
                    sqlBuilder.append(firstItem + " WHERE ROWNUM <= " + previewCount);
                    sqlBuilder.append(") ");
                    childSqlBuilder.append("SELECT * FROM ( SELECT "+ALIAS+"." + FieldUtil.underlineToCamel(temp.getFieldName()));
                    flag = false;
                } else if (CollectionUtils.isNotEmpty(temp.getItemNames()) && temp.getItemNames().contains(firstItem)) {
                    // indexOf finds the ROWNUM RN of subquery T, since the other subqueries are
                    // appended later. Each extra column therefore lands after the earlier ones:
                    // SELECT F AS f, G AS g, ROWNUM RN.
                    sqlBuilder.insert(sqlBuilder.indexOf(", ROWNUM RN"), ", " + temp.getFieldName() + " AS " + FieldUtil.underlineToCamel(temp.getFieldName()));
                    childSqlBuilder.append(","+ALIAS+"." + FieldUtil.underlineToCamel(temp.getFieldName()));
                }
            }
            List<Map<String, Object>> mapData = new ArrayList<>();
            // Can be empty now if every element lacked items, which leads to the single blank row
            // below.
            if (CollectionUtils.isNotEmpty(list)) {
                //拼接子sql
                int i = 1;
                for(ElementItems elementItems : list) {
                    // Elements not held by firstItem each get their own subquery, T1, T2 and so
                    // on, reading from the first item that holds them.
                    if (!elementItems.getItemNames().contains(firstItem)) {
                        sqlBuilder.append(",");
                        sqlBuilder.append(ALIAS+i+" AS (");
                        sqlBuilder.append("SELECT ");
                        sqlBuilder.append(elementItems.getFieldName() + " AS " + FieldUtil.underlineToCamel(elementItems.getFieldName()));
                        sqlBuilder.append(", ROWNUM RN FROM ");
                        //数据项默认拿第一个查询
                        sqlBuilder.append(elementItems.getItemNames().get(0) +" WHERE ROWNUM <= " + previewCount);
                        sqlBuilder.append(")");
                        childSqlBuilder.append(",");
                        childSqlBuilder.append(ALIAS+i+"."+FieldUtil.underlineToCamel(elementItems.getFieldName()));
                        // Rows are paired by position, not by key: row 3 of T meets row 3 of T1. A
                        // T row with no partner gets null in T1's column, and T1 rows beyond T's
                        // row count are dropped.
                        leftSqlBuilder.append(" LEFT JOIN "+ALIAS+i+"  ON "+ALIAS+".RN = "+ALIAS+i+".RN");
                        i++;
                    }
                }
                childSqlBuilder.append(" FROM "+ALIAS);
                childSqlBuilder.append(leftSqlBuilder.toString() + ")");
                // Final shape: WITH T AS (...),T1 AS (...) SELECT * FROM ( SELECT T.f,T1.g FROM T
                // LEFT JOIN T1 ON T.RN = T1.RN) TAB.
                sqlBuilder.append(childSqlBuilder.toString() + " TAB");
                DynamicSQLBuilder dynamicSQLBuilder = new DynamicSQLBuilder();
                dynamicSQLBuilder.setPreSql(sqlBuilder.toString());
                mapData = dataPreviewMapper.normalDataPreview(dynamicSQLBuilder);
                //项字段没有项的字段 置空
                if(CollectionUtils.isNotEmpty(newElements)) {
                    // Gives every row a key for each itemless field, so the JSON has one entry per
                    // requested element.
                    for (Map<String, Object> map : mapData) {
                        for(String newElement : newElements) {
                            map.put(FieldUtil.underlineToCamel(newElement),"");
                        }
                    }
                }
            }else {
                //没有项字段 置空
                Map<String, Object> map = new HashMap<>();
                // No element had an item, so the result is one row whose fields are all empty
                // strings.
                for(String newElement : newElements) {
                    map.put(FieldUtil.underlineToCamel(newElement),"");
                }
                mapData.add(map);
            }
            return JSON.toJSONString(mapData);
        }
        // Reached when none of the requested elements is found in the dictionary.
        return "";
    }
    
    /**
     * <b>描述：根据关联关系组装搜索sql</b><br>
     * @param relationItem
     * @param elementIds
     * @return
     */
    private DynamicSQLBuilder createSQLSelectItem(RelationItem relationItem, List<Long> elementIds)
    {
        // Missing item and column names on relationItem and its relation elements are looked up by
        // id and written back into the passed objects, so the caller sees them filled in. A failed
        // lookup leaves the name blank.
        DynamicSQLBuilder dynamicSQLBuilder = new DynamicSQLBuilder();
        if (StringUtils.isBlank(relationItem.getDataItemName()))
        {
            DataItem dataItem = dataItemService.getById(relationItem.getDataItemId());
            if (null != dataItem)
            {
                relationItem.setDataItemName(dataItem.getItemName());
            }
        }
        if (StringUtils.isBlank(relationItem.getRelationItem()))
        {
            DataItem dataItem = dataItemService.getById(relationItem.getRelationItemId());
            if (null != dataItem)
            {
                relationItem.setRelationItem(dataItem.getItemName());
            }
        }
        if (CollectionUtils.isNotEmpty(relationItem.getRelationElements()))
        {
            for (RelationElement element : relationItem.getRelationElements())
            {
                if (StringUtils.isBlank(element.getItemColumn()))
                {
                    DataElement dataElement = dataElementService.getById(element.getItemColumnId());
                    if (null != dataElement)
                    {
                        element.setItemColumn(dataElement.getFieldName());
                    }
                }
                if (StringUtils.isBlank(element.getRelationColumn()))
                {
                    DataElement dataElement = dataElementService.getById(element.getRelationColumnId());
                    if (null != dataElement)
                    {
                        element.setRelationColumn(dataElement.getFieldName());
                    }
                }
            }
        }
        // Only columns of the main item whose ids appear in elementIds are selected, under alias
        // T. With no elementIds nothing is selected, and the preview returns an empty string.
        List<DataElement> selectMetadatas = dataDicService.queryDataElementByItem(relationItem.getDataItemName());
        List<DataElement> tmplMetadatas = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(elementIds) && CollectionUtils.isNotEmpty(selectMetadatas))
        {
            Iterator<DataElement> it = selectMetadatas.iterator();
            while (it.hasNext())
            {
                DataElement metaData = it.next();
                // An id listed twice adds the same column twice.
                for (Long elementId : elementIds)
                {
                    if (metaData.getId().equals(elementId))
                    {
                        tmplMetadatas.add(metaData);
                    }
                }
            }
        }
        for (DataElement metaData : tmplMetadatas)
        {
            dynamicSQLBuilder.SELECT(ALIAS, metaData.getFieldName());
        }
        // The same filter applies to the related item, whose columns are selected under alias T0.
        List<DataElement> relationSelectMetadatas = dataDicService.queryDataElementByItem(relationItem.getRelationItem());
        List<DataElement> relationSelectMetadatasTmpl = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(elementIds) && CollectionUtils.isNotEmpty(relationSelectMetadatas))
        {
            Iterator<DataElement> it = relationSelectMetadatas.iterator();
            while (it.hasNext())
            {
                DataElement metaData = it.next();
                for (Long elementId : elementIds)
                {
                    if (metaData.getId().equals(elementId))
                    {
                        relationSelectMetadatasTmpl.add(metaData);
                    }
                }
            }
        }
        for (DataElement metaData : relationSelectMetadatasTmpl)
        {
            dynamicSQLBuilder.SELECT("T0", metaData.getFieldName());
        }
        // Index 0 puts the key ahead of all data columns. relationDataPreview's size check relies
        // on this one extra entry.
        dynamicSQLBuilder.getSelect().add( 0,ALIAS+"."+PK_FIELD );
        dynamicSQLBuilder.FROM(relationItem.getDataItemName(), ALIAS);
        // The join conditions use the column names filled in above.
        dynamicSQLBuilder.JOIN(relationItem.getRelationItem(), relationItem.getRelationType(),
                relationItem.getRelationElements(), 0);
        // Caps the joined result at previewCount rows.
        dynamicSQLBuilder.WHERE( "AND ROWNUM <=  "+previewCount );
        return dynamicSQLBuilder;
    }
}
