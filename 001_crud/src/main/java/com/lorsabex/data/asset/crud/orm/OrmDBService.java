/*
 * Service contract that adds per-key row counting and table clearing to CrudAccessBaseV2Service;
 * both methods take a dataKey.
 */
package com.lorsabex.data.asset.crud.orm;

import com.lorsabex.data.asset.crud.services.CrudAccessBaseV2Service;

public interface OrmDBService<T> extends CrudAccessBaseV2Service {

	/**
	 * 获取表内数据数量
	 */
	long searchDataCount(String dataKey);

	String deleteAllDataOfTable(String dataKey);

}
