package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 不在范围内
 */
public class NotInMode implements Query {
    /**
     * Every argument becomes one term. A single comma-joined string is not split here, unlike
     * InMode.
     */
    @Override
    public QueryBuilder query(String field, Object... value) {
        QueryBuilder queryBuilder = QueryBuilders.termsQuery(field, value);
        return QueryBuilders.boolQuery().mustNot(queryBuilder);
    }

    /**
     * The database side receives only value[0].
     */
    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.notIn(metaData, value[0]);
    }
}
