/*
 * Boots the crud service by loading the crud-service.xml Spring context from the classpath,
 * registering a JVM shutdown hook that closes it, then keeping the process alive.
 */
package com.lorsabex.data.crud;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 数据访问服务启动类：载入 crud-service.xml（配置文件由 -Dcrud.settings 指定，默认 classpath:crud-service.properties），
 * 之后常驻运行（Redis 监听）。
 */
public class CrudServiceApplication {

    public static ClassPathXmlApplicationContext start() {
        ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("crud-service.xml");
        context.registerShutdownHook();
        return context;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("crud service started");
        // A thread joining itself never returns, so main blocks here until it is interrupted or
        // the JVM stops.
        Thread.currentThread().join();
    }
}
