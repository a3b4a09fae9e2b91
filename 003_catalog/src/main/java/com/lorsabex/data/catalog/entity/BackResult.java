package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 操作结果
 * code is set only on some paths (0, -1, 1001, 1002); mes carries the message or generated text.
 */
public class BackResult implements Serializable {

    private static final long serialVersionUID = -6921692654056874783L;

    /**
     * 是否成功
     */
    private boolean success;

    /**
     * 提示信息
     */
    private String mes;

    /**
     * 结果码
     */
    private int code;

    public BackResult() {
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

}
