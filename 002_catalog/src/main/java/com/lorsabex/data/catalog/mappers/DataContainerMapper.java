/*
 * Declares data-access calls for data containers and the databases registered beside them. Check
 * methods return an int count. Insert, update and delete take the entity or its id. Read methods
 * fetch by id, page through containers, list items in a container, and group or count containers
 * and databases by type within an industry.
 */
package com.lorsabex.data.catalog.mappers;

import com.lorsabex.data.catalog.entity.DataBase;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataItem;

import java.util.List;
import java.util.Map;

public interface DataContainerMapper {

    int checkDataContainerName(DataContainer dataContainer);

    int checkDataContainer(DataContainer dataContainer);

    int checkDatabase(DataBase dataBase);

    int deleteCheck(long id);

    int deleteDatabaseCheck(long id);

    void insert(DataContainer dataContainer);

    void insertDatabase(DataBase dataBase);

    void update(DataContainer dataContainer);

    void updateDatabase(DataBase dataBase);

    void deleteById(long id);

    void deleteDatabaseById(long id);

    DataContainer getById(Long id);

    List<DataContainer> selectPager(DataContainer dataContainer);

    List<DataItem> queryDataItemByContainerId(long id);

    /**
     * Each row comes back as one map from column name to Long value, so callers read the counts by
     * key.
     */
    List<Map<String, Long>> countDataContainerType(String industry);

    List<DataBase> countDatabaseType(String industry);

    /**
     * The params map is untyped. Its key names must match the ones the mapped query reads, and a
     * missing key reaches the query as null.
     */
    List<DataBase> queryDatabaseByType(Map<String, Object> params);

    List<DataContainer> queryContainerByType(Map<String, Object> params);

    List<DataContainer> queryAllContainer(String industry);

    List<DataItem> queryItemCountByCategory(Map<String, Object> params);

    List<DataContainer> queryAllContainers(DataContainer dataContainer);

}
