/*
 * Spring service that answers count requests by passing them to DataCountMapper. Two methods fall
 * back to the configured industry when the caller's code is blank. One turns a null count into
 * zero. The others return the mapper's result as is.
 */
package com.lorsabex.data.catalog.services.impl;

import com.lorsabex.data.catalog.entity.DataCount;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.mappers.DataCountMapper;
import com.lorsabex.data.catalog.services.DataCountService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Description: 数量管理Service实现
 */
@Service("dataCountService")
public class DataCountServiceImpl implements DataCountService {
    /**
     * Injected from the property industry. It is the default industry code used when the caller
     * passes a blank one.
     */
    @Value("${industry}")
    private String industry;
    @Resource
    private DataCountMapper dataCountMapper;

    public Long countBySourceForToday(String dataSource) {
        // Null from the mapper becomes 0L, so this method never returns null. The other Long
        // methods here can pass a null through.
        Long today = dataCountMapper.countBySourceForToday(dataSource);
        return today == null ? 0L : today;
    }
    
    public List<DataCount> countTotalDataByDay() {
        return dataCountMapper.countTotalDataByDay();
    }
    
    public Long searchDataCount(String itemDataKey) {
        return dataCountMapper.searchDataCount(itemDataKey);
    }

    @Override
    public Long countTotalItemByIndustry(String industryCode) {
        // No fallback here. A blank or null industryCode reaches the query as given, unlike
        // countByCategory and countBySource.
        return dataCountMapper.countTotalItemByIndustry(industryCode);
    }

    @Override
    public List<DataItem> countByCategory(String industryCode) {
        // StringUtils.isBlank is true for null, empty and whitespace-only input. With industryCode
        // "  " the query runs with the injected industry, while "A" runs with "A".
        return dataCountMapper.countByCategory(StringUtils.isBlank(industryCode) ? industry : industryCode);
    }

    @Override
    public List<DataItem> countBySource(String industryCode) {
        return dataCountMapper.countBySource(StringUtils.isBlank(industryCode) ? industry : industryCode);
    }

    @Override
    public List<DataItem> countByIndustry() {
        return dataCountMapper.countByIndustry();
    }

    @Override
    public List<DataItem> countDataItemNumByIndustryByCategory(String industryCode, String categoryCode) {
        // The key names must match those the mapped query reads. Neither value is checked, so a
        // null code is put into the map as null.
        Map<String, String> map = new HashMap<>();
        map.put("industryCode", industryCode);
        map.put("categoryCode", categoryCode);
        return dataCountMapper.countDataItemNumByIndustryByCategory(map);
    }

    @Override
    public Long countTotalNum(String industryCode) {
        return dataCountMapper.countTotalNum(industryCode);
    }

}
