/*
 * Copies the singleton beans of the root application context into a shared static map whenever
 * that context is refreshed.
 */
package com.lorsabex.data.crud.utils;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.context.support.AbstractApplicationContext;

public class ContextRefreshedListener implements ApplicationListener<ContextRefreshedEvent>{
	/**
	 * The map is keyed by bean definition name, and a later refresh overwrites entries that have
	 * the same name.
	 */
	public static Map<String, Object> beans = new HashMap<String, Object>();
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		ApplicationContext context=event.getApplicationContext();
        // Only the root context, which has no parent, is scanned, so refresh events from child
        // contexts add nothing.
        if(null == context.getParent()){//parent application
        	 String[] beanNames = context.getBeanDefinitionNames();

             //Collect the already initialized singleton beans
             ConfigurableListableBeanFactory beanFactory = ((AbstractApplicationContext)context).getBeanFactory();
             for (String beanName : beanNames) {
                 // getSingleton only returns instances that already exist, so beans not yet
                 // created yield null and are skipped rather than being instantiated here.
                 Object obj = beanFactory.getSingleton(beanName);
                 if (null != obj) {
                	 beans.put(beanName,obj);
                 }

             }
        }
		
		
	}

}
