/*
 * Declares the DataItem operations: paged and fuzzy searches, lookups by id, name, source or
 * business code, and writes that report through BackResult. Other calls return a File, a
 * DataKinshipFlow or a relation map. The delete and relation-item writes take a whole DataItem,
 * while getById and priview take a Long id.
 */
package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.CountInfo;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.DataKinshipFlow;
import com.lorsabex.data.common.access.Page;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface DataItemService {

    Page<DataItem> findForView(Page<DataItem> page, DataItem dataItem);

    /**
     * Results are untyped maps from String to Object, unlike the DataItem lists that the other
     * searches return.
     */
    List<Map<String, Object>> fuzzy(String vague);

    /**
     * Takes a primitive long, while getById takes a boxed Long.
     */
    List<DataElement> queryDataElementByItemId(long itemId);

    /**
     * Returns the same kind of elements grouped under String keys, where queryDataElementByItemId
     * returns one flat list.
     */
    Map<String, List<DataElement>> queryItemNameDataElementsByItemId(long itemId);

    DataItem getById(Long id);

    BackResult saveDataItem(DataItem dataItem);

    BackResult update(DataItem item);

    BackResult delete(DataItem dataItem);

    BackResult deleteRelationDataItem(DataItem item);

    BackResult saveRelationDataItem(DataItem item);

    BackResult updateRelationDataItem(DataItem item);

    List<DataItem> queryDataItemByBusinessCode(String typeCode,String industryCode);

    List<CountInfo> queryCountInfoByDatasource(String industryCode);

    List<DataItem> queryDataItemByDataSource(String source,String industryCode);

    List<DataItem> queryAllDataItemsByIndustry(String industryCode);

    List<DataItem> querDataItemByCnName(String name);

    List<DataElement> queryDataElementByCnName(String name);

    DataItem querDataItemByItemName(String name);

    /**
     * Returns nothing, so the caller gets no BackResult for this write.
     */
    void updateDataItemDataCount(Long id,Long count);

    BackResult priview(Long id);

    DataKinshipFlow kinship(Long id);

    List<DataContainer> queryDataContainerByItemId(Long id);

    List<DataItem> queryAllDataItems();

    BackResult relationItemSQLPreview(DataItem item);

    /**
     * Returns a java.io.File rather than a BackResult, so the caller gets no status object.
     */
    File downloadEntity(Long id);

    BackResult updatePublishStatus(Long id);

    /**
     * 业务项、数据源、元素血缘查询
     *
     * @param id
     * @param industry
     * @return
     */
    Map<String, Object> getRelation(Long id, String industry);

    /***
     * 首页业务项统计
     *
     * @param industry
     * @return
     */
    Integer countItem(String industry);
}
