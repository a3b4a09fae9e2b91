/*
 * Builds an exact-match condition on value[0]: an Elasticsearch term query on one side, and the
 * criterion from SQLBuilders.and on the SQL side.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 精准匹配
 */
public class TermMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // A term query is not analyzed, so on analyzed text fields the value must equal an indexed
        // token exactly to match.
        return QueryBuilders.termQuery(field, value[0]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.and(metaData, value[0]);
    }
}
