/*
 * Holds the outcome of one data-access call as four plain bean properties, with the result payload
 * already rendered as JSON text rather than as an object. The no-argument constructor leaves code
 * at 0 and all three strings null, so a freshly built instance reads as a success until a caller
 * sets code.
 */
package com.lorsabex.data.common.access;

import java.io.Serializable;

/**
 * 数据访问返回结果：its getters define the JSON every data-access call returns,
 * {"code":…,"dataResult":"…","event":"…","message":"…"}.
 */
public class DataAccessBackResult implements Serializable {

    private static final long serialVersionUID = -1873560942518206587L;

    /** 结果码（0 成功，-1 失败） */
    private int code;

    /** 提示信息 */
    private String message;

    /** 事件名称 */
    private String event;

    /** 结果数据（JSON 文本） */
    private String dataResult;

    public DataAccessBackResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getDataResult() {
        return dataResult;
    }

    public void setDataResult(String dataResult) {
        this.dataResult = dataResult;
    }

}
