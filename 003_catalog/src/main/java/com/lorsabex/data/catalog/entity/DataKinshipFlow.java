/*
 * Groups a named lineage flow with its list of nodes. The nodes refer to each other by string id,
 * and the setter keeps the given list reference rather than a copy.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据血缘流程图
 */
public class DataKinshipFlow implements Serializable {

    private static final long serialVersionUID = 3017375220482498139L;

    /**
     * 流程名称
     */
    private String flow;

    /**
     * 节点
     */
    private List<DataKinshipNode> nodes;

    public DataKinshipFlow() {
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public List<DataKinshipNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<DataKinshipNode> nodes) {
        this.nodes = nodes;
    }

}
