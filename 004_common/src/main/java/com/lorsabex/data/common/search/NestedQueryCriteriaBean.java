/*
 * Groups several QueryCriteriaBean conditions under one relation, AND unless another is given, so
 * a set of conditions can be combined as a unit. The list is kept by reference, so later changes
 * to the caller's list show through this bean.
 */
package com.lorsabex.data.common.search;

import java.util.List;

public class NestedQueryCriteriaBean {
    private SearchRelationEnum relationEnum = SearchRelationEnum.AND;
    private List<QueryCriteriaBean> criteriaBeans;
    private String identifier;

    public NestedQueryCriteriaBean() {

    }

    /**
     * A null relationEnum replaces the AND default with null.
     */
    public NestedQueryCriteriaBean(SearchRelationEnum relationEnum, List<QueryCriteriaBean> criteriaBeans) {
        this.relationEnum = relationEnum;
        this.criteriaBeans = criteriaBeans;
    }

    public SearchRelationEnum getRelationEnum() {
        return relationEnum;
    }

    public void setRelationEnum(SearchRelationEnum relationEnum) {
        this.relationEnum = relationEnum;
    }

    public List<QueryCriteriaBean> getCriteriaBeans() {
        return criteriaBeans;
    }

    public void setCriteriaBeans(List<QueryCriteriaBean> criteriaBeans) {
        this.criteriaBeans = criteriaBeans;
    }
    /**
     * Recomputed from the runtime class on every call, so a subclass reports its own name.
     */
    public String getIdentifier() {
        identifier = getClass().getName();
        return identifier;
    }
}
