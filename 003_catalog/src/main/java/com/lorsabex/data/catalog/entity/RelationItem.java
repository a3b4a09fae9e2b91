/*
 * Describes one join between two data items: the relation's own id, the main item and the related
 * item by both name and id, the join type code and the column pairings. The pairings come either
 * as a parsed list or as raw JSON in relationElementJson, and these are two independent fields.
 * Setters store values as given, including list references.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关联关系：主数据项与被关联数据项
 * relationType: 1 左连接，2 右连接，3 内连接.
 */
public class RelationItem implements Serializable {

    private static final long serialVersionUID = -8302193421795284035L;

    /**
     * 关联关系ID（新增时由数据库生成）
     */
    private Long id;

    /**
     * 关联项（数据项）ID
     */
    private Long dataItemId;

    /**
     * 主数据项表名
     */
    private String dataItemName;

    /**
     * 主数据项ID
     */
    private Long mainItemId;

    /**
     * 被关联数据项表名
     */
    private String relationItem;

    /**
     * 被关联数据项ID
     */
    private Long relationItemId;

    /**
     * 关联类型：1 左连接，2 右连接，3 内连接
     */
    private int relationType;

    /**
     * 关联字段
     */
    private List<RelationElement> relationElements;

    /**
     * 关联字段 JSON 数组
     */
    private String relationElementJson;

    public RelationItem() {
    }

    /**
     * Null until the database generates the key.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getDataItemId() {
        return dataItemId;
    }

    /**
     * This field is kept apart from mainItemId, and nothing here checks whether the two ids are
     * equal.
     */
    public void setDataItemId(Long dataItemId) {
        this.dataItemId = dataItemId;
    }

    public String getDataItemName() {
        return dataItemName;
    }

    public void setDataItemName(String dataItemName) {
        this.dataItemName = dataItemName;
    }

    public Long getMainItemId() {
        return mainItemId;
    }

    public void setMainItemId(Long mainItemId) {
        this.mainItemId = mainItemId;
    }

    public String getRelationItem() {
        return relationItem;
    }

    public void setRelationItem(String relationItem) {
        this.relationItem = relationItem;
    }

    public Long getRelationItemId() {
        return relationItemId;
    }

    public void setRelationItemId(Long relationItemId) {
        this.relationItemId = relationItemId;
    }

    public int getRelationType() {
        return relationType;
    }

    /**
     * Any int is stored; an unset relation reads 0, which is none of the three documented join
     * types.
     */
    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    public List<RelationElement> getRelationElements() {
        return relationElements;
    }

    /**
     * The list reference is kept, not copied, and is not kept in step with relationElementJson.
     */
    public void setRelationElements(List<RelationElement> relationElements) {
        this.relationElements = relationElements;
    }

    public String getRelationElementJson() {
        return relationElementJson;
    }

    public void setRelationElementJson(String relationElementJson) {
        this.relationElementJson = relationElementJson;
    }

}
