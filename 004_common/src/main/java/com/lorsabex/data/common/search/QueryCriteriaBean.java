/*
 * Holds one search condition: a field with either a single value or a from/to pair, a query mode
 * and how it joins its neighbours (AND by default). Single-value constructors keep EXACT unless a
 * mode is passed. The two from/to constructors always set RANGE and leave value null.
 */
package com.lorsabex.data.common.search;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * es查询所需bean
 */
public class QueryCriteriaBean {
    private String field;

    /**
     * Pattern that fastjson uses for date values in this field; both range bounds carry the same
     * annotation.
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Object value;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Object fromValue;

    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Object toValue;

    /** 多条件关系（默认and） */
    private SearchRelationEnum relationType = SearchRelationEnum.AND;

    /** 查询类型（默认精确查询） */
    private QueryModeEnum queryType = QueryModeEnum.EXACT;

    private String identifier;

    public QueryCriteriaBean() {
    }

    public QueryCriteriaBean(String field, Object value) {
        this.field = field;
        this.value = value;
    }

    /**
     * A SearchRelationEnum third argument picks this overload over the (field, from, to) one
     * because it is more specific. For example, new QueryCriteriaBean("f", 1,
     * SearchRelationEnum.OR) makes an EXACT match on 1, not a range.
     */
    public QueryCriteriaBean(String field, Object value, SearchRelationEnum relationType) {
        this.field = field;
        this.value = value;
        this.relationType = relationType;
    }

    /**
     * A literal null third argument does not compile: it fits this overload and the
     * SearchRelationEnum one equally well. Any third argument that is neither enum goes to the
     * range constructor below.
     */
    public QueryCriteriaBean(String field, Object value, QueryModeEnum queryType) {
        this.field = field;
        this.value = value;
        this.queryType = queryType;
    }

    public QueryCriteriaBean(String field, Object value, SearchRelationEnum relationType, QueryModeEnum queryType) {
        this.field = field;
        this.value = value;
        this.relationType = relationType;
        this.queryType = queryType;
    }

    /**
     * Only the two bounds and the forced RANGE mode are set; value stays null, and the relation
     * keeps AND.
     */
    public QueryCriteriaBean(String field, Object fromValue, Object toValue) {
        this.field = field;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.queryType = QueryModeEnum.RANGE;
    }

    public QueryCriteriaBean(String field, Object fromValue, Object toValue, SearchRelationEnum relationType) {
        this.field = field;
        this.relationType = relationType;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.queryType = QueryModeEnum.RANGE;
    }

    public String getField() {
        return field;
    }

    public Object getValue() {
        return value;
    }

    public Object getFromValue() {
        return fromValue;
    }

    public Object getToValue() {
        return toValue;
    }

    public SearchRelationEnum getRelationType() {
        return relationType;
    }

    public QueryModeEnum getQueryType() {
        return queryType;
    }

    /**
     * Recomputed from the runtime class on every call, so a subclass reports its own name.
     */
    public String getIdentifier() {
        identifier = getClass().getName();
        return identifier;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setFromValue(Object fromValue) {
        this.fromValue = fromValue;
    }

    public void setToValue(Object toValue) {
        this.toValue = toValue;
    }

    public void setRelationType(SearchRelationEnum relationType) {
        this.relationType = relationType;
    }

    public void setQueryType(QueryModeEnum queryType) {
        this.queryType = queryType;
    }

}
