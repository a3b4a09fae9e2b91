/*
 * Routes every CrudAccessService operation to a backend service bean chosen by the type of the
 * target container. Each public method passes its own name and an argument array to execute.
 * execute loads the container by id and takes the bean from ContextRefreshedListener.beans. For
 * Oracle and MySQL it also sets the data-source route key, then it reflectively calls the bean's
 * public method with that name and argument count. The method's value is returned as a string, and
 * failures come back as fastjson-serialized DataAccessBackResult objects. containerId only chooses
 * the backend and is never forwarded, so each target receives dataKey first.
 */
package com.lorsabex.data.asset.crud.services.impl;

import com.alibaba.fastjson.JSON;
import com.lorsabex.data.asset.crud.common.Constants;
import com.lorsabex.data.asset.crud.datasource.DataSourceSelector;
import com.lorsabex.data.asset.crud.exception.ErrorCodeEnum;
import com.lorsabex.data.asset.crud.memory.DataDictionaryMem;
import com.lorsabex.data.asset.crud.services.CrudAccessService;
import com.lorsabex.data.asset.crud.utils.ContextRefreshedListener;
import com.lorsabex.data.asset.crud.utils.DataAccessBackResultUtil;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.services.DataContainerService;
import com.lorsabex.data.catalog.services.DataDicService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CrudAccessServiceV2Impl  implements CrudAccessService {

	private static final long serialVersionUID = -7200619657583059417L;

	
	private static final Logger logger = LoggerFactory.getLogger(CrudAccessServiceV2Impl.class);
	
	@Resource(name="dynamicDataSourceSelector")
	 private DataSourceSelector dynamicDataSourceSelector;
	
	@Resource
	private DataDicService dataDicService;
	
	@Resource
	private DataContainerService dataContainerService;

	@Override
	public String create(String dataKey, String containerId, String dataJson) {
		
		// Element 0 of the stack trace is Thread.getStackTrace itself, so element 1 is the running
		// method, here "create". That name is the lookup key in execute, so renaming this method
		// changes which backend method gets called.
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,dataJson});
	}

	@Override
	public String batchCreate(String dataKey,String containerId, String dataListJson) {
		
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,dataListJson});
	}

	@Override
	public String batchCreateHis(String dataKey,String containerId, String dataListJson) {
		
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,dataListJson});
	}

	@Override
	public String update(String dataKey, String containerId,String dataJson) {
		// The target receives (dataKey, dataJson), a two-argument method named update.
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,dataJson});
	}

	@Override
	public String deleteById(String dataKey,String containerId, Object id) {
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,id});
	}

	

	@Override
	public String batchDeleteByIds(String dataKey, String containerId, String ids) {
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,ids});
	}

	
	@Override
	public String searchDataById(String dataKey, String containerId, Object id) {
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,id});
	}

	@Override
	public String searchDataByParam(String dataKey, String containerId,String... paramJson) {
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,paramJson});
	}

	@Override
	public String searchDataByPage(String dataKey, String containerId, String pageJson, String... paramJson) {  
		// The varargs paramJson stays a single String[] element, so params has length 3 (dataKey,
		// pageJson, array), and the target must take exactly three parameters.
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,pageJson,paramJson});
	}

	

	@Override
	public String searchDataCount(String dataKey, String containerId, String... paramJson) {
		// params has length 2 here, dataKey and the String[] of conditions.
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,paramJson});
	}

	@Override
	public String removeById(String dataKey, String containerId, Object id) {
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,id});
	}

	@Override
	public String batchRemoveByIds(String dataKey, String containerId, String ids) {
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,ids});
	}

	/**
	 * The result comes from the container lookup, then the type-based bean choice, then a
	 * reflective call. Long.valueOf throws NumberFormatException for a null or non-numeric
	 * containerId, and the catch below does not cover it, so that exception reaches the caller.
	 */
	public String execute(String dataKey,String containerId, String methodName,Object[] params){
		// Stays "" when no public method matches the name and argument count, so the caller then
		// gets an empty string rather than a failure JSON.
		String result = "";
		DataContainer container = dataContainerService.getById(Long.valueOf(containerId));
		if (container == null) {
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(methodName, ErrorCodeEnum.NO_DATA_CONTAINER.message()));
		}
		Object object = null;
		if (container.getContainerType() == ContainerType.ORACLE.value()) {
			// The map is filled only when the root context refreshes; before that, the lookup
			// yields null and the failure below is returned. The route key must be set before the
			// invoke below so the selector picks the data source named by the container.
			object = ContextRefreshedListener.beans.get("ormDBService");
			// 按容器名称选择数据源路由
			dynamicDataSourceSelector.setRouteKey(container.getCnName());
		} else if (container.getContainerType() == ContainerType.MYSQL.value()) {
			object = ContextRefreshedListener.beans.get("mysqlDBService");
			dynamicDataSourceSelector.setRouteKey(container.getCnName());
		} else if (container.getContainerType() == ContainerType.ELASTICSEARCH.value()) {
			// Elasticsearch and HTTP containers set no route key.
			object = ContextRefreshedListener.beans.get("elasticsearchService");
		} else if (container.getContainerType() == ContainerType.REDIS.value()) {
			// Redis容器没有对应的服务
		} else if (container.getContainerType() == ContainerType.HTTP.value()) {
			object = ContextRefreshedListener.beans.get("httpService");
		}
		// Also reached for Redis containers, unknown container types and beans missing from the
		// map, all reported as NO_DATA_CONTAINER with the method name as event.
		if (object == null) {
			// 该类型的容器没有对应的服务
			return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(methodName, ErrorCodeEnum.NO_DATA_CONTAINER.message()));
		}
		
		// getMethods includes inherited public methods and has no defined order, so if two methods
		// share a name and argument count, the one invoked is not fixed.
		Method[] methods = object.getClass().getMethods();
		try {
			for(Method method : methods){
				// The public method with a matching name and parameter count is invoked
				// (searchDataCount has a one-argument overload).
				if(StringUtils.equals(method.getName(), methodName) && method.getParameterCount() == params.length){
					// The params array is spread as the argument list. A wrong argument type
					// raises IllegalArgumentException, and String.valueOf turns a null return into
					// "null".
					result = String.valueOf(method.invoke(object, params));
					break;
				}
			}
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			logger.error("DataAccessServiceV2Impl execute error: {}" ,e.getMessage());
			e.printStackTrace();
			if(e instanceof InvocationTargetException){
				// InvocationTargetException wraps what the backend method threw; that inner
				// message becomes the failure message, without an event.
				return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(((InvocationTargetException)e).getTargetException().getMessage()));
			}else {
				// Access and argument errors give the generic unknown-error message instead.
				return JSON.toJSONString(DataAccessBackResultUtil.createFailedTopic(Constants.ERROR_MSG_UNKNOWN_ERROR));
			}
		}
		return result;
	}

	@Override
	public String relationData(String dataKey,String containerId, String relationParam) {
		// The target receives (dataKey, relationParam).
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey,relationParam});
		
	}
	
	/**
	 * 
	 * 带缓存的方法.
	 * @param dataKey
	 * @return
	 *
	 */
	private List<DataContainer> queryDataContainerByDatakey(String dataKey) {
		// Read-through cache over DataDictionaryMem.dataContainerMap. On a miss it asks
		// dataDicService; null or empty results are returned without caching, so the next call
		// queries again. A non-empty list is stored and then read back from the map.
		List<DataContainer> dataContainers = null;
		if(!DataDictionaryMem.dataContainerMap.containsKey(dataKey)){
			dataContainers =  dataDicService.queryDataContainerByDatakey(dataKey);
			if(null == dataContainers || dataContainers.isEmpty()){
				return dataContainers;
			}
			DataDictionaryMem.dataContainerMap.put(dataKey, dataContainers);
		}
		return DataDictionaryMem.dataContainerMap.get(dataKey);
	}

	@Override
	public String deleteAllDataOfTable(String dataKey,String containerId) {
		// Only dataKey is passed, so the backend needs a one-argument method named
		// deleteAllDataOfTable.
		return execute(dataKey,containerId,Thread.currentThread().getStackTrace()[1].getMethodName(),new Object[]{dataKey});
	}

}
