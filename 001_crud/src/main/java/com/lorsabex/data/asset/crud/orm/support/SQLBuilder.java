package com.lorsabex.data.asset.crud.orm.support;

/**
 * sql构建器
 *
 */
public interface SQLBuilder {
	String toSQL();
}
