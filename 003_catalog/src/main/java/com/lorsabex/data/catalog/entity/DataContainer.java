/*
 * Holds the connection description of one data container (address, port, database name,
 * credentials, pool size and type code) plus audit times, in both Date and preformatted String
 * form. It is a plain mutable bean: every setter stores its argument unchanged and every getter
 * returns the field, so nothing is validated or converted here. Primitive fields read 0 until set,
 * while id and the object fields read null.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 数据容器（数据库、ES 集群等）
 * containerType is a ContainerType code; cnName is also the route key of the 001 data source.
 */
public class DataContainer implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 3283504794315334565L;

    /**
     * 数据容器ID
     */
    private Long id;

    /**
     * 中文名称
     */
    private String cnName;

    /**
     * 容器名称
     */
    private String containerName;

    /**
     * 容器类型（ContainerType 编码）
     */
    private int containerType;

    /**
     * 容器类型名称
     */
    private String containerTypeName;

    /**
     * IP（ES 可为逗号分隔的多个地址）
     */
    private String ip;

    /**
     * 端口
     */
    private int port;

    /**
     * 数据库名
     */
    private String dbName;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 密码
     */
    private String password;

    /**
     * 最大连接数（0 为默认）
     */
    private int maxActive;

    /**
     * 行业编码
     */
    private String industry;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 更新时间
     */
    private Date updateTime;

    /**
     * 创建时间（格式化）
     */
    private String createTimeStr;

    /**
     * 更新时间（格式化）
     */
    private String updateTimeStr;

    /**
     * The no-argument constructor leaves every field at its default, so callers fill the container
     * through the setters before use.
     */
    public DataContainer() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCnName() {
        return cnName;
    }

    public void setCnName(String cnName) {
        this.cnName = cnName;
    }

    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    /**
     * Returns 0 when the type was never set, because the field is a primitive int rather than a
     * nullable wrapper.
     */
    public int getContainerType() {
        return containerType;
    }

    public void setContainerType(int containerType) {
        this.containerType = containerType;
    }

    public String getContainerTypeName() {
        return containerTypeName;
    }

    public void setContainerTypeName(String containerTypeName) {
        this.containerTypeName = containerTypeName;
    }

    /**
     * Returns the address text exactly as stored; a comma-separated list is returned whole, not
     * split into separate addresses.
     */
    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Returns 0 when no port was set; nothing in this class supplies a default port.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * An unset container also reads 0, so an unset pool size and an explicit default look the same
     * to callers.
     */
    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * The formatted time is a separate field, not derived from createTime, so setting one does not
     * update the other.
     */
    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

}
