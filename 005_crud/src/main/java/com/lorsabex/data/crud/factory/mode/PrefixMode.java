package com.lorsabex.data.crud.factory.mode;

import com.lorsabex.data.crud.orm.adapter.MetaData;
import com.lorsabex.data.crud.orm.adapter.SQLBuilders;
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

    /**
     * value[0] is matched as the start of the text (LIKE 'value%'); it must be present.
     */
    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.prefix(metaData, value[0]);
    }
}
