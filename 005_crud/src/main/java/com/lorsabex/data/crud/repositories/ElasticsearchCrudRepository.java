package com.lorsabex.data.crud.repositories;

import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.NestedQueryCriteriaBean;
import com.lorsabex.data.common.search.PageRequest;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.SearchSortModel;

import java.io.Serializable;
import java.util.List;

/**
 * Index-level storage and search operations; the query methods return their results as a String
 * rather than mapped objects.
 */
public interface ElasticsearchCrudRepository<T> extends Serializable {

    String create(String indexName, String indexType, String createJson);

    void batchCreateHis(String indexName, String indexType);

    void batchCreate(String indexName, String indexType, String createJsonList);

    void deleteById(String indexName, String indexType, Object delete);

    void batchDeleteByIds(String indexName, String indexType, String deletekeys);

    void update(String indexName, String indexType, String id, String updatecontent);

    String getDataById(String indexName, String indexType, Object id);

    /**
     * The type array lets one query span several index types; the Nested variants take
     * NestedQueryCriteriaBean criteria instead.
     */
    String getDataByCondition(String indexName, String[] type, List<QueryCriteriaBean> propertyCria,
                              List<SearchSortModel> fildFirstSort, AggregationBean aggregationBean);

    String getDataByConditionNested(String indexName, String[] type, List<NestedQueryCriteriaBean> propertyCria,
                                    List<SearchSortModel> fildFirstSort, AggregationBean aggregationBean);

    /**
     * Paged counterpart of getDataByCondition: paging comes from pageReq, and it takes no separate
     * sort list.
     */
    String getDataByPage(String indexName, String[] type, PageRequest pageReq, List<QueryCriteriaBean> propertyCria,
                         AggregationBean aggregationBean);

    String getDataByPageNested(String indexName, String[] type, PageRequest pageReq, List<NestedQueryCriteriaBean> propertyCria,
                               AggregationBean aggregationBean);

    long getDataCountByCondition(String indexName, String[] type, List<QueryCriteriaBean> propertyCria);

    long getDataCountByConditionNested(String indexName, String[] type, List<NestedQueryCriteriaBean> propertyCria);

}
