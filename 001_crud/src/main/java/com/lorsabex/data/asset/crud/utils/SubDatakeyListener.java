/*
 * Handles Redis pub/sub messages whose body is a data key. It deserializes the key with the
 * template's value serializer and evicts it from the container, element and item caches in
 * DataDictionaryMem, so the next lookup reloads from DataDicService.
 */
package com.lorsabex.data.asset.crud.utils;

import com.lorsabex.data.asset.crud.memory.DataDictionaryMem;

import javax.annotation.Resource;

import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;

public class SubDatakeyListener implements MessageListener {
	
	@Resource
	protected RedisTemplate<String, String> redisTemplate;

	
	@Override
	public void onMessage(Message message, byte[] pattern) {
		byte[] body = message.getBody();
		Object dataKey = redisTemplate.getValueSerializer().deserialize(body);
		// Null or empty keys are ignored; a deserialized value that is not a String throws
		// ClassCastException.
		if(null == dataKey || ((String)dataKey).isEmpty()){
			return;
		}
		DataDictionaryMem.dataContainerMap.remove(dataKey);
		DataDictionaryMem.dataElementMap.remove(dataKey);
		DataDictionaryMem.dataItemMap.remove(dataKey);
	}

}
