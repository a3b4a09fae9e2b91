/*
 * Builds an Elasticsearch prefix query on one field from the text of the first value, so "ab"
 * matches "abc" and "ab".
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:PrefixMode
 * @Description:前缀查询
 */
public class PrefixMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // String.valueOf turns a null value into the prefix "null".
        return QueryBuilders.prefixQuery(field, String.valueOf(value[0]));
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return null;
    }
}
