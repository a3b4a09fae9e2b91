/*
 * Top-level wrapper for a Prometheus range query response. It keeps only the data object, which
 * callers reach through getData and then getResult.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * Prometheus query_range 返回结果（JSON data）
 */
public class PrometheusResult implements Serializable {

    private static final long serialVersionUID = 631200871636111610L;

    /**
     * 查询数据
     */
    private PrometheusData data;

    public PrometheusResult() {
    }

    public PrometheusData getData() {
        return data;
    }

    public void setData(PrometheusData data) {
        this.data = data;
    }

}
