/*
 * Holds one ElasticsearchTemplate per Elasticsearch container record, keyed by the record's dbName
 * and built once when the class initializes. The static instance is created during class
 * initialization, and its field initializer fetches DataContainerService from SpringContextHolder
 * before the constructor body runs. The class must therefore not be touched before the context has
 * started. A container whose host cannot be resolved or whose client fails is logged and left out,
 * so getTemplate returns null for it, as for any unknown name.
 */
package com.lorsabex.data.asset.crud.datasource;

import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.services.DataContainerService;
import com.lorsabex.data.asset.crud.utils.SpringContextHolder;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.elasticsearch.ElasticsearchException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.transport.InetSocketTransportAddress;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.elasticsearch.core.ElasticsearchTemplate;

public class ElasticsearchSelector {

	private static final Logger logger = LoggerFactory.getLogger(ElasticsearchSelector.class);

	private static ElasticsearchSelector esSelector = new ElasticsearchSelector();

	private static Map<String,ElasticsearchTemplate> templateMap;

	// The instance is not a bean: the service comes from the started context
	private DataContainerService dataContainerService = SpringContextHolder.getContext().getBean(DataContainerService.class);

	private ElasticsearchSelector() {
		templateMap = new HashMap<String, ElasticsearchTemplate>();
		List<DataContainer> containers = dataContainerService.queryContainerByType(ContainerType.ELASTICSEARCH.value(), null);
        if (CollectionUtils.isNotEmpty(containers)) {
            for (DataContainer dataContainer : containers) {
                TransportClient client;
				try {
					// Each client gets the single address built from the record's ip and port.
					client = new TransportClient().addTransportAddress(new InetSocketTransportAddress(InetAddress.getByName(dataContainer.getIp()), dataContainer.getPort()));
					ElasticsearchTemplate elasticsearchTemplate = new ElasticsearchTemplate(client);
					// A later container with the same dbName replaces the earlier template.
					templateMap.put(dataContainer.getDbName(), elasticsearchTemplate);
				} catch (ElasticsearchException e) {
					logger.error("ElasticsearchException:" + e.getMessage());
				} catch (UnknownHostException e) {
					logger.error("UnknownHostException:" + e.getMessage());
				}
            }
        }
		

	}

	public static ElasticsearchSelector getInstance() {
		return esSelector;
	}

	public ElasticsearchTemplate getTemplate(String clusterName) {
		return templateMap.get(clusterName);
	}

}
