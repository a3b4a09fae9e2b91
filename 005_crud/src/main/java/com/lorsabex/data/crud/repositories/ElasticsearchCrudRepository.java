/*
 * Declares create, read, update, delete and search operations on Elasticsearch documents, with
 * documents, id lists and results passed as strings rather than typed objects. Single-document
 * calls name an index prefix and type. Searches take a type plus an explicit indices array. Each
 * query form comes in a flat version using QueryCriteriaBean and a Nested version using
 * NestedQueryCriteriaBean, as a full result, a page or a count.
 */
package com.lorsabex.data.crud.repositories;

import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.NestedQueryCriteriaBean;
import com.lorsabex.data.common.search.PageRequest;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.SearchSortModel;

import java.io.Serializable;
import java.util.List;

public interface ElasticsearchCrudRepository<T> extends Serializable {

    /**
     * Takes the document as one string and returns the outcome as a string.
     */
    String create(String indexPrefix, String esType, String document);

    /**
     * Unlike the other writes, it takes no index prefix or type, only a dataKey and a JSON list.
     */
    void batchCreateHis(String dataKey, String dataListJson);

    /**
     * The whole batch arrives as a single documentList string.
     */
    void batchCreate(String indexPrefix, String esType, String documentList);

    void deleteById(String indexPrefix, String esType, Object id);

    /**
     * All ids come in one string, not a list.
     */
    void batchDeleteByIds(String indexPrefix, String esType, String ids);

    /**
     * The argument order differs from deleteById: the new data comes before the id.
     */
    void update(String indexPrefix, String esType, String dataJson, String id);

    String getDataById(String indexPrefix, String esType, Object id);

    /**
     * The indices array lets one query span several indices; the Nested variants take
     * NestedQueryCriteriaBean criteria instead.
     */
    String getDataByCondition(String esType, String[] indices, List<QueryCriteriaBean> criteriaBeans,
                              List<SearchSortModel> sortModels, AggregationBean aggBean);

    /**
     * Same inputs and result as getDataByCondition, with nested criteria instead.
     */
    String getDataByConditionNested(String esType, String[] indices, List<NestedQueryCriteriaBean> nestedQueryCriteria,
                                    List<SearchSortModel> sortModels, AggregationBean aggBean);

    /**
     * Paged counterpart of getDataByCondition: paging comes from pageRequest, and it takes no
     * separate sort list.
     */
    String getDataByPage(String esType, String[] indices, PageRequest pageRequest, List<QueryCriteriaBean> criteriaBeans,
                         AggregationBean aggBean);

    /**
     * Paged form of the nested query, likewise without a sort list.
     */
    String getDataByPageNested(String esType, String[] indices, PageRequest pageRequest, List<NestedQueryCriteriaBean> nestedQueryCriteria,
                               AggregationBean aggBean);

    /**
     * Returns only the number of matches, as a long, with no sort or aggregation inputs.
     */
    long getDataCountByCondition(String esType, String[] indices, List<QueryCriteriaBean> queryBeans);

    /**
     * Nested counterpart of the count.
     */
    long getDataCountByConditionNested(String esType, String[] indices, List<NestedQueryCriteriaBean> nestedQueryCriteria);

}
