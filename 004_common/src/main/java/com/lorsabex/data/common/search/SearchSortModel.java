/*
 * Carries one sort instruction for a search: which field to order by and in which direction.
 */
package com.lorsabex.data.common.search;

import java.io.Serializable;

/**
 * 字段排序：fieldName is the client's camelCase field name; sortOrder defaults to ASC.
 */
public class SearchSortModel implements Serializable {

    private static final long serialVersionUID = -3312406957316845283L;

    /** 字段名称 */
    private String fieldName;

    /** 排序方式（默认顺序） */
    private SortOrder sortOrder = SortOrder.ASC;

    /**
     * Stays null until getIdentifier is first called.
     */
    private String identifier;

    public SearchSortModel() {
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public SortOrder getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getIdentifier() {
        // Each call overwrites the field with the runtime class name, so a subclass instance
        // reports its own class name.
        identifier = getClass().getName();
        return identifier;
    }

}
