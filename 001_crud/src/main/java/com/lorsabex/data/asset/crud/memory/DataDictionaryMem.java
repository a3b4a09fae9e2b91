/*
 * Process-wide dictionary caches keyed by string. Interface fields are implicitly public static
 * final, so these three maps are shared by all code, and callers both fill and read them.
 */
package com.lorsabex.data.asset.crud.memory;

import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface DataDictionaryMem {

    Map<String, DataItem> dataItemMap = new HashMap<>();

    Map<String, List<DataElement>> dataElementMap = new HashMap<>();

    Map<String, List<DataContainer>> dataContainerMap = new HashMap<>();
}
