/*
 * Describes one data kind for the front end: its datasource code, its name, its kind number and a
 * total count. It is built either all at once through the four-argument constructor or field by
 * field through setters.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 前端数据种类实体类
 */

public class DataKind implements Serializable {


    private static final long serialVersionUID = -857533527979528919L;
    /**
     * 数据种类名称
     */
    private String kindName;

    /**
     * 总数量
     */
    private Long totalNo;


    /**
     * 数据种类编号
     */
    private int kindNo;

    /**
     * 数据源编码
     */
    private String dataSorceCode;

    /**
     * The argument order puts the datasource code first, then name, total and number, which
     * differs from the field declaration order; swapping the String or numeric arguments compiles
     * but stores wrong values.
     */
    public DataKind(String dataSorceCode ,String kindName, Long totalNo, int kindNo) {
        this.dataSorceCode = dataSorceCode;
        this.kindName = kindName;
        this.totalNo = totalNo;
        this.kindNo = kindNo;
    }

    public DataKind() {
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    /**
     * totalNo is a Long and may be null when unset, while kindNo is an int that defaults to 0.
     */
    public Long getTotalNo() {
        return totalNo;
    }

    public void setTotalNo(Long totalNo) {
        this.totalNo = totalNo;
    }

    public int getKindNo() {
        return kindNo;
    }

    public void setKindNo(int kindNo) {
        this.kindNo = kindNo;
    }

    public String getDataSorceCode() {
        return dataSorceCode;
    }

    public void setDataSorceCode(String dataSorceCode) {
        this.dataSorceCode = dataSorceCode;
    }

}
