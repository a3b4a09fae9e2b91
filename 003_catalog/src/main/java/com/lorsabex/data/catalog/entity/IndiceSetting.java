/*
 * Models one index's settings: its mapping fields, its state string, and an IndiceSettingIndex
 * that leads to shard details. Each part is exposed through a plain getter and setter.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 索引映射
 *
 */
public class IndiceSetting implements Serializable {

    private static final long serialVersionUID = 4037233398698835685L;
    /**
     * 映射字段
     */
    private Map<String, MappingField> mappings;
    /**
     * 状态
     */
    private String state;

    /**
     * 索引分片
     */
    private IndiceSettingIndex settings;

    public IndiceSettingIndex getSettings() {
        return settings;
    }

    public void setSettings(IndiceSettingIndex settings) {
        this.settings = settings;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Each key is a mapping name, and each value is a MappingField holding that mapping's
     * properties; an absent mapping set leaves this null.
     */
    public Map<String, MappingField> getMappings() {
        return mappings;
    }

    public void setMappings(Map<String, MappingField> mappings) {
        this.mappings = mappings;
    }
}
