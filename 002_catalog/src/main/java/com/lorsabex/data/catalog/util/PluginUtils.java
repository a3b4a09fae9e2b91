/*
 * Builds, once during class initialization, a map from container type codes to plugin objects for
 * HBase, Oracle, MySQL, PostgreSQL and Elasticsearch. The private constructor, run by the static
 * singleton field, checks each plugin class name with isPresent and creates only the plugins it
 * finds, through their no-argument constructors. getPluginMap then hands callers that shared map.
 */
package com.lorsabex.data.catalog.util;

import com.lorsabex.data.catalog.dictionary.ContainerType;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PluginUtils {
    // The logger must be initialized before the singleton, whose constructor may log
    private static final Logger logger = LoggerFactory.getLogger(PluginUtils.class);

    private static PluginUtils pluginUtils = new PluginUtils();

    /**
     * Has no initializer on purpose: static initializers run in order, so one here would run after
     * the constructor above and replace the map it filled.
     */
    private static Map<Integer, Object> pluginMap;

    private PluginUtils() {
        pluginMap = new HashMap<>();
        // A missing plugin class is skipped without a log entry, while one that is found but fails
        // to instantiate is only logged; in both cases its container type gets no map entry.
        if (isPresent(PluginClassName.HBASE_PLUGIN)) {
            try {
                Class classType = Class.forName(PluginClassName.HBASE_PLUGIN);
                Object obj = classType.newInstance();
                pluginMap.put(ContainerType.HBASE.value(), obj);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        if (isPresent(PluginClassName.ORACLE_PLUGIN)) {
            try {
                Class classType = Class.forName(PluginClassName.ORACLE_PLUGIN);
                Object obj = classType.newInstance();
                pluginMap.put(ContainerType.ORACLE.value(), obj);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        if (isPresent(PluginClassName.MYSQL_PLUGIN)) {
            try {
                Class classType = Class.forName(PluginClassName.MYSQL_PLUGIN);
                Object obj = classType.newInstance();
                pluginMap.put(ContainerType.MYSQL.value(), obj);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        if (isPresent(PluginClassName.PGSQL_PLUGIN)) {
            try {
                Class classType = Class.forName(PluginClassName.PGSQL_PLUGIN);
                Object obj = classType.newInstance();
                pluginMap.put(ContainerType.POSTGRESQL.value(), obj);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
        if (isPresent(PluginClassName.ES_PLUGIN)) {
            try {
                Class classType = Class.forName(PluginClassName.ES_PLUGIN);
                Object obj = classType.newInstance();
                pluginMap.put(ContainerType.ELASTICSEARCH.value(), obj);
            } catch (Exception e) {
                logger.error(e.getMessage());
            }
        }
    }

    public static PluginUtils getInstance() {
        return pluginUtils;
    }

    public static Map<Integer, Object> getPluginMap() {
        // Returns the live map rather than a copy, so any change a caller makes is seen by every
        // other caller.
        return pluginMap;
    }

    public static boolean isPresent(String name) {
        try {
            // Loading alone does not run the class's static initializers, and any
            // ClassNotFoundException counts as absent.
            Thread.currentThread().getContextClassLoader().loadClass(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
