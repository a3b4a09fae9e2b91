package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Prometheus 时间序列
 * metric holds the labels (job, index, __name__ ...); each entry of values is [timestamp, "sample"].
 */
public class PrometheusValues implements Serializable {

    private static final long serialVersionUID = -1730142987879398416L;

    /**
     * 标签
     */
    private Map<String, String> metric;

    /**
     * 采样值
     */
    private List<List<Object>> values;

    public PrometheusValues() {
    }

    public Map<String, String> getMetric() {
        return metric;
    }

    public void setMetric(Map<String, String> metric) {
        this.metric = metric;
    }

    public List<List<Object>> getValues() {
        return values;
    }

    public void setValues(List<List<Object>> values) {
        this.values = values;
    }

}
