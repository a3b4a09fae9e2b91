/*
 * Fixed error codes with Chinese messages: 1xxx for bad request parameters, 2xxx for missing
 * results, types or containers, and -1 for unknown errors.
 */
package com.lorsabex.data.asset.crud.exception;

public enum ErrorCodeEnum {
	
	PARAM_ERROR(1001, "参数错误"),
	PAGE_PARAM_ERROR(1002, "分页参数错误"),
	QUERY_PARAM_ERROR(1003, "查询参数错误"),
	BEAN_PARAM_ERROR(1004, "实体参数错误"),
	SORT_PARAM_ERROR(1005, "排序参数错误"),
	AGG_PARAM_ERROR(1006, "分组参数错误"),
	
	RESULT_EMPTY(2002, "结果为空"),
	NO_DATA_TYPE(2003, "无此数据类型"),
	NO_DATA_CONTAINER(2004, "无此数据容器"),
	
	UNKNOWN_ERROR(-1, "未知错误");
	
	private int code;
	private String message;
	
	private ErrorCodeEnum(int code, String message) {
		this.code = code;
		this.message = message;
	}
	
	public int code() {
		return code;
	}
	
	public String message() {
		return message;
	}
	
	/**
	 * Searches the values in order and returns null for an unlisted code such as 2001, so callers
	 * must check the result.
	 */
	public static ErrorCodeEnum codeOf(int code) {
		for (ErrorCodeEnum codeEnum : values()) {
			if (codeEnum.code() == code) {
				return codeEnum;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		// Puts the code in brackets before the message, so PARAM_ERROR gives [1001] followed by
		// its text.
		return "[" + code + "]" + message;
	}

}
