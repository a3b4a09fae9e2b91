/*
 * Redis subscriber that evicts a data key from all three DataDictionaryMem caches when a message
 * naming that key arrives. The next DataDictionaryMemUtil lookup then reloads the key from the
 * dictionary service.
 */
package com.lorsabex.data.crud.utils;

import com.lorsabex.data.crud.memory.DataDictionaryMem;

import javax.annotation.Resource;

import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;

public class SubDatakeyListener implements MessageListener {
	@Resource                                             
	protected RedisTemplate<String, String>  redisTemplate;
	@Override
	public void onMessage(Message message, byte[] pattern) {	
	    byte[] body = message.getBody();
	    // The body is decoded with the template's value serializer, so publishers must encode the
	    // key the same way. A null or empty key leaves the caches untouched.
	    String dataKey = (String)redisTemplate.getValueSerializer().deserialize(body);
	    if(null == dataKey || dataKey.isEmpty()) {
	    	return;
	    }
	    DataDictionaryMem.dataContainerMap.remove(dataKey);
	    DataDictionaryMem.dataElementMap.remove(dataKey);
	    DataDictionaryMem.dataItemMap.remove(dataKey);
	}

}
