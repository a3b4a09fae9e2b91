/*
 * Links a template or topic item to an entity by their long ids, with an int that marks the entity
 * to match first. It can be built empty or complete in one constructor call.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 模板/主题项 包含实体信息关联表
 *
 */
public class ItemContConf implements Serializable {


    private static final long serialVersionUID = 355210355040395928L;
    /**
     * 模板或主题项 id
     */
    private long itemid;
    /**
     * 实体id
     */
    private long contid;
    /**
     * 优先匹配实体
     */
    private int priorityContid;

    public ItemContConf(){}

    /**
     * The argument order is item id, entity id, then the priority value; both ids are longs, so
     * swapping them still compiles.
     */
    public ItemContConf(long itemid, long contid, int priorityContid) {
        this.itemid = itemid;
        this.contid = contid;
        this.priorityContid = priorityContid;
    }

    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public long getContid() {
        return contid;
    }

    public void setContid(long contid) {
        this.contid = contid;
    }

    /**
     * Stored as an int; nothing here limits its range or ties it to contid.
     */
    public int getPriorityContid() {
        return priorityContid;
    }

    public void setPriorityContid(int priorityContid) {
        this.priorityContid = priorityContid;
    }

}
