/*
 * Attaches one query condition as required, in both an Elasticsearch bool query and a SQL where
 * clause built by DynamicSQLBuilder.
 */
package com.lorsabex.data.crud.factory.policy;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;

/**
 * 查询条件 must 策略
 */
public class MustPolicy implements Policy {

    /**
     * 处理策略handle
     */
    public void handle(BoolQueryBuilder boolQuery, QueryBuilder queryBuilder) {
        boolQuery.must(queryBuilder);
    }

    /**
     * 处理策略handle
     */
    public void handle(DynamicSQLBuilder dynamicSQL, SQLBuilder sqlBuilder) {
        // The fragment gets an " AND " prefix in the where list. DynamicSQLBuilder.AND skips a
        // blank or null fragment.
        dynamicSQL.AND(sqlBuilder.toSQL(dynamicSQL));
    }

}
