/*
 * Builds a between condition in which value[0] is the lower bound and value[1] the upper bound,
 * for both the Elasticsearch range query and SQLBuilders.range.
 */
package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 区间
 */
public class RangeMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // The from and to bounds are inclusive by default, so bounds of 1 and 10 match 1 through
        // 10. Fewer than two values throws ArrayIndexOutOfBoundsException.
        return QueryBuilders.rangeQuery(field).from(value[0]).to(value[1]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.range(metaData, value[0], value[1]);
    }
}
