/*
 * Declares calls for platform services and their config rows: services are inserted, updated,
 * deleted and found by ip or name, and configs are inserted in batches, then updated, deleted or
 * looked up by name.
 */
package com.lorsabex.data.catalog.mappers;

import com.lorsabex.data.catalog.entity.PlatformServiceConfig;
import com.lorsabex.data.catalog.entity.PlatformServiceEntity;

import java.util.List;

public interface PlatformServiceMapper {


    void insertService(PlatformServiceEntity serviceEntity);

    void updateService(PlatformServiceEntity serviceEntity);

    void deleteService(Long id);

    List<PlatformServiceEntity> queryServiceByIp(String ip);

    /**
     * Inserts a whole list of configs in one call, not one row at a time.
     */
    void insertServiceConfig(List<PlatformServiceConfig> serviceConfigList);

    void updateServiceConfig(PlatformServiceConfig config);

    void deleteServiceConfig(Long id);

    List<PlatformServiceEntity> queryServiceByName(String name);

    /**
     * Returns every config matching the name. queryConfigByName below returns a single one.
     */
    List<PlatformServiceConfig> queryConfigsByName(String name);

    PlatformServiceConfig queryConfigByName(String name);


}
