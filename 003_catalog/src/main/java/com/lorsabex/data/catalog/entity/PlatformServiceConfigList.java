/*
 * Wraps a list of PlatformServiceConfig objects in a Serializable holder with one getter and
 * setter.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.List;

public class PlatformServiceConfigList implements Serializable {

    private static final long serialVersionUID = -5049951215301826073L;
    private List<PlatformServiceConfig> list;


    public List<PlatformServiceConfig> getList() {
        return list;
    }

    public void setList(List<PlatformServiceConfig> list) {
        this.list = list;
    }

}
