/*
 * Builds an exact-match condition on one field from the first value: an Elasticsearch term query,
 * which compares against the indexed term without analysing the value, and an SQL criterion from
 * SQLBuilders.and.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:TermMode
 * @Description:精确查询模式
 */
public class TermMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        return QueryBuilders.termQuery(field, value[0]);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.and(metaData, value[0]);
    }
}
