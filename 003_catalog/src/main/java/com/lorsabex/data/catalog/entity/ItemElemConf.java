/*
 * Configures one data element attached to a template or topic item. It holds the element and item
 * ids plus two flags: isMeta for the fixed metadata setting and isDisplay for the editable display
 * setting.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 模板/主题项 相关联 属性元素配置实体
 */
public class ItemElemConf implements Serializable {

    private static final long serialVersionUID = 2085532601753994119L;

    public ItemElemConf(){}

    /**
     * The element id comes first and the item id second. Both flags keep their default false until
     * their setters run.
     */
    public ItemElemConf(long elementId, long itemId) {
        this.elementId = elementId;
        this.itemId = itemId;
    }

    /**
     * 数据元素id
     */
    private long elementId;
    /**
     * 模板/主题项 id
     */
    private long itemId;
    /**
     * 元数据（不可修改配置）
     */
    private boolean isMeta;
    /**
     * 是否展示 （可修改配置）
     */
    private boolean isDisplay;

    public long getElementId() {
        return elementId;
    }

    public void setElementId(long elementId) {
        this.elementId = elementId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    /**
     * Because the accessors are isMeta and setMeta, the JavaBeans property is named meta, not
     * isMeta; the same holds for display.
     */
    public boolean isMeta() {
        return isMeta;
    }

    public void setMeta(boolean meta) {
        isMeta = meta;
    }

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean display) {
        isDisplay = display;
    }

}
