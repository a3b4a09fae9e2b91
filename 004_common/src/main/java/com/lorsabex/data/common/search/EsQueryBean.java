/*
 * Carries one search condition: a field plus a single value and/or from/to bounds, with a join
 * relation (AND by default) and a query mode (EXACT by default). Unlike QueryCriteriaBean, it has
 * no identifier and no date format, and no constructor forces a mode. Any relation or mode passed
 * to a constructor replaces the default exactly as given, null included.
 */
package com.lorsabex.data.common.search;

/**
 * es查询所需bean
 */
public class EsQueryBean {
    private String field;
    private Object value;
    private Object fromValue;
    private Object toValue;

    /** 多条件关系（默认and） */
    private SearchRelationEnum relationType = SearchRelationEnum.AND;

    /** 查询类型（默认精确查询） */
    private QueryModeEnum queryType = QueryModeEnum.EXACT;

    public EsQueryBean() {
    }

    /**
     * Keeps the AND and EXACT defaults; the bounds stay null.
     */
    public EsQueryBean(String field, Object value) {
        this.field = field;
        this.value = value;
    }

    public EsQueryBean(String field, Object value, SearchRelationEnum relationType, QueryModeEnum queryType) {
        this.field = field;
        this.value = value;
        this.relationType = relationType;
        this.queryType = queryType;
    }

    /**
     * The bounds are stored under whatever queryType is passed, and nothing here switches it to
     * RANGE. value stays null.
     */
    public EsQueryBean(String field, SearchRelationEnum relationType, QueryModeEnum queryType, Object fromValue, Object toValue) {
        this.field = field;
        this.relationType = relationType;
        this.queryType = queryType;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    /**
     * The only constructor that fills value and both bounds together.
     */
    public EsQueryBean(String field, Object value, SearchRelationEnum relationType, QueryModeEnum queryType, Object fromValue, Object toValue) {
        this.field = field;
        this.value = value;
        this.relationType = relationType;
        this.queryType = queryType;
        this.fromValue = fromValue;
        this.toValue = toValue;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public SearchRelationEnum getRelationType() {
        return relationType;
    }

    public void setRelationType(SearchRelationEnum relationType) {
        this.relationType = relationType;
    }

    public QueryModeEnum getQueryType() {
        return queryType;
    }

    public void setQueryType(QueryModeEnum queryType) {
        this.queryType = queryType;
    }

    public Object getFromValue() {
        return fromValue;
    }

    public void setFromValue(Object fromValue) {
        this.fromValue = fromValue;
    }

    public Object getToValue() {
        return toValue;
    }

    public void setToValue(Object toValue) {
        this.toValue = toValue;
    }
}
