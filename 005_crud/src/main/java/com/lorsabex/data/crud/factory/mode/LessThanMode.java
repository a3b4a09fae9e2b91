/*
 * Builds an inclusive less-or-equal condition from value[0], both as an Elasticsearch range query
 * and through SQLBuilders.lessThan.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 小于等于
 */
public class LessThanMode implements Query{
    @Override
    public QueryBuilder query(String field, Object... value) {
        // With lte, a value of 5 matches 5 and everything below it. An empty value array throws
        // ArrayIndexOutOfBoundsException.
        return QueryBuilders.rangeQuery(field).lte(value[0]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.lessThan(metaData, value[0]);
    }
}
