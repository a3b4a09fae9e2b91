/*
 * Builds a not-equal condition from value[0]. The Elasticsearch side wraps an exact term query in
 * a bool query's mustNot clause, and the SQL side delegates to SQLBuilders.notEqual.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 不相等
 */
public class NotEqualMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        QueryBuilder queryBuilder = QueryBuilders.termQuery(field, value[0]);
        // A bool query with only mustNot matches every document except the term hits, so documents
        // with no value in the field are also returned.
        return QueryBuilders.boolQuery().mustNot(queryBuilder);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.notEqual(metaData, value[0]);
    }
}
