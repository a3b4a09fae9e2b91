/*
 * Describes one data element: a field with its name, display name, type code, length and industry,
 * plus flags for external display and for whether any data item references it. It is a plain
 * mutable bean whose setters store values as given. Type codes and the 0/1 display flag are not
 * range-checked, so out-of-range values pass through unchanged.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 数据元（字段）
 * dataType is a MetaDataType code (1-5); serviceIsShow is 0/1 from the item-element link.
 */
public class DataElement implements Serializable {

    /**
     * Fixed serialization version; altering it breaks deserialization of previously serialized
     * elements.
     */
    private static final long serialVersionUID = -8907186339906318643L;

    /**
     * 数据元ID
     */
    private Long id;

    /**
     * 字段名
     */
    private String fieldName;

    /**
     * 中文名称
     */
    private String cnName;

    /**
     * 数据类型（MetaDataType 编码）
     */
    private int dataType;

    /**
     * 长度
     */
    private int length;

    /**
     * 行业编码
     */
    private String industry;

    /**
     * 描述
     */
    private String description;

    /**
     * 是否对外展示：0 否，1 是
     */
    private int serviceIsShow;

    /**
     * 是否被数据项引用
     */
    private boolean quote;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 创建时间（格式化）
     */
    private String createTimeStr;

    /**
     * 更新时间（格式化）
     */
    private String updateTimeStr;

    public DataElement() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    /**
     * Returns 0 when no type was set, a value outside the documented 1 to 5 range.
     */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /**
     * Reads 0 when unset, which cannot be told apart from an explicit length of zero.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getServiceIsShow() {
        return serviceIsShow;
    }

    /**
     * Any int is accepted and stored; only 0 and 1 carry the documented meaning.
     */
    public void setServiceIsShow(int serviceIsShow) {
        this.serviceIsShow = serviceIsShow;
    }

    /**
     * The boolean accessor uses the is prefix, so bean-based tools see the property as quote.
     */
    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The formatted creation time is stored independently of createTime; keeping the two in
     * agreement is up to the code that sets them.
     */
    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

}
