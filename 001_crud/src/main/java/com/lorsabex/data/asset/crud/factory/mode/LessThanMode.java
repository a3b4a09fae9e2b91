/*
 * Builds an inclusive upper-bound condition on one field from the first value: an Elasticsearch
 * range query using lte, so 10 matches 10 and below, and an SQL criterion from
 * SQLBuilders.lessThan.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:LessThanMode
 * @Description:小于等于查询
 */
public class LessThanMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        return QueryBuilders.rangeQuery(field).lte(value[0]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.lessThan(metaData, value[0]);
    }
}
