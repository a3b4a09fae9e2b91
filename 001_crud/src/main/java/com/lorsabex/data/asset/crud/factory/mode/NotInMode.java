package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.adapter.SQLBuilders;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * @ClassName:NotInMode
 * @Description:不存在查询
 */
public class NotInMode implements Query {
    @Override
    public QueryBuilder query(String field, Object... value) {
        // value[0] is split on commas, as in InMode. Documents lacking the field also match under
        // must_not.
        QueryBuilder queryBuilder = QueryBuilders.termsQuery(field, String.valueOf(value[0]).split(","));
        return QueryBuilders.boolQuery().mustNot(queryBuilder);
    }

    @Override
    public SQLBuilder queryCriteria(MetaData metaData, Object... value) {
        return SQLBuilders.notIn(metaData, value[0]);
    }
}
