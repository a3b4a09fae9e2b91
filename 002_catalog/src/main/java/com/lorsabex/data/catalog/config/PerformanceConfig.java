/*
 * Holds static, ordered maps from Chinese display labels to metric names, one map per kind of
 * monitored store. The maps are filled once, when the class loads, and the getters return them.
 * Each map is a LinkedHashMap, so it iterates its labels in the order they are put below.
 * serverConfig gets no entries in this class.
 */
package com.lorsabex.data.catalog.config;

import java.util.LinkedHashMap;
import java.util.Map;

public class PerformanceConfig {
    /**
     * These fields are public and mutable, and each getter returns the same instance. A change
     * made through a field or through a getter's result is therefore seen by every caller.
     */
    public static Map<String, String> serverConfig = new LinkedHashMap<>();
    public static Map<String, String> mysqlConfig = new LinkedHashMap<>();
    public static Map<String, String> oracleConfig = new LinkedHashMap<>();
    public static Map<String, String> esConfig = new LinkedHashMap<>();
    public static Map<String, String> pgsqlConfig = new LinkedHashMap<>();

    static {
        mysqlConfig.put("连接数", "mysql_global_status_threads_connected");
        mysqlConfig.put("查询总量", "mysql_global_status_questions");
        mysqlConfig.put("innodb读取数据总量", "mysql_global_status_innodb_data_read");

        oracleConfig.put("并发连接数", "oracledb_sessions_active");
        oracleConfig.put("执行总量", "oracledb_activity_execute_count");
        oracleConfig.put("空闲表空间大小(MB)", "oracledb_tablespace_free");

        esConfig.put("doc总量", "elasticsearch_indices_docs_primary");
        esConfig.put("磁盘可用空间(MB)", "elasticsearch_filesystem_data_free_bytes");
        esConfig.put("查询总量", "elasticsearch_indices_search_query_total");

        pgsqlConfig.put("读取block总量", "pg_stat_database_blks_read");
        pgsqlConfig.put("活跃数量", "pg_stat_activity_count");
        pgsqlConfig.put("设置缓存大小(MB)", "pg_settings_shared_buffers_bytes");
    }
    /**
     * Returns the shared live map, not a copy.
     */
    public static Map<String, String> getServerConfig() {return serverConfig;}

    public static Map<String, String> getMysqlConfig() {return mysqlConfig;}

    public static Map<String, String> getOracleConfig() {return oracleConfig;}

    public static Map<String, String> getEsConfig() {return esConfig;}

    public static Map<String, String> getPgsqlConfig() {return pgsqlConfig;}
}
