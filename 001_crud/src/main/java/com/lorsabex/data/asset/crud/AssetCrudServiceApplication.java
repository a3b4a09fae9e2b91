/*
 * Starts the service by loading the Spring XML context asset-crud-service.xml and registering a
 * JVM shutdown hook so the context is closed on exit. The tests reuse start() to get the context.
 * main never returns, because a thread joining itself waits forever.
 */
package com.lorsabex.data.asset.crud;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 资产数据访问服务启动类：载入 asset-crud-service.xml（配置文件由 -Dasset.settings 指定，
 * 默认 classpath:asset-crud-service.properties），启动时按容器建立数据源，之后常驻运行（Redis 监听）。
 */
public class AssetCrudServiceApplication {

    public static ClassPathXmlApplicationContext start() {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("asset-crud-service.xml");
        context.registerShutdownHook();
        return context;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("asset crud service started");
        Thread.currentThread().join();
    }
}
