/*
 * Records one link between a template item and an item generated from it, as a Serializable pair
 * of long ids with its own link id.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 *  生成模板项与生成项关联关系
 */
public class DataItemLineage implements Serializable {


    private static final long serialVersionUID = -105951261232987244L;
    /**
     * 关联信息ID
     */
    private long id;

    /**
     * 模板项id
     */
    private long templetItemId;

    /**
     * 生成项id
     */
    private long generateItemId;

    public DataItemLineage(){}

    /**
     * Both constructors leave id at 0 until setId is called; this form fills only the
     * template-item and generated-item ids.
     */
    public DataItemLineage(long templetItemId, long generateItemId) {
        this.templetItemId = templetItemId;
        this.generateItemId = generateItemId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTempletItemId() {
        return templetItemId;
    }

    public void setTempletItemId(long templetItemId) {
        this.templetItemId = templetItemId;
    }

    public long getGenerateItemId() {
        return generateItemId;
    }

    public void setGenerateItemId(long generateItemId) {
        this.generateItemId = generateItemId;
    }
}
