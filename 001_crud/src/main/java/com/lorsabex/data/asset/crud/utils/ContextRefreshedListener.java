/*
 * On refresh of the root Spring context, copies every bean definition name and its bean into the
 * static beans map. CrudAccessServiceV2Impl looks backend services up by name in that map. Child
 * contexts are ignored. A repeated root refresh overwrites entries with the same name, and beans
 * from earlier refreshes that no longer exist are not removed.
 */
package com.lorsabex.data.asset.crud.utils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.AbstractApplicationContext;

/**
 * 监听Spring容器刷新.
 */
public class ContextRefreshedListener implements ApplicationListener<ContextRefreshedEvent> {
	
	/** bean容器，用于存放系统中的bean */
	public static Map<String,Object> beans = new HashMap<String,Object>();

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		ApplicationContext applicationContext = event.getApplicationContext();
		
		if(null == applicationContext.getParent()){
			String[] names = applicationContext.getBeanDefinitionNames();
			ConfigurableListableBeanFactory factory = ((AbstractApplicationContext)applicationContext).getBeanFactory();
			Object bean = null;
			for(String name : names){
				// getBean instantiates lazy beans at this point, and for a prototype bean only the
				// one instance created here is stored.
				bean = factory.getBean(name);
				if(null != bean){
					beans.put(name, bean);
				}
			}
		}
	}

}
