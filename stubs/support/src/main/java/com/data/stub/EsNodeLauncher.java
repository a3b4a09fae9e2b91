package com.data.stub;

import org.elasticsearch.common.settings.ImmutableSettings;
import org.elasticsearch.node.Node;
import org.elasticsearch.node.NodeBuilder;

/**
 * Stand-in host, not project code: starts one Elasticsearch node of the client's version (from the Maven
 * jars) on 127.0.0.1, transport 9300 and http 9200. Needs the -javaagent of stubs/agent on JDK 17.
 * Arguments: [cluster name] [data folder].
 */
public class EsNodeLauncher {

    public static Node start(String clusterName, String home) {
        return NodeBuilder.nodeBuilder().settings(ImmutableSettings.settingsBuilder()
                .put("cluster.name", clusterName)
                .put("path.home", home)
                .put("network.host", "127.0.0.1")
                .put("transport.tcp.port", 9300)
                .put("http.port", 9200)
                .put("discovery.zen.ping.multicast.enabled", false)
                .put("index.number_of_shards", 1)
                .put("index.number_of_replicas", 0)).node();
    }

    public static void main(String[] args) throws Exception {
        final Node node = start(args.length > 0 ? args[0] : "elasticsearch", args.length > 1 ? args[1] : "target/es-node");
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                node.close();
            }
        });
        System.out.println("Elasticsearch node started on 127.0.0.1:9300 (http 9200)");
        Thread.currentThread().join();
    }
}
