/*
 * Implements CRUD and search calls on Elasticsearch for data types named by a data key, and
 * answers each public call with a result topic serialized to a JSON string. Operations resolve the
 * key to a DataItem through a cache in DataDictionaryMem, falling back to the data dictionary
 * service, and use its index prefix and item name as the storage target. Writes first reshape the
 * input JSON to the fields declared by the key's DataElement list. Remove calls set a deleteFlag,
 * while delete calls delete the document. Searches turn their variadic JSON parameters into a map
 * of criteria, sort, aggregation and time-ranged index names. They then pick the nested or the
 * plain repository query, depending on which criteria are present.
 */
package com.lorsabex.data.crud.searchengine.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.data.util.DateSelecterUtils;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.common.search.AggregationBean;
import com.lorsabex.data.common.search.NestedQueryCriteriaBean;
import com.lorsabex.data.common.search.PageRequest;
import com.lorsabex.data.common.search.QueryCriteriaBean;
import com.lorsabex.data.common.search.SearchSortModel;
import com.lorsabex.data.crud.exception.ErrorCodeEnum;
import com.lorsabex.data.crud.memory.DataDictionaryMem;
import com.lorsabex.data.crud.repositories.ElasticsearchCrudRepository;
import com.lorsabex.data.crud.searchengine.ElasticsearchService;
import com.lorsabex.data.crud.services.impl.CrudAccessAbstractBaseService;
import com.lorsabex.data.crud.utils.DataAccessBackResultUtil;
import com.lorsabex.data.catalog.util.FieldUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Registered as the bean named "elasticsearchService"; T only parameterizes the base class and the
 * repository.
 */
@Service("elasticsearchService")
public class ElasticsearchServiceImpl<T> extends CrudAccessAbstractBaseService<T> implements ElasticsearchService<T> {
	private static final long serialVersionUID = 2719651004974477455L;

	/**
	 * Partial document that softDelete sends through the repository's update for each id; it
	 * carries only deleteFlag set to "1".
	 */
	private static final String REMOVED_DOCUMENT = "{\"deleteFlag\":\"1\"}";

	@Resource
	private ElasticsearchCrudRepository<T> elasticsearchCrudRepository;
	
	@Override
	public String create(String dataKey, String dataJson) {
		// Both a null item and an item with a blank item name or index prefix answer NO_DATA_TYPE,
		// because those two values name the storage target.
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		if (StringUtils.isBlank(dataItem.getItemName()) || StringUtils.isBlank(dataItem.getIndexPrefix())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			// The stored document holds only the fields named by the key's elements. Input fields
			// outside that list are dropped, and listed fields missing from the input are put with
			// null values.
			String docment = createESInsertDocment(dataKey, dataJson);
			// The repository's reply becomes the success payload. Any exception, including one
			// from malformed input JSON, becomes a failed topic carrying its message.
			String result = elasticsearchCrudRepository.create(dataItem.getIndexPrefix(), dataItem.getItemName(), docment);
			return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("create", result));
		} catch (Exception e) {
			e.printStackTrace();
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("create", e.getMessage()));
		}
	}
	
	@Override
	public String batchCreate(String dataKey, String dataListJson) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreate", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		if (StringUtils.isBlank(dataItem.getItemName()) || StringUtils.isBlank(dataItem.getIndexPrefix())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreate", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			// Each array element is reshaped the same way as in a single create. The repository's
			// reply is not returned, so the success payload is empty.
			String docment = createESBatchInsertDocment(dataKey, dataListJson);
			elasticsearchCrudRepository.batchCreate(dataItem.getIndexPrefix(), dataItem.getItemName(), docment);
			return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchCreate", ""));
		} catch (Exception e) {
			e.printStackTrace();
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreate", e.getMessage()));
		}
	}
	
	@Override
	public String batchCreateHis(String dataKey, String dataListJson) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreateEsHis", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		if (StringUtils.isBlank(dataItem.getItemName()) || StringUtils.isBlank(dataItem.getIndexPrefix())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreateEsHis", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			// The raw key and JSON go to the repository without reshaping; the data item is looked
			// up only to check that the key is known and complete.
			elasticsearchCrudRepository.batchCreateHis(dataKey, dataListJson);
			return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchCreateEsHis", ""));
		} catch (Exception e) {
			e.printStackTrace();
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchCreateEsHis", e.getMessage()));
		}
	}

	@Override
	public String removeById(String dataKey, Object id) {
		// A null id becomes the string "null" through String.valueOf and is sent as the document
		// id.
		return softDelete("removeById", dataKey, String.valueOf(id));
	}

	@Override
	public String deleteById(String dataKey, Object id) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("deleteById", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		if (StringUtils.isBlank(dataItem.getItemName()) || StringUtils.isBlank(dataItem.getIndexPrefix())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("deleteById", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			// Hard delete of one document, with id passed on as given; a failure is answered
			// without printing a stack trace.
			elasticsearchCrudRepository.deleteById(dataItem.getIndexPrefix(), dataItem.getItemName(), id);
		} catch (Exception e) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("deleteById", e.getMessage()));
		}
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("deleteById", ""));
	}
	
	@Override
	public String update(String dataKey, String dataJson) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("update", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		if (StringUtils.isBlank(dataItem.getItemName()) || StringUtils.isBlank(dataItem.getIndexPrefix())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("update", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			// The document is rebuilt from the element list as in create. The target id is read
			// from the input's "id" property, which gives null when that property is absent.
			String document = createESInsertDocment(dataKey, dataJson);
			elasticsearchCrudRepository.update(dataItem.getIndexPrefix(), dataItem.getItemName(), document, JSON.parseObject(dataJson).getString("id"));
		} catch (Exception e) {
			e.printStackTrace();
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("update", e.getMessage()));
		}
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("update", ""));
	}
	
	@Override
	public String batchDeleteByIds(String dataKey, String ids) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchDeleteByIds", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		if (StringUtils.isBlank(dataItem.getItemName()) || StringUtils.isBlank(dataItem.getIndexPrefix())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchDeleteByIds", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			// The ids are passed on as one string; splitting them is left to the repository.
			elasticsearchCrudRepository.batchDeleteByIds(dataItem.getIndexPrefix(), dataItem.getItemName(), ids);
		} catch (Exception e) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("batchDeleteByIds", e.getMessage()));
		}
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("batchDeleteByIds", ""));
	}
	
	@Override
	public String searchDataById(String dataKey, Object id) {
		// A null id is rejected before any lookup.
		if (null == id) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataById", ErrorCodeEnum.PARAM_ERROR.message()));
		}
		// Only a null item is rejected here. Repository exceptions are not caught, so they reach
		// the caller instead of becoming a failed topic.
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataById", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		String result = elasticsearchCrudRepository.getDataById(dataItem.getIndexPrefix(), dataItem.getItemName(), id);
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataById",result));
	}
	

	@Override
	public String searchDataByParam(String dataKey, String ...paramJson) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		// A null map means some parameter named a class under the identifier key that could not be
		// loaded.
		Map<String, Object> map =  paramsFilter(dataItem.getIndexPrefix(), paramJson);
		if (null == map) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByParam", ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
		}
		String result = "";
		// Nested criteria take precedence, so plain criteria in the same call are ignored. Missing
		// map entries are cast as null; for example, with no time-range parameter the indices are
		// null.
		if (null != map.get("nestedQueryCriteria")) {
			result = elasticsearchCrudRepository.getDataByConditionNested(dataItem.getItemName(), (String[])map.get("indices"),(List<NestedQueryCriteriaBean>)map.get("nestedQueryCriteria"), (List<SearchSortModel>)map.get("sortModels"), (AggregationBean)map.get("aggregationBean"));
		}else {
			result = elasticsearchCrudRepository.getDataByCondition(dataItem.getItemName(), (String[])map.get("indices"),(List<QueryCriteriaBean>)map.get("criteriaBeans"), (List<SearchSortModel>)map.get("sortModels"), (AggregationBean)map.get("aggregationBean"));
		}
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataByParam",result));
	}

	@Override
	public String searchDataByPage(String dataKey, String pageJson, String ...paramJson) {
		// The page JSON is parsed before the key lookup, so malformed page JSON throws before any
		// NO_DATA_TYPE check.
		PageRequest pageRequest = JSON.parseObject(pageJson, PageRequest.class);
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByPage", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		Map<String, Object> map =  paramsFilter(dataItem.getIndexPrefix(), paramJson);
		if (null == map) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataByPage", ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
		}
		String result = "";
		// The choice between nested and plain criteria is the same as in searchDataByParam; no
		// sort list is passed to either paged query.
		if (null != map.get("nestedQueryCriteria")) {
			result = elasticsearchCrudRepository.getDataByPageNested(dataItem.getItemName(), (String[])map.get("indices"), pageRequest,(List<NestedQueryCriteriaBean>)map.get("nestedQueryCriteria"), (AggregationBean)map.get("aggregationBean"));
		}else {
			result = elasticsearchCrudRepository.getDataByPage(dataItem.getItemName(), (String[])map.get("indices"), pageRequest, (List<QueryCriteriaBean>)map.get("criteriaBeans"), (AggregationBean)map.get("aggregationBean"));
		}
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataByPage",result));
	}

	@Override
	public String searchDataCount(String dataKey, String ...paramJson) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);	
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataCount", ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		Map<String, Object> map =  paramsFilter(dataItem.getIndexPrefix(), paramJson);
		if (null == map) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic("searchDataCount", ErrorCodeEnum.QUERY_PARAM_ERROR.message()));
		}
		long dataCount = 0;
		// Only criteria and indices take part in counting; sort and aggregation parameters are
		// parsed but not used.
		if (null != map.get("nestedQueryCriteria")) {
			dataCount = elasticsearchCrudRepository.getDataCountByConditionNested(dataItem.getItemName(), (String[])map.get("indices"),(List<NestedQueryCriteriaBean>)map.get("nestedQueryCriteria"));
		}else {
			dataCount = elasticsearchCrudRepository.getDataCountByCondition(dataItem.getItemName(), (String[])map.get("indices"),(List<QueryCriteriaBean>)map.get("criteriaBeans"));
		}
		
		// The count is serialized on its own first, so a count of 42 becomes the payload string
		// "42".
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic("searchDataCount",JSON.toJSONString(dataCount)));
	}

	@Override
	public String batchRemoveByIds(String dataKey, String ids) {
		// Commons-lang split drops empty tokens, so "a,,b" gives the ids a and b. A null ids
		// string gives a null array, whose loop then fails inside the try and is answered as a
		// failed topic.
		return softDelete("batchRemoveByIds", dataKey, StringUtils.split(ids, ","));
	}

	/**
	 * A soft delete: each document stays and its deleteFlag is set to "1"; answers like deleteById under event.
	 */
	private String softDelete(String event, String dataKey, String... ids) {
		DataItem dataItem = queryDataItemByDatakey(dataKey);
		if (null == dataItem) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(event, ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		if (StringUtils.isBlank(dataItem.getItemName()) || StringUtils.isBlank(dataItem.getIndexPrefix())) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(event, ErrorCodeEnum.NO_DATA_TYPE.message()));
		}
		try {
			// Updates go one id at a time. The first failure stops the loop, and ids already
			// updated keep their flag.
			for (String id : ids) {
				elasticsearchCrudRepository.update(dataItem.getIndexPrefix(), dataItem.getItemName(), REMOVED_DOCUMENT, id);
			}
		} catch (Exception e) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(event, e.getMessage()));
		}
		return JSON.toJSONString(DataAccessBackResultUtil.createSucceedTopic(event, ""));
	}
	
	/**
	 * Builds the names of the indices that a time range spans. Both bounds are parsed as
	 * "yyyy-MM-dd HH:mm:ss" and passed in milliseconds to DateSelecterUtils.getYearMonths, and
	 * each returned entry is then prefixed. A bound that does not parse is printed and leaves the
	 * result null; this includes a missing bound, which String.valueOf turns into "null".
	 */
	private String[] indicesBuild(String indexPrefix,Object startTime,Object endTime){
		String[] indices = null;
		// SimpleDateFormat is not thread-safe, so it stays local to the call rather than becoming
		// a field of this shared bean.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			indices = DateSelecterUtils.getYearMonths(4, dateFormat.parse(String.valueOf(startTime)).getTime(),dateFormat.parse(String.valueOf(endTime)).getTime());
			for (int i = 0; i < indices.length; i++) {
				// Each year-month entry X becomes "<indexPrefix>_X".
				indices[i] = indexPrefix + "_" + indices[i];//索引前缀
			}
		}catch (ParseException e) {
			e.printStackTrace();
		}
		return indices;
	}
	
	/**
	 * Sorts each parameter, by the class named under IDENTIFIER_KEY, into the map entries
	 * "criteriaBeans", "sortModels", "aggregationBean" or "nestedQueryCriteria". A parameter with
	 * no identifier is read as a time range and produces "indices". A later parameter of the same
	 * kind replaces an earlier one. With no parameters the map is empty; only a class that cannot
	 * be loaded makes the result null.
	 */
	private Map<String, Object> paramsFilter(String indexPrefix, String ...paramJson){
		//具体条件
		List<QueryCriteriaBean> criteriaBeans = null;
		List<NestedQueryCriteriaBean> nestedQueryCriteria = null;
		//排序
		List<SearchSortModel> sortModels = null;
		AggregationBean aggregationBean = null;
		String[] indices = null;
		Map<String, Object> map = new HashMap<>();
		if(paramJson.length > 0) {
			try {
			for (String param:paramJson) {
					JSONObject obj = null;
					// For an array, only its first element is checked for the identifier, but the
					// whole array is parsed as a list below. Any other JSON value, such as a
					// number, leaves obj null, and the parameter is skipped.
					if (JSON.parse(param).getClass().getName().equals("com.alibaba.fastjson.JSONArray")) {
						JSONArray array = JSON.parseArray(param);
						obj = array.getJSONObject(0);
					}else if (JSON.parse(param).getClass().getName().equals("com.alibaba.fastjson.JSONObject")) {
						obj = JSON.parseObject(param);
					}
					if (null != obj) {
						// The second test also matches when the key text appears anywhere in the
						// serialized object, such as in a nested value. In that case get may
						// return null, which becomes the class name "null"; that fails to load and
						// so nulls the whole map.
						if (obj.containsKey(IDENTIFIER_KEY) || obj.toJSONString().contains(IDENTIFIER_KEY)) {
							String identifier = String.valueOf(obj.get(IDENTIFIER_KEY));
							// The class is loaded without being initialized. The first branch
							// whose bean class is the named class or a subclass of it wins, so the
							// order of the branches decides the outcome when a supertype is named.
							Class<?> identifierType = Class.forName(identifier, false, ElasticsearchServiceImpl.class.getClassLoader());
							if (identifierType.isAssignableFrom(QueryCriteriaBean.class)) {
								criteriaBeans = JSON.parseArray(param, QueryCriteriaBean.class);
								map.put("criteriaBeans", criteriaBeans);
							}else if (identifierType.isAssignableFrom(SearchSortModel.class)) {
								sortModels = JSON.parseArray(param, SearchSortModel.class);
								map.put("sortModels", sortModels);
							}else if(identifierType.isAssignableFrom(AggregationBean.class)){
								// An aggregation is read as a single object, so this parameter
								// must be a JSON object rather than an array.
								aggregationBean = JSON.parseObject(param, AggregationBean.class);
								map.put("aggregationBean", aggregationBean);
						}else if(identifierType.isAssignableFrom(NestedQueryCriteriaBean.class)){
							nestedQueryCriteria = JSON.parseArray(param, NestedQueryCriteriaBean.class);
							map.put("nestedQueryCriteria", nestedQueryCriteria);
						}
						}else {
							indices = indicesBuild(indexPrefix,obj.get("startTime"),obj.get("endTime"));//索引集合
							map.put("indices", indices);
						}
					}
				
			}
			}catch (ClassNotFoundException e) {
				e.printStackTrace();
				// A criteria parameter that cannot be read must not be dropped: null fails the search.
				return null;
			}
		}
		return map ;
	}
	
	/**
	 * 拼接插入的JSON数据（ES）
	 * @param dataKey
	 * @return
	 */
	private String createESInsertDocment(String dataKey, String dataJson){
		// The elements come from the cache or the dictionary. With none, null stands in for the
		// document and is passed to the repository as is.
		List<DataElement> elements = queryDataElementByDatakey(dataKey);
		if(CollectionUtils.isEmpty(elements)){
			return null;
		}
		JSONObject obj = JSON.parseObject(dataJson);
		JSONObject insertDocment = new JSONObject();
		for (DataElement dataElement : elements) {
			// Field names are converted with FieldUtil.underlineToCamel, so the input JSON must
			// use the converted names as its keys.
			String attribute = FieldUtil.underlineToCamel(dataElement.getFieldName());
			insertDocment.put(attribute, obj.get(attribute));
		}
		return JSON.toJSONString(insertDocment);
	}
	
	/**
	 * 拼接插入的JSON数据（ES）
	 * @param dataKey
	 * @return
	 */
	private String createESBatchInsertDocment(String dataKey, String dataJsonList){
		List<DataElement> elements = queryDataElementByDatakey(dataKey);
		if(CollectionUtils.isEmpty(elements)){
			return null;
		}
		JSONArray array = JSON.parseArray(dataJsonList);
		JSONArray batchInsertDocment = new JSONArray();
		for(int i=0;i<array.size();i++){
			// Each element is parsed again from its string form, so every element must be a JSON
			// object.
			JSONObject objJson = JSON.parseObject(array.getString(i));
			JSONObject insertDocment = new JSONObject();
			for (DataElement dataElement : elements) {
				String attribute = FieldUtil.underlineToCamel(dataElement.getFieldName());
				insertDocment.put(attribute, objJson.get(attribute));
			}
			batchInsertDocment.add(insertDocment);
		}
		return JSON.toJSONString(batchInsertDocment);
	}
	
	/**
	 * Cache-aside lookup in DataDictionaryMem.dataItemMap. Only an item with a non-blank item name
	 * is stored, so unknown keys and incomplete items go to dataDicService again on every call.
	 * The value returned is the cached one, read back after the put.
	 */
	private DataItem queryDataItemByDatakey(String dataKey){
		DataItem dataItem = null;
		if (!DataDictionaryMem.dataItemMap.containsKey(dataKey)) {
			dataItem = dataDicService.queryDataItemByDatakey(dataKey);
			if (null == dataItem || StringUtils.isBlank(dataItem.getItemName())) {
				return dataItem;
			}
			DataDictionaryMem.dataItemMap.put(dataKey, dataItem);
		}
		return DataDictionaryMem.dataItemMap.get(dataKey);
	}

	/**
	 * Uses the same cache-aside pattern for element lists in DataDictionaryMem.dataElementMap.
	 * Null or empty lists are returned without being cached, so they are fetched again on the next
	 * call.
	 */
	private List<DataElement> queryDataElementByDatakey(String dataKey){
		List<DataElement> elements = null;
		if (!DataDictionaryMem.dataElementMap.containsKey(dataKey)) {
			elements = dataDicService.queryDataElementByDatakey(dataKey);
			if (null == elements || elements.isEmpty()) {
				return elements;
			}
			DataDictionaryMem.dataElementMap.put(dataKey, elements);
		}
		return DataDictionaryMem.dataElementMap.get(dataKey);
	}

}
