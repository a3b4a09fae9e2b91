/*
 * Maps catalog container and item operations onto PostgreSQL. A container is a database, created
 * and dropped through server(), a separate connection to the postgres database, since the target
 * may not exist or may be in use. Items become unquoted tables in the pooled connection's current
 * schema, built from data elements through columnType. Unlike the MySQL and Oracle plugins, no
 * sequence is created. DDL outcomes come back as a BackResult, while the check methods throw.
 */
package com.lorsabex.data.datalog.plugin.postgresql;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.PluginCrudInterface;
import com.lorsabex.data.catalog.util.PluginCrudUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * PostgreSQL 插件：数据容器是容器行 dbName 指定的库（名称区分大小写），数据项是 public 等当前模式中
 * 以 itemName 命名的表。表名、列名不加引号，由 PostgreSQL 转为小写。
 * 表的列：主键 ID（itemType 0 为字符串，1 为数字）、各数据元、逻辑删除标记 DELETE_FLAG。
 * PluginUtils 以反射调用，方法须在本类中声明。
 */
public class PostgreSQLCrudPlugin implements PluginCrudInterface {

    private static final long serialVersionUID = -2904160858137795312L;

    /**
     * 库已存在时保留原样。
     */
    @Override
    public BackResult createContainer(DataContainer container, String... serviceJson) {
        // Runs against postgres, because the target database may not exist yet.
        try (Connection conn = server(container);
             Statement statement = conn.createStatement();
             PreparedStatement query = conn.prepareStatement("SELECT COUNT(1) FROM pg_database WHERE datname = ?")) {
            // Matched exactly, which fits the quoted CREATE DATABASE below, so Sales and sales
            // count as different databases.
            query.setString(1, container.getDbName());
            try (ResultSet rs = query.executeQuery()) {
                rs.next();
                if (rs.getInt(1) == 0) {
                    // PostgreSQL has no CREATE DATABASE IF NOT EXISTS, so the count above is what
                    // keeps a rerun successful. The quotes keep the name's case.
                    statement.execute("CREATE DATABASE \"" + container.getDbName() + "\"");
                }
            }
            return PluginCrudUtil.result(true, "创建数据库成功");
        } catch (SQLException e) {
            return PluginCrudUtil.result(false, "创建数据库失败：" + e.getMessage());
        }
    }

    /**
     * 库本身没有随容器配置变化的内容。
     */
    @Override
    public BackResult updateContainer(DataContainer container) {
        return PluginCrudUtil.result(true, "修改成功");
    }

    /**
     * 连接池中仍连着该库，故强制断开后删除。
     */
    @Override
    public BackResult deleteContainer(DataContainer container) {
        try (Connection conn = server(container);
             Statement statement = conn.createStatement()) {
            // WITH (FORCE) ends other sessions on the database before dropping it. A missing
            // database gives a false result.
            statement.execute("DROP DATABASE \"" + container.getDbName() + "\" WITH (FORCE)");
            return PluginCrudUtil.result(true, "删除数据库成功");
        } catch (SQLException e) {
            return PluginCrudUtil.result(false, "删除数据库失败：" + e.getMessage());
        }
    }

    @Override
    public BackResult createTable(DataContainer container, DataItem item) {
        // Example: item orders, itemType 1, element PRICE of type 2 gives CREATE TABLE orders (ID
        // BIGINT NOT NULL PRIMARY KEY, PRICE DOUBLE PRECISION, DELETE_FLAG CHAR(1) DEFAULT '0'),
        // stored with the names id, price and delete_flag.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + item.getItemName() + " (ID "
                + (item.getItemType() == 1 ? "BIGINT" : "VARCHAR(64)") + " NOT NULL PRIMARY KEY");
        for (DataElement element : item.getDataElements()) {
            sql.append(", " + element.getFieldName() + " " + columnType(element));
        }
        sql.append(", DELETE_FLAG CHAR(1) DEFAULT '0')");
        return PluginCrudUtil.execute(container, "创建表", sql.toString());
    }

    /**
     * 列的变更由 addField、updateField、deleteField 完成，表本身无需修改。
     */
    @Override
    public BackResult updateTable(DataContainer container, DataItem item) {
        return PluginCrudUtil.result(true, "修改成功");
    }

    @Override
    public BackResult addField(DataContainer container, DataItem item) {
        // Builds one ALTER per element, run in order. If one fails, earlier columns stay and the
        // result is false. An empty list reports success.
        String[] sqls = new String[item.getAddElements().size()];
        for (int i = 0; i < sqls.length; i++) {
            DataElement element = item.getAddElements().get(i);
            sqls[i] = "ALTER TABLE " + item.getItemName() + " ADD COLUMN " + element.getFieldName() + " " + columnType(element);
        }
        return PluginCrudUtil.execute(container, "增加字段", sqls);
    }

    @Override
    public BackResult updateField(DataContainer container, DataItem item) {
        DataElement element = item.getUpdateElement();
        // Only the type changes. Without a USING clause, PostgreSQL fails when existing values
        // have no cast to the new type, and a false result returns.
        return PluginCrudUtil.execute(container, "修改字段", "ALTER TABLE " + item.getItemName() + " ALTER COLUMN "
                + element.getFieldName() + " TYPE " + columnType(element));
    }

    @Override
    public BackResult deleteField(DataContainer container, DataItem item) {
        // Drops the column of getDeleteElement with its values; nothing here checks it first.
        return PluginCrudUtil.execute(container, "删除字段", "ALTER TABLE " + item.getItemName() + " DROP COLUMN "
                + item.getDeleteElement().getFieldName());
    }

    /**
     * 表已不存在时也算成功（delete 在 checkItemExist 报告无表后仍会调用本方法）。
     */
    @Override
    public BackResult deleteTable(DataContainer container, DataItem item) {
        return PluginCrudUtil.execute(container, "删除表", "DROP TABLE IF EXISTS " + item.getItemName());
    }

    /**
     * 表中有数据时返回 true。
     */
    @Override
    public boolean checkDataExist(DataContainer container, DataItem item) {
        // The unquoted name folds to lower case. All rows count, whatever their DELETE_FLAG.
        return PluginCrudUtil.hasData(container, item.getItemName());
    }

    /**
     * 要删除的数据元所在列有非空值时返回 true。
     */
    public boolean checkFieldExist(DataContainer container, DataItem item) throws SQLException {
        // Counts non-null values, including rows marked deleted.
        return PluginCrudUtil.count(container, "SELECT COUNT(1) FROM " + item.getItemName() + " WHERE "
                + item.getDeleteElement().getFieldName() + " IS NOT NULL") > 0;
    }

    /**
     * 当前模式中有该数据项的表时返回 true。
     */
    public boolean checkItemExist(DataContainer container, DataItem item) throws SQLException {
        // itemName Orders is looked up as orders. current_schema() restricts the lookup to the
        // first schema on the search path.
        return PluginCrudUtil.count(container, "SELECT COUNT(1) FROM information_schema.tables "
                + "WHERE table_schema = current_schema() AND table_name = ?", item.getItemName().toLowerCase()) > 0;
    }

    /**
     * MetaDataType：1 字符（按长度）、2 数字、3 日期时间、4 整数、5 clob。
     */
    private static String columnType(DataElement element) {
        // Code 1 and any unknown code give VARCHAR sized by getLength. TIMESTAMP has no time zone.
        switch (element.getDataType()) {
            case 2:
                return "DOUBLE PRECISION";
            case 3:
                return "TIMESTAMP";
            case 4:
                return "BIGINT";
            case 5:
                return "TEXT";
            default:
                return "VARCHAR(" + element.getLength() + ")";
        }
    }

    /**
     * 连到服务器的 postgres 库，用于建库、删库。
     */
    private static Connection server(DataContainer container) throws SQLException {
        // This is a plain DriverManager connection that callers close in try-with-resources. It
        // logs in with the container's user, which therefore needs the right to create and drop
        // databases.
        return DriverManager.getConnection("jdbc:postgresql://" + container.getIp() + ":" + container.getPort() + "/postgres",
                container.getUserName(), container.getPassword());
    }
}
