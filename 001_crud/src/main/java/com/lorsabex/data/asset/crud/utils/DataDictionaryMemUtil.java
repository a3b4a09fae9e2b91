/*
 * Static read-through caches over DataDicService for a data key's item, element list and container
 * list, stored in the DataDictionaryMem maps. dataDicService is static and is set only through the
 * @Resource setter when Spring creates an instance, so a cache miss before then throws
 * NullPointerException. Entries are evicted by SubDatakeyListener when a data key is published.
 */
package com.lorsabex.data.asset.crud.utils;

import com.lorsabex.data.asset.crud.memory.DataDictionaryMem;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.DataDicService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

public class DataDictionaryMemUtil {
	
	private static DataDicService dataDicService;

	/**
	 * 带缓存的方法.
	 * @param dataKey
	 * @return
	 *
	 */
	public static DataItem queryDataItemByDatakey(String dataKey) {
		DataItem dataItem = null;
		if(!DataDictionaryMem.dataItemMap.containsKey(dataKey)){
			dataItem =  dataDicService.queryDataItemByDatakey(dataKey);
			// A null item or one with a blank name is returned but not cached, so every later call
			// repeats the service query.
			if(null == dataItem || StringUtils.isBlank(dataItem.getItemName())){
				return dataItem; 
			}
			DataDictionaryMem.dataItemMap.put(dataKey, dataItem);
		}
		return DataDictionaryMem.dataItemMap.get(dataKey);
	}
	
	
	/**
	 * 
	 * 带缓存的方法.
	 * @param dataKey
	 * @return
	 *
	 */
	public static List<DataElement> queryDataElementByDatakey(String dataKey) {
		List<DataElement> dataElements = null;
		if(!DataDictionaryMem.dataElementMap.containsKey(dataKey)){
			dataElements =  dataDicService.queryDataElementByDatakey(dataKey);
			// Null or empty element lists are not cached and are fetched again on each call.
			if(null == dataElements || dataElements.isEmpty()){
				return dataElements;
			}
			DataDictionaryMem.dataElementMap.put(dataKey, dataElements);
		}
		return DataDictionaryMem.dataElementMap.get(dataKey);
	}
	
	/**
	 * 
	 * 带缓存的方法.
	 * @param dataKey
	 * @return
	 *
	 */
	public static List<DataContainer> queryDataContainerByDatakey(String dataKey) {
		List<DataContainer> dataContainers = null;
		if(!DataDictionaryMem.dataContainerMap.containsKey(dataKey)){
			dataContainers =  dataDicService.queryDataContainerByDatakey(dataKey);
			if(null == dataContainers || dataContainers.isEmpty()){
				// Same rule for containers: only non-empty lists are stored.
				return dataContainers;
			}
			DataDictionaryMem.dataContainerMap.put(dataKey, dataContainers);
		}
		return DataDictionaryMem.dataContainerMap.get(dataKey);
	}
	
	@Resource
	public void setDataDicService(DataDicService dataDicService) {
		// Writes the static field, so the last instance Spring configures decides which service
		// all callers use.
		DataDictionaryMemUtil.dataDicService = dataDicService;
	}
	
	


}
