/*
 * Enumerates storage carrier categories, each pairing a numeric code with a Chinese label;
 * valueOf(int) turns a stored code back into its constant.
 */
package com.lorsabex.data.catalog.dictionary;

/**
 * 媒体类型.
 */
public enum CarrierType {

    RELATION(1, "关系型数据库"),
    ENGINE(2, "搜索引擎"),
    MEMORY(3, "内存数据库"),
    GRAPH(4, "图形数据库"),
    DOCUMENT(5, "文档数据库"),
    FILE(6, "文件存储系统"),
    COLUMN(7, "列式数据库"),
    WAREHOUSE(8, "数据仓库"),
    ;

    private int value;
    private String description;

    CarrierType(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return value;
    }

    public String description() {
        return description;
    }

    /**
     * Overloads the implicit valueOf(String); scans constants in declaration order and returns
     * null for an unmatched code such as 0 or 9.
     */
    public static CarrierType valueOf(int value) {
        for (CarrierType type : CarrierType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }

}
