/*
 * Spring service for data-dictionary reads that forwards each request to DataDicMapper. The three
 * datakey lookups skip the query when the key is null and return an empty placeholder instead. The
 * remaining methods pass their arguments straight through and return the mapper's result, with two
 * of them first packing their arguments into one parameter map.
 */
package com.lorsabex.data.catalog.services.impl;

import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.ElementItems;
import com.lorsabex.data.catalog.mappers.DataDicMapper;
import com.lorsabex.data.catalog.services.DataDicService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * Description: 数据字典Service
 */
@Service("dataDicService")
public class DataDicServiceImpl implements DataDicService{
    
    @Resource
    private DataDicMapper dataDicMapper;

    @Override
    public List<DataContainer> queryDataContainerByDatakey(String datakey) {
        // With a null datakey this returns a new empty ArrayList and never queries. Otherwise it
        // returns whatever list the mapper gives back.
        List<DataContainer> dataContList = new ArrayList<>();
        if(null != datakey){
            dataContList = dataDicMapper.queryDataContainerByDatakey(datakey);
        }
        return dataContList;
    }

    @Override
    public List<DataElement> queryDataElementByDatakey(String datakey) {
        // Same null guard as above: a null datakey yields an empty list without a database call.
        List<DataElement> dataElemList = new ArrayList<>();
        if(null != datakey){
            dataElemList = dataDicMapper.queryDataElementByDatakey(datakey);
        }
        return dataElemList;
    }

    @Override
    public DataItem queryDataItemByDatakey(String datakey) {
        // With a null datakey the caller gets a fresh DataItem with default field values rather
        // than null. With a non-null key the mapper's result replaces it, and that result may be
        // null when nothing matches.
        DataItem dataItem = new DataItem();
        if(null != datakey){
            dataItem = dataDicMapper.queryDataItemByDatakey(datakey);
        }
        return dataItem;
    }

    @Override
    public List<DataElement> queryDataElementByItem(String itemName) {
        // Unlike the datakey lookups above, there is no null guard. A null itemName goes to the
        // query unchanged.
        return dataDicMapper.queryDataElementByItem(itemName);
    }

    @Override
    public List<DataElement> queryAllDataElementByDatakey(String datakey) {
        // There is no null check here, unlike queryDataElementByDatakey, so a null datakey still
        // runs the query.
        return dataDicMapper.queryAllDataElementByDatakey(datakey);
    }

    @Override
    public List<ElementItems> queryElementItemsByElements(List<Long> elementIds) {
        return dataDicMapper.queryElementItemsByElements(elementIds);
    }

    @Override
    public List<DataElement> queryDataElementByDatakeyElementName(String datakey, List<String> elementNames) {
        // The keys "datakey" and "list" must match the names the mapped query reads. For example,
        // datakey "k" with names ["a","b"] becomes the map {datakey=k, list=[a, b]}.
        Map<String, Object> map = new HashMap<>();
        map.put("datakey", datakey);
        map.put("list", elementNames);
        return dataDicMapper.queryDataElementByDatakeyElementName(map);
    }

    @Override
    public List<DataItem> getDataItemBusinessNotNull(String industry) {
        return dataDicMapper.getDataItemBusinessNotNull(industry);
    }
}
