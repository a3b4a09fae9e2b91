/*
 * Holds one row of a data-comparison view. It carries the query inputs: a start and end Date, a
 * single dicCode or a multi-select targetList, and typeName and sourceName for the child and
 * parent tables. It also carries the results shown per row: counts, update time, description,
 * transform rate, grade and icon. Two getters do more than return a field: getPicSrc builds the
 * icon path from localPath, and the stored grade is already HTML. The constructors fill only the
 * query fields, and everything else is set afterwards through setters.
 */
package com.lorsabex.data.catalog.entity;

import java.util.Date;

/**
 * 数据比对 实体类（数据比对需要数据源 编码名称  类型 更新时间 数据量	）
 */


public class DataCount {
    /**
     * 数据类型 前端传入数据类型 便于详情跳转
     */
    private String dataType;
    /**
     * 数据源名称 数据源类型(前端传入用户跳转)
     */
    private String dataSource;

    /**
     * 更新时间
     */
    private String updateTime;

    /**
     * 数据量
     */
    private Long outputCount;

    /**
     * 选取数据量
     */
    private Long inputCount;

    /**
     * 数据类型   子表表名
     */
    private String typeName;

    /**
     * 数据源名称 父表表名
     */
    private String sourceName;

    /**
     * 开始时间
     */
    private Date start;

    /**
     * 结束时间
     */
    private Date end;

    /**
     * 数据源编码
     */
    private String dicCode;
    /**
     * 多选数据源编码
     */
    private String targetList;

    /**
     * 描述（用于详情所需）
     */
    private String description;

    /**
     * 转换率（用于详情所需）
     */
    private String transformRate;

    /**
     * 分级（用于列表）
     */
    private String dataLevel;

    /**
     * 图标地址
     */
    private String picSrc;

    /**
     * month is declared below these accessors rather than with the other fields; it is a plain
     * String with no parsing applied.
     */
    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * 时间点
     */
    private String month;
    /**
     * 系统本地地址
     */
    private  String localPath;

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Joins localPath and picSrc with a slash when localPath is neither null nor empty, for
     * example "icons" and "db.png" give "icons/db.png"; otherwise picSrc is returned as stored.
     */
    public String getPicSrc() {
        if (null != localPath && !"".equals(localPath)) {
           return  localPath+"/"+picSrc;
        }else {
            return picSrc;
        }
    }

    public void setPicSrc(String picSrc) {
        this.picSrc = picSrc;
    }

    public String getTargetList() {
        return targetList;
    }

    public Long getInputCount() {
        return inputCount;
    }

    public void setInputCount(Long inputCount) {
        this.inputCount = inputCount;
    }

    public void setTargetList(String targetList) {
        this.targetList = targetList;
    }

    public String getDescription() {
        return description;
    }
    

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTransformRate() {
        return transformRate;
    }

    public void setTransformRate(String transformRate) {
        this.transformRate = transformRate;
    }

    /**
     * Returns the HTML span built by setDataLevel, not the raw grade, so callers wanting the plain
     * value must strip the markup.
     */
    public String getDataLevel() {
        return dataLevel;
    }

    /**
     * Wraps the grade in a span with an inline CSS colour, one colour for each of the four listed
     * grades and another for any other value, for example "优" becomes that span around "优". The
     * argument must be non-null because equals is called on it.
     */
    public void setDataLevel(String dataLevel) {
        if (dataLevel.equals("差")){
            this.dataLevel ="<span style=\"color:#e82734;\">"+dataLevel+"</span>";
        }else if (dataLevel.equals("中")){
            this.dataLevel ="<span style=\"color:#fbb004;\">"+dataLevel+"</span>";
        }else if (dataLevel.equals("良")){
            this.dataLevel ="<span style=\"color:#aff709;\">"+dataLevel+"</span>";
        }else if(dataLevel.equals("优")){
            this.dataLevel ="<span style=\"color:#09f768;\">"+dataLevel+"</span>";
        }else{
            this.dataLevel ="<span style=\"color:#f20d0d;\">"+dataLevel+"</span>";
        }
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDicCode() {
        return dicCode;
    }

    public void setDicCode(String dicCode) {
        this.dicCode = dicCode;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getOutputCount() {
        return outputCount;
    }

    public void setOutputCount(Long outputCount) {
        this.outputCount = outputCount;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Sets the query window and a single datasource code. Counts, names and display fields stay
     * null until their setters run.
     */
    public DataCount(Date start, Date end, String dicCode) {
        this.end = end;
        this.start = start;
        this.dicCode = dicCode;
    }

    /**
     * The no-argument constructor leaves every field null, so the custom getPicSrc still returns
     * picSrc unchanged while localPath is unset.
     */
    public DataCount() {
    }
    /**
     * Sets only dicCode, for lookups by datasource code with no time window.
     */
    public DataCount(String dicCode) {
        this.dicCode = dicCode;
    }

    /**
     * Sets only the time window; dicCode stays null.
     */
    public DataCount(Date start, Date end) {
        this.start = start;
        this.end = end;
    }
    /**
     * Prints the query and count fields. inputCount, targetList, month, localPath and the display
     * fields do not appear in the output.
     */
    @Override
    public String toString() {
        return "DataCount{" +
                "dataType=" + dataType +
                ", dataSource='" + dataSource + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", outputCount=" + outputCount +
                ", typeName='" + typeName + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", dicCode='" + dicCode + '\'' +
                '}';
    }
}
