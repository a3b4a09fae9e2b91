/*
 * Serializable bean for one database registered for monitoring: its id, name, type code,
 * description, address, count, industry code and monitoring status. Each value is read and written
 * only through its getter and setter, and no method validates or converts anything.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 数据库登记（监控）
 * countDatabaseType returns the count of each type in port; monitorStatus "0" 未部署 exporter, "1" 已部署.
 */
public class DataBase implements Serializable {

    private static final long serialVersionUID = 1739443552384596695L;

    /**
     * 数据库ID
     */
    private Long id;

    /**
     * 数据库名称
     */
    private String databaseName;

    /**
     * 数据库类型（ContainerType 编码）
     */
    private int databaseType;

    /**
     * 描述
     */
    private String description;

    /**
     * IP
     */
    private String ip;

    /**
     * 端口
     */
    private int port;

    /**
     * 数量
     */
    private int num;

    /**
     * 行业编码
     */
    private String industry;

    /**
     * 监控状态："0" 未部署，"1" 已部署
     */
    private String monitorStatus;

    /**
     * Leaves id and every string null and every int 0, so type and port read 0 until set.
     */
    public DataBase() {
    }

    /**
     * null until set; a Long, unlike the int fields.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    /**
     * Returns the raw code as stored; nothing here checks that it is a known code.
     */
    public int getDatabaseType() {
        return databaseType;
    }

    public void setDatabaseType(int databaseType) {
        this.databaseType = databaseType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 0 until set.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Plain int with default 0.
     */
    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getMonitorStatus() {
        return monitorStatus;
    }

    /**
     * Accepts any string, including null; only "0" and "1" carry the meanings given on the field.
     */
    public void setMonitorStatus(String monitorStatus) {
        this.monitorStatus = monitorStatus;
    }

}
