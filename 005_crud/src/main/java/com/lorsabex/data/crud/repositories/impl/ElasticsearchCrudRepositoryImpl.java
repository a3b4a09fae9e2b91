/*
 * Stores and queries JSON documents in Elasticsearch indices split by time: writes go to an index
 * named from a prefix and a date suffix, while deletes and updates search the prefix_* wildcard to
 * reach every dated index. Query methods turn criteria beans into a bool query, add sorts, and
 * then either return the raw hit sources as a JSON array or, when an AggregationBean is given,
 * build terms, date-histogram and metric aggregations and render the buckets as JSON objects.
 * Paged variants wrap that array through pageConvert into an object carrying page number, size,
 * total count and total pages. The history batch insert looks up the data item and its elements in
 * DataDictionaryMemUtil to choose the index, the type and the fields copied into each document.
 */
package com.lorsabex.data.crud.repositories.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.data.util.DateSelecterUtils;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.NestedQueryCriteriaBean;
import com.lorsabex.data.common.search.PageRequest;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.SearchRelationEnum;
import com.lorsabex.data.common.search.SearchSortModel;
import com.lorsabex.data.common.search.SortOrder;
import com.lorsabex.data.common.search.StatisticsMode;
import com.lorsabex.data.crud.repositories.ElasticsearchCrudRepository;
import com.lorsabex.data.crud.repositories.ElasticsearchTemplateProxy;
import com.lorsabex.data.crud.utils.DataDictionaryMemUtil;
import com.lorsabex.data.crud.utils.DateFormatUtil;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.crud.utils.QueryCriteriaUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.update.UpdateRequestBuilder;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.aggregations.Aggregation;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogram;
import org.elasticsearch.search.aggregations.bucket.histogram.DateHistogramBuilder;
import org.elasticsearch.search.aggregations.bucket.histogram.Histogram;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsBuilder;
import org.elasticsearch.search.aggregations.metrics.InternalNumericMetricsAggregation;
import org.elasticsearch.search.aggregations.metrics.avg.AvgBuilder;
import org.elasticsearch.search.aggregations.metrics.sum.SumBuilder;
import org.elasticsearch.search.aggregations.metrics.valuecount.ValueCountBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;
import org.springframework.data.elasticsearch.core.query.DeleteQuery;
import org.springframework.data.elasticsearch.core.query.IndexQuery;
import org.springframework.data.elasticsearch.core.query.IndexQueryBuilder;
import org.springframework.data.elasticsearch.core.query.NativeSearchQueryBuilder;
import org.springframework.data.elasticsearch.core.query.SearchQuery;

/**
 * Repository over Elasticsearch that builds requests from criteria, sort and aggregation beans and
 * returns results as hand-assembled JSON text rather than mapped entities.
 */
public class ElasticsearchCrudRepositoryImpl<T> implements ElasticsearchCrudRepository<T> {

    private static final long serialVersionUID = 4397658927754929199L;

    private final static Logger logger=LoggerFactory.getLogger(ElasticsearchCrudRepositoryImpl.class);


    /**
     * Used for indexing, bulk indexing, delete-by-query and counts, and through getClient() for
     * raw search and update requests.
     */
    @Resource
    public ElasticsearchTemplate elasticsearchTemplate;

    /**
     * Used in this class only by getDataById.
     */
    @Resource
    public ElasticsearchTemplateProxy elasticsearchTemplateProxy;



    /**
     * The index name is computed from the time of the call, so the document is written into the
     * current period's index; the returned value is whatever template.index reports for the stored
     * document.
     */
    @Override
    public String create(String indexPrefix, String esType, String document){
        IndexQuery indexQuery = new IndexQueryBuilder().withIndexName(indexBuild(indexPrefix, new Date())).withType(esType).withSource(document).build();
        return elasticsearchTemplate.index(indexQuery);
    }

    /**
     * Each array element becomes one IndexQuery, and all of them are sent in a single bulkIndex
     * call.
     */
    @Override
    public void batchCreate(String indexPrefix, String esType, String documentList){
        List<IndexQuery> indexQueries = new ArrayList<IndexQuery>();
        IndexQuery indexQuery = null;

        JSONArray array = JSON.parseArray(documentList);
        for (int i = 0; i < array.size(); i++) {
            // array.getString(i) re-serializes the element, so nested objects reach Elasticsearch
            // as JSON text. The index name is recomputed per element from the current time.
            indexQuery = new IndexQueryBuilder().withIndexName(indexBuild(indexPrefix, new Date())).withType(esType).withSource(array.getString(i)).build();
            indexQueries.add(indexQuery);
        }
        elasticsearchTemplate.bulkIndex(indexQueries);
    }

   @Override
   public void deleteById(String indexPrefix, String esType, Object id){
        DeleteQuery deleteQuery = new DeleteQuery();
        QueryBuilder builder = QueryBuilders.termQuery("_id", String.valueOf(id));
        deleteQuery.setIndex(indexPrefix +"_*");
        deleteQuery.setQuery(builder);
        deleteQuery.setType(esType);
        elasticsearchTemplate.delete(deleteQuery);
    }

    @Override
    public void batchDeleteByIds(String indexPrefix,String esType,String ids) {
        // Ids are split on bare commas with no trimming, so "a, b" yields the id " b", which
        // matches no _id.
        String idArray[]=ids.split(",");
        DeleteQuery deleteQuery = new DeleteQuery();
        QueryBuilder builder = QueryBuilders.termsQuery("_id", idArray);
        deleteQuery.setIndex(indexPrefix +"_*");
        deleteQuery.setQuery(builder);
        deleteQuery.setType(esType);
        elasticsearchTemplate.delete(deleteQuery);
    }

    @Override
    public void update(String indexPrefix, String esType, String dataJson, String id){
        SearchRequestBuilder searchRequestBuilder = elasticsearchTemplate.getClient().prepareSearch(indexPrefix+"_*").setTypes(esType).setQuery(QueryBuilders.termQuery("_id", String.valueOf(id)));
        SearchResponse response = searchRequestBuilder.execute().actionGet();

        SearchHits searchHits = response.getHits();
        SearchHit[] hits = searchHits.getHits();
        String index = null;
        if(hits != null && hits.length > 0){
            // Only the first hit's index is used; any other copies of the same id are left
            // unchanged.
            index = hits[0].getIndex();
        }else{
            return ;
        }
        UpdateRequestBuilder updateRequestBuilder = elasticsearchTemplate.getClient().prepareUpdate().setIndex(index);
        // setDoc sends dataJson as a partial document, so Elasticsearch merges its fields into the
        // stored source instead of replacing it.
        updateRequestBuilder.setId(id).setType(esType).setDoc(dataJson).execute().actionGet();
    }

    @Override
    public String getDataById(String indexPrefix, String esType, Object id){
        // Only the index of the current month is queried, so documents stored under other months
        // are not found.
        return elasticsearchTemplateProxy.getDataById(indexBuild(indexPrefix, new Date()), esType, id);
    }

    @Override
    public String getDataByCondition(String esType, String[] indices, List<QueryCriteriaBean> criteriaBeans, List<SearchSortModel> sortModels, AggregationBean aggBean){
        BoolQueryBuilder boolQuery = QueryCriteriaUtils.boolQueryBuildEx(criteriaBeans);
        SearchRequestBuilder requestBuilder = elasticsearchTemplate.getClient().prepareSearch(indices).setTypes(esType).setQuery(boolQuery);

        sortBuilder(sortModels, requestBuilder);
        return requestBuilderExecuteByCondition(requestBuilder,aggBean);
    }

    @Override
    public String getDataByConditionNested(String esType, String[] indices, List<NestedQueryCriteriaBean> nestedQueryCriteria, List<SearchSortModel> sortModels, AggregationBean aggBean){
        SearchRequestBuilder requestBuilder = elasticsearchTemplate.getClient().prepareSearch(indices).setTypes(esType).setQuery(boolQueryNested(nestedQueryCriteria));
        sortBuilder(sortModels, requestBuilder);
        return requestBuilderExecuteByCondition(requestBuilder,aggBean);
    }

    /**
     * Runs an unpaged request. With an aggregation bean it returns at most the first 100 buckets;
     * otherwise it returns at most the first 1000 hit sources, joined into a JSON array string.
     */
    private String requestBuilderExecuteByCondition(SearchRequestBuilder requestBuilder,AggregationBean aggBean){
        StringBuilder builder = new StringBuilder();

        if(null != aggBean){
            aggregationBuilder(aggBean, requestBuilder);
            logger.info(requestBuilder.toString());
            // PageRequest(1,100) makes aggregationAction use from = 0 and to = 100, which selects
            // bucket positions 1 to 100.
            PageRequest pageRequest = new PageRequest(1,100);
            aggregationAction(requestBuilder, pageRequest, aggBean, builder);
            return "[" + builder.toString()+ "]";
        }

        requestBuilder.setFrom(0).setSize(1000);
        logger.info(requestBuilder.toString());
        SearchResponse response = requestBuilder.execute().actionGet();

        int i=0;
        // Sources are copied verbatim and separated by commas, so two hits {"a":1} and {"a":2}
        // give [{"a":1},{"a":2}]; no hits give [].
        for(SearchHit hit:response.getHits()){
            if(i > 0){
                builder.append(",");
            }
            builder.append(hit.getSourceAsString());
            i++;
        }

        return "[" + builder.toString()+ "]";
    }

    @Override
    public String getDataByPage(String esType, String[] indices, PageRequest pageRequest, List<QueryCriteriaBean> criteriaBeans, AggregationBean aggBean){
        BoolQueryBuilder boolQuery = QueryCriteriaUtils.boolQueryBuildEx(criteriaBeans);

        SearchRequestBuilder requestBuilder = elasticsearchTemplate.getClient().prepareSearch(indices).setTypes(esType).setQuery(boolQuery);
        sortBuilder(pageRequest.getSearchSortModelList(), requestBuilder);

        return requestBuilderExecuteByPage(requestBuilder,pageRequest,aggBean);
    }

    @Override
    public String getDataByPageNested(String esType, String[] indices, PageRequest pageRequest, List<NestedQueryCriteriaBean> nestedQueryCriteria,AggregationBean aggBean){
        SearchRequestBuilder requestBuilder = elasticsearchTemplate.getClient().prepareSearch(indices).setTypes(esType).setQuery(boolQueryNested(nestedQueryCriteria));
        sortBuilder(pageRequest.getSearchSortModelList(), requestBuilder);

        return requestBuilderExecuteByPage(requestBuilder,pageRequest,aggBean);
    }

    /**
     * Executes one page and wraps the result with pageConvert. The aggregation path pages over
     * buckets; the plain path pages over hits.
     */
    private String requestBuilderExecuteByPage(SearchRequestBuilder requestBuilder,PageRequest pageRequest,AggregationBean aggBean){

        StringBuilder builder = new StringBuilder();

        if(null != aggBean){
            aggregationBuilder(aggBean, requestBuilder);
            logger.info(requestBuilder.toString());
            // The total passed to pageConvert is a bucket count from aggregationAction, not a hit
            // count.
            long totalCount = aggregationAction(requestBuilder, pageRequest, aggBean, builder);
            return pageConvert("[" + builder.toString() + "]", pageRequest, totalCount);
        }

        // pageNo is treated as 1-based: pageNo 3 with pageSize 20 gives from = 40 and size = 20,
        // meaning hits 41 to 60.
        requestBuilder.setFrom((pageRequest.getPageNo()-1)*pageRequest.getPageSize()).setSize(pageRequest.getPageSize());
        logger.info(requestBuilder.toString());
        SearchResponse response = requestBuilder.execute().actionGet();

        int i=0;
        for(SearchHit hit : response.getHits()){
            if(i > 0){
                builder.append(",");
            }
            builder.append(hit.getSourceAsString());
            i++;
        }

        // getTotalHits counts every match of the query, not only the hits on this page, so
        // totalPages reflects the full result.
        return pageConvert("[" + builder.toString() + "]", pageRequest, response.getHits().getTotalHits());
    }

    @Override
    public long getDataCountByCondition(String esType, String[] indices, List<QueryCriteriaBean> queryBeans) {
        BoolQueryBuilder boolQuery = QueryCriteriaUtils.boolQueryBuildEx(queryBeans);
        SearchQuery searchQuery = new NativeSearchQueryBuilder().withIndices(indices).withTypes(esType).withQuery(boolQuery).build();

        return elasticsearchTemplate.count(searchQuery);
    }

    @Override
    public long getDataCountByConditionNested(String esType, String[] indices, List<NestedQueryCriteriaBean> nestedQueryCriteria) {
        SearchQuery searchQuery = new NativeSearchQueryBuilder().withIndices(indices).withTypes(esType).withQuery(boolQueryNested(nestedQueryCriteria)).build();

        return elasticsearchTemplate.count(searchQuery);
    }

    /**
     * Appends an underscore and a suffix that DateSelecterUtils computes from the time's
     * milliseconds. The wildcard prefix_* used by delete and update matches every index named this
     * way.
     */
    private String indexBuild(String indexPrefix,Date currentTime){
        return indexPrefix+"_"+DateSelecterUtils.getYearMonth(4,currentTime.getTime());
    }


    /**
     * Each nested group is built into its own bool query: AND goes to must, NOT to mustNot, and
     * any other relation to should. A null or empty list leaves an empty bool query, which
     * Elasticsearch treats as matching all documents.
     */
    private BoolQueryBuilder boolQueryNested(List<NestedQueryCriteriaBean> nestedQueryCriteria){
        BoolQueryBuilder boolQueryNested = QueryBuilders.boolQuery();
        if(CollectionUtils.isNotEmpty(nestedQueryCriteria)){
            for (NestedQueryCriteriaBean nested : nestedQueryCriteria) {
                List<QueryCriteriaBean> queryBeans = nested.getCriteriaBeans();
                BoolQueryBuilder boolQuery = QueryCriteriaUtils.boolQueryBuildEx(queryBeans);
                if(nested.getRelationEnum().equals(SearchRelationEnum.AND)){
                    boolQueryNested.must(boolQuery);
                }else if(nested.getRelationEnum().equals(SearchRelationEnum.NOT)){
                    boolQueryNested.mustNot(boolQuery);
                }else{
                    boolQueryNested.should(boolQuery);
                }
            }
        }

        return boolQueryNested;
    }

    /**
     * Sorts are added in list order, so earlier models take priority; only DESC maps to
     * descending, and every other order sorts ascending.
     */
    private void sortBuilder(List<SearchSortModel> sortModels, SearchRequestBuilder requestBuilder){
        if(CollectionUtils.isNotEmpty(sortModels)){
            for (SearchSortModel searchSortModel : sortModels) {
                requestBuilder.addSort(searchSortModel.getFieldName(), searchSortModel.getSortOrder().equals(SortOrder.DESC) ? org.elasticsearch.search.sort.SortOrder.DESC : org.elasticsearch.search.sort.SortOrder.ASC);
            }
        }
    }

    /**
     * Each aggregation is named after its field, which is how aggregationAction later finds it in
     * the response map. A group field with a group mode builds a date histogram; a group field
     * without one builds a terms aggregation.
     */
    private void aggregationBuilder(AggregationBean aggBean,SearchRequestBuilder requestBuilder){
        TermsBuilder termsBuilder = null;
        DateHistogramBuilder dateHistogramBuilder = null;

        if(StringUtils.isNotBlank(aggBean.getGroupField())){
            if(null != aggBean.getGroupMode()){
                // The interval comes from the group mode's expression and buckets are ordered by
                // key ascending; with minDocCount 0, empty intervals stay in the result.
                dateHistogramBuilder = AggregationBuilders.dateHistogram(aggBean.getGroupField()).field(aggBean.getGroupField()).minDocCount(aggBean.getMinDocCount().intValue()).interval(new DateHistogram.Interval(aggBean.getGroupMode().getExpression())).order(Histogram.Order.KEY_ASC);
            }else{
                // recordCount caps how many terms buckets Elasticsearch returns, so paging in
                // aggregationAction can only reach buckets within that limit.
                termsBuilder = AggregationBuilders.terms(aggBean.getGroupField()).field(aggBean.getGroupField()).minDocCount(aggBean.getMinDocCount().intValue()).size(aggBean.getRecordCount());
            }
        }

        // The metric is nested under the group aggregation when one exists, so it is computed per
        // bucket; otherwise it is added at the top level and covers all matching documents.
        if(StatisticsMode.SUM.equals(aggBean.getStatisticsMode())){
            SumBuilder sumBuilder = AggregationBuilders.sum(aggBean.getStatisticsField()).field(aggBean.getStatisticsField());
            if(null != termsBuilder){
                termsBuilder.subAggregation(sumBuilder);
            }else if(null != dateHistogramBuilder){
                dateHistogramBuilder.subAggregation(sumBuilder);
            }else{
                requestBuilder.addAggregation(sumBuilder);
            }
        }else if(StatisticsMode.AVG.equals(aggBean.getStatisticsMode())){
            AvgBuilder avgBuilder = AggregationBuilders.avg(aggBean.getStatisticsField()).field(aggBean.getStatisticsField());
            if(null != termsBuilder){
                termsBuilder.subAggregation(avgBuilder);
            }else if(null != dateHistogramBuilder){
                dateHistogramBuilder.subAggregation(avgBuilder);
            }else{
                requestBuilder.addAggregation(avgBuilder);
            }
        } else if(StatisticsMode.COUNT.equals(aggBean.getStatisticsMode())){
            ValueCountBuilder countBuilder = AggregationBuilders.count(aggBean.getStatisticsField()).field(aggBean.getStatisticsField());
            if(null != termsBuilder){
                termsBuilder.subAggregation(countBuilder);
            }else if(null != dateHistogramBuilder){
                dateHistogramBuilder.subAggregation(countBuilder);
            }else{
                requestBuilder.addAggregation(countBuilder);
            }
        }

        // The child is always a terms aggregation nested under the parent terms builder, which
        // produces parent/child key pairs.
        if(null != aggBean.getChild()){
            AggregationBean childAgg = aggBean.getChild();
            TermsBuilder childTermsBuilder = AggregationBuilders.terms(childAgg.getGroupField()).field(childAgg.getGroupField()).minDocCount(childAgg.getMinDocCount().intValue()).size(childAgg.getRecordCount());
            termsBuilder.subAggregation(childTermsBuilder);
        }

        if(null != termsBuilder){
            requestBuilder.addAggregation(termsBuilder);
        }
        if(null != dateHistogramBuilder){
            requestBuilder.addAggregation(dateHistogramBuilder);
        }
        // Size 0 suppresses hits, so the response carries only aggregations.
        requestBuilder.setSize(0);

    }

    // Writes the requested page of aggregation buckets into builder; returns the bucket total (the child bucket total for nested terms)
    private long aggregationAction(SearchRequestBuilder requestBuilder,PageRequest pageRequest,AggregationBean aggBean,StringBuilder builder){

        // "to" holds the page size, not an end index; the page covers 1-based positions j with
        // from < j <= from + to. For example, pageNo 2 and pageSize 10 give buckets 11 to 20.
        int from = (pageRequest.getPageNo()-1)*pageRequest.getPageSize();
        int to = pageRequest.getPageSize();
        // j is declared outside the bucket loop, so with a child aggregation the positions run
        // across all parent/child pairs as one flattened list.
        int j=1;
        long totalCount = 0;

        SearchResponse response = requestBuilder.execute().actionGet();

        Aggregations aggregations = response.getAggregations();

        Map<String,Aggregation> map = aggregations.asMap();

        if(StringUtils.isNotBlank(aggBean.getGroupField())){
            if(null == aggBean.getGroupMode()){
                // The terms aggregation is looked up by the group field name, since
                // aggregationBuilder names it after the field. String and number fields both
                // return Terms.
                Terms terms = (Terms)map.get(aggBean.getGroupField());
                Iterator<Terms.Bucket> iterator = terms.getBuckets().iterator();
                int i=0;
                while(iterator.hasNext()){
                    Terms.Bucket bucket=iterator.next();

                    if(null != aggBean.getChild()){
                        Terms childTerms = (Terms)bucket.getAggregations().asMap().get(aggBean.getChild().getGroupField());
                        Iterator<Terms.Bucket> childIterator = childTerms.getBuckets().iterator();
                        // With a child aggregation, the total is the sum of child buckets over
                        // every parent. The outer loop continues after the page is filled so that
                        // this sum stays complete.
                        totalCount += childTerms.getBuckets().size();

                        // Once j passes the window, the remaining child buckets of this parent are
                        // skipped.
                        while(childIterator.hasNext() && j <= (from+to)){
                            Terms.Bucket childBucket = childIterator.next();
                            if(j > from && j <= (from+to)){
                                if(i > 0){
                                    builder.append(",");
                                }
                                // Each pair is written as one object, for example
                                // {"g":"A","c":"B","docCount":3}, where g and c are the parent and
                                // child group field names.
                                builder.append("{\""+aggBean.getGroupField() +"\":" +JSON.toJSONString(bucket.getKey()) +",\""+aggBean.getChild().getGroupField() +"\":"+JSON.toJSONString(childBucket.getKey())+",\"docCount\":"+childBucket.getDocCount()+"}");
                                i++;
                            }
                            j++;
                        }

                    }else{
                        // Without a child aggregation, the total is the number of buckets and
                        // iteration stops after the last bucket of the page.
                        totalCount = terms.getBuckets().size();
                        if(j > (from+to)){
                            break;
                        }
                        if(j > from && j <= (from+to)){
                            if(i > 0){
                                builder.append(",");
                            }
                            // The metric sub-aggregation, when a statistics mode built one, is
                            // written under the statistics field name after docCount.
                            InternalNumericMetricsAggregation.SingleValue internalValue =(InternalNumericMetricsAggregation.SingleValue) bucket.getAggregations().asMap().get(aggBean.getStatisticsField());
                            builder.append("{\""+aggBean.getGroupField()+"\":"+JSON.toJSONString(bucket.getKey())+",\"docCount\":"+bucket.getDocCount()
                                    +(null == internalValue ? "" : ",\""+aggBean.getStatisticsField()+"\":"+(internalValue.getValueAsString().equalsIgnoreCase("NaN")?0:internalValue.getValueAsString()))+"}");
                            i++;
                        }
                        j++;
                    }
                }
            }else{
                // Date histogram buckets are not paged: every bucket is written, and pageRequest
                // is not consulted in this branch.
                int i=0;
                DateHistogram histogram = (DateHistogram)map.get(aggBean.getGroupField());
                // The total is the number of date buckets, which with minDocCount 0 includes empty
                // intervals.
                totalCount = histogram.getBuckets().size();
                for (DateHistogram.Bucket bucket : histogram.getBuckets()) {
                    if(i > 0){
                        builder.append(",");
                    }

                    // The metric sub-aggregation is read under the statistics field name. It is
                    // present only if a statistics mode was set alongside the date group mode;
                    // without it the bucket's docCount is written instead.
                    InternalNumericMetricsAggregation.SingleValue internalValue =(InternalNumericMetricsAggregation.SingleValue) bucket.getAggregations().asMap().get(aggBean.getStatisticsField());
                    // Numeric bucket keys are epoch milliseconds, formatted with the group mode
                    // expression. A metric over an empty bucket reports NaN and is written as 0,
                    // so empty date buckets kept by minDocCount still yield a number.
                    builder.append("{\""+aggBean.getGroupField()+"\":\""+ DateFormatUtil.millisecondFormat(bucket.getKeyAsNumber().longValue(),aggBean.getGroupMode().getExpression())+"\","+(null == internalValue ? "\"docCount\":"+bucket.getDocCount() : "\""+aggBean.getStatisticsField()+"\":"+(internalValue.getValueAsString().equalsIgnoreCase("NaN")?0:internalValue.getValueAsString())) +"}");
                    i++;
                }
            }

        }else if(StatisticsMode.SUM.equals(aggBean.getStatisticsMode()) || StatisticsMode.AVG.equals(aggBean.getStatisticsMode())){
            // Without a group field the one metric is read at the top level and written as one
            // object under the statistics field name.
            InternalNumericMetricsAggregation.SingleValue internalValue =(InternalNumericMetricsAggregation.SingleValue) map.get(aggBean.getStatisticsField());
            // With no group field, the result is a single object such as {"amount":12.5}, and a
            // NaN value, as from an average over no documents, is written as 0.
            builder.append("{\""+aggBean.getStatisticsField()+"\":"+(internalValue.getValueAsString().equalsIgnoreCase("NaN")?0:internalValue.getValueAsString())+"}");
        }
        // When no branch applies, for example COUNT without a group field, builder stays empty and
        // 0 is returned, so callers get [] with a total of 0.
        return totalCount;
    }

    /**
     * Builds the page envelope by string concatenation; contentJson must already be valid JSON
     * array text.
     */
    private String pageConvert(String contentJson,PageRequest pageRequest,long total){
        StringBuilder builder = new StringBuilder();
        builder.append("{\"content\":"+contentJson +",");
        builder.append("\"pageNo\":"+pageRequest.getPageNo()+",");
        builder.append("\"pageSize\":"+pageRequest.getPageSize()+",");
        builder.append("\"totalCount\":"+total+",");
        // totalPages is a ceiling division, guarded against a page size or total of zero: total 45
        // with pageSize 20 gives (44)/20+1 = 3, and total 40 gives 39/20+1 = 2.
        builder.append("\"totalPages\":"+(pageRequest.getPageSize() == 0||total == 0?0:(int)(total-1)/pageRequest.getPageSize()+1)+"}");

        return builder.toString();
    }

    @Override
    public void batchCreateHis(String dataKey, String dataListJson){
        DataItem dataItem = DataDictionaryMemUtil.queryDataItemByDatakey(dataKey);
        List<IndexQuery> indexQueries = new ArrayList<IndexQuery>();
        IndexQuery indexQuery = null;
        String document = null;

        JSONArray array = JSON.parseArray(dataListJson);
        for (int i = 0; i < array.size(); i++) {
            // The dataTime field is read from each record before the document is rebuilt, because
            // it decides the index even though the document is filtered by data elements.
            Date dataTime = JSON.parseObject(array.getString(i)).getDate("dataTime");
            document = createESInsertDocment(dataKey, array.getString(i));
            indexQuery = new IndexQueryBuilder().withIndexName(indexBuild(dataItem.getIndexPrefix(), dataTime)).withType(dataItem.getItemName()).withSource(document).build();
            indexQueries.add(indexQuery);
        }
        elasticsearchTemplate.bulkIndex(indexQueries);
    }

    /**
     * Builds the stored document from the dictionary's data elements: each element's field name is
     * converted from underscore to camel case and that key's value is copied from the input. Input
     * keys that have no element are dropped, elements absent from the input are put as null, and
     * the method returns null when the data key has no elements.
     */
    private String createESInsertDocment(String dataKey, String dataJson){
        List<DataElement> elements = DataDictionaryMemUtil.queryDataElementByDatakey(dataKey);
        if(CollectionUtils.isEmpty(elements)){
            return null;
        }
        String attribute = null;
        JSONObject obj = JSON.parseObject(dataJson);
        JSONObject insertDocment = new JSONObject();
        for (DataElement dataElement : elements) {
            attribute = FieldUtil.underlineToCamel(dataElement.getFieldName());
            insertDocment.put(attribute, obj.get(attribute));
        }
        return JSON.toJSONString(insertDocment);
    }

}
