package com.lorsabex.data.asset.crud.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Keeps the ApplicationContext for static callers. It must be declared as a bean and be set
 * before DynamicInjectDataSource.startUp() runs.
 */
public class SpringContextHolder implements ApplicationContextAware {

	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		SpringContextHolder.context = applicationContext;
	}

	public static ApplicationContext getContext() {
		return context;
	}

}
