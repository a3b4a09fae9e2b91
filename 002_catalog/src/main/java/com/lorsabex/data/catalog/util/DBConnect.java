/*
 * Supplies JDBC connections to Oracle, MySQL and PostgreSQL stores described by a DataContainer.
 * getConn keeps one Druid pool per container name in a static map reached through an eagerly built
 * singleton. The two static helpers open a plain DriverManager connection on each call and bypass
 * that map. Host, port, database name and credentials come from the container; only the URL shape
 * and driver class differ by store type.
 */
package com.lorsabex.data.catalog.util;

import com.alibaba.druid.pool.DruidDataSource;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.entity.DataContainer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DBConnect {
	/**
	 * Built during class initialization; its constructor creates connMap, and since connMap has no
	 * initializer of its own, that map is not replaced afterwards.
	 */
	private static DBConnect dbConnect = new DBConnect() ;
	private static Map<String, DruidDataSource> connMap;
	private DBConnect(){
		connMap = new HashMap<String, DruidDataSource>();
	}
	public static DBConnect getInstance(){
		return dbConnect;
	}
	
	/**
	 * The first call for a given getCnName() builds and caches a pool; later calls with the same
	 * name reuse it, even if host, port or credentials have since changed. Synchronized, so two
	 * threads asking for one uncached container share one pool.
	 */
	public synchronized Connection getConn(DataContainer dataContainer) throws SQLException {
		
		// The cache key is the container's name alone, so two containers sharing a name share one
		// pool.
		if(!connMap.containsKey(dataContainer.getCnName())) {
			DruidDataSource dataSource = new DruidDataSource();
			if (ContainerType.ORACLE.value() == dataContainer.getContainerType()) {
				dataSource.setDriverClassName("oracle.jdbc.driver.OracleDriver");
				// Oracle thin URLs join host, port and SID with colons, e.g. host h, port 1521 and
				// database orcl give jdbc:oracle:thin:@h:1521:orcl; MySQL and PostgreSQL use
				// host:port/database instead.
				String url = "jdbc:oracle:thin:@" + dataContainer.getIp() + ":" + dataContainer.getPort() + ":" + dataContainer.getDbName();
				dataSource.setUrl(url);
				dataSource.setUsername(dataContainer.getUserName());
				dataSource.setPassword(dataContainer.getPassword());
				// Each pool opens 5 connections at start and lets at most 20 be checked out at
				// once; all three store types get the same limits.
				dataSource.setInitialSize(5);
				dataSource.setMaxActive(20);
			} else if (ContainerType.MYSQL.value() == dataContainer.getContainerType()) {
				dataSource.setDriverClassName("com.mysql.jdbc.Driver");
				String url = "jdbc:mysql://" + dataContainer.getIp() + ":" + dataContainer.getPort() + "/" + dataContainer.getDbName();
				dataSource.setUrl(url);
				dataSource.setUsername(dataContainer.getUserName());
				dataSource.setPassword(dataContainer.getPassword());
				dataSource.setInitialSize(5);
				dataSource.setMaxActive(20);
			} else if (ContainerType.POSTGRESQL.value() == dataContainer.getContainerType()) {
			    dataSource.setDriverClassName("org.postgresql.Driver");
			    String url = "jdbc:postgresql://" + dataContainer.getIp() + ":" + dataContainer.getPort() + "/" + dataContainer.getDbName();
			    dataSource.setUrl(url);
			    dataSource.setUsername(dataContainer.getUserName());
			    dataSource.setPassword(dataContainer.getPassword());
			    dataSource.setInitialSize(5);
			    dataSource.setMaxActive(20);
            }
			connMap.put(dataContainer.getCnName(),dataSource);
			// Connections handed out here come from the pool, so closing one returns it to the
			// pool rather than ending the session.
			return dataSource.getConnection();
		}else{
			DruidDataSource dataSource = connMap.get(dataContainer.getCnName());
			return dataSource.getConnection();
		}
	}

	/**
	 * Loads the driver class by name, then opens a fresh, unpooled connection on every call; the
	 * caller owns it and must close it.
	 */
	public static Connection getOracleConnByCont(DataContainer dataContainer) throws SQLException, ClassNotFoundException {
		Connection conn = null;
		String driver = "oracle.jdbc.driver.OracleDriver";
		String url = "jdbc:oracle:thin:@" + dataContainer.getIp() + ":" + dataContainer.getPort() + ":" + dataContainer.getDbName();
		Class.forName(driver);
		conn = DriverManager.getConnection(url, dataContainer.getUserName(), dataContainer.getPassword());
		return conn;
	}

	public static Connection getMySQLConnByCont(DataContainer dataContainer) throws SQLException, ClassNotFoundException {
		Connection conn = null;
		String driver = "com.mysql.jdbc.Driver";
		String url = "jdbc:mysql://" + dataContainer.getIp() + ":" + dataContainer.getPort() + "/" + dataContainer.getDbName();
		Class.forName(driver);
		conn = DriverManager.getConnection(url, dataContainer.getUserName(), dataContainer.getPassword());
		return conn;
	}
	
}
