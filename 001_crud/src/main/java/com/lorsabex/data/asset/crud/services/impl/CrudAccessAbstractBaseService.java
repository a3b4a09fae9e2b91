/*
 * Gives subclasses an injected RedisTemplate with String keys and values, an injected
 * DataDicService, and the shared key name "identifier".
 */
package com.lorsabex.data.asset.crud.services.impl;

import com.lorsabex.data.catalog.services.DataDicService;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;

public abstract class CrudAccessAbstractBaseService<T> {
	
	@Resource
	protected RedisTemplate<String, String> redisTemplate ;
	
	@Resource 
	protected DataDicService dataDicService;

	protected static final String IDENTIFIER_KEY = "identifier";
	
}
