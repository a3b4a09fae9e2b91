package com.lorsabex.data.common.access;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果：one page of content plus the paging numbers; serialized as
 * {content, pageNo, pageSize, totalCount, totalPages}.
 */
public class Page<T> implements Serializable {

    private static final long serialVersionUID = -4620185233420713379L;

    /** 页码 */
    private int pageNo;

    /** 每页条数 */
    private int pageSize;

    /** 总条数 */
    private long totalCount;

    /** 当前页数据 */
    private List<T> content;

    public Page() {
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

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public List<T> getContent() {
        return content;
    }

    public void setContent(List<T> content) {
        this.content = content;
    }

    /**
     * 总页数, the ceiling of totalCount/pageSize; a zero pageSize or zero totalCount gives 0.
     */
    public int getTotalPages() {
        if (pageSize == 0 || totalCount == 0) {
            return 0;
        }
        return (int) ((totalCount - 1) / pageSize + 1);
    }

}
