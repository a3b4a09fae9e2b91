/*
 * Rebuilds the routing data source at run time from the catalog's MySQL and Oracle container
 * records. For each record it registers a pooled BasicDataSource bean definition and puts the same
 * definition in a map keyed by the container's cnName. That map becomes the targetDataSources of
 * the dynamicDataSource bean. The transaction manager, transaction advice and advisor definitions
 * are then re-registered in turn, so each one points at the rebuilt bean before it. All work goes
 * through the bean factory held by SpringContextHolder, so that context must be set and those four
 * bean definitions must already exist.
 */
package com.lorsabex.data.asset.crud.datasource;

import com.lorsabex.data.asset.crud.utils.SpringContextHolder;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.services.DataContainerService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.dbcp.BasicDataSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.context.ConfigurableApplicationContext;

public class DynamicInjectDataSource {

	@Autowired
	private DataContainerService containerService;

	private static final String MYSQL_URL_PREFIX = "jdbc:mysql://";
	private static final String MYSQL_URL_SUFFIX = "?useUnicode=true&characterEncoding=UTF-8&allowMultiQueries=true&zeroDateTimeBehavior=convertToNull";
	private static final String MYSQL_DRIVER = "com.mysql.jdbc.Driver";

	private static final String ORACLE_URL_PREFIX = "jdbc:oracle:thin:@";
	private static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";

	private static final String DESTROY_METHOD = "close";

	 /**
	  * Bean name of the routing data source definition whose targetDataSources gets replaced.
	  */
	 static final String DATASOURCE_CRUD = "dynamicDataSource"; 

	/**
	 * Must run after containerService is injected and the context holder is set. Each data source
	 * definition is removed before it is registered again, so a repeated call rebuilds the beans
	 * from the current records.
	 */
	public void startUp() throws Exception {
		dynamicInject();
	}

	private void dynamicInject() {
		ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) SpringContextHolder.getContext();
		DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext
				.getBeanFactory();
		ManagedMap<String, BeanDefinition> dataSourceMap = new ManagedMap<String, BeanDefinition>();
		// The null second argument is passed through as is; each returned record yields one MySQL
		// data source.
		List<DataContainer> containersMySQL = containerService.queryContainerByType(ContainerType.MYSQL.value(), null);
		for (DataContainer dataContainer : containersMySQL) {
			// MySQL beans are named by dbName, while the routing key below is cnName, so two
			// containers with the same dbName share one bean name and the later definition
			// replaces the earlier one.
			String beanId = dataContainer.getDbName();
			if (defaultListableBeanFactory.containsBeanDefinition(beanId)) {
				defaultListableBeanFactory.removeBeanDefinition(beanId);
			}
			BeanDefinitionBuilder dataSourceBuilder = BeanDefinitionBuilder.genericBeanDefinition(BasicDataSource.class);
			dataSourceBuilder.setScope("singleton");
			dataSourceBuilder.setDestroyMethodName(DESTROY_METHOD);
			dataSourceBuilder.addPropertyValue("driverClassName", MYSQL_DRIVER);
			dataSourceBuilder.addPropertyValue("url", MYSQL_URL_PREFIX + dataContainer.getIp() + ":"
					+ dataContainer.getPort() + "/" + dataContainer.getDbName() + MYSQL_URL_SUFFIX);
			System.out.println(MYSQL_URL_PREFIX + dataContainer.getIp() + ":"
					+ dataContainer.getPort() + "/" + dataContainer.getDbName() + MYSQL_URL_SUFFIX);
			dataSourceBuilder.addPropertyValue("username", dataContainer.getUserName());
			dataSourceBuilder.addPropertyValue("password", dataContainer.getPassword());
			// A maxActive of 0 in the record falls back to 100; a record holding 20 keeps 20.
			dataSourceBuilder.addPropertyValue("maxActive", dataContainer.getMaxActive() == 0 ? 100 : dataContainer.getMaxActive());
			defaultListableBeanFactory.registerBeanDefinition(beanId, dataSourceBuilder.getRawBeanDefinition());
			// This key must equal what DataSourceSelector.getRouteKey returns for the routing data
			// source to pick this entry; a repeated cnName overwrites the earlier entry.
			dataSourceMap.put(dataContainer.getCnName(), dataSourceBuilder.getRawBeanDefinition());
		}
		
		List<DataContainer> containersOracle = containerService.queryContainerByType(ContainerType.ORACLE.value(), null);
		for (DataContainer dataContainer : containersOracle) {
			// Oracle beans are named by cnName, the same value used as the routing key, unlike in
			// the MySQL loop.
			String beanId = dataContainer.getCnName();
			if (defaultListableBeanFactory.containsBean(beanId)) {
				defaultListableBeanFactory.removeBeanDefinition(beanId);
			}
			BeanDefinitionBuilder dataSourceBuilder = BeanDefinitionBuilder
					.genericBeanDefinition(BasicDataSource.class);
			// No scope is set here; an empty scope counts as singleton, which matches the MySQL
			// beans.
			dataSourceBuilder.setDestroyMethodName(DESTROY_METHOD);
			dataSourceBuilder.addPropertyValue("driverClassName", ORACLE_DRIVER);
			// Uses the SID form joined by colons: host h, port 1521 and database d give
			// jdbc:oracle:thin:@h:1521:d.
			dataSourceBuilder.addPropertyValue("url", ORACLE_URL_PREFIX + dataContainer.getIp() + ":"
					+ dataContainer.getPort() + ":" + dataContainer.getDbName());
			dataSourceBuilder.addPropertyValue("username", dataContainer.getUserName());
			dataSourceBuilder.addPropertyValue("password", dataContainer.getPassword());
			dataSourceBuilder.addPropertyValue("maxActive", dataContainer.getMaxActive() == 0 ? 100 : dataContainer.getMaxActive());
			defaultListableBeanFactory.registerBeanDefinition(beanId, dataSourceBuilder.getRawBeanDefinition());
			dataSourceMap.put(dataContainer.getCnName(), dataSourceBuilder.getRawBeanDefinition());
		}
		
		System.out.println(dataSourceMap.size());
		Map<String, Object> dynamicDSPropertiesMap = new HashMap<String, Object>();
		// The values are bean definitions, not instances; Spring resolves them when it next
		// creates the routing data source.
		dynamicDSPropertiesMap.put("targetDataSources", dataSourceMap);
		// Each step refers to the rebuilt bean before it by name (not as an inner bean, which would be a
		// second instance), so the order data source, transaction manager, advice, advisor must be kept.
		reRegisterBeanDefinition(DATASOURCE_CRUD, dynamicDSPropertiesMap);

		Map<String, Object> dynamicDSManagerProsMap = new HashMap<String, Object>();
		dynamicDSManagerProsMap.put("dataSource", new RuntimeBeanReference(DATASOURCE_CRUD));
		reRegisterBeanDefinition("transactionManagerCrud", dynamicDSManagerProsMap);

		Map<String, Object> dynamicAdviceProsMap = new HashMap<String, Object>();
		dynamicAdviceProsMap.put("transactionManager", new RuntimeBeanReference("transactionManagerCrud"));
		reRegisterBeanDefinition("dynamicAdvice", dynamicAdviceProsMap);
		
		Map<String, Object> dynamicAdvisorProsMap = new HashMap<String, Object>();
		// The advisor gets the advice as a plain bean name string, not as a RuntimeBeanReference.
		dynamicAdvisorProsMap.put("adviceBeanName", "dynamicAdvice");
		reRegisterBeanDefinition("dynamicAdvisor",dynamicAdvisorProsMap);
	}

	/**
	 * Fetches the existing definition for beanName and overwrites only the given properties,
	 * keeping all others. It then registers the definition again under the same name. The
	 * definition must already exist, or the factory throws NoSuchBeanDefinitionException.
	 */
	private BeanDefinition reRegisterBeanDefinition(String beanName, Map<String, Object> properties) {
		ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) SpringContextHolder.getContext();
		DefaultListableBeanFactory defaultListableBeanFactory = (DefaultListableBeanFactory) configurableApplicationContext
				.getBeanFactory();
		BeanDefinition regBean = defaultListableBeanFactory.getBeanDefinition(beanName);
		Set<String> propertyKeys = properties.keySet();
		for (String propertyKey : propertyKeys) {
			// Removing the old value first makes the new value replace it rather than be merged
			// with it.
			regBean.getPropertyValues().removePropertyValue(propertyKey);
			regBean.getPropertyValues().add(propertyKey, properties.get(propertyKey));
		}
		// Removing the definition also drops any singleton already built from it, so the next
		// lookup creates the bean from the updated properties.
		if (defaultListableBeanFactory.containsBean(beanName)) {
			defaultListableBeanFactory.removeBeanDefinition(beanName);
		}
		defaultListableBeanFactory.registerBeanDefinition(beanName, regBean);
		return regBean;
	}
}
