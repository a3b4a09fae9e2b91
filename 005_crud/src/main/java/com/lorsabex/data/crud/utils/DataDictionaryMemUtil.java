/*
 * Read-through cache over the data dictionary service. Each lookup by data key first checks a map
 * in DataDictionaryMem. On a miss it queries DataDicService and stores the answer only when it is
 * usable. The service arrives through an instance setter into a static field, so a cache miss
 * needs an injected instance first. SubDatakeyListener removes entries by key.
 */
package com.lorsabex.data.crud.utils;

import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.DataDicService;
import com.lorsabex.data.crud.memory.DataDictionaryMem;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;

public class DataDictionaryMemUtil {

	public static DataItem queryDataItemByDatakey(String dataKey) {
		DataItem dataItem = null;
		if (!DataDictionaryMem.dataItemMap.containsKey(dataKey)) {
			dataItem = dataDicService.queryDataItemByDatakey(dataKey);
			// A null item or one with a blank name is returned without being cached, so the next
			// call asks the service again.
			if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
				return dataItem;
			} else {
				DataDictionaryMem.dataItemMap.put(dataKey, dataItem);
			}
		}
		return DataDictionaryMem.dataItemMap.get(dataKey);

	}

	public static List<DataElement> queryDataElementByDatakey(String dataKey) {
		List<DataElement> dataElements = null;
		if (!DataDictionaryMem.dataElementMap.containsKey(dataKey)) {
			dataElements = dataDicService.queryDataElementByDatakey(dataKey);
			// Null or empty lists are likewise not cached; only non-empty lists are stored.
			if (null == dataElements || dataElements.isEmpty()) {
				return dataElements;
			} else {
				DataDictionaryMem.dataElementMap.put(dataKey, dataElements);
			}
		}
		return DataDictionaryMem.dataElementMap.get(dataKey);
	}

	public static List<DataContainer> queryDataContainerByDatakey(String dataKey) {
		List<DataContainer> dataContainer = null;
		if (!DataDictionaryMem.dataContainerMap.containsKey(dataKey)) {
			dataContainer = dataDicService.queryDataContainerByDatakey(dataKey);
			if (null == dataContainer || dataContainer.isEmpty()) {
				return dataContainer;
			} else {
				DataDictionaryMem.dataContainerMap.put(dataKey, dataContainer);
			}
		}
		return DataDictionaryMem.dataContainerMap.get(dataKey);

	}

	private static DataDicService dataDicService;

	/**
	 * The container injects through this instance setter, which makes the service available to the
	 * static methods.
	 */
	@Resource
	public void setDataDicService(DataDicService dataDicService) {
		DataDictionaryMemUtil.dataDicService = dataDicService;
	}

}
