/*
 * Maps catalog container and item operations onto HBase: a container is a namespace and an item is
 * a table in it with one column family. Each operation opens its own Connection from the
 * container's ZooKeeper settings through connect() and closes it when done. Admin changes go
 * through execute, which reports success or an IOException as a BackResult. The check methods
 * return booleans, and checkDataExist wraps an IOException in IllegalStateException while the
 * other two declare it. Field operations and updateTable change nothing.
 */
package com.lorsabex.data.catalog.plugin.hbase;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.PluginCrudInterface;
import com.lorsabex.data.catalog.util.PluginCrudUtil;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.HConstants;
import org.apache.hadoop.hbase.NamespaceDescriptor;
import org.apache.hadoop.hbase.NamespaceNotFoundException;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.ColumnFamilyDescriptorBuilder;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.client.Table;
import org.apache.hadoop.hbase.client.TableDescriptorBuilder;
import org.apache.hadoop.hbase.util.Bytes;

/**
 * HBase 插件：数据容器是命名空间 dbName（ip 为 ZooKeeper 地址，可逗号分隔；port 为 ZooKeeper 端口），
 * 数据项是其中以 itemName 命名的表。数据元是列族 f 中以字段名为限定符的列，写入时才出现，
 * 故增删改字段无需修改表。
 * PluginUtils 以反射调用，方法须在本类中声明。
 */
public class HBaseCrudPlugin implements PluginCrudInterface {

    private static final long serialVersionUID = 2630117460861305538L;

    /**
     * This is the only column family. createTable creates it, and checkFieldExist scans columns
     * within it.
     */
    private static final String FAMILY = "f";

    private interface Action {
        void run(Admin admin) throws IOException;
    }

    /**
     * 命名空间已存在时保留原样。
     */
    @Override
    public BackResult createContainer(DataContainer container, String... serviceJson) {
        return execute(container, "创建命名空间", admin -> {
            try {
                // getNamespaceDescriptor throws NamespaceNotFoundException for a missing
                // namespace, and only then is one created.
                admin.getNamespaceDescriptor(container.getDbName());
            } catch (NamespaceNotFoundException e) {
                admin.createNamespace(NamespaceDescriptor.create(container.getDbName()).build());
            }
        });
    }

    @Override
    public BackResult updateContainer(DataContainer container) {
        return PluginCrudUtil.result(true, "修改成功");
    }

    /**
     * 命名空间中还有表时失败。
     */
    @Override
    public BackResult deleteContainer(DataContainer container) {
        // A failure from deleteNamespace, such as tables still being present, comes back as a
        // failed BackResult through execute.
        return execute(container, "删除命名空间", admin -> admin.deleteNamespace(container.getDbName()));
    }

    @Override
    public BackResult createTable(DataContainer container, DataItem item) {
        // The table is named dbName:itemName and has the single family f. Creating a table that
        // already exists fails through execute.
        return execute(container, "创建表", admin -> admin.createTable(TableDescriptorBuilder
                .newBuilder(tableName(container, item)).setColumnFamily(ColumnFamilyDescriptorBuilder.of(FAMILY)).build()));
    }

    @Override
    public BackResult updateTable(DataContainer container, DataItem item) {
        return PluginCrudUtil.result(true, "修改成功");
    }

    @Override
    public BackResult addField(DataContainer container, DataItem item) {
        return PluginCrudUtil.result(true, "增加字段成功");
    }

    @Override
    public BackResult updateField(DataContainer container, DataItem item) {
        return PluginCrudUtil.result(true, "修改字段成功");
    }

    @Override
    public BackResult deleteField(DataContainer container, DataItem item) {
        return PluginCrudUtil.result(true, "删除字段成功");
    }

    @Override
    public BackResult deleteTable(DataContainer container, DataItem item) {
        return execute(container, "删除表", admin -> {
            // HBase deletes only disabled tables, so the disable must come first.
            admin.disableTable(tableName(container, item));
            admin.deleteTable(tableName(container, item));
        });
    }

    /**
     * 表中有数据时返回 true。
     */
    @Override
    public boolean checkDataExist(DataContainer container, DataItem item) {
        // The scan is limited to one row, so it reads at most one row, and any row means data
        // exists.
        try (Connection conn = connect(container);
             Table table = conn.getTable(tableName(container, item));
             ResultScanner scanner = table.getScanner(new Scan().setLimit(1))) {
            return scanner.next() != null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 要删除的数据元所在列有值时返回 true。
     */
    public boolean checkFieldExist(DataContainer container, DataItem item) throws IOException {
        // Rows that lack this column are not returned, so one hit means the field holds a value
        // somewhere. The field name is used as the qualifier unchanged.
        Scan scan = new Scan().addColumn(Bytes.toBytes(FAMILY), Bytes.toBytes(item.getDeleteElement().getFieldName()));
        try (Connection conn = connect(container);
             Table table = conn.getTable(tableName(container, item));
             ResultScanner scanner = table.getScanner(scan.setLimit(1))) {
            return scanner.next() != null;
        }
    }

    /**
     * 命名空间中有该数据项的表时返回 true。
     */
    public boolean checkItemExist(DataContainer container, DataItem item) throws IOException {
        try (Connection conn = connect(container);
             Admin admin = conn.getAdmin()) {
            return admin.tableExists(tableName(container, item));
        }
    }

    private static TableName tableName(DataContainer container, DataItem item) {
        // For example, the namespace assets with the item YW_ASSET_T gives the table
        // assets:YW_ASSET_T.
        return TableName.valueOf(container.getDbName(), item.getItemName());
    }

    private static Connection connect(DataContainer container) throws IOException {
        // A fresh configuration is built on each call. The ip may list several ZooKeeper hosts
        // separated by commas.
        Configuration conf = HBaseConfiguration.create();
        conf.set(HConstants.ZOOKEEPER_QUORUM, container.getIp());
        conf.setInt(HConstants.ZOOKEEPER_CLIENT_PORT, container.getPort());
        return ConnectionFactory.createConnection(conf);
    }

    private static BackResult execute(DataContainer container, String action, Action work) {
        // The try-with-resources closes the Admin and then the Connection. Only an IOException
        // becomes a failed result, and other exceptions propagate.
        try (Connection conn = connect(container);
             Admin admin = conn.getAdmin()) {
            work.run(admin);
            return PluginCrudUtil.result(true, action + "成功");
        } catch (IOException e) {
            return PluginCrudUtil.result(false, action + "失败：" + e.getMessage());
        }
    }
}
