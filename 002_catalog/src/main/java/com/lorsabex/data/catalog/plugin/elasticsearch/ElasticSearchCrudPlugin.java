/*
 * Maps catalog container and item operations onto an Elasticsearch cluster. Write operations go
 * through execute, which opens a TransportClient from the container's ip, port and dbName, runs an
 * Action, and turns success or an IOException or ElasticsearchException into a BackResult. Boolean
 * probes go through check, which lets exceptions reach the caller. Both always close the client.
 * Table operations keep one index template per item over the pattern indexPrefix_* and push the
 * same mapping onto indices that already exist. Most field operations either do nothing or rebuild
 * through createTable.
 */
package com.lorsabex.data.catalog.plugin.elasticsearch;

import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataElement;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.services.PluginCrudInterface;
import com.lorsabex.data.catalog.util.EsUtils;
import com.lorsabex.data.catalog.util.FieldUtil;
import com.lorsabex.data.catalog.util.PluginCrudUtil;

import java.io.IOException;

import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.xcontent.XContentBuilder;
import org.elasticsearch.common.xcontent.XContentFactory;
import org.elasticsearch.index.query.FilterBuilders;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;

/**
 * ElasticSearch 插件：数据容器是集群（ip 可为逗号分隔的多个地址，port 为传输端口，dbName 为集群名）。
 * 数据项的文档按月存于索引 indexPrefix_yyyyMM，类型为 itemName，字段名为数据元字段名的驼峰形式。
 * 建表即建索引模板 indexPrefix_itemName（小写），使以后各月的索引都带该类型的映射，并补到已有的索引上。
 * PluginUtils 以反射调用，方法须在本类中声明。
 */
public class ElasticSearchCrudPlugin implements PluginCrudInterface {

    private static final long serialVersionUID = -5306925145338466121L;

    /**
     * 日期字段接受 "yyyy-MM-dd HH:mm:ss" 与 ISO 格式。
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss||dateOptionalTime";

    /**
     * This is the work run by execute. An IOException it throws becomes a failed BackResult, not
     * an exception.
     */
    private interface Action {
        void run(TransportClient client) throws IOException;
    }

    /**
     * This is the work run by check. Its boolean result is returned as it is.
     */
    private interface Check {
        boolean run(TransportClient client);
    }

    /**
     * 索引按月在写入时生成，集群上无需建任何内容，只检查集群可连接。
     */
    @Override
    public BackResult createContainer(DataContainer container, String... serviceJson) {
        // A cluster health request only proves the cluster answers. If it fails, the result reads
        // "连接集群失败：" followed by the error message.
        return execute(container, "连接集群", client -> client.admin().cluster().prepareHealth().get());
    }

    @Override
    public BackResult updateContainer(DataContainer container) {
        return PluginCrudUtil.result(true, "修改成功");
    }

    @Override
    public BackResult deleteContainer(DataContainer container) {
        return PluginCrudUtil.result(true, "删除成功");
    }

    @Override
    public BackResult createTable(DataContainer container, DataItem item) {
        return execute(container, "创建索引模板", client -> {
            // The pattern matches every monthly index of the item. For example, the prefix
            // traffic_index gives traffic_index_*.
            String indices = item.getIndexPrefix() + "_*";
            String mapping = mapping(item);
            // The template covers indices created later. The put-mapping below updates indices
            // that already exist, so both old and future months carry the mapping.
            client.admin().indices().preparePutTemplate(templateName(item)).setTemplate(indices)
                    .addMapping(item.getItemName(), mapping).get();
            // Existing indices are touched only when at least one of them matches the pattern.
            if (EsUtils.isIndexExists(client, indices)) {
                client.admin().indices().preparePutMapping(indices).setType(item.getItemName()).setSource(mapping).get();
            }
        });
    }

    /**
     * 按数据项现有的数据元重建模板，并把新字段补到已有索引的映射上。
     */
    @Override
    public BackResult updateTable(DataContainer container, DataItem item) {
        return createTable(container, item);
    }

    /**
     * item 的 dataElements 已含新增的数据元。
     */
    @Override
    public BackResult addField(DataContainer container, DataItem item) {
        return createTable(container, item);
    }

    /**
     * 映射与字段长度无关。
     */
    @Override
    public BackResult updateField(DataContainer container, DataItem item) {
        return PluginCrudUtil.result(true, "修改字段成功");
    }

    /**
     * ElasticSearch 不能从映射中删除字段；此后写入的文档不再带该字段。
     */
    @Override
    public BackResult deleteField(DataContainer container, DataItem item) {
        return PluginCrudUtil.result(true, "删除字段成功");
    }

    /**
     * 删除模板，并删除已有索引中该类型的映射及其文档。
     */
    @Override
    public BackResult deleteTable(DataContainer container, DataItem item) {
        return execute(container, "删除索引模板", client -> {
            String indices = item.getIndexPrefix() + "_*";
            client.admin().indices().prepareDeleteTemplate(templateName(item)).get();
            // The mapping is deleted only when some matching index has the type, so a missing type
            // does not turn the whole call into a failure.
            if (EsUtils.isTypeExists(client, indices, item.getItemName())) {
                client.admin().indices().prepareDeleteMapping(indices).setType(item.getItemName()).get();
            }
        });
    }

    /**
     * 有该类型的文档时返回 true。
     */
    @Override
    public boolean checkDataExist(DataContainer container, DataItem item) {
        return hasDocuments(container, item, QueryBuilders.matchAllQuery());
    }

    /**
     * 有该类型的文档带要删除的数据元字段时返回 true。
     */
    public boolean checkFieldExist(DataContainer container, DataItem item) {
        // The field name is converted to camel form, as in mapping(), so the exists filter looks
        // at the same document field that was written.
        String field = FieldUtil.underlineToCamel(item.getDeleteElement().getFieldName());
        return hasDocuments(container, item, QueryBuilders.constantScoreQuery(FilterBuilders.existsFilter(field)));
    }

    /**
     * 集群上有该数据项的索引模板时返回 true。
     */
    public boolean checkItemExist(DataContainer container, DataItem item) {
        // Templates are fetched by the item's template name, and a non-empty result means the item
        // exists.
        return check(container, client -> !client.admin().indices().prepareGetTemplates(templateName(item)).get()
                .getIndexTemplates().isEmpty());
    }

    /**
     * 该类型有符合 query 的文档时返回 true。
     */
    private static boolean hasDocuments(DataContainer container, DataItem item, QueryBuilder query) {
        String indices = item.getIndexPrefix() + "_*";
        // The && skips the count when no matching index has the type.
        return check(container, client -> EsUtils.isTypeExists(client, indices, item.getItemName())
                && client.prepareCount(indices).setTypes(item.getItemName()).setQuery(query).get().getCount() > 0);
    }

    /**
     * Unlike execute, this method catches nothing, so cluster errors reach the caller. The client
     * is still closed in finally.
     */
    private static boolean check(DataContainer container, Check work) {
        TransportClient client = EsUtils.getClient(container.getIp(), container.getPort(), container.getDbName());
        try {
            return work.run(client);
        } finally {
            client.close();
        }
    }

    private static String templateName(DataItem item) {
        // For example, the prefix traffic_index with the item YW_ASSET_T gives
        // traffic_index_yw_asset_t.
        return (item.getIndexPrefix() + "_" + item.getItemName()).toLowerCase();
    }

    /**
     * MetaDataType：1 字符（不分词，可精确匹配）、2 数字、3 日期时间、4 整数、5 clob（分词）。
     */
    private static String mapping(DataItem item) throws IOException {
        // The mapping source has the form {itemName: {properties: {camelField: {...}}}}.
        XContentBuilder builder = XContentFactory.jsonBuilder().startObject().startObject(item.getItemName())
                .startObject("properties");
        for (DataElement element : item.getDataElements()) {
            builder.startObject(FieldUtil.underlineToCamel(element.getFieldName()));
            switch (element.getDataType()) {
                case 2:
                    builder.field("type", "double");
                    break;
                case 3:
                    builder.field("type", "date").field("format", DATE_FORMAT);
                    break;
                case 4:
                    builder.field("type", "long");
                    break;
                case 5:
                    builder.field("type", "string");
                    break;
                // Data type 1, and any value not listed, becomes a not_analyzed string that
                // matches only whole values.
                default:
                    builder.field("type", "string").field("index", "not_analyzed");
            }
            builder.endObject();
        }
        // The three endObject calls close properties, the item type and the root object, in that
        // order.
        return builder.endObject().endObject().endObject().string();
    }

    /**
     * Success reads action + "成功", and a caught failure reads action + "失败：" + message. Other
     * runtime exceptions propagate, and the client is closed either way.
     */
    private static BackResult execute(DataContainer container, String action, Action work) {
        TransportClient client = EsUtils.getClient(container.getIp(), container.getPort(), container.getDbName());
        try {
            work.run(client);
            return PluginCrudUtil.result(true, action + "成功");
        } catch (IOException | ElasticsearchException e) {
            return PluginCrudUtil.result(false, action + "失败：" + e.getMessage());
        } finally {
            client.close();
        }
    }
}
