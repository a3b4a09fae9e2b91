/*
 * Builds MessageTopic replies for failure or success, each stamped with the Redis address and port
 * held in static fields. Instance setters fill those statics when the property values are
 * injected. Until an instance has been configured, every topic carries a null address and port 0.
 */
package com.lorsabex.data.crud.utils;

import com.lorsabex.data.common.access.MessageTopic;
import com.lorsabex.data.crud.exception.ErrorCodeEnum;

import org.springframework.beans.factory.annotation.Value;

public class BackResultUtil {
	private static String redisIp;
	private static int redisPort;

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
	
	public static MessageTopic createFailedTopic(String event, ErrorCodeEnum errorCodeEnum) {
		MessageTopic topic = new MessageTopic();
		topic.setCode(errorCodeEnum.code());
		topic.setErrorMsg(errorCodeEnum.message());
		topic.setEvent(event);
		topic.setAddress(redisIp);
		topic.setPort(redisPort);
		return topic;
	}

	/**
	 * The failure code is fixed at -1, and the topic carries no event.
	 */
	public static MessageTopic createFailedTopic(String errorMsg) {
		MessageTopic topic = new MessageTopic();
		topic.setCode(-1);
		topic.setErrorMsg(errorMsg);
		topic.setAddress(redisIp);
		topic.setPort(redisPort);
		return topic;
	}

	/**
	 * Success uses code 0 and carries the key instead of an error message.
	 */
	public static MessageTopic createSucceedTopic(String event, String key) {
		MessageTopic topic = new MessageTopic();
		topic.setCode(0);
		topic.setEvent(event);
		topic.setKey(key);
		topic.setAddress(redisIp);
		topic.setPort(redisPort);
		return topic;
	}

}
