/*
 * Maps the cluster health response to three values: the cluster name, the status text and the
 * count of active primary shards.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * ES 集群健康（GET _cluster/health）
 * Underscore accessor names give the JSON property names cluster_name and active_primary_shards.
 */
public class ElasticHealth implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading of health objects serialized
     * earlier.
     */
    private static final long serialVersionUID = -1928626031512711287L;

    /**
     * 集群名
     */
    private String cluster_name;

    /**
     * 状态（green / yellow / red）
     */
    private String status;

    /**
     * 活跃主分片数
     */
    private int active_primary_shards;

    public ElasticHealth() {
    }

    public String getCluster_name() {
        return cluster_name;
    }

    public void setCluster_name(String cluster_name) {
        this.cluster_name = cluster_name;
    }

    /**
     * The status is kept as free text; nothing restricts it to the three documented colours.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Reads 0 when the value was never filled, the same as a cluster that reports no active
     * primaries.
     */
    public int getActive_primary_shards() {
        return active_primary_shards;
    }

    public void setActive_primary_shards(int active_primary_shards) {
        this.active_primary_shards = active_primary_shards;
    }

}
