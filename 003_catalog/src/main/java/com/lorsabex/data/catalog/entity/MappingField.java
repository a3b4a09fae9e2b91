/*
 * Holds one index mapping's properties, as a TreeMap from property name to a map of string
 * attributes.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * 索引映射字段
 *
 */
public class MappingField implements Serializable {

    private static final long serialVersionUID = 7538845872430184348L;
    /**
     * 映射内容
     */
    private TreeMap<String, Map<String, String>> properties;

    /**
     * A TreeMap keeps the property names in sorted key order whenever they are iterated.
     */
    public TreeMap<String, Map<String, String>> getProperties() {
        return properties;
    }

    public void setProperties(TreeMap<String, Map<String, String>> properties) {
        this.properties = properties;
    }

}
