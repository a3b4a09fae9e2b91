/*
 * Builds a membership condition on one field from the first value, for Elasticsearch and SQL.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:InMode
 * @Description:存在查询
 */
public class InMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // Commas separate the terms with no trimming, so "a, b" yields "a" and " b"; a null value
        // becomes the single term "null", and the SQL side below gets value[0] unsplit.
        String[] values = String.valueOf(value[0]).split(",");
        return QueryBuilders.termsQuery(field, values);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.in(metaData, value[0]);
    }
}
