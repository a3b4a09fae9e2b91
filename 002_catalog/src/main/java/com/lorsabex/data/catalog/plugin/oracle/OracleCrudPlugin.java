/*
 * Maps catalog container and item operations onto Oracle DDL inside an existing schema. The
 * container gets only the SEQ_CRUD_ID sequence, and each item becomes an unquoted table built from
 * its data elements through columnType. Every statement goes through PluginCrudUtil on the
 * container's pooled connection, so user_sequences and user_tables describe the schema of the user
 * that connection logs in as. Oracle folds unquoted names to upper case, so checkItemExist
 * upper-cases the item name before comparing. DDL outcomes come back as a BackResult, while the
 * check methods throw instead.
 */
package com.lorsabex.data.catalog.plugin.oracle;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.PluginCrudInterface;
import com.lorsabex.data.catalog.util.PluginCrudUtil;

import java.sql.SQLException;

/**
 * Oracle 插件：数据容器是容器行的用户（userName）在库 dbName 中的模式，由数据库管理员事先建好；
 * 数据项是该模式中以 itemName 命名的表（名称不加引号，转为大写）。
 * 表的列：主键 ID（itemType 0 为字符串，1 为数字）、各数据元、逻辑删除标记 DELETE_FLAG。
 * PluginUtils 以反射调用，方法须在本类中声明。
 */
public class OracleCrudPlugin implements PluginCrudInterface {

    private static final long serialVersionUID = 8215570362314938127L;

    /**
     * 在模式中建动态数据项新增时取主键用的序列 SEQ_CRUD_ID，已存在时保留原样。
     * 调用方传入的平台服务（oracle）信息不需要。
     */
    @Override
    public BackResult createContainer(DataContainer container, String... serviceJson) {
        try {
            // Checks first, because this CREATE SEQUENCE has no existence guard. A nonzero count
            // skips creation and reports success, so a repeated call keeps the sequence and its
            // current value. The literal is upper case because that is how Oracle stores the
            // unquoted name.
            if (PluginCrudUtil.count(container, "SELECT COUNT(1) FROM user_sequences WHERE sequence_name = 'SEQ_CRUD_ID'") == 0) {
                // With START WITH 1 and INCREMENT BY 1, the first NEXTVAL returns 1.
                return PluginCrudUtil.execute(container, "创建数据容器", "CREATE SEQUENCE SEQ_CRUD_ID START WITH 1 INCREMENT BY 1");
            }
            return PluginCrudUtil.result(true, "创建数据容器成功");
        } catch (SQLException e) {
            // Only count can throw here, since execute turns its own errors into results.
            return PluginCrudUtil.result(false, "创建数据容器失败：" + e.getMessage());
        }
    }

    /**
     * 模式本身没有随容器配置变化的内容。
     */
    @Override
    public BackResult updateContainer(DataContainer container) {
        return PluginCrudUtil.result(true, "修改成功");
    }

    /**
     * 模式归数据库管理员所有，只删除 createContainer 建的序列。
     */
    @Override
    public BackResult deleteContainer(DataContainer container) {
        // Gives a false result if the sequence is already gone.
        return PluginCrudUtil.execute(container, "删除数据容器", "DROP SEQUENCE SEQ_CRUD_ID");
    }

    @Override
    public BackResult createTable(DataContainer container, DataItem item) {
        // NUMBER(19) holds every Java long. Example: item orders, itemType 0, element NAME of type
        // 3 gives CREATE TABLE orders (ID VARCHAR2(64) NOT NULL PRIMARY KEY, NAME DATE,
        // DELETE_FLAG CHAR(1) DEFAULT '0'), stored as ORDERS.
        StringBuilder sql = new StringBuilder("CREATE TABLE " + item.getItemName() + " (ID "
                + (item.getItemType() == 1 ? "NUMBER(19)" : "VARCHAR2(64)") + " NOT NULL PRIMARY KEY");
        for (DataElement element : item.getDataElements()) {
            sql.append(", " + element.getFieldName() + " " + columnType(element));
        }
        // Rows inserted without DELETE_FLAG get '0'.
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
        // Builds one ALTER ... ADD (...) per element, run in order. If one fails, earlier columns
        // stay and the result is false. An empty list reports success.
        String[] sqls = new String[item.getAddElements().size()];
        for (int i = 0; i < sqls.length; i++) {
            DataElement element = item.getAddElements().get(i);
            sqls[i] = "ALTER TABLE " + item.getItemName() + " ADD (" + element.getFieldName() + " " + columnType(element) + ")";
        }
        return PluginCrudUtil.execute(container, "增加字段", sqls);
    }

    @Override
    public BackResult updateField(DataContainer container, DataItem item) {
        DataElement element = item.getUpdateElement();
        // Only the type is restated. Oracle refuses some type changes on columns that hold data,
        // and then a false result returns.
        return PluginCrudUtil.execute(container, "修改字段", "ALTER TABLE " + item.getItemName() + " MODIFY ("
                + element.getFieldName() + " " + columnType(element) + ")");
    }

    @Override
    public BackResult deleteField(DataContainer container, DataItem item) {
        // Drops the column of getDeleteElement with all its values; nothing here checks it first.
        return PluginCrudUtil.execute(container, "删除字段", "ALTER TABLE " + item.getItemName() + " DROP COLUMN "
                + item.getDeleteElement().getFieldName());
    }

    @Override
    public BackResult deleteTable(DataContainer container, DataItem item) {
        // There is no IF EXISTS, so a table that is already gone gives a false result.
        return PluginCrudUtil.execute(container, "删除表", "DROP TABLE " + item.getItemName());
    }

    /**
     * 表中有数据时返回 true。
     */
    @Override
    public boolean checkDataExist(DataContainer container, DataItem item) {
        // The unquoted name resolves in upper case. All rows count, whatever their DELETE_FLAG.
        return PluginCrudUtil.hasData(container, item.getItemName());
    }

    /**
     * 要删除的数据元所在列有非空值时返回 true。
     */
    public boolean checkFieldExist(DataContainer container, DataItem item) throws SQLException {
        // Counts non-null values in the column, including rows marked deleted.
        return PluginCrudUtil.count(container, "SELECT COUNT(1) FROM " + item.getItemName() + " WHERE "
                + item.getDeleteElement().getFieldName() + " IS NOT NULL") > 0;
    }

    /**
     * 模式中有该数据项的表时返回 true。
     */
    public boolean checkItemExist(DataContainer container, DataItem item) throws SQLException {
        // itemName orders is looked up as ORDERS, matching the stored form of an unquoted name.
        return PluginCrudUtil.count(container, "SELECT COUNT(1) FROM user_tables WHERE table_name = ?",
                item.getItemName().toUpperCase()) > 0;
    }

    /**
     * MetaDataType：1 字符（按长度）、2 数字、3 日期时间、4 整数、5 clob。
     */
    private static String columnType(DataElement element) {
        // Code 1 and any unknown code give VARCHAR2 sized by getLength. Code 2 is NUMBER without
        // precision, and code 3 is DATE, which keeps time to the second.
        switch (element.getDataType()) {
            case 2:
                return "NUMBER";
            case 3:
                return "DATE";
            case 4:
                return "NUMBER(19)";
            case 5:
                return "CLOB";
            default:
                return "VARCHAR2(" + element.getLength() + ")";
        }
    }
}
