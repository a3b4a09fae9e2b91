/*
 * Declares count queries. Single totals come back as Long, and breakdowns as lists of DataItem or
 * DataCount. All but two methods take String arguments.
 */
package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.DataCount;
import com.lorsabex.data.catalog.entity.DataItem;

import java.util.List;

public interface DataCountService {

    Long countBySourceForToday(String source);

    List<DataCount> countTotalDataByDay();

    Long searchDataCount(String dataKey);

    List<DataItem> countByCategory(String industryCode);

    List<DataItem> countBySource(String industryCode);

    Long countTotalItemByIndustry(String industryCode);

    /**
     * Unlike the other counts here, this one takes no industry code.
     */
    List<DataItem> countByIndustry();

    Long countTotalNum(String industryCode);

    /**
     * This is the only count here that takes two codes.
     */
    List<DataItem> countDataItemNumByIndustryByCategory(String industryCode,String categoryCode);
}
