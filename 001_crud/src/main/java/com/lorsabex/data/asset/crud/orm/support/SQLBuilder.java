package com.lorsabex.data.asset.crud.orm.support;

import com.lorsabex.data.asset.crud.orm.adapter.DynamicSQLBuilder;

/**
 * sql构建器
 *
 */
public interface SQLBuilder {
	/**
	 * @param dynamicSQL 值以它的绑定参数写入片段
	 */
	String toSQL(DynamicSQLBuilder dynamicSQL);
}
