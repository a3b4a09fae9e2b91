/*
 * Holds the result array of a Prometheus query response, with one entry for each returned time
 * series.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Prometheus 查询数据（JSON data.result）
 */
public class PrometheusData implements Serializable {

    private static final long serialVersionUID = 6488255561890694923L;

    /**
     * 时间序列
     */
    private List<PrometheusValues> result;

    public PrometheusData() {
    }

    /**
     * Returns null until set; an empty series list is kept as empty.
     */
    public List<PrometheusValues> getResult() {
        return result;
    }

    public void setResult(List<PrometheusValues> result) {
        this.result = result;
    }

}
