/*
 * Applies one condition to either an Elasticsearch bool query or a DynamicSQLBuilder; each
 * implementation decides how that condition combines with the others in both targets.
 */
package com.lorsabex.data.asset.crud.factory.policy;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;

public interface Policy {
	void handle(BoolQueryBuilder boolQuery, QueryBuilder queryBuilder);
	void handle(DynamicSQLBuilder dynamicSQL, SQLBuilder sqlBuilder);
}
