package com.lorsabex.data.asset.crud.factory.mode;

import com.lorsabex.data.asset.crud.orm.adapter.MetaData;
import com.lorsabex.data.asset.crud.orm.support.SQLBuilder;

import org.elasticsearch.index.query.QueryBuilder;

/**
 * @ClassName:Query
 * @Description:查询模式接口
 */
public interface Query {

    /**
     * @description:查询搜索部分
     */
    QueryBuilder query(String field, Object... value);

    /**
     * @description:查询搜索比较器
     */
    SQLBuilder queryCriteria(MetaData metaData, Object... value);
}
