/*
 * Builds a strictly-greater-than condition on one field from value[0], both as an Elasticsearch
 * range query and through SQLBuilders.greater.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 大于
 */
public class GreaterMode implements Query{
    @Override
    public QueryBuilder query(String field, Object... value) {
        // With gt, a value of 5 excludes 5 itself. An empty value array throws
        // ArrayIndexOutOfBoundsException, and any extra values are ignored.
        return QueryBuilders.rangeQuery(field).gt(value[0]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.greater(metaData, value[0]);
    }
}
