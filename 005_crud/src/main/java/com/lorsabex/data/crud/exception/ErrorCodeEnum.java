/*
 * Defines the module's error codes, each pairing a numeric code with a readable message. Codes
 * 1001 to 1006 cover bad parameters, 2002 to 2004 cover empty results or a missing data type or
 * container, and -1 is the fallback unknown error. Callers can read either part, look a constant
 * up by its number, or print it in bracketed form.
 */
package com.lorsabex.data.crud.exception;

/**
 * Title: ErrorCodeEnum.java
 *
 * 错误代码
 *
 */
public enum ErrorCodeEnum {

    /**
     * 传递给方法的参数不正确
     */
    PARAM_ERROR(1001, "参数错误"),

    /**
     * 分页参数错误
     */
    PAGE_PARAM_ERROR(1002, "分页参数错误"),

    /**
     * 查询参数错误
     */
    QUERY_PARAM_ERROR(1003, "查询参数错误"),

    /**
     * 实体参数错误
     */
    BEAN_PARAM_ERROR(1004, "实体参数错误"),

    /**
     * 排序参数错误
     */
    SORT_PARAM_ERROR(1005, "排序参数错误"),

    /**
     * 分组参数错误
     */
    AGG_PARAM_ERROR(1006, "分组参数错误"),

    /**
     * 查询无结果
     */
    RESULT_EMPTY(2002, "结果为空"),
    NO_DATA_TYPE(2003, "无此数据类型"),
    NO_DATA_CONTAINER(2004, "无此数据容器"),
    /**
     * 未获取到详细错误信息
     */
    UNKNOWN_ERROR(-1, "未知错误");

    private int code;
    
    private String message;

    // 构造器默认也只能是private, 从而保证构造函数只能在内部使用
    ErrorCodeEnum(int code, String message) {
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
     * Scans the constants in declaration order and returns the first whose code matches. An
     * unregistered number such as 9999 yields null, so callers must check the result before using
     * it.
     */
    public static ErrorCodeEnum codeOf(int code) {
        for (ErrorCodeEnum codeEnum : ErrorCodeEnum.values()) {
            if(codeEnum.code() == code){
                return codeEnum;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Renders the code in brackets followed by the message, so RESULT_EMPTY prints as [2002]
        // followed by its message text.
        return "[" + code + "]" + message;
    }
}
