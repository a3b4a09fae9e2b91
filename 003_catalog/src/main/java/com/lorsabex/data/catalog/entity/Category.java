/*
 * Serializable bean holding a relationship-graph category name, set with setName and read back
 * with getName.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 关系图分类
 */
public class Category implements Serializable {

    private static final long serialVersionUID = -3196725921109904760L;

    /**
     * 分类名称
     */
    private String name;

    public Category() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
