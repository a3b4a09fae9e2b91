/*
 * Declares data-dictionary lookups that resolve a data key string or an item name to its
 * containers, its data elements or its data item, and element ids to their element items.
 */
package com.lorsabex.data.catalog.mappers;

import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.ElementItems;

import java.util.List;
import java.util.Map;

/**
 * Description: 数据字典
 */
public interface DataDicMapper {

    List<DataContainer> queryDataContainerByDatakey(String datakey);
    
    List<DataElement> queryDataElementByDatakey(String datakey);

    List<DataElement> queryDataElementByItem(String itemName);
    
    DataItem queryDataItemByDatakey(String datakey);
    
    List<DataElement> queryAllDataElementByDatakey(String datakey);
    
    /**
     * Takes a list of element ids, so one call covers many elements.
     */
    List<ElementItems> queryElementItemsByElements(List<Long> elementIds);
    
    /**
     * DataDicServiceImpl fills the map with a datakey string under "datakey" and a list of element
     * names under "list".
     */
    List<DataElement> queryDataElementByDatakeyElementName(Map<String, Object> param);
    
    List<DataItem> getDataItemBusinessNotNull(String industry);

}
