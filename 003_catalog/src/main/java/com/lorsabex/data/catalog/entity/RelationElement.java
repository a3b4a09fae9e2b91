/*
 * Describes one column pairing inside a relation: a column of the main item matched to a column of
 * the related item, each given by name, id and display name, plus the id of the relation that owns
 * the pairing. Names and ids are separate fields with nothing tying them together, so a caller
 * that changes one must change the other. It is a plain bean whose setters store values as given.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 关联字段：主数据项字段与被关联数据项字段
 * itemColumn and relationColumn are field names (SQL columns).
 */
public class RelationElement implements Serializable {

    /**
     * Fixed serialization version; changing it breaks deserialization of pairings serialized
     * earlier.
     */
    private static final long serialVersionUID = 4590918294016240934L;

    /**
     * 关联关系ID
     */
    private Long relationItemId;

    /**
     * 主数据项字段名
     */
    private String itemColumn;

    /**
     * 主数据项字段ID
     */
    private Long itemColumnId;

    /**
     * 主数据项字段中文名
     */
    private String itemColumnCnName;

    /**
     * 被关联数据项字段名
     */
    private String relationColumn;

    /**
     * 被关联数据项字段ID
     */
    private Long relationColumnId;

    /**
     * 被关联数据项字段中文名
     */
    private String relationColumnCnName;

    public RelationElement() {
    }

    /**
     * Reads null until set, for example while the owning relation has not yet received its
     * generated id.
     */
    public Long getRelationItemId() {
        return relationItemId;
    }

    public void setRelationItemId(Long relationItemId) {
        this.relationItemId = relationItemId;
    }

    public String getItemColumn() {
        return itemColumn;
    }

    public void setItemColumn(String itemColumn) {
        this.itemColumn = itemColumn;
    }

    public Long getItemColumnId() {
        return itemColumnId;
    }

    public void setItemColumnId(Long itemColumnId) {
        this.itemColumnId = itemColumnId;
    }

    public String getItemColumnCnName() {
        return itemColumnCnName;
    }

    public void setItemColumnCnName(String itemColumnCnName) {
        this.itemColumnCnName = itemColumnCnName;
    }

    public String getRelationColumn() {
        return relationColumn;
    }

    public void setRelationColumn(String relationColumn) {
        this.relationColumn = relationColumn;
    }

    public Long getRelationColumnId() {
        return relationColumnId;
    }

    public void setRelationColumnId(Long relationColumnId) {
        this.relationColumnId = relationColumnId;
    }

    public String getRelationColumnCnName() {
        return relationColumnCnName;
    }

    public void setRelationColumnCnName(String relationColumnCnName) {
        this.relationColumnCnName = relationColumnCnName;
    }

}
