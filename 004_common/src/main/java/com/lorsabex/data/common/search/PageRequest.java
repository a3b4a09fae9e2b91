/*
 * Carries a client's paging request as a serializable bean whose setters let JSON binding fill the
 * page number, the page size and the optional list of field sorts.
 */
package com.lorsabex.data.common.search;

import java.io.Serializable;
import java.util.List;

/**
 * 分页请求：pageNo is 1-based and defaults to 1, pageSize defaults to 10; the sort list stays null
 * until given.
 */
public class PageRequest implements Serializable {

    private static final long serialVersionUID = 7725416364085296713L;

    /** 页码 */
    private int pageNo = 1;

    /** 每页条数 */
    private int pageSize = 10;

    /** 字段排序 */
    private List<SearchSortModel> searchSortModelList;

    public PageRequest() {
    }

    /**
     * Stores both numbers as given, with no range check, so new PageRequest(0, 0) keeps 0 and 0 in
     * place of the defaults of 1 and 10.
     */
    public PageRequest(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<SearchSortModel> getSearchSortModelList() {
        return searchSortModelList;
    }

    public void setSearchSortModelList(List<SearchSortModel> searchSortModelList) {
        this.searchSortModelList = searchSortModelList;
    }

}
