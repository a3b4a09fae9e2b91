/*
 * Builds a strict less-than condition on one field from the first value, as an Elasticsearch range
 * query with lt, so 10 excludes 10 itself, and as an SQL criterion from SQLBuilders.less.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:LessMode
 * @Description:小于查询
 */
public class LessMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        return QueryBuilders.rangeQuery(field).lt(value[0]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.less(metaData, value[0]);
    }
}
