package com.lorsabex.data.crud;

import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import com.data.stub.EsNodeLauncher;

/**
 * The crud service as the program starts it, once per test run, on fresh test databases
 * (crud-test.properties) and with an Elasticsearch node on 127.0.0.1 (started here when none answers).
 * A JVM started with -Dcrud.settings uses those settings instead (the Oracle-mode run of OracleCrudTest).
 */
public final class ServiceContext {

    private static ClassPathXmlApplicationContext context;

    private ServiceContext() {
    }

    public static synchronized ClassPathXmlApplicationContext get() {
        if (context == null) {
            mysql("DROP DATABASE IF EXISTS dc_catalog_test", "DROP DATABASE IF EXISTS dc_crud_test");
            if (!listening(9300)) {
                EsNodeLauncher.start("elasticsearch", "target/es-node");
            }
            if (System.getProperty("crud.settings") == null) {
                System.setProperty("crud.settings", "classpath:crud-test.properties");
            }
            context = CrudServiceApplication.start();
        }
        return context;
    }

    public static <T> T bean(Class<T> type) {
        return get().getBean(type);
    }

    /** Runs statements on the local MariaDB as root. */
    public static void mysql(String... sql) {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/?useSSL=false&allowMultiQueries=true", "root", "");
             Statement statement = connection.createStatement()) {
            for (String s : sql) {
                statement.execute(s);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean listening(int port) {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
