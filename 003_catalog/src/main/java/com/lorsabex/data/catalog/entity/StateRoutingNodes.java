/*
 * Holds a map from string keys to lists of NodesShards for the node-to-shard routing.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 索引分片配置
 *
 */
public class StateRoutingNodes implements Serializable {

    private static final long serialVersionUID = 5057290763710275868L;
    /**
     * 分片对应的节点
     */
    private Map<String, List<NodesShards>> nodes;

    /**
     * A key maps to a List, so one node can hold several shards.
     */
    public Map<String, List<NodesShards>> getNodes() {
        return nodes;
    }

    public void setNodes(Map<String, List<NodesShards>> nodes) {
        this.nodes = nodes;
    }

}
