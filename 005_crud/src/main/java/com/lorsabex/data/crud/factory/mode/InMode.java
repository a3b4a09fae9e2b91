/*
 * Builds a membership condition: Elasticsearch gets a terms query built from comma-split text,
 * while SQLBuilders.in receives value[0] unchanged.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 范围内
 */
public class InMode implements Query {

    @Override
    public QueryBuilder query(String field, Object... value) {
        // For example, "a,b,c" becomes the terms a, b and c. Pieces are not trimmed, so "a, b"
        // yields " b", and a null value becomes the single term "null".
        String[] values = String.valueOf(value[0]).split(",");
        return QueryBuilders.termsQuery(field, values);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.in(metaData, value[0]);
    }
}
