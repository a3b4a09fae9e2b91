/*
 * Strategy for how a condition joins a query. Each implementation adds the given condition either
 * to an Elasticsearch bool query or to a DynamicSQLBuilder's where list.
 */
package com.lorsabex.data.crud.factory.policy;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;

public interface Policy {

    /**
     * 处理策略handle
     */
     public void handle(BoolQueryBuilder boolQuery,QueryBuilder queryBuilder);

    /**
     * 处理策略handle
     */
    public void handle(DynamicSQLBuilder dynamicSQL, SQLBuilder sqlBuilder);

}
