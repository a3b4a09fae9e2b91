/*
 * Fetches one Elasticsearch document by index, type and id through the client of an injected
 * ElasticsearchTemplate. It waits for the response, then returns the stored source either as raw
 * JSON or parsed by fastjson into a given class.
 */
package com.lorsabex.data.crud.repositories;

import com.alibaba.fastjson.JSON;

import javax.annotation.Resource;

import org.elasticsearch.action.ActionFuture;
import org.elasticsearch.action.get.GetRequestBuilder;
import org.elasticsearch.action.get.GetResponse;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;

public class ElasticsearchTemplateProxy {
    /**
     * Set by the container; both methods dereference it.
     */
    @Resource
    public ElasticsearchTemplate elasticsearchTemplate;

    public <T> T getDataById(String indexName, String indexType, Long id, Class<T> clazz) {
        // The Long id becomes its decimal string, the form prepareGet takes.
        GetRequestBuilder getRequestBuilder = elasticsearchTemplate.getClient().prepareGet(indexName, indexType, String.valueOf(id));
        ActionFuture<GetResponse> execute = getRequestBuilder.execute();
        // actionGet blocks the calling thread until Elasticsearch answers.
        GetResponse getResponse = execute.actionGet();
        // Parses the source JSON into clazz.
        return JSON.parseObject(getResponse.getSourceAsString(), clazz);
    }

    public String getDataById(String indexName, String indexType, Object id) {
        GetRequestBuilder getRequestBuilder = elasticsearchTemplate.getClient().prepareGet(indexName, indexType, String.valueOf(id));
        ActionFuture<GetResponse> execute = getRequestBuilder.execute();
        GetResponse getResponse = execute.actionGet();
        // Returns the stored source JSON unparsed.
        return getResponse.getSourceAsString();
    }
}
