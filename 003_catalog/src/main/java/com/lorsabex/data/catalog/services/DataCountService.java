package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.DataCount;
import com.lorsabex.data.catalog.entity.DataItem;

import java.util.List;

/**
 * Totals come back as boxed Long, so a caller unboxing a null result into a long gets
 * NullPointerException.
 */
public interface DataCountService {

    Long countBySourceForToday(String source);

    List<DataCount> countTotalDataByDay();

    Long searchDataCount(String keyword);

    List<DataItem> countByCategory(String dataKey);

    List<DataItem> countBySource(String dataKey);

    Long countTotalItemByIndustry(String dataKey);

    /**
     * Unlike the other counts here, this one takes no dataKey.
     */
    List<DataItem> countByIndustry();

    Long countTotalNum(String dataKey);

    List<DataItem> countDataItemNumByIndustryByCategory(String dataKey,String category);
}
