/*
 * Wraps a single IndiceShard under the name index, adding a nesting level between IndiceSetting
 * and the shard details.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 索引分片
 *
 */
public class IndiceSettingIndex implements Serializable {

    private static final long serialVersionUID = 3787198979516196820L;
    /**
     * 分片信息
     */
    private IndiceShard index;


    public IndiceShard getIndex() {
        return index;
    }

    public void setIndex(IndiceShard index) {
        this.index = index;
    }

}
