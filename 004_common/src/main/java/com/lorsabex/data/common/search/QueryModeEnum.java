/*
 * Query modes, each with a numeric code that differs from its ordinal, plus a lookup by code.
 */
package com.lorsabex.data.common.search;

public enum QueryModeEnum {
    EXACT(1, "精确查询"),
    WILDCARD(2, "通配符查询"),
    FUZZY(3, "模糊查询"),
    PREFIX(4, "前缀查询"),
    RANGE(5, "范围查询"),
    GREATERTHAN(6, "大于等于"),
    LESSTHAN(7, "小于等于"),
    GREATER(12, "大于"),
    LESS(13, "小于"),
    IN(8, ""),
    NOTIN(9, ""),
    NOTEQUAL(11, "不等于"),
    ALL(99, "");

    private int value;
    private String description;

    QueryModeEnum(int value, String description) {
        this.value = value;
        this.description = description;
    }

    public int value() {
        return this.value;
    }

    public String description() {
        return description;
    }

    /**
     * Scans values() in declaration order and returns the first code match, or null if there is
     * none. For example, valueOf(12) gives GREATER, valueOf(7) gives LESSTHAN (not GREATER, whose
     * ordinal is 7), and valueOf(10) gives null.
     */
    public static QueryModeEnum valueOf(int value) {
        for (QueryModeEnum type : QueryModeEnum.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }
}
