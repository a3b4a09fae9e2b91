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
     * value[0] is turned into text and split on commas, as in InMode; documents matching any of the
     * terms are excluded.
     */
    @Override
    public QueryBuilder query(String field, Object... value) {
        QueryBuilder queryBuilder = QueryBuilders.termsQuery(field, String.valueOf(value[0]).split(","));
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
