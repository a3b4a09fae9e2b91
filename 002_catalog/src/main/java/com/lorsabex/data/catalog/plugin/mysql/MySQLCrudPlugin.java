/*
 * Maps catalog container and item operations onto MySQL DDL. A container becomes a database
 * holding a one-row counter table and a SEQ_NEXTVAL function. An item becomes a table whose ID
 * type follows itemType and whose other columns come from its data elements through columnType.
 * createContainer opens its own server connection, because the database may not exist yet; every
 * other statement runs through PluginCrudUtil on the container's pooled connection. DDL outcomes
 * come back as a BackResult with a flag and a message, while the check methods throw instead.
 */
package com.lorsabex.data.catalog.plugin.mysql;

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
 * MySQL 插件：数据容器是容器行 dbName 指定的库，数据项是库中以 itemName 命名的表。
 * 表的列：主键 ID（itemType 0 为字符串，1 为数字）、各数据元、逻辑删除标记 DELETE_FLAG。
 * PluginUtils 以反射调用，方法须在本类中声明。
 */
public class MySQLCrudPlugin implements PluginCrudInterface {

    private static final long serialVersionUID = 4471205934785129386L;

    /**
     * 建库，并建动态数据项新增时取主键用的函数 SEQ_NEXTVAL()（计数存于表 crud_sequence）。
     * 库或函数已存在时保留原样。
     */
    @Override
    public BackResult createContainer(DataContainer container, String... serviceJson) {
        // The backquoted name is used as a literal identifier. It also prefixes every table and
        // function below, because this connection has no default database.
        String db = "`" + container.getDbName() + "`";
        // The URL stops at "/" so the connection works before the database exists. It is a fresh
        // DriverManager connection, not a pooled one, and try-with-resources closes it.
        String url = "jdbc:mysql://" + container.getIp() + ":" + container.getPort() + "/";
        try (Connection conn = DriverManager.getConnection(url, container.getUserName(), container.getPassword());
             Statement statement = conn.createStatement();
             PreparedStatement query = conn.prepareStatement(
                     "SELECT COUNT(1) FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = ? AND ROUTINE_NAME = 'SEQ_NEXTVAL'")) {
            // IF NOT EXISTS lets a repeated call keep the existing database and its tables, while
            // utf8mb4 becomes the default charset for tables created later.
            statement.execute("CREATE DATABASE IF NOT EXISTS " + db + " DEFAULT CHARACTER SET utf8mb4");
            statement.execute("CREATE TABLE IF NOT EXISTS " + db + ".crud_sequence (id BIGINT NOT NULL)");
            // Inserts the single row holding 0 only when the table is empty. A rerun therefore
            // neither adds a second row nor resets the counter.
            statement.execute("INSERT INTO " + db + ".crud_sequence SELECT 0 FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM "
                    + db + ".crud_sequence)");
            // The raw name is bound here, not the backquoted one, because information_schema
            // stores schema names without quotes.
            query.setString(1, container.getDbName());
            try (ResultSet rs = query.executeQuery()) {
                // COUNT always yields exactly one row, so the result of next() is not checked.
                rs.next();
                if (rs.getInt(1) == 0) {
                    // Runs only when the count is 0, so an existing function is kept.
                    // LAST_INSERT_ID(id + 1) stores the new value for the session and returns it.
                    // Starting from 0, the first call writes 1 and returns 1, and the next returns
                    // 2. The unqualified crud_sequence in the body resolves in the function's own
                    // database.
                    statement.execute("CREATE FUNCTION " + db + ".SEQ_NEXTVAL() RETURNS BIGINT MODIFIES SQL DATA BEGIN "
                            + "UPDATE crud_sequence SET id = LAST_INSERT_ID(id + 1); RETURN LAST_INSERT_ID(); END");
                }
            }
            return PluginCrudUtil.result(true, "创建数据库成功");
        } catch (SQLException e) {
            // A failure after the database was already created still gives false, and statements
            // that already ran are not undone.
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

    @Override
    public BackResult deleteContainer(DataContainer container) {
        // Drops the whole database, including every item table and the counter. There is no IF
        // EXISTS, so a missing database gives a false result carrying the MySQL message.
        return PluginCrudUtil.execute(container, "删除数据库", "DROP DATABASE `" + container.getDbName() + "`");
    }

    @Override
    public BackResult createTable(DataContainer container, DataItem item) {
        // Only itemType 1 gives BIGINT; any other value gives VARCHAR(64). Example: item orders,
        // itemType 1, one element NAME of type 1 and length 20 gives CREATE TABLE `orders` (`ID`
        // BIGINT NOT NULL, `NAME` VARCHAR(20), `DELETE_FLAG` CHAR(1) DEFAULT '0', PRIMARY KEY
        // (`ID`)).
        StringBuilder sql = new StringBuilder("CREATE TABLE `" + item.getItemName() + "` (`ID` "
                + (item.getItemType() == 1 ? "BIGINT" : "VARCHAR(64)") + " NOT NULL");
        // Element columns keep list order and allow NULL. An empty list yields a table with only
        // ID and DELETE_FLAG.
        for (DataElement element : item.getDataElements()) {
            sql.append(", `" + element.getFieldName() + "` " + columnType(element));
        }
        // Rows inserted without DELETE_FLAG get '0'.
        sql.append(", `DELETE_FLAG` CHAR(1) DEFAULT '0', PRIMARY KEY (`ID`))");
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
        // Builds one ALTER per added element, run in order on one statement. If one fails, earlier
        // columns stay added and the result is false. An empty list runs nothing and reports
        // success.
        String[] sqls = new String[item.getAddElements().size()];
        for (int i = 0; i < sqls.length; i++) {
            DataElement element = item.getAddElements().get(i);
            sqls[i] = "ALTER TABLE `" + item.getItemName() + "` ADD COLUMN `" + element.getFieldName() + "` " + columnType(element);
        }
        return PluginCrudUtil.execute(container, "增加字段", sqls);
    }

    @Override
    public BackResult updateField(DataContainer container, DataItem item) {
        DataElement element = item.getUpdateElement();
        // MODIFY COLUMN restates the whole definition from columnType. Existing values are
        // converted by MySQL, or the statement fails and a false result returns.
        return PluginCrudUtil.execute(container, "修改字段", "ALTER TABLE `" + item.getItemName() + "` MODIFY COLUMN `"
                + element.getFieldName() + "` " + columnType(element));
    }

    @Override
    public BackResult deleteField(DataContainer container, DataItem item) {
        // Only the column of getDeleteElement is dropped, together with its values;
        // checkFieldExist tells beforehand whether that column still holds any.
        return PluginCrudUtil.execute(container, "删除字段", "ALTER TABLE `" + item.getItemName() + "` DROP COLUMN `"
                + item.getDeleteElement().getFieldName() + "`");
    }

    /**
     * 表已不存在时也算成功（delete 在 checkItemExist 报告无表后仍会调用本方法）。
     */
    @Override
    public BackResult deleteTable(DataContainer container, DataItem item) {
        return PluginCrudUtil.execute(container, "删除表", "DROP TABLE IF EXISTS `" + item.getItemName() + "`");
    }

    /**
     * 表中有数据时返回 true。
     */
    @Override
    public boolean checkDataExist(DataContainer container, DataItem item) {
        // The name is backquoted here because hasData pastes it after FROM unchanged. All rows
        // count, whatever their DELETE_FLAG.
        return PluginCrudUtil.hasData(container, "`" + item.getItemName() + "`");
    }

    /**
     * 要删除的数据元所在列有非空值时返回 true。
     */
    public boolean checkFieldExist(DataContainer container, DataItem item) throws SQLException {
        // Counts non-null values in the column, including rows whose DELETE_FLAG marks them
        // deleted.
        return PluginCrudUtil.count(container, "SELECT COUNT(1) FROM `" + item.getItemName() + "` WHERE `"
                + item.getDeleteElement().getFieldName() + "` IS NOT NULL") > 0;
    }

    /**
     * 库中有该数据项的表时返回 true。
     */
    public boolean checkItemExist(DataContainer container, DataItem item) throws SQLException {
        // Both names are bound as parameters in raw form, matching how information_schema stores
        // them.
        return PluginCrudUtil.count(container,
                "SELECT COUNT(1) FROM information_schema.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?",
                container.getDbName(), item.getItemName()) > 0;
    }

    /**
     * MetaDataType：1 字符（按长度）、2 数字、3 日期时间、4 整数、5 clob。
     */
    private static String columnType(DataElement element) {
        // Codes 2 to 5 get fixed types. Code 1 and any other code fall to VARCHAR sized by
        // getLength, so length 50 gives VARCHAR(50).
        switch (element.getDataType()) {
            case 2:
                return "DOUBLE";
            case 3:
                return "DATETIME";
            case 4:
                return "BIGINT";
            case 5:
                return "LONGTEXT";
            default:
                return "VARCHAR(" + element.getLength() + ")";
        }
    }
}
