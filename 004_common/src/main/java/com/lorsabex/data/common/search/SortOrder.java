package com.lorsabex.data.common.search;

/**
 * Basic enum for sort ascending and descending.
 */
public enum SortOrder {
    /**
     * Ascending order.
     */
    ASC,
    /**
     * Descending order.
     */
    DESC
}
