package com.lorsabex.data.asset.crud.datasource;

/**
 * 数据源路由选择器: holds the route key (a container's cnName) per calling thread, so the
 * routing data source picks the pool chosen by the same request. Declared as bean
 * "dynamicDataSourceSelector".
 */
public class DataSourceSelector {

	private static final ThreadLocal<String> routeKey = new ThreadLocal<String>();

	public Object getRouteKey() {
		return routeKey.get();
	}

	public void setRouteKey(String key) {
		routeKey.set(key);
	}

}
