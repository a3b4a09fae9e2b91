/*
 * Resolves a query mode to the object that turns a field and its values into an Elasticsearch
 * query and into an SQL criterion. The map is filled once when the class loads, so each mode is
 * served by one shared instance for the life of the program. Callers obtain the factory with
 * getInstance and then call createQuery; the returned object's query and queryCriteria methods
 * read their operands from the value array.
 */
package com.lorsabex.data.asset.crud.factory;

import com.lorsabex.data.asset.crud.factory.mode.GreaterMode;
import com.lorsabex.data.asset.crud.factory.mode.GreaterthanMode;
import com.lorsabex.data.asset.crud.factory.mode.InMode;
import com.lorsabex.data.asset.crud.factory.mode.LessMode;
import com.lorsabex.data.asset.crud.factory.mode.LessThanMode;
import com.lorsabex.data.asset.crud.factory.mode.NotEqualMode;
import com.lorsabex.data.asset.crud.factory.mode.NotInMode;
import com.lorsabex.data.asset.crud.factory.mode.PrefixMode;
import com.lorsabex.data.asset.crud.factory.mode.Query;
import com.lorsabex.data.asset.crud.factory.mode.RangeMode;
import com.lorsabex.data.asset.crud.factory.mode.TermMode;
import com.lorsabex.data.asset.crud.factory.mode.WildcardMode;
import com.lorsabex.data.common.search.QueryModeEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName:QueryModeFactory
 * @Description:查询模式接口工厂
 */
public class QueryModeFactory {
    private QueryModeFactory() {
    }

    private final static Map<QueryModeEnum, Query> queryMap;
    private static QueryModeFactory instance;

    static {
        queryMap = new ConcurrentHashMap<>();
        queryMap.put(QueryModeEnum.EXACT, new TermMode());
        queryMap.put(QueryModeEnum.WILDCARD, new WildcardMode());
        // FUZZY shares WildcardMode with WILDCARD, so both modes build a wildcard query and an SQL
        // like criterion.
        queryMap.put(QueryModeEnum.FUZZY, new WildcardMode());
        queryMap.put(QueryModeEnum.PREFIX, new PrefixMode());
        queryMap.put(QueryModeEnum.RANGE, new RangeMode());
        queryMap.put(QueryModeEnum.GREATERTHAN, new GreaterthanMode());
        queryMap.put(QueryModeEnum.LESSTHAN, new LessThanMode());
        queryMap.put(QueryModeEnum.IN, new InMode());
        queryMap.put(QueryModeEnum.NOTIN, new NotInMode());
        queryMap.put(QueryModeEnum.NOTEQUAL, new NotEqualMode());
        queryMap.put(QueryModeEnum.GREATER, new GreaterMode());
        queryMap.put(QueryModeEnum.LESS, new LessMode());
    }

    public static QueryModeFactory getInstance() {
        if (instance == null) {
            instance = new QueryModeFactory();
        }
        return instance;
    }

    /**
     * @description:获取查询的模式
     */
    public Query createQuery(QueryModeEnum queryType) {
        // A null mode throws NullPointerException from ConcurrentHashMap.get; a mode without an
        // entry returns null.
        return queryMap.get(queryType);
    }
}
