/*
 * Describes one grouping step on a field, with an optional statistic over another field, and links
 * further steps through child. A nested grouping is therefore a chain of these beans, starting
 * from the outermost one. Constructors fill the group field, the optional statistic field and the
 * count limits. Group mode, statistic mode and maxDocCount can only be set through setters.
 */
package com.lorsabex.data.common.search;

public class AggregationBean {
    private String groupField;
    private GroupMode groupMode;
    private String statisticsField;
    private StatisticsMode statisticsMode;
    /**
     * The no-arg constructor keeps these defaults: recordCount 10000 and minDocCount 0. Every
     * other constructor overwrites minDocCount, so passing null there leaves it null. Only the
     * constructors without a recordCount parameter keep the 10000.
     */
    private Integer recordCount = 10000;
    private Integer minDocCount = 0;
    /**
     * Stays null unless setMaxDocCount is called.
     */
    private Integer maxDocCount;
    private String identifier;

    /**
     * Next step in the chain; null ends it.
     */
    private AggregationBean child;

    public AggregationBean() {

    }

    /** 日期分组 */
    public AggregationBean(String groupField, Integer minDocCount) {
        this.groupField = groupField;
        this.minDocCount = minDocCount;
    }

    /** 日期分组 */
    public AggregationBean(String groupField, Integer recordCount, Integer minDocCount) {
        this.groupField = groupField;
        this.recordCount = recordCount;
        this.minDocCount = minDocCount;
    }

    /** 文本分组，数字分组 */
    public AggregationBean(String groupField, String statisticsField, Integer minDocCount) {
        this.groupField = groupField;
        this.statisticsField = statisticsField;
        this.minDocCount = minDocCount;
    }

    /** 文本分组，数字分组 */
    public AggregationBean(String groupField, String statisticsField, Integer recordCount, Integer minDocCount) {
        this.groupField = groupField;
        this.statisticsField = statisticsField;
        this.recordCount = recordCount;
        this.minDocCount = minDocCount;
    }

    public String getGroupField() {
        return groupField;
    }

    public void setGroupField(String groupField) {
        this.groupField = groupField;
    }

    public String getStatisticsField() {
        return statisticsField;
    }

    public void setStatisticsField(String statisticsField) {
        this.statisticsField = statisticsField;
    }

    public Integer getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public Integer getMinDocCount() {
        return minDocCount;
    }

    public void setMinDocCount(Integer minDocCount) {
        this.minDocCount = minDocCount;
    }

    public Integer getMaxDocCount() {
        return maxDocCount;
    }

    public void setMaxDocCount(Integer maxDocCount) {
        this.maxDocCount = maxDocCount;
    }

    public StatisticsMode getStatisticsMode() {
        return statisticsMode;
    }

    public void setStatisticsMode(StatisticsMode statisticsMode) {
        this.statisticsMode = statisticsMode;
    }

    public AggregationBean getChild() {
        return child;
    }

    public void setChild(AggregationBean child) {
        this.child = child;
    }

    /**
     * Overwrites the field with the runtime class name on every call. A subclass instance
     * therefore reports the subclass name, and there is no setter to change it.
     */
    public String getIdentifier() {
        identifier = getClass().getName();
        return identifier;
    }

    public GroupMode getGroupMode() {
        return groupMode;
    }

    public void setGroupMode(GroupMode groupMode) {
        this.groupMode = groupMode;
    }

}
