/*
 * Builds an inclusive lower-bound condition on one field from the first value: an Elasticsearch
 * range query using gte, so a value of 10 matches 10 and above, and an SQL criterion from
 * SQLBuilders.greaterThan.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:GreaterthanMode
 * @Description:大于等于查询
 */
public class GreaterthanMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        return QueryBuilders.rangeQuery(field).gte(value[0]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.greaterThan(metaData, value[0]);
    }
}
