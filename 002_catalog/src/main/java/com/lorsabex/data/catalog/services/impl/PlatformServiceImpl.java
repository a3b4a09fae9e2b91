/*
 * Thin service over PlatformServiceMapper for platform service entries and their configuration
 * rows. Each write method makes one mapper call and reports the outcome as a BackResult. Any
 * exception becomes success false with a fixed failure message instead of being rethrown. The
 * query methods return null both for a null or empty name, without querying, and when the mapper
 * throws, so callers must handle null.
 */
package com.lorsabex.data.catalog.services.impl;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.PlatformServiceConfig;
import com.lorsabex.data.catalog.entity.PlatformServiceEntity;
import com.lorsabex.data.catalog.mappers.PlatformServiceMapper;
import com.lorsabex.data.catalog.services.PlatformService;

import java.util.List;

import javax.annotation.Resource;

import org.elasticsearch.common.base.Strings;
import org.springframework.stereotype.Service;

@Service("platformService")
public class PlatformServiceImpl implements PlatformService {
    private static final long serialVersionUID = -824005374601471505L;

    @Resource
    private PlatformServiceMapper platformServiceMapper;

    @Override
    public BackResult addService(PlatformServiceEntity platformService) {

        BackResult result = new BackResult();
        // Exceptions are caught broadly, so the caller sees only the flag and message, not the
        // cause.
        try {
            this.platformServiceMapper.insertService(platformService);
            result.setSuccess(true);
            result.setMes("新增成功");
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMes("新增失败");
        }

        return result;
    }

    @Override
    public BackResult updateService(PlatformServiceEntity platformService) {

        BackResult result = new BackResult();
        try {
            this.platformServiceMapper.updateService(platformService);
            result.setSuccess(true);
            result.setMes("更新成功");
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMes("更新失败");
        }

        return result;
    }

    @Override
    public BackResult deleteService(Long id) {

        BackResult result = new BackResult();
        // Success here only means no exception was thrown; no result from the mapper is checked.
        try {
            this.platformServiceMapper.deleteService(id);
            result.setSuccess(true);
            result.setMes("删除成功");
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMes("删除失败");
        }

        return result;
    }

    @Override
    public BackResult addServiceConfig(List<PlatformServiceConfig> serviceConfigs) {

        BackResult result = new BackResult();
        try {
            // The whole list goes to the mapper in one call, so success or failure is reported for
            // the batch as a whole.
            this.platformServiceMapper.insertServiceConfig(serviceConfigs);
            result.setSuccess(true);
            result.setMes("新增成功");
        } catch (Exception e) {
            // Only this method outputs the exception text, to standard output; the other catch
            // blocks discard it.
            System.out.println(e.toString());
            result.setSuccess(false);
            result.setMes("新增失败");
        }

        return result;
    }

    @Override
    public BackResult updateServiceConfig(PlatformServiceConfig platformServiceConfig) {

        BackResult result = new BackResult();
        try {
            this.platformServiceMapper.updateServiceConfig(platformServiceConfig);
            result.setSuccess(true);
            result.setMes("更新成功");
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMes("更新失败");
        }

        return result;
    }

    @Override
    public BackResult deleteServiceConfig(Long id) {

        BackResult result = new BackResult();
        try {
            this.platformServiceMapper.deleteServiceConfig(id);
            result.setSuccess(true);
            result.setMes("删除成功");
        } catch (Exception e) {
            result.setSuccess(false);
            result.setMes("删除失败");
        }

        return result;
    }

    @Override
    public List<PlatformServiceEntity> queryServiceByName(String serviceName) {

        // isNullOrEmpty lets whitespace-only names through to the mapper.
        if (!Strings.isNullOrEmpty(serviceName)) {
            try {
                return this.platformServiceMapper.queryServiceByName(serviceName);
            } catch (Exception e) {
                // A failed query and a skipped one both yield null, so null does not tell the
                // caller which happened.
                return null;
            }
        }

        return null;
    }

    @Override
    public List<PlatformServiceConfig> queryConfigsByName(String serviceName) {

        if (!Strings.isNullOrEmpty(serviceName)) {
            try {
                return this.platformServiceMapper.queryConfigsByName(serviceName);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    @Override
    public PlatformServiceConfig queryConfigByName(String configName) {

        if (!Strings.isNullOrEmpty(configName)) {
            try {
                return this.platformServiceMapper.queryConfigByName(configName);
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

}
