/*
 * Creates DataAccessBackResult objects in two forms. Failures get code -1 and a message, and
 * optionally the event. Successes get code 0, the event, and the data result string.
 * CrudAccessServiceV2Impl serializes these with fastjson as its error replies.
 */
package com.lorsabex.data.asset.crud.utils;

import com.lorsabex.data.common.access.DataAccessBackResult;

public class DataAccessBackResultUtil {
	
	 /**
     * 创建失败的返回结果
     *
     * @return 操作失败的返回结果
     */
	public static DataAccessBackResult  createFailedTopic(String message){
		DataAccessBackResult  backResult = new DataAccessBackResult();
		backResult.setCode(-1);
		backResult.setMessage(message);
		return backResult;
	}
	
	
	/**
	 * Used when the failing operation's name is known, for example the method name passed to
	 * execute.
	 */
	public static DataAccessBackResult  createFailedTopic(String event,String message){
		DataAccessBackResult  backResult = new DataAccessBackResult();
		backResult.setCode(-1);
		backResult.setMessage(message);
		backResult.setEvent(event);
		return backResult;
	}
	
	 /**
     * 创建成功的返回结果
     *
     * @param event         事件
     * @param dataResult  返回数据
     * @return 操作成功的返回结果
     */
	public static DataAccessBackResult  createSucceedTopic(String event,String dataResult){
		DataAccessBackResult  backResult = new DataAccessBackResult();
		backResult.setCode(0);
		backResult.setDataResult(dataResult);
		backResult.setEvent(event);
		return backResult;
	}

}
