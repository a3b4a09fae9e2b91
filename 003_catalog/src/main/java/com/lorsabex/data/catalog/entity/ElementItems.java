/*
 * Pairs one data element, given by id and field name, with two lists that describe the data items
 * holding it: their ids and their table names.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据元及包含它的数据项
 * itemIds and itemNames are empty when no item holds the element.
 */
public class ElementItems implements Serializable {

    private static final long serialVersionUID = 1876632572181650306L;

    /**
     * 数据元ID
     */
    private Long id;

    /**
     * 字段名
     */
    private String fieldName;

    /**
     * 数据项ID
     */
    private List<Long> itemIds;

    /**
     * 数据项表名
     */
    private List<String> itemNames;

    /**
     * New instances hold null lists, not empty ones, until the setters run.
     */
    public ElementItems() {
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

    public List<Long> getItemIds() {
        return itemIds;
    }

    /**
     * The list is stored by reference; nothing here checks that itemIds and itemNames have the
     * same length or order.
     */
    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public List<String> getItemNames() {
        return itemNames;
    }

    public void setItemNames(List<String> itemNames) {
        this.itemNames = itemNames;
    }

}
