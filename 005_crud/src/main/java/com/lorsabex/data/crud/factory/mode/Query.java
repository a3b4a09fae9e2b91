/*
 * Defines the contract for one comparison mode: each implementation turns a field name and its
 * values into an Elasticsearch query and into an SQL criterion built from column metadata.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;

public interface Query {
    /**
     * 查询Es
     * @return QueryBuilder
     */
    QueryBuilder query(String field,Object... value);

    /***
     * 查询DB
     * @return SQLBuilder
     */
    SQLBuilder queryCriteria(MetaData metaData,Object... value);
}
