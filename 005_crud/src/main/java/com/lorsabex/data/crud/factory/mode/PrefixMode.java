package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * 左匹配
 */
public class PrefixMode implements Query {
    /**
     * Matches values that start with the text form of value[0]; null becomes "null".
     */
    @Override
    public QueryBuilder query(String field, Object... value) {
        return QueryBuilders.prefixQuery(field,String.valueOf(value[0]));
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return null;
    }
}
