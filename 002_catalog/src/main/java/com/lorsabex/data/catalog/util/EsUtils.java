/*
 * Builds Elasticsearch transport clients and asks a cluster whether an index, or a type within an
 * index, exists. getClient turns a comma-separated host list into transport addresses sharing one
 * port, and the two checks take the client it returns. Each check blocks until the cluster
 * answers.
 */
package com.lorsabex.data.catalog.util;

import java.util.ArrayList;
import java.util.List;

import org.elasticsearch.action.admin.indices.exists.indices.IndicesExistsResponse;
import org.elasticsearch.action.admin.indices.exists.types.TypesExistsResponse;
import org.elasticsearch.client.IndicesAdminClient;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.Strings;
import org.elasticsearch.common.settings.ImmutableSettings;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.InetSocketTransportAddress;

public class EsUtils {

    /**
     * Reassigned by every getClient call, so it holds only the most recently built client.
     */
    private static TransportClient transportClient;

    /**
     * 初始化ES连接
     * @param ip  多个地址以逗号分隔
     * @param port
     * @param clusterName
     * @return
     */
    public static TransportClient getClient(String ip, int port, String clusterName){
        List<InetSocketTransportAddress> listAddress = new ArrayList<InetSocketTransportAddress>();
        String[] ips = null;
        // An empty host string skips the split and leaves a client with no addresses; hosts are
        // not trimmed, so spaces after commas stay in each host name.
        if (!Strings.isEmpty(ip)) {
            ips = ip.split(",");
            for (String ipStr : ips) {
                listAddress.add(new InetSocketTransportAddress(ipStr,port));
            }
        }
        final Settings setting = ImmutableSettings.settingsBuilder().put("cluster.name", clusterName).build();
        transportClient = new TransportClient(setting);
        for (InetSocketTransportAddress address : listAddress) {
            transportClient.addTransportAddress(address);
        }
        return transportClient;
    }

    public static boolean isIndexExists(TransportClient client,String index){
        IndicesAdminClient indicesAdminClient = client.admin().indices();
        final IndicesExistsResponse indicesExistsResponse = indicesAdminClient.prepareExists(index).get();
        return indicesExistsResponse.isExists();
    }

    public static boolean isTypeExists(TransportClient client,String index,String type){
        IndicesAdminClient indicesAdminClient = client.admin().indices();
        // Checks only the one named type under the one named index.
        final TypesExistsResponse response = indicesAdminClient.prepareTypesExists(index).setTypes(type).get();
        return response.isExists();
    }
}
