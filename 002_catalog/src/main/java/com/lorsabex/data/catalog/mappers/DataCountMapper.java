/*
 * Declares count queries over data items: today's count for one source, per-day totals, a count
 * for one item key, and totals or breakdowns by industry, category and source.
 */
package com.lorsabex.data.catalog.mappers;

import com.lorsabex.data.catalog.entity.DataCount;
import com.lorsabex.data.catalog.entity.DataItem;

import java.util.List;
import java.util.Map;

public interface DataCountMapper {

    /**
     * The result can be null. DataCountServiceImpl.countBySourceForToday turns that null into 0.
     */
    Long countBySourceForToday(String dataSource);

    List<DataCount> countTotalDataByDay();
    
    Long searchDataCount(String itemDataKey);
    
    Long countTotalItemByIndustry(String industryCode);
    
    List<DataItem> countByCategory(String industryCode);
    
    List<DataItem> countBySource(String industryCode);
    
    List<DataItem> countByIndustry();

    /**
     * DataCountServiceImpl fills this map with the keys industryCode and categoryCode.
     */
    List<DataItem> countDataItemNumByIndustryByCategory(Map<String, String> params);

    Long countTotalNum(String industryCode);
}
