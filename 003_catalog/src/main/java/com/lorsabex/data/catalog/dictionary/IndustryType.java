/*
 * Enumerates industry categories as numeric codes 1 to 4 with Chinese labels, resolvable from a
 * stored code through valueOf(int).
 */
package com.lorsabex.data.catalog.dictionary;

/**
 * 行业类型
 */

public enum IndustryType {
    TRAFFIC(1, "交通"),
    TRAFFIC_POLICE(2, "交警"),
    TRAFFIC_WAY(3, "公路"),
    COOL_CHAIN(4, "冷链"),
    ;

    private int value;
    private String description;

    IndustryType(int value, String description) {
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
     * Linear search by code; returns null when no constant matches, such as for 5.
     */
    public static IndustryType valueOf(int value) {
        for (IndustryType type : IndustryType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }

}
