/*
 * Declares data-access calls for data elements: a duplicate check, create, update, delete and
 * fetch by id, paged lists, plain or ordered by quote count, per-industry lists, and lookups of
 * the data items that use an element.
 */
package com.lorsabex.data.catalog.mappers;

import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DataElementMapper {

    int checkDataElement(DataElement dataElement);

    void insert(DataElement dataElement);

    void update(DataElement dataElement);

    void deleteById(long id);

    DataElement getById(Long id);

    List<DataElement> selectPager(DataElement dataElement);

    List<DataElement> selectPagerOrderByQuote(DataElement dataElement);

    List<DataElement> queryAllDataElement(String industry);

    /**
     * Arguments arrive in a loosely typed map whose keys must match those the mapped query reads.
     */
    List<DataElement> queryNewSeveralDataElements(Map<String, Object> params);

    int queryDataElementQuoteCount(Long elementId);

    List<DataItem> queryDataItemByElementId(Long id);

    List<DataItem> queryDataItemByElementIdIndustry(Map<String, Object> params);

    Integer countElement(@Param("industry") String industry);
}
