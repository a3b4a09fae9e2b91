package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 数据血缘节点
 * in lists the ids of the nodes that flow into this one.
 */
public class DataKinshipNode implements Serializable {

    private static final long serialVersionUID = 9077926645179537627L;

    /**
     * 节点ID
     */
    private String id;

    /**
     * 节点类型
     */
    private String type;

    /**
     * 上游节点ID
     */
    private List<String> in;

    public DataKinshipNode() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getIn() {
        return in;
    }

    public void setIn(List<String> in) {
        this.in = in;
    }

}
