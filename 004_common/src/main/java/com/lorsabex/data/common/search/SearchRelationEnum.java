package com.lorsabex.data.common.search;

/**
 * 多条件关系。AND comes first: fastjson maps a numeric JSON value to an enum by ordinal, so 0 is
 * AND, 1 is OR and 2 is NOT.
 */
public enum SearchRelationEnum {
    /**
     * 与
     */
    AND,
    /**
     * 或
     */
    OR,
    /**
     * 非
     */
    NOT
}
