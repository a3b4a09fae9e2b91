/*
 * Models one data item, a table or search type, together with everything a request or view may
 * attach to it: its elements, its containers, its relation items, and the same three collections
 * again as raw JSON strings. The parsed lists and the JSON strings are separate fields with no
 * link between them, so filling one leaves the other untouched. Three further fields, addElements,
 * deleteElement and updateElement, carry the field change that a single operation applies. Every
 * setter stores its argument as given and every getter returns it, with no checks or copies.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 数据项（表 / ES 类型）
 * itemType: 0 静态项（字符串/uuid 主键），1 动态项（序列主键）；baseItem false 为关联项。
 * The *Json properties carry the request JSON arrays of elements, containers and relation items.
 */
public class DataItem implements Serializable {

    /**
     * Fixed serialization version; changing it stops items serialized earlier from deserializing.
     */
    private static final long serialVersionUID = 6733131366023003391L;

    /**
     * 数据项ID（新增时由数据库生成）
     */
    private Long id;

    /**
     * 数据项名称（表名 / ES 类型名）
     */
    private String itemName;

    /**
     * 中文名称
     */
    private String cnName;

    /**
     * 数据项标识
     */
    private String dataKey;

    /**
     * 行业编码
     */
    private String industry;

    /**
     * 描述
     */
    private String description;

    /**
     * 数据项类型：0 静态，1 动态
     */
    private int itemType;

    /**
     * 是否基础项（false 为关联项）
     */
    private boolean baseItem;

    /**
     * ES 索引前缀（小写）
     */
    private String indexPrefix;

    /**
     * 业务类型编码
     */
    private String typeCode;

    /**
     * 分类编码
     */
    private String categoryCode;

    /**
     * 数据源
     */
    private String dataSource;

    /**
     * 数据量
     */
    private long dataCount;

    /**
     * 发布状态：0 未发布，1 已发布
     */
    private int publishStatus;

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

    /**
     * 是否被数据容器引用
     */
    private boolean quote;

    /**
     * 数据元个数
     */
    private int elementsNum;

    /**
     * 关联的数据容器
     */
    private List<DataContainer> containers;

    /**
     * 包含的数据元
     */
    private List<DataElement> dataElements;

    /**
     * 关联关系（关联项）
     */
    private List<RelationItem> relationItems;

    /**
     * 数据元 JSON 数组
     */
    private String elementsJson;

    /**
     * 数据容器 JSON 数组
     */
    private String containersJson;

    /**
     * 关联关系 JSON 数组
     */
    private String relationItemJson;

    /**
     * 模板项中文名称
     */
    private String templetItemName;

    /**
     * 新增的数据元（插件 addField 使用）
     */
    private List<DataElement> addElements;

    /**
     * 删除的数据元（插件 checkFieldExist / deleteField 使用）
     */
    private DataElement deleteElement;

    /**
     * 修改的数据元（插件 updateField 使用）
     */
    private DataElement updateElement;

    /**
     * The no-argument constructor leaves id and every object field null, the counts and codes 0,
     * and both flags false.
     */
    public DataItem() {
    }

    /**
     * Returns null until set, which is the state of a new item before the database assigns its
     * key.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getDataKey() {
        return dataKey;
    }

    public void setDataKey(String dataKey) {
        this.dataKey = dataKey;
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

    public int getItemType() {
        return itemType;
    }

    /**
     * The type is not checked, so values other than 0 and 1 are stored as given; an unset item
     * reads 0, the static type.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A new instance reads false here, which by the field's own rule marks it as a relation item
     * until it is set to true.
     */
    public boolean isBaseItem() {
        return baseItem;
    }

    public void setBaseItem(boolean baseItem) {
        this.baseItem = baseItem;
    }

    public String getIndexPrefix() {
        return indexPrefix;
    }

    /**
     * The prefix is stored as passed; nothing here lowercases it, so callers must supply the
     * lowercase form.
     */
    public void setIndexPrefix(String indexPrefix) {
        this.indexPrefix = indexPrefix;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The count is a long, so totals beyond the int range are kept; an unset item reads 0.
     */
    public long getDataCount() {
        return dataCount;
    }

    public void setDataCount(long dataCount) {
        this.dataCount = dataCount;
    }

    /**
     * An unset item reads 0, the unpublished state.
     */
    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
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

    public boolean isQuote() {
        return quote;
    }

    public void setQuote(boolean quote) {
        this.quote = quote;
    }

    /**
     * The count is a separate field and is not computed from dataElements, so it can differ from
     * that list's size unless the caller keeps the two in step.
     */
    public int getElementsNum() {
        return elementsNum;
    }

    public void setElementsNum(int elementsNum) {
        this.elementsNum = elementsNum;
    }

    public List<DataContainer> getContainers() {
        return containers;
    }

    /**
     * The list reference is stored directly, not copied, so later changes to the caller's list
     * show through this item.
     */
    public void setContainers(List<DataContainer> containers) {
        this.containers = containers;
    }

    public List<DataElement> getDataElements() {
        return dataElements;
    }

    public void setDataElements(List<DataElement> dataElements) {
        this.dataElements = dataElements;
    }

    public List<RelationItem> getRelationItems() {
        return relationItems;
    }

    public void setRelationItems(List<RelationItem> relationItems) {
        this.relationItems = relationItems;
    }

    public String getElementsJson() {
        return elementsJson;
    }

    /**
     * Holds the JSON text as received; nothing here parses it into dataElements, so the two can be
     * set independently.
     */
    public void setElementsJson(String elementsJson) {
        this.elementsJson = elementsJson;
    }

    public String getContainersJson() {
        return containersJson;
    }

    public void setContainersJson(String containersJson) {
        this.containersJson = containersJson;
    }

    public String getRelationItemJson() {
        return relationItemJson;
    }

    public void setRelationItemJson(String relationItemJson) {
        this.relationItemJson = relationItemJson;
    }

    public String getTempletItemName() {
        return templetItemName;
    }

    public void setTempletItemName(String templetItemName) {
        this.templetItemName = templetItemName;
    }

    public List<DataElement> getAddElements() {
        return addElements;
    }

    /**
     * Stored as the given reference; null and an empty list are each kept as they are.
     */
    public void setAddElements(List<DataElement> addElements) {
        this.addElements = addElements;
    }

    public DataElement getDeleteElement() {
        return deleteElement;
    }

    /**
     * This is a single element rather than a list, so one operation carries at most one field to
     * delete.
     */
    public void setDeleteElement(DataElement deleteElement) {
        this.deleteElement = deleteElement;
    }

    public DataElement getUpdateElement() {
        return updateElement;
    }

    /**
     * Holds one element at most; it reads null when nothing was set.
     */
    public void setUpdateElement(DataElement updateElement) {
        this.updateElement = updateElement;
    }

}
