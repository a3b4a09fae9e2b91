/*
 * Declares lookups keyed by String values such as a datakey or an item name. They return
 * DataContainer, DataElement, DataItem or ElementItems records, mostly as lists.
 */
package com.lorsabex.data.catalog.services;

import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.ElementItems;

import java.util.List;

public interface DataDicService {
    /**
     * Returns a list, so one datakey can yield several containers.
     */
    List<DataContainer> queryDataContainerByDatakey(String datakey);

    List<DataElement> queryDataElementByDatakey(String datakey);

    List<DataElement> queryDataElementByItem(String itemName);

    /**
     * 根据数据元素查询所属数据项信息
     *
     * @param datakey
     * @return
     */
    DataItem queryDataItemByDatakey(String datakey);

    /**
     * 根据元素编码查询元素列表
     *
     * @param datakey
     * @return
     */
    List<DataElement> queryAllDataElementByDatakey(String datakey);

    /**
     * This is the only method here keyed by numeric ids rather than a String. It takes a list, so
     * several elements are looked up in one call.
     */
    List<ElementItems> queryElementItemsByElements(List<Long> ids);

    /**
     * 根据指标_元数据查询数据元素
     *
     * @param datakey
     * @param elementNames
     * @return
     */
    List<DataElement> queryDataElementByDatakeyElementName(String datakey, List<String> elementNames);

    /**
     * 查询所有业务类型不为空的数据项
     *
     * @param industry
     * @return
     */
    List<DataItem> getDataItemBusinessNotNull(String industry);
}
