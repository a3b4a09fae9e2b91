/*
 * Enumerates field data types as codes 1 to 5 with Chinese labels, looked up from a stored code
 * through valueOf(int).
 */
package com.lorsabex.data.catalog.dictionary;

/**
 * 字段类型
 */

public enum MetaDataType {
    STRING(1, "字符"),
    NUMBER(2, "数字"),
    DATE(3, "日期时间"),
    INTEGER(4, "整数"),
    CLOB(5, "clob"),
    ;

    private int value;
    private String description;

    MetaDataType(int value, String description) {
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
     * Scans in declaration order and returns null for an unknown code such as 6; INTEGER (4) and
     * NUMBER (2) are separate codes.
     */
    public static MetaDataType valueOf(int value) {
        for (MetaDataType type : MetaDataType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }
}
