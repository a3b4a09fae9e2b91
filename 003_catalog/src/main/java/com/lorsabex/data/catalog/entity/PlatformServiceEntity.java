/*
 * Records one server that hosts a platform service: the service name, its IP address, and the
 * login user and password for the server.
 */
package com.lorsabex.data.catalog.entity;

import java.io.Serializable;

/**
 * 平台服务（服务器）信息
 */
public class PlatformServiceEntity implements Serializable {

    /**
     * Fixed serialization version; changing it breaks reading of records serialized earlier.
     */
    private static final long serialVersionUID = 3889521338961411446L;

    /**
     * 服务ID
     */
    private Long id;

    /**
     * 服务名称
     */
    private String serviceName;

    /**
     * 服务器IP
     */
    private String ip;

    /**
     * 服务器用户名
     */
    private String serverUser;

    /**
     * 服务器密码
     */
    private String serverPassword;

    public PlatformServiceEntity() {
    }

    /**
     * Returns null until an id is set.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getServerUser() {
        return serverUser;
    }

    public void setServerUser(String serverUser) {
        this.serverUser = serverUser;
    }

    /**
     * Returns the stored password text as it was set, with no transformation applied in this
     * class.
     */
    public String getServerPassword() {
        return serverPassword;
    }

    public void setServerPassword(String serverPassword) {
        this.serverPassword = serverPassword;
    }

}
