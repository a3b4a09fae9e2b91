/*
 * Factory helpers for DataAccessBackResult values. A failure carries code -1 and a message, with
 * or without an event. A success carries code 0 plus the event and the result data as a string.
 */
package com.lorsabex.data.crud.utils;

import com.lorsabex.data.common.access.DataAccessBackResult;

public class DataAccessBackResultUtil {
	
	
	public static DataAccessBackResult createFailedTopic(String errorMsg) {
		DataAccessBackResult topic = new DataAccessBackResult();
		topic.setCode(-1);
		topic.setMessage(errorMsg);
		return topic;
	}
	/**
	 * Same as the one-argument failure, but it also records which event failed.
	 */
	public static DataAccessBackResult createFailedTopic(String event,String errorMsg) {
		DataAccessBackResult topic = new DataAccessBackResult();
		topic.setCode(-1);
		topic.setMessage(errorMsg);
		topic.setEvent(event);
		return topic;
	}
	
	public static DataAccessBackResult createSucceedTopic(String event, String dataResult) {
		DataAccessBackResult topic = new DataAccessBackResult();
		topic.setCode(0);
		topic.setDataResult(dataResult);
		topic.setEvent(event);
		return topic;
	}

}
