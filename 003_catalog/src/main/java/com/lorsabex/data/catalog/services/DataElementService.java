package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.common.access.Page;

import java.util.List;
import java.util.Map;

/**
 * Ids are boxed Long here. countElement returns an Integer, but queryDataElementQuoteCount returns
 * a primitive int.
 */
public interface DataElementService {

    List<DataElement> queryAllDataElement(String industryCode);

    Page<DataElement> findForView(Page<DataElement> page, DataElement dataElement);

    DataElement getById(Long id);

    BackResult insert(DataElement dataElement);

    BackResult update(DataElement dataElement);

    BackResult delete(Long id);

    /**
     * count is a primitive int, so it can't be null. It and industryCode are passed together on every
     * call.
     */
    List<DataElement> queryNewSeveralDataElements(int count, String industryCode);

    /**
     * The primitive int return means there is never a null result, even for an element with no
     * quotes.
     */
    int queryDataElementQuoteCount(Long elementId);

    List<DataItem> queryDataItemByElementId(Long elementId, String industryCode);

    /**
     * 元素详情页面
     * 上下游血缘
     *
     * @param id
     * @param industry
     * @return
     */
    Map<String, Object> getRelation(Long id, String industry);

    /**
     * 首页元素统计
     *
     * @param industry
     * @return
     */
    Integer countElement(String industry);


}
