/*
 * Builds MessageTopic replies for failures (from an error enum or a plain message) and successes
 * (code 0 with a key). Every reply carries the Redis address and port held in static fields. The
 * @Value setters fill these fields only when Spring creates an instance, so until then the address
 * is null and the port is 0.
 */
package com.lorsabex.data.asset.crud.utils;

import com.lorsabex.data.asset.crud.exception.ErrorCodeEnum;
import com.lorsabex.data.common.access.MessageTopic;

import org.springframework.beans.factory.annotation.Value;

public class BackResultUtil {
	
	
	private static String redisIp;
	private static   int   redisPort;

	/**
	 * Spring injects no static field: the bean's setters fill them.
	 */
	@Value("${crud.redis.ip}")
	public void setRedisIp(String redisIp) {
		BackResultUtil.redisIp = redisIp;
	}

	@Value("${crud.redis.port}")
	public void setRedisPort(int redisPort) {
		BackResultUtil.redisPort = redisPort;
	}
	
	/**
	 * 
	 * 创建失败的返回对象.
	 * @param event
	 * @param errorCode
	 * @return
	 *
	 */
	public static MessageTopic createFailedTopic(String event,ErrorCodeEnum errorCode){
		
		MessageTopic topic  = new MessageTopic();
		// Code and message both come from the enum constant, and event names the failed operation.
		topic.setCode(errorCode.code());
		topic.setErrorMsg(errorCode.message());
		topic.setEvent(event);
		
		topic.setAddress(redisIp);
		topic.setPort(redisPort);
		
		return topic;
		
	}
	
	public static MessageTopic createFailedTopic(String errorMsg){
		
		MessageTopic topic  = new MessageTopic();
		// Failures from a bare message use the fixed code -1 and carry no event.
		topic.setCode(-1);
		topic.setErrorMsg(errorMsg);
		
		topic.setAddress(redisIp);
		topic.setPort(redisPort);
		
		return topic;
		
	}
	
	
	

	/**
	 * 
	 * 创建成功的返回对象.
	 * @param event
	 * @param key
	 * @return 返回对象.
	 *
	 */
	public static MessageTopic createSucceedTopic(String event,String key){
		
		MessageTopic topic = new MessageTopic();
		// Code 0 marks success, and key is set instead of an error message.
		topic.setCode(0);
		topic.setEvent(event);
		topic.setKey(key);
		
		topic.setAddress(redisIp);
		topic.setPort(redisPort);
		
		return topic;
		
	}
}
