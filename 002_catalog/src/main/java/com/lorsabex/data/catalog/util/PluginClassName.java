/*
 * Holds, as string constants, the fully qualified class names of the CRUD plugin classes, one each
 * for the HBase, Oracle, MySQL, PostgreSQL and Elasticsearch stores.
 */
package com.lorsabex.data.catalog.util;

public class PluginClassName {
	
	public final static String HBASE_PLUGIN = "com.lorsabex.data.catalog.plugin.hbase.HBaseCrudPlugin";
	public final static String ORACLE_PLUGIN = "com.lorsabex.data.catalog.plugin.oracle.OracleCrudPlugin";
	public final static String MYSQL_PLUGIN = "com.lorsabex.data.catalog.plugin.mysql.MySQLCrudPlugin";
	public final static String PGSQL_PLUGIN = "com.lorsabex.data.datalog.plugin.postgresql.PostgreSQLCrudPlugin";
	public final static String ES_PLUGIN = "com.lorsabex.data.catalog.plugin.elasticsearch.ElasticSearchCrudPlugin";

}
