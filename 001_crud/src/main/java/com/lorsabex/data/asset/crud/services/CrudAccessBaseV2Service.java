/*
 * Declares a serializable set of data operations addressed by a data key. They cover single, batch
 * and history creates, update, delete and remove by one id or an id list, and lookups by id, by
 * parameters, by page and by count. Each operation returns a String.
 */
package com.lorsabex.data.asset.crud.services;

import java.io.Serializable;

/**
 * 资产相关接口
 */
public interface CrudAccessBaseV2Service extends Serializable {
	
	String create(String dataKey, String dataJson);
	
	String batchCreateHis(String dataKey, String dataListJson);
	
	String batchCreate(String dataKey, String dataListJson);

	String update(String dataKey, String dataJson);

	String deleteById(String dataKey, Object id);
	
	String removeById(String dataKey, Object id);

	String batchDeleteByIds(String dataKey, String ids);
	
	String batchRemoveByIds(String dataKey, String ids);

	String searchDataById(String dataKey, Object id);

	String searchDataByParam(String dataKey, String... paramJson);

	String searchDataByPage(String dataKey, String pageJson, String... paramJson);
	
	String searchDataCount(String dataKey, String... paramJson);
}
