/*
 * Abstract base giving subclasses an injected Redis template with String keys and values, the data
 * dictionary service, and the constant name of the identifier property.
 */
package com.lorsabex.data.crud.services.impl;

import com.lorsabex.data.catalog.services.DataDicService;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 数据基础服务
 */
public abstract class CrudAccessAbstractBaseService<T>
{
    
    @Resource
    protected RedisTemplate<java.lang.String, java.lang.String> redisTemplate;
    
    @Resource
    protected DataDicService dataDicService;
    
    /** 数据实体标识属性名称常量 */
    protected static final String IDENTIFIER_KEY = "identifier";
    
}
