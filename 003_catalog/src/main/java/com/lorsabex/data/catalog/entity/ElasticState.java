/*
 * Groups the parts of a cluster state: a StateMetadata block, the id of the master node, and a
 * StateRoutingNodes block that maps nodes to their shards. It is a Serializable holder with a
 * getter and setter for each part.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 主节点，元数据及索引分片
 */
public class ElasticState implements Serializable {

    private static final long serialVersionUID = -6022805825466157887L;
    /**
     * 元数据
     */
    private StateMetadata metadata;
    /**
     * 主节点 ID
     */
    private String master_node;

    /**
     * 索引分片
     */
    private StateRoutingNodes routing_nodes;

    public StateMetadata getMetadata() {
        return metadata;
    }

    public void setMetadata(StateMetadata metadata) {
        this.metadata = metadata;
    }

    /**
     * The underscored accessor names make the JavaBeans property names master_node and
     * routing_nodes, spelled exactly as the fields are.
     */
    public String getMaster_node() {
        return master_node;
    }

    public void setMaster_node(String master_node) {
        this.master_node = master_node;
    }

    public StateRoutingNodes getRouting_nodes() {
        return routing_nodes;
    }

    public void setRouting_nodes(StateRoutingNodes routing_nodes) {
        this.routing_nodes = routing_nodes;
    }

}
