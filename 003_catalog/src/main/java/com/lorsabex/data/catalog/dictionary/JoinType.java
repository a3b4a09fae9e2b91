/*
 * Enumerates SQL join kinds (left, right, inner) as codes 1 to 3 with Chinese labels.
 */
package com.lorsabex.data.catalog.dictionary;

/**
 * sql联接类型
 */
public enum JoinType {

    LEFTJOIN(1, "左连接"),
    RIGHTJOIN(2, "右连接"),
    INNERJOIN(3, "内连接"),
    ;

    private int value;
    private String description;

    JoinType(int value, String description) {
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
     * Returns the constant whose code equals the argument, or null for anything outside 1 to 3, so
     * an unset 0 maps to null.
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
