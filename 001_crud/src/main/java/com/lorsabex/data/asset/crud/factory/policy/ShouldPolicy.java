/*
 * Adds a condition as optional: to an Elasticsearch bool query it is added as a should clause, and
 * to SQL it is added as an OR where entry.
 */
package com.lorsabex.data.asset.crud.factory.policy;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;

public class ShouldPolicy implements Policy {

	@Override
	public void handle(BoolQueryBuilder boolQuery, QueryBuilder queryBuilder) {
		boolQuery.should(queryBuilder);
	}

	@Override
	public void handle(DynamicSQLBuilder dynamicSQL, SQLBuilder sqlBuilder) {
		// The fragment is rendered against the same builder it is then added to; a blank fragment
		// adds nothing because OR skips it.
		dynamicSQL.OR(sqlBuilder.toSQL(dynamicSQL));
	}
}
