/*
 * Builds an exclusion of one exact value on one field, for Elasticsearch and SQL, reading only the
 * first value.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:NotEqualMode
 * @Description:不等于查询
 */
public class NotEqualMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        QueryBuilder queryBuilder = QueryBuilders.termQuery(field, value[0]);
        // A bool query holding only a must_not clause matches every document whose field lacks
        // that term, including documents with no value for the field.
        return QueryBuilders.boolQuery().mustNot(queryBuilder);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.notEqual(metaData, value[0]);
    }
}
