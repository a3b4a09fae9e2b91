package com.lorsabex.data.crud.common;

import java.io.Serializable;

/**
 * Title: Constants.java
 *
 * 常量
 *
 */
public interface Constants extends Serializable {
    
    /**
     * 参数错误
     */
    public static final String ERROR_MSG_PARAM_ERROR = "param_error";

    /**
     * 无查询结果
     */
    public static final String ERROR_MSG_RESULT_EMPTY = "result_empty";

    /**
     * 未知错误
     */
    public static final String ERROR_MSG_UNKNOWN_ERROR = "unknown_error";
}
