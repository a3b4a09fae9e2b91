/*
 * Bundles the three parts of a search request: the filter condition, the sort model and the page
 * request. No field has a default, so each stays null until its setter is called. The filter slot
 * holds a single QueryCriteriaBean.
 */
package com.lorsabex.data.common.search;

public class DataSearchParams {
    private QueryCriteriaBean queryCriteriaBean;
    private SearchSortModel searchSortModel;
    private PageRequest pageRequest;

    public QueryCriteriaBean getQueryCriteriaBean() {
        return queryCriteriaBean;
    }

    public void setQueryCriteriaBean(QueryCriteriaBean queryCriteriaBean) {
        this.queryCriteriaBean = queryCriteriaBean;
    }

    public SearchSortModel getSearchSortModel() {
        return searchSortModel;
    }

    public void setSearchSortModel(SearchSortModel searchSortModel) {
        this.searchSortModel = searchSortModel;
    }

    public PageRequest getPageRequest() {
        return pageRequest;
    }

    public void setPageRequest(PageRequest pageRequest) {
        this.pageRequest = pageRequest;
    }
}
