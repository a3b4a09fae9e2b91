/*
 * Holds one named configuration value that belongs to a platform service, as a key and value pair
 * identified by service name and config name.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 平台服务配置
 */
public class PlatformServiceConfig implements Serializable {

    private static final long serialVersionUID = -2391255910322615627L;

    /**
     * 配置ID
     */
    private Long id;

    /**
     * 所属服务名称
     */
    private String serviceName;

    /**
     * 配置名称
     */
    private String configName;

    /**
     * 配置值
     */
    private String configValue;

    /**
     * Creates an empty record whose id stays null until set.
     */
    public PlatformServiceConfig() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    /**
     * Values are kept as plain strings, so any number or flag arrives as text and must be
     * converted by whoever reads it.
     */
    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

}
