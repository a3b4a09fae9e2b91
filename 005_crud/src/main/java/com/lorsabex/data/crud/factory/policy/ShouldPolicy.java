/*
 * Attaches one query condition as optional, with OR semantics, in both an Elasticsearch bool query
 * and a SQL where clause built by DynamicSQLBuilder.
 */
package com.lorsabex.data.crud.factory.policy;

import com.lorsabex.data.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;

/**
 * 查询条件 should 策略
 */
public class ShouldPolicy implements Policy {

	/**
	 * 处理Should策略
	 */
    public void handle(BoolQueryBuilder boolQuery, QueryBuilder queryBuilder) {
    	  boolQuery.should(queryBuilder);
    }

    /**
     * 处理Should策略
     */
    public void handle(DynamicSQLBuilder dynamicSQL, SQLBuilder sqlBuilder) {
        // The fragment gets an " OR " prefix in the where list. DynamicSQLBuilder.OR skips a blank
        // or null fragment.
        dynamicSQL.OR(sqlBuilder.toSQL(dynamicSQL));
    }

}
