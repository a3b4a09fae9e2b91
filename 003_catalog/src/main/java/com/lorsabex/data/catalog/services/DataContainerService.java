/*
 * Declares the operations on DataContainer and DataBase records. These include paged views,
 * lookups by id or type, and writes that each report back through a BackResult. Grouped counts and
 * performance figures come back as lists of maps. Two void calls each take a single String.
 */
package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataBase;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.common.access.Page;

import java.util.List;
import java.util.Map;

public interface DataContainerService {

    /**
     * The Page type is both passed in and returned, with a DataContainer as the second argument.
     */
    Page<DataContainer> findForView(Page<DataContainer> page, DataContainer dataContainer);

    /**
     * Takes a primitive long, so a null id can't be passed here, unlike the boxed Long of getById.
     */
    List<DataItem> queryDataItemByContainerId(long containerId);

    DataContainer getById(Long id);

    BackResult insert(DataContainer dataContainer);

    BackResult insertDatabase(DataBase database);

    BackResult update(DataContainer dataContainer);

    BackResult updateBase(DataBase database);

    BackResult delete(Long id);

    /**
     * Databases are addressed here by a comma-separated String of ids, while delete takes a Long
     * container id.
     */
    BackResult deleteDatabase(String ids);

    List<DataBase> listDatabase(String industry);

    List<DataBase> queryDatabaseByType(int type, String industry);

    /**
     * Counts come back as maps from String to Long rather than as a typed entity.
     */
    List<Map<String, Long>> countDataContainerType(String industryCode);

    List<DataContainer> queryContainerByType(int type, String industryCode);

    List<Map<String, Object>> databasePerformance(DataContainer container);

    List<DataContainer> queryAllContainer(String industryCode);

    List<DataItem> queryItemCountByCategory(Map<String, Object> itemMap);

    List<DataContainer> queryAllContainers(DataContainer con);

    /**
     * Returns nothing, so the caller gets no BackResult to check.
     */
    void uploadExporter(String ip);

    void updatePrometheus(String config);

    /**
     * 元素、业务项、数据源血缘查询
     *
     * @param id
     * @param industry
     * @return
     */
    Map<String, Object> getRelation(Long id, String industry);
}
