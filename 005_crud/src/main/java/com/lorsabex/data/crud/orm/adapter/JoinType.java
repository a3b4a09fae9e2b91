/*
 * Join kinds, each an int code with a description. DynamicSQLBuilder.JOIN compares its joinType
 * argument against these codes to choose the left, right or inner join list.
 */
package com.lorsabex.data.crud.orm.adapter;

/**
 * 连接类型
 */
public enum JoinType {

    /**
     * 左连接
     */
    LEFTJOIN(1, "左连接"),

    /**
     * 右连接
     */
    RIGHTJOIN(2, "右连接"),

    /**
     * 内连接
     */
    INNERJOIN(3, "内连接");

    private int value;
    private String description;

    private JoinType(int value, String description) {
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
     * Does a linear scan over the constants. Codes other than 1, 2 and 3 return null, so callers
     * must check for null. This differs from the enum's built-in valueOf(String).
     */
    public static JoinType valueOf(int value) {
        for (JoinType type : JoinType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }
}
