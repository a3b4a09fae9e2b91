/*
 * Routes each connection request to the target data source named by the route key that the
 * injected selector bean returns at that moment.
 */
package com.lorsabex.data.asset.crud.datasource;

import javax.annotation.Resource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

public class DynamicDataSource extends AbstractRoutingDataSource{
	   @Resource(name = "dynamicDataSourceSelector")
	    private DataSourceSelector dynamicDataSourceSelector;

    @Override
    protected Object determineCurrentLookupKey() {
        return dynamicDataSourceSelector.getRouteKey();
    }
}
