/*
 * Statistic kinds an AggregationBean can request for its statistics field.
 */
package com.lorsabex.data.common.search;

public enum StatisticsMode {
    MAX, MIN, COUNT, SUM, AVG, RANK;
}
