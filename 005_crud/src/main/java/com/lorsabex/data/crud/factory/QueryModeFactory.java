/*
 * Maps each query mode to a Query object that builds both an Elasticsearch query and an SQL
 * criterion for one field. The map is filled once, when the class loads. Callers get the factory
 * from getInstance and then call createQuery with the mode of the condition they need.
 */
package com.lorsabex.data.crud.factory;

import com.lorsabex.data.common.search.QueryModeEnum;
import com.lorsabex.data.crud.factory.mode.GreaterMode;
import com.lorsabex.data.crud.factory.mode.GreaterthanMode;
import com.lorsabex.data.crud.factory.mode.InMode;
import com.lorsabex.data.crud.factory.mode.LessMode;
import com.lorsabex.data.crud.factory.mode.LessThanMode;
import com.lorsabex.data.crud.factory.mode.NotEqualMode;
import com.lorsabex.data.crud.factory.mode.NotInMode;
import com.lorsabex.data.crud.factory.mode.PrefixMode;
import com.lorsabex.data.crud.factory.mode.Query;
import com.lorsabex.data.crud.factory.mode.RangeMode;
import com.lorsabex.data.crud.factory.mode.TermMode;
import com.lorsabex.data.crud.factory.mode.WildcardMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Title: QueryModeFactory.java
 *
 * 查询模式工厂方法
 *
 */
public class QueryModeFactory {

    private QueryModeFactory() {
    }

    private static final Map<QueryModeEnum, Query> queryMap = new ConcurrentHashMap<>();
    private static QueryModeFactory instance;
    static {
        queryMap.put(QueryModeEnum.EXACT, new TermMode());
        queryMap.put(QueryModeEnum.WILDCARD, new WildcardMode());
        // FUZZY gets its own WildcardMode instance, so it builds a wildcard query and not an
        // Elasticsearch fuzzy query.
        queryMap.put(QueryModeEnum.FUZZY, new WildcardMode());
        queryMap.put(QueryModeEnum.PREFIX, new PrefixMode());
        queryMap.put(QueryModeEnum.RANGE, new RangeMode());
        // GREATERTHAN and LESSTHAN map to the inclusive modes (gte and lte), while GREATER and
        // LESS below map to the strict ones (gt and lt).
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
     * Returns null for a mode that is not mapped; a null argument makes ConcurrentHashMap.get
     * throw NullPointerException.
     */
    public Query createQuery(QueryModeEnum queryType) {
        return queryMap.get(queryType);
    }
}
