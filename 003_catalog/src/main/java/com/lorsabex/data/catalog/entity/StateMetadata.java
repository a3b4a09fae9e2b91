/*
 * Keeps one part of the cluster-state metadata, the templates map keyed by template name with
 * untyped values; it stays null until setTemplates runs, so readers must handle null.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * ES 集群元数据（_cluster/state 的 metadata）
 */
public class StateMetadata implements Serializable {

    private static final long serialVersionUID = 7903740693089049307L;

    /**
     * 模板（以模板名为键）
     */
    private Map<String, Object> templates;

    public StateMetadata() {
    }

    public Map<String, Object> getTemplates() {
        return templates;
    }

    public void setTemplates(Map<String, Object> templates) {
        this.templates = templates;
    }

}
