/*
 * Carries per-datasource record counts as a Serializable bean: a datasource code plus int totals
 * for static tables, dynamic tables and all data, read and written only through its getters and
 * setters.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 数据量计算所用实体类
 */

public class CountInfo implements Serializable {

    /**
     * A fixed version id lets Java serialization accept stored or sent instances after compatible
     * edits to the class.
     */
    private static final long serialVersionUID = -7311645223127726408L;
    /**
     * 数据源编码
     */
    private String datasource;
    /**
     * 静态表数据量
     */
    private int staticDataNum;
    /**
     * 动态表数据量
     */
    private int dynDataNum;
    /**
     * 总数据量
     */
    private int wholeDataNum;

    public String getDatasource() {
        return datasource;
    }

    public void setDatasource(String datasource) {
        this.datasource = datasource;
    }

    public int getStaticDataNum() {
        return staticDataNum;
    }

    public void setStaticDataNum(int staticDataNum) {
        this.staticDataNum = staticDataNum;
    }

    public int getDynDataNum() {
        return dynDataNum;
    }

    public void setDynDataNum(int dynDataNum) {
        this.dynDataNum = dynDataNum;
    }

    public int getWholeDataNum() {
        return wholeDataNum;
    }

    /**
     * The total is stored on its own, and no setter derives it from the static and dynamic counts,
     * so a caller that changes either of them must set it too.
     */
    public void setWholeDataNum(int wholeDataNum) {
        this.wholeDataNum = wholeDataNum;
    }
}
