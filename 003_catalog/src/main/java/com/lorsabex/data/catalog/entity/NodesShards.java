/*
 * Describes one shard copy as listed under a node in the cluster state: its index, shard number
 * and state, whether it is the primary, its node and any relocation target.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 节点上的分片（_cluster/state 的 routing_nodes.nodes.<节点ID>[]）
 * Underscore accessor names give the JSON property name relocating_node.
 */
public class NodesShards implements Serializable {

    private static final long serialVersionUID = -5316133522765883858L;

    /**
     * 分片状态
     */
    private String state;

    /**
     * 是否主分片
     */
    private boolean primary;

    /**
     * 所在节点ID
     */
    private String node;

    /**
     * 迁移目标节点ID
     */
    private String relocating_node;

    /**
     * 分片号
     */
    private int shard;

    /**
     * 索引名
     */
    private String index;

    public NodesShards() {
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Defaults to false, so an unset copy reads as a replica.
     */
    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    /**
     * Reads null until set; the value is plain text with no check that it names a known node.
     */
    public String getRelocating_node() {
        return relocating_node;
    }

    public void setRelocating_node(String relocating_node) {
        this.relocating_node = relocating_node;
    }

    /**
     * Shard numbers start at 0, which is also the value of an unset field, so an unset copy looks
     * like shard 0.
     */
    public int getShard() {
        return shard;
    }

    public void setShard(int shard) {
        this.shard = shard;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

}
