/*
 * Offers the plugins JDBC helpers over the container's pooled connection, plus a BackResult
 * builder. execute runs DDL and turns success or SQLException into a result, and count runs a
 * parameterised COUNT and returns its first column. hasData builds on count. Each call borrows its
 * own connection and closes it, so calls share no state. Errors surface differently: execute
 * reports them, count throws SQLException, and hasData throws unchecked.
 */
package com.lorsabex.data.catalog.util;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataContainer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * 各数据容器插件共用的辅助方法。插件被调用的方法（createTable、checkItemExist 等）仍须在各插件类中声明，
 * 因为调用方以 getDeclaredMethod 反射查找。
 */
public class PluginCrudUtil {

    /**
     * 在容器的库上（DBConnect 的连接池）依次执行各语句；消息为 action 加“成功”，或 action 加“失败：”与异常信息。
     */
    public static BackResult execute(DataContainer container, String action, String... sqls) {
        // try-with-resources closes the statement and connection on every path.
        try (Connection conn = DBConnect.getInstance().getConn(container);
             Statement statement = conn.createStatement()) {
            // Statements run one by one with no transaction calls here. A failure stops the loop
            // and leaves earlier statements applied, while zero statements give success.
            for (String sql : sqls) {
                statement.execute(sql);
            }
            return result(true, action + "成功");
        } catch (SQLException e) {
            // Example: action 删除表 with error text x gives 删除表失败：x.
            return result(false, action + "失败：" + e.getMessage());
        }
    }

    /**
     * 在容器的库上执行 SELECT COUNT 语句，params 依次绑定为字符串参数，返回第一列。
     */
    public static long count(DataContainer container, String sql, String... params) throws SQLException {
        try (Connection conn = DBConnect.getInstance().getConn(container);
             PreparedStatement statement = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                // JDBC indexes start at 1, so params[0] binds to the first "?".
                statement.setString(i + 1, params[i]);
            }
            try (ResultSet rs = statement.executeQuery()) {
                // The result of next() is unchecked; this relies on a COUNT query always returning
                // one row.
                rs.next();
                return rs.getLong(1);
            }
        }
    }

    /**
     * 表 table（调用方按方言写好的表名）中有数据时返回 true；数据库异常包装为 IllegalStateException。
     */
    public static boolean hasData(DataContainer container, String table) {
        try {
            return count(container, "SELECT COUNT(1) FROM " + table) > 0;
        } catch (SQLException e) {
            // Rethrown unchecked because checkDataExist declares no checked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * code is left at its default 0.
     */
    public static BackResult result(boolean success, String mes) {
        BackResult result = new BackResult();
        result.setSuccess(success);
        result.setMes(mes);
        return result;
    }
}
