/*
 * Carries the display data for one node of a relation graph: its name, category index, value and
 * size.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 关系图节点
 */
public class RelationNode implements Serializable {

    private static final long serialVersionUID = -3692030070762553288L;

    /**
     * 节点名称
     */
    private String name;

    /**
     * 所属分类下标
     */
    private int category;

    /**
     * 节点值
     */
    private int value;

    /**
     * 节点大小
     */
    private int size;

    public RelationNode() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unset nodes read 0, the first category index.
     */
    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Value and size are separate ints, so size is not derived from value here.
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
