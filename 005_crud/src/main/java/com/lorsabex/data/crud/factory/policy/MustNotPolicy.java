/*
 * Attaches one query condition as an exclusion, in both an Elasticsearch bool query and the SQL
 * builder. The SQL side chains through the where list of DynamicSQLBuilder.
 */
package com.lorsabex.data.crud.factory.policy;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;

/**
 * 查询条件 must_not 策略
 */
public class MustNotPolicy implements Policy {

    /**
     * 处理策略handle
     */
    public void handle(BoolQueryBuilder boolQuery, QueryBuilder queryBuilder) {
        boolQuery.mustNot(queryBuilder);
    }

    /**
     * 处理策略handle
     */
    public void handle(DynamicSQLBuilder dynamicSQL, SQLBuilder sqlBuilder) {
        // The NOT connector is " AND NOT ", so the excluded condition is ANDed with earlier
        // conditions. A blank fragment from toSQL adds nothing.
        dynamicSQL.NOT(sqlBuilder.toSQL(dynamicSQL));
    }

}
