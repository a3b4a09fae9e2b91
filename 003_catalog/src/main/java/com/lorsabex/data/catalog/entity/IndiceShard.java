/*
 * Holds an index's shard details: shard and replica counts, uuid and creation date. Every value is
 * kept as a String, with a plain getter and setter for each.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 分片信息
 *
 */
public class IndiceShard implements Serializable {

    private static final long serialVersionUID = 1805893156668013482L;
    /**
     * 分片数量
     */
    private String number_of_shards;

    /**
     * 备份分片数量
     */
    private String number_of_replicas;

    /**
     * uuid
     */
    private String uuid;

    /**
     * 创建时间
     */
    private String creation_date;

    public String getCreation_date() {
        return creation_date;
    }

    public void setCreation_date(String creation_date) {
        this.creation_date = creation_date;
    }

    public String getNumber_of_replicas() {
        return number_of_replicas;
    }

    public void setNumber_of_replicas(String number_of_replicas) {
        this.number_of_replicas = number_of_replicas;
    }

    /**
     * The counts are Strings, so arithmetic needs parsing first, for example Integer.parseInt("5")
     * gives 5. An unset value stays null, and parsing it fails.
     */
    public String getNumber_of_shards() {
        return number_of_shards;
    }

    public void setNumber_of_shards(String number_of_shards) {
        this.number_of_shards = number_of_shards;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
