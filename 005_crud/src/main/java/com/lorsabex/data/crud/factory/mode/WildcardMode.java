/*
 * Builds a pattern-match condition: value[0] is turned into text and used as an Elasticsearch
 * wildcard pattern, and it is passed unchanged to SQLBuilders.like for the database.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 模糊匹配
 */
public class WildcardMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // In the pattern, * and ? act as wildcards; a null value becomes the literal pattern
        // "null".
        return QueryBuilders.wildcardQuery(field, String.valueOf(value[0]));
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.like(metaData, value[0]);
    }
}
