/*
 * Builds a two-sided range on one field with value[0] as lower and value[1] as upper bound, for
 * Elasticsearch and SQL.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:RangeMode
 * @Description:范围查询
 */
public class RangeMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // from and to keep the builder's default inclusive bounds, so from 1 to 5 matches 1
        // through 5.
        return QueryBuilders.rangeQuery(field).from(value[0]).to(value[1]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.range(metaData, value[0], value[1]);
    }
}
