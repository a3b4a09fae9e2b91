/*
 * Connects two nodes of a relation graph by their positions in a node list, running from source to
 * target.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 关系图连线（source / target 为节点下标）
 */
public class RelationLink implements Serializable {

    private static final long serialVersionUID = -1566622676683807415L;

    /**
     * 起点
     */
    private int source;

    /**
     * 终点
     */
    private int target;

    public RelationLink() {
    }

    /**
     * Both ends read 0 when unset, which points at the first node.
     */
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

}
