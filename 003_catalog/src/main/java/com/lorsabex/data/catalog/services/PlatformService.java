package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.PlatformServiceConfig;
import com.lorsabex.data.catalog.entity.PlatformServiceEntity;

import java.io.Serializable;
import java.util.List;

/**
 * This extends Serializable, so an implementation's non-transient fields must also be serializable
 * for serialization to succeed.
 */
public interface PlatformService extends Serializable {
    /**
     * 新增服务信息
     *
     * @param service
     * @return
     */
    BackResult addService(PlatformServiceEntity service);

    /**
     * 更新服务信息
     *
     * @param service
     * @return
     */
    BackResult updateService(PlatformServiceEntity service);

    /**
     * 删除服务
     *
     * @param id
     * @return
     */
    BackResult deleteService(Long id);

    /**
     * 批量新增服务配置
     *
     * @param serviceConfigs
     * @return
     */
    BackResult addServiceConfig(List<PlatformServiceConfig> serviceConfigs);

    /**
     * 更新服务配置
     *
     * @param config
     * @return
     */
    BackResult updateServiceConfig(PlatformServiceConfig config);

    /**
     * 删除服务配置
     *
     * @param id
     * @return
     */
    BackResult deleteServiceConfig(Long id);

    /**
     * Plural lookups by name return lists, since a name may match several entries.
     * queryConfigByName returns one config.
     */
    List<PlatformServiceEntity> queryServiceByName(String serviceName);

    List<PlatformServiceConfig> queryConfigsByName(String serviceName);

    /**
     * 根据服务配置名称查询配置信息
     *
     * @param name
     * @return
     */
    PlatformServiceConfig queryConfigByName(String name);
}
