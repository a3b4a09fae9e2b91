package com.lorsabex.data.crud.repositories;

import org.elasticsearch.client.Client;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;
import org.springframework.data.elasticsearch.core.query.DeleteQuery;

/**
 * spring-data-elasticsearch 2.0.6 (the line with getClient()) over an Elasticsearch 1.x client.
 * delete(DeleteQuery) is one delete-by-query, as in spring-data-elasticsearch 1.x: 2.0.6 scrolls
 * the ids and deletes each in the query's index, which fails for an index pattern such as
 * "traffic_index_*", and it drops the bulk failures.
 */
public class Es1xElasticsearchTemplate extends ElasticsearchTemplate {

    public Es1xElasticsearchTemplate(Client client) {
        super(client);
    }

    @Override
    public void delete(DeleteQuery deleteQuery) {
        getClient().prepareDeleteByQuery(deleteQuery.getIndex()).setTypes(deleteQuery.getType()).setQuery(deleteQuery.getQuery()).execute().actionGet();
    }
}
