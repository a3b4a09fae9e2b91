/*
 * Builds a pattern match on one field from the first value, for Elasticsearch and SQL.
 */
package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:WildcardMode
 * @Description:使用模糊查询策略
 */
public class WildcardMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // Elasticsearch treats * and ? in the text as wildcards, so "ab*" matches "abc"; text
        // without them matches only itself.
        return QueryBuilders.wildcardQuery(field, String.valueOf(value[0]));
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.like(metaData, value[0]);
    }
}
