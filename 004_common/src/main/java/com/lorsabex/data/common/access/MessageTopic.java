package com.lorsabex.data.common.access;

import java.io.Serializable;

/**
 * 消息通知：the outcome of one call and, on success, where its result waits in Redis
 * (address:port, key).
 */
public class MessageTopic implements Serializable {

    private static final long serialVersionUID = 2206459273405716032L;

    /** 结果码（0 成功，-1 失败） */
    private int code;

    /** 错误信息 */
    private String errorMsg;

    /** 事件名称 */
    private String event;

    /** redis 地址 */
    private String address;

    /** redis 端口 */
    private int port;

    /** redis key */
    private String key;

    public MessageTopic() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

}
