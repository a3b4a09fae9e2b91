/*
 * Keeps data container and database records through the mapper layer, and gathers monitoring data
 * for the databases behind them. Creating a container first runs a plugin chosen by container
 * type, called by reflection, and stores the row only if that plugin succeeds; the other writes
 * fill in the configured industry and call the mapper directly. databasePerformance reads basic
 * facts from the target database over JDBC or HTTP. For a database still marked unmonitored, it
 * uploads and starts an exporter over SFTP and SSH, and appends a scrape job through the control
 * service. It then pulls six hours of series from Prometheus. The industry, Prometheus and control
 * addresses injected from configuration are used by most methods.
 */
package com.lorsabex.data.catalog.services.impl;

import com.alibaba.druid.util.JdbcUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.data.util.DateUtils;
import com.data.util.HttpClientUtil;
import com.lorsabex.data.catalog.util.NumberFormat;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.Session;
import com.lorsabex.data.catalog.config.PerformanceConfig;
import com.lorsabex.data.catalog.dictionary.ContainerType;
import com.lorsabex.data.catalog.entity.BackResult;
import com.lorsabex.data.catalog.entity.Category;
import com.lorsabex.data.catalog.entity.DataBase;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.DataItem;
import com.lorsabex.data.catalog.entity.ElasticHealth;
import com.lorsabex.data.catalog.entity.ElasticState;
import com.lorsabex.data.catalog.entity.PlatformServiceEntity;
import com.lorsabex.data.catalog.entity.PrometheusResult;
import com.lorsabex.data.catalog.entity.PrometheusValues;
import com.lorsabex.data.catalog.entity.RelationLink;
import com.lorsabex.data.catalog.entity.RelationNode;
import com.lorsabex.data.catalog.mappers.DataContainerMapper;
import com.lorsabex.data.catalog.mappers.PlatformServiceMapper;
import com.lorsabex.data.catalog.services.DataContainerService;
import com.lorsabex.data.catalog.util.PluginUtils;
import com.lorsabex.data.catalog.util.SSHOperate;
import com.lorsabex.data.catalog.util.SftpUtil;
import com.lorsabex.data.common.access.Page;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.elasticsearch.common.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered under the bean name "dataContainerService". Its only fields are the injected
 * configuration values, the mappers and the logger, so calls share no per-request state.
 */
@Service("dataContainerService")
public class DataContainerServiceImpl implements DataContainerService {

    /**
     * Industry code used whenever a caller leaves the industry blank or empty; most reads and
     * writes below fall back to it.
     */
    @Value("${industry}")
    private String industry;

    @Value("${prometheus.ip}")
    private String prometheusIp;

    /**
     * Address of the control web service. Scrape configuration is read from and written back
     * through it, and Prometheus is restarted through it.
     */
    @Value("${control.ip}")
    private String controlIp;

    @Autowired
    private DataContainerMapper dataContainerMapper;

    @Autowired
    private PlatformServiceMapper platformServiceMapper;

    private static final Logger logger = LoggerFactory.getLogger(DataContainerServiceImpl.class);

    @Override
    public DataContainer getById(Long id) {
        DataContainer container = dataContainerMapper.getById(id);
        if (container == null) {
            return null;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // this service is a shared Spring singleton.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        container.setCreateTimeStr(format.format(container.getCreateTime()));
        container.setUpdateTimeStr(format.format(container.getUpdateTime()));
        return container;
    }

    @Override
    public BackResult insert(DataContainer entity) {
        BackResult result = new BackResult();
        // The type name is derived only when no container name was given. It comes from the
        // numeric code: for example, code 5 gives "mysql" and code 10 gives "postgre sql". Codes 4
        // and anything outside the listed cases leave the type name unchanged.
        if (entity.getContainerName() == null) {
            switch (entity.getContainerType()) {
                case 1:
                    entity.setContainerTypeName("oracle");
                    break;
                case 2:
                    entity.setContainerTypeName("elasticsearch");
                    break;
                case 3:
                    entity.setContainerTypeName("redis");
                    break;
                case 5:
                    entity.setContainerTypeName("mysql");
                    break;
                case 6:
                    entity.setContainerTypeName("sql server");
                    break;
                case 7:
                    entity.setContainerTypeName("kafka");
                    break;
                case 8:
                    entity.setContainerTypeName("hbase");
                    break;
                case 9:
                    entity.setContainerTypeName("hive");
                    break;
                // Case 10 has no break and falls into default, which only breaks, so the outcome
                // is the same.
                case 10:
                    entity.setContainerTypeName("postgre sql");
                default:
                    break;
            }
        }
        // Name uniqueness is checked for every container type, before any plugin is touched, so a
        // duplicate name never reaches the plugin.
        if (dataContainerMapper.checkDataContainerName(entity) > 0) {
            result.setSuccess(false);
            result.setMes("该数据容器中文名称已经存在");
            return result;
        }
        // The second, connection-level duplicate check applies only to MySQL containers. Other
        // types may repeat the same target.
        if (ContainerType.MYSQL.value() == entity.getContainerType() && dataContainerMapper.checkDataContainer(entity) > 0) {
            result.setSuccess(false);
            result.setMes("该数据容器已经存在");
            return result;
        }

        if (StringUtils.isBlank(entity.getIndustry())) {
            entity.setIndustry(industry);
        }
        Object obj = null;
        String entityJson = null;
        // The plugin registry is keyed by the numeric container type. A null here means no plugin
        // is loaded for that type, and the method ends with the "not loaded" failure below.
        obj = PluginUtils.getInstance().getPluginMap().get(entity.getContainerType());
        // For Oracle only, the first platform service registered as "oracle" is serialized to JSON
        // and handed to the plugin. For every other type, or when no such service exists, the
        // plugin gets a one-element array holding null.
        if (ContainerType.ORACLE.value() == entity.getContainerType()) {
            List<PlatformServiceEntity> listService = platformServiceMapper.queryServiceByName("oracle");
            if (CollectionUtils.isNotEmpty(listService)) {
                PlatformServiceEntity platformServiceEntity = listService.get(0);
                entityJson = JSON.toJSONString(platformServiceEntity);
            }
        }
        if (obj != null) {
            try {
                // getDeclaredMethod looks only at the plugin's own class, so
                // createContainer(DataContainer, String[]) must be declared there and not just
                // inherited. It must also be callable from here; otherwise invoke throws and the
                // catch below reports failure.
                Method setFunc = obj.getClass().getDeclaredMethod("createContainer", DataContainer.class,
                        String[].class);
                BackResult backResult = (BackResult) setFunc.invoke(obj, entity, new String[]{entityJson});
                // The plugin's own message is passed back unchanged, so the caller sees why the
                // plugin refused.
                if (!backResult.isSuccess()) {
                    result.setSuccess(false);
                    result.setMes(backResult.getMes());
                    return result;
                }
            } catch (Exception e) {
                result.setSuccess(false);
                result.setMes("数据容器新增失败");
                return result;
            }
            // The row is inserted only after the plugin has succeeded. If this insert fails,
            // whatever the plugin created stays in place.
            dataContainerMapper.insert(entity);
            result.setSuccess(true);
            result.setMes("保存成功");
            return result;
        }
        result.setSuccess(false);
        result.setMes("没有载入改插件");
        return result;
    }

    @Override
    public BackResult insertDatabase(DataBase dataBase) {
        BackResult result = new BackResult();
        if (dataContainerMapper.checkDatabase(dataBase) > 0) {
            result.setSuccess(false);
            result.setMes("该数据数据库已经存在");
            return result;
        }
        // Strings.isEmpty counts only null and "" as empty. An industry of spaces is kept as it
        // is, unlike the isBlank checks used elsewhere in this class.
        if (Strings.isEmpty(dataBase.getIndustry())) {
            dataBase.setIndustry(industry);
        }
        dataContainerMapper.insertDatabase(dataBase);
        result.setSuccess(true);
        result.setMes("保存成功");
        return result;
    }

    @Override
    public BackResult update(DataContainer entity) {
        BackResult result = new BackResult();
        if (Strings.isEmpty(entity.getIndustry())) {
            entity.setIndustry(industry);
        }
        dataContainerMapper.update(entity);
        result.setSuccess(true);
        result.setMes("更新成功");
        return result;
    }

    @Override
    public BackResult updateBase(DataBase entity) {
        BackResult result = new BackResult();
        if (Strings.isEmpty(entity.getIndustry())) {
            entity.setIndustry(industry);
        }
        dataContainerMapper.updateDatabase(entity);
        result.setSuccess(true);
        result.setMes("更新成功");
        return result;
    }

    @Override
    public BackResult delete(Long id) {
        BackResult result = new BackResult();
        if (dataContainerMapper.deleteCheck(id) > 0) {
            result.setSuccess(false);
            result.setMes("该数据容器正在被使用,不能删除");
            return result;
        }
        dataContainerMapper.deleteById(id);
        result.setSuccess(true);
        result.setMes("删除成功");
        return result;
    }

    @Override
    public BackResult deleteDatabase(String ids) {
        BackResult result = new BackResult();
        String[] id = ids.split(",");
        String mes = "删除成功";
        Boolean isDelete = true;
        for (String string : id) {
            if (dataContainerMapper.deleteDatabaseCheck(Long.valueOf(string)) > 0) {
                mes = "数据库正被使用，不能删除";
                isDelete = false;
            } else {
                dataContainerMapper.deleteDatabaseById(Long.valueOf(string));
            }
        }
        result.setMes(mes);
        result.setSuccess(isDelete);
        return result;
    }

    @Override
    public Page<DataContainer> findForView(Page<DataContainer> pager, DataContainer condition) {
        // PageHelper pages the next mapper query run on this thread. No other query may run
        // between this call and selectPager; the industry default in between is not a query.
        PageHelper.startPage(pager.getPageNo(), pager.getPageSize());
        if (StringUtils.isBlank(condition.getIndustry())) {
            condition.setIndustry(industry);
        }
        List<DataContainer> list = dataContainerMapper.selectPager(condition);
        // PageInfo reads the total from the paged list that the intercepted query returned, so the
        // total counts all matching rows, not just this page.
        PageInfo<DataContainer> pageInfo = new PageInfo<>(list);
        Page<DataContainer> page = new Page<>();
        page.setTotalCount(pageInfo.getTotal());
        page.setPageNo(pager.getPageNo());
        page.setPageSize(pager.getPageSize());
        page.setContent(list);
        return page;
    }

    @Override
    public List<DataItem> queryDataItemByContainerId(long id) {
        return dataContainerMapper.queryDataItemByContainerId(id);
    }

    @Override
    public List<Map<String, Long>> countDataContainerType(String industryCode) {
        List<Map<String, Long>> typeList = dataContainerMapper
                .countDataContainerType(StringUtils.isBlank(industryCode) ? industry : industryCode);
        List<Map<String, Long>> list = new ArrayList<>();
        // Each count map is rewritten in place. Both values go through their string form so that
        // whatever numeric object the query returned becomes a Long. A missing key turns into the
        // string "null", and Long.valueOf then throws.
        for (Map<String, Long> map : typeList) {
            String containerType = String.valueOf(map.get("CONTAINERTYPE"));
            String typeCount = String.valueOf(map.get("CONTAINER_COUNT"));
            map.put("CONTAINERTYPE", Long.valueOf(containerType));
            map.put("CONTAINER_COUNT", Long.valueOf(typeCount));
            list.add(map);
        }
        return list;
    }

    @Override
    public List<DataContainer> queryContainerByType(int containerType, String industryCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("containerType", containerType);
        map.put("industryCode", StringUtils.isBlank(industryCode) ? null : industryCode);
        return dataContainerMapper.queryContainerByType(map);
    }

    @Override
    public List<DataContainer> queryAllContainer(String industryCode) {
        return dataContainerMapper.queryAllContainer(StringUtils.isBlank(industryCode) ? industry : industryCode);
    }

    @Override
    public List<DataItem> queryItemCountByCategory(Map<String, Object> map) {
        return dataContainerMapper.queryItemCountByCategory(map);
    }

    @Override
    public List<DataBase> listDatabase(String industry) {
        if (StringUtils.isBlank(industry)) {
            industry = this.industry;
        }
        List<DataBase> list = new ArrayList<>();
        // The order of the list follows the declaration order of ContainerType.values().
        for (ContainerType type : ContainerType.values()) {
            if (type.value() != ContainerType.HTTP.value()) {
                DataBase dataBase = new DataBase();
                dataBase.setDatabaseName(type.description());
                dataBase.setDatabaseType(type.value());
                dataBase.setDescription(type.detail());
                list.add(dataBase);
            }
        }
        // Each returned row carries its count in the port field, which is why getPort() feeds
        // setNum() below.
        List<DataBase> listCount = dataContainerMapper.countDatabaseType(industry);
        for (DataBase dataBaseCount : listCount) {
            for (DataBase dataBase : list) {
                if (dataBase.getDatabaseType() == dataBaseCount.getDatabaseType()) {
                    dataBase.setNum(dataBaseCount.getPort());
                }
            }
        }
        return list;
    }

    @Override
    public List<DataBase> queryDatabaseByType(int databaseType, String industry) {
        Map<String, Object> map = new HashMap<>();
        map.put("databaseType", databaseType);
        map.put("industry", StringUtils.isBlank(industry) ? this.industry : industry);
        return dataContainerMapper.queryDatabaseByType(map);
    }

    @Override
    public List<Map<String, Object>> databasePerformance(DataContainer container) {
        // The industry is defaulted before the switch because the Elasticsearch, MySQL and
        // PostgreSQL branches use it to find the matching database record.
        if (Strings.isEmpty(container.getIndustry())) {
            container.setIndustry(industry);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> mapInfo = new LinkedHashMap<>();
        Map<String, Object> mapChart = new LinkedHashMap<>();
        Connection con = null;
        PreparedStatement pre = null;
        ResultSet result = null;
        switch (container.getContainerType()) {
            case 1:
                // Thin-driver URL in host:port:SID form, with the container's dbName used as the
                // SID.
                String url = "jdbc:oracle:thin:@" + container.getIp() + ":" + container.getPort() + ":"
                        + container.getDbName();
                String dataLengthOracle = "select sum(t.BYTES) as DATA_SIZE from USER_SEGMENTS t where t.segment_type='TABLE'";
                String indexLengthOracle = "select sum(t.BYTES) as INDEX_SIZE from USER_SEGMENTS t where t.segment_type='INDEX'";
                String maxConnectOracle = "select value AS MAX_PROCESSES from v$parameter where name='processes'";
                String versionOracle = "select * from product_component_version";
                try {
                    // Loading the driver class registers it with DriverManager before the
                    // connection is opened.
                    Class.forName("oracle.jdbc.driver.OracleDriver");
                    con = DriverManager.getConnection(url, container.getUserName(), container.getPassword());

                    // Each statement reuses the pre and result variables. Only the first row of
                    // each query is read.
                    pre = con.prepareStatement(versionOracle);
                    result = pre.executeQuery();
                    if (result.next()) {
                        mapInfo.put("版本号", result.getString("VERSION"));
                    }

                    pre = con.prepareStatement(dataLengthOracle);
                    result = pre.executeQuery();
                    if (result.next()) {
                        mapInfo.put("空间", result.getLong("DATA_SIZE"));
                    }

                    pre = con.prepareStatement(indexLengthOracle);
                    result = pre.executeQuery();
                    if (result.next()) {
                        mapInfo.put("索引", result.getLong("INDEX_SIZE"));
                    }

                    pre = con.prepareStatement(maxConnectOracle);
                    result = pre.executeQuery();
                    if (result.next()) {
                        mapInfo.put("最大连接数", result.getInt("MAX_PROCESSES"));
                    }
                    // The info map is added before any chart work, so a later failure still
                    // returns the facts gathered so far.
                    list.add(mapInfo);
                    // For every configured chart, a range query covers the last six hours in epoch
                    // seconds with a 200-second step. For example, an end of 1,000,000 gives a
                    // start of 978,400, and 21,600 / 200 gives 108 steps, so up to 109 points per
                    // series.
                    Map<String, String> config = PerformanceConfig.getOracleConfig();
                    for (Map.Entry<String, String> entry : config.entrySet()) {
                        Date endDate = new Date();
                        Date startDate = DateUtils.addHour(endDate, -6);
                        Long endTime = endDate.getTime() / 1000;
                        Long startTime = startDate.getTime() / 1000;
                        // The configured query expression is appended to the URL exactly as
                        // stored, so PerformanceConfig must hold it in a form the URL can carry.
                        String httpUrl = "http://" + this.prometheusIp + "/api/v1/query_range?query=" + entry.getValue()
                                + "&start=" + startTime + "&end=" + endTime + "&step=200";
                        String httpResult = HttpClientUtil.getInstance().sendHttpGet(5000, httpUrl);

                        PrometheusResult prometheusResult = JSON.parseObject(httpResult, PrometheusResult.class);
                        Map<String, Object> mapValue = new LinkedHashMap<>();
                        // Only series whose job label equals "oracle" followed by the container IP
                        // are kept. Series from other databases on the same Prometheus are
                        // dropped.
                        List<PrometheusValues> listValues = prometheusResult.getData().getResult();
                        for (PrometheusValues prometheusValues : listValues) {
                            String jobName = prometheusValues.getMetric().get("job");
                            if (jobName.equals("oracle" + container.getIp())) {
                                String name;
                                // A series is named by its index label if present, otherwise by
                                // its job. Two series with the same name overwrite each other in
                                // mapValue, and the last one wins.
                                if (prometheusValues.getMetric().get("index") != null) {
                                    name = prometheusValues.getMetric().get("index");
                                } else {
                                    name = prometheusValues.getMetric().get("job");
                                }
                                // Prometheus range values come as [timestamp, "value"] pairs. They
                                // are regrouped in place into two parallel lists, so
                                // [[100,"5"],[300,"6"]] becomes [[100,300],["5","6"]].
                                List<List<Object>> values = prometheusValues.getValues();
                                List<Object> listTime = new ArrayList<>();
                                List<Object> listValue = new ArrayList<>();
                                for (List<Object> point : values) {
                                    listTime.add(point.get(0));
                                    // Free tablespace bytes are parsed with Long.valueOf and
                                    // converted to MB. A value string with a fraction or exponent
                                    // would throw here and end the branch through the catch below.
                                    if (prometheusValues.getMetric().get("__name__")
                                            .equals("oracledb_tablespace_free")) {
                                        listValue.add(
                                                NumberFormat.convertByteToMB(Long.valueOf((String) point.get(1))));
                                    } else {
                                        listValue.add(point.get(1));
                                    }
                                }
                                // The parsed list is cleared and refilled rather than replaced, so
                                // the object stored under the series name is the same one
                                // Prometheus data was parsed into.
                                values.clear();
                                values.add(listTime);
                                values.add(listValue);
                                mapValue.put(name, values);
                            }
                        }
                        mapChart.put(entry.getKey(), mapValue);
                    }
                    list.add(mapChart);
                } catch (Exception e) {
                    logger.error(e.getMessage());
                } finally {
                    // Only the connection and the last prepared statement are closed here.
                    JdbcUtils.close(con);
                    JdbcUtils.close(pre);
                }
                break;
            case 2:
                // The database record is matched on Elasticsearch type, the full IP string,
                // industry and port. That record decides whether the exporter still needs
                // deploying.
                Map<String, Object> map = new HashMap<>();
                map.put("databaseType", ContainerType.ELASTICSEARCH.value());
                map.put("ip", container.getIp());
                map.put("industry", container.getIndustry());
                map.put("port", container.getPort());
                String ip = null;
                // For a comma-separated cluster address only the first host is used for SSH, the
                // exporter and the REST calls. For example, "host1,host2" gives "host1".
                if (container.getIp().contains(",")) {
                    String[] ips = container.getIp().split(",");
                    ip = ips[0];
                } else {
                    ip = container.getIp();
                }
                List<DataBase> dataBases = this.dataContainerMapper.queryDatabaseByType(map);
                if (CollectionUtils.isNotEmpty(dataBases)) {
                    DataBase dataBase = dataBases.get(0);
                    // Monitor status "0" means no exporter has been deployed. After a deployment
                    // it is set to "1", so later calls skip this block.
                    if (dataBase.getMonitorStatus().equals("0")) {
                        // Server credentials are looked up by the full IP string, while SSH below
                        // connects to the first host only.
                        List<PlatformServiceEntity> platformServices = platformServiceMapper.queryServiceByIp(container.getIp());
                        if (CollectionUtils.isNotEmpty(platformServices)) {
                            PlatformServiceEntity entity = platformServices.get(0);
                            // The exporter archive and its start script are found relative to the
                            // classpath root, two directories up, under exporter/ and shell/.
                            String exporterPath = this.getClass().getResource("/").getPath() + "../../exporter/elasticsearch_exporter-1.0.4rc1.linux-amd64.tar.gz";
                            String esShellPath = this.getClass().getResource("/").getPath() + "../../shell/elasticsearch_exporter.sh";
                            Session session = null;
                            Channel channel = null;
                            SSHOperate sshOperate = null;
                            try {
                                session = SftpUtil.connect(ip, 22, entity.getServerUser(), entity.getServerPassword());
                                channel = session.openChannel("sftp");
                                channel.connect();
                                ChannelSftp channelSftp = (ChannelSftp) channel;
                                SftpUtil.upload("/home/elasticsearch_exporter", exporterPath, channelSftp);
                                SftpUtil.upload("/home/elasticsearch_exporter", esShellPath, channelSftp);
                                sshOperate = new SSHOperate(ip, 22, entity.getServerUser(), entity.getServerPassword());
                                // Permissions are opened on the uploaded files, then the script
                                // runs with the cluster URL on port 9200 as a single-quoted
                                // argument.
                                sshOperate.runShell("chmod -R 777 /home/elasticsearch_exporter/* && /home/elasticsearch_exporter/elasticsearch_exporter.sh " + shellQuote("http://" + ip + ":9200") + " \n", "UTF-8");
                                // Status is saved before the Prometheus registration. If
                                // registration then fails, the record already reads "1" and this
                                // block will not run again for it.
                                dataBase.setMonitorStatus("1");
                                dataContainerMapper.updateDatabase(dataBase);
                                // The current scrape_configs text is fetched and a YAML job is
                                // appended to it. The job is named "es" plus the host and targets
                                // port 9108, and its name is what the chart filter below matches.
                                String httpRes = HttpClientUtil.getInstance().sendHttpGet(5000, "http://" + this.controlIp + "/data_control_web/ambari/service/getConfigsOfService?serviceName=PROMETHEUS");
                                Map<String, String> prometheusConfig = (Map<String, String>) JSON.parseObject(httpRes).get("prometheus-config");
                                String configOld = prometheusConfig.get("scrape_configs");
                                String configNew = configOld + "\n\n  - job_name: 'es" + ip + "'\n    static_configs:\n      - targets: ['" + ip + ":9108']\n        labels:\n          instance: es" + ip;
                                this.updatePrometheus(configNew);
                            } catch (Exception e) {
                                // SSH, upload or registration errors are logged and the method
                                // carries on to the REST and chart steps.
                                logger.error(e.getMessage());
                            } finally {
                                // The SSH shell, the SFTP channel and the session are released in
                                // the finally block whether deployment worked or not.
                                if (sshOperate != null) {
                                    sshOperate.close();
                                }
                                if (channel != null) {
                                    channel.disconnect();
                                }
                                if (session != null) {
                                    session.disconnect();
                                }
                            }
                        } else {
                            logger.error("databasePerformance：获取服务器信息失败,检查DC_SERVICE！");
                        }
                    }
                } else {
                    logger.error("databasePerformance：获取数据库信息失败！");
                }
                // Cluster health and state are read over REST from the first host on the
                // container's port. These calls are outside any try, so a failed request or
                // unparsable reply propagates to the caller.
                String urlNodes = "http://" + ip + ":" + container.getPort() + "/_cluster/health";
                String healthJSON = HttpClientUtil.getInstance().sendHttpGet(5000, urlNodes);
                ElasticHealth elasticHealth = JSON.parseObject(healthJSON, ElasticHealth.class);
                mapInfo.put("集群名", elasticHealth.getCluster_name());
                mapInfo.put("状态", elasticHealth.getStatus());
                mapInfo.put("活跃分片", elasticHealth.getActive_primary_shards());
                String urlState = "http://" + ip + ":" + container.getPort() + "/_cluster/state";
                String stateJSON = HttpClientUtil.getInstance().sendHttpGet(5000, urlState);
                ElasticState state = JSON.parseObject(stateJSON, ElasticState.class);
                // Counts the index templates listed in the cluster state metadata.
                mapInfo.put("模板数", state.getMetadata().getTemplates().size());
                list.add(mapInfo);
                // The same six-hour chart loop as for Oracle, keeping only series whose job is
                // "es" plus the first host.
                Map<String, String> config = PerformanceConfig.getEsConfig();
                for (Map.Entry<String, String> entry : config.entrySet()) {
                    Date endDate = new Date();
                    Date startDate = DateUtils.addHour(endDate, -6);
                    Long endTime = endDate.getTime() / 1000;
                    Long startTime = startDate.getTime() / 1000;
                    String httpUrl = "http://" + this.prometheusIp + "/api/v1/query_range?query=" + entry.getValue()
                            + "&start=" + startTime + "&end=" + endTime + "&step=200";
                    String httpResult = HttpClientUtil.getInstance().sendHttpGet(5000, httpUrl);

                    PrometheusResult prometheusResult = JSON.parseObject(httpResult, PrometheusResult.class);
                    Map<String, Object> mapValue = new LinkedHashMap<>();
                    List<PrometheusValues> listValues = prometheusResult.getData().getResult();
                    for (PrometheusValues prometheusValues : listValues) {
                        String jobName = prometheusValues.getMetric().get("job");
                        if (jobName.equals("es" + ip)) {
                            String name;
                            if (prometheusValues.getMetric().get("index") != null) {
                                name = prometheusValues.getMetric().get("index");
                            } else {
                                name = prometheusValues.getMetric().get("job");
                            }
                            List<List<Object>> values = prometheusValues.getValues();
                            List<Object> listTime = new ArrayList<>();
                            List<Object> listValue = new ArrayList<>();
                            for (List<Object> point : values) {
                                listTime.add(point.get(0));
                                // Free filesystem bytes are converted to MB; other metrics keep
                                // the raw value string.
                                if (prometheusValues.getMetric().get("__name__")
                                        .equals("elasticsearch_filesystem_data_free_bytes")) {
                                    listValue.add(NumberFormat.convertByteToMB(Long.valueOf((String) point.get(1))));
                                } else {
                                    listValue.add(point.get(1));
                                }
                            }
                            values.clear();
                            values.add(listTime);
                            values.add(listValue);
                            mapValue.put(name, values);
                        }
                    }
                    mapChart.put(entry.getKey(), mapValue);
                }
                list.add(mapChart);
                break;
            case 5:
                // Version, connection limit and buffer pool size are read first, then data and
                // index size.
                String versionMySQL = "select version();";
                String maxConnMySQL = "show variables like 'max_connections';";
                String poolSizeMySQL = "show global variables like 'innodb_buffer_pool_size';";
                String dataLengthMySQL = "SELECT SUM(data_length) AS data_size,SUM(index_length) AS index_size FROM information_schema.tables;";
                // With a dbName the sizes are limited to that schema through a bound parameter.
                // Without one they are summed over every schema visible to the user.
                String dataBaseLengthMySQL = "SELECT SUM(data_length) AS data_size,SUM(index_length) AS index_size FROM information_schema.tables WHERE TABLE_SCHEMA = ?;";
                // The URL names no database, so the connection is not tied to one schema.
                String urlMySQL = "jdbc:mysql://" + container.getIp() + ":" + container.getPort()
                        + "?characterEncoding=utf8&autoReconnect=true&useSSL=false";
                try {
                    Class.forName("com.mysql.jdbc.Driver");
                    con = DriverManager.getConnection(urlMySQL, container.getUserName(), container.getPassword());
                    pre = con.prepareStatement(versionMySQL);
                    result = pre.executeQuery();
                    // These loops overwrite on each row, so if a query returns several rows the
                    // last one wins.
                    while (result.next()) {
                        mapInfo.put("版本号", result.getString("version()"));
                    }

                    pre = con.prepareStatement(maxConnMySQL);
                    result = pre.executeQuery();
                    while (result.next()) {
                        // SHOW VARIABLES returns the columns Variable_name and Value, so the
                        // number is read from Value.
                        mapInfo.put("最大连接数", result.getInt("Value"));
                    }

                    pre = con.prepareStatement(poolSizeMySQL);
                    result = pre.executeQuery();
                    while (result.next()) {
                        mapInfo.put("innodb缓存池大小", result.getLong("Value"));
                    }

                    if (Strings.isEmpty(container.getDbName())) {
                        pre = con.prepareStatement(dataLengthMySQL);
                    } else {
                        pre = con.prepareStatement(dataBaseLengthMySQL);
                        pre.setString(1, container.getDbName());
                    }
                    result = pre.executeQuery();
                    while (result.next()) {
                        Long dataSize = result.getLong("data_size");
                        Long indexSize = result.getLong("index_size");
                        mapInfo.put("空间", dataSize);
                        mapInfo.put("索引", indexSize);
                    }

                    list.add(mapInfo);

                    // This deployment runs inside the JDBC try, so any failure here is caught by
                    // the outer catch, which also skips the chart section and leaves only the info
                    // map in the list.
                    Map<String, Object> mapMySQL = new HashMap<>();
                    mapMySQL.put("databaseType", ContainerType.MYSQL.value());
                    mapMySQL.put("ip", container.getIp());
                    mapMySQL.put("industry", container.getIndustry());
                    mapMySQL.put("port", container.getPort());
                    List<DataBase> dataBasesMySQL = this.dataContainerMapper.queryDatabaseByType(mapMySQL);
                    if (CollectionUtils.isNotEmpty(dataBasesMySQL)) {
                        DataBase dataBase = dataBasesMySQL.get(0);
                        if (dataBase.getMonitorStatus().equals("0")) {
                            List<PlatformServiceEntity> platformServices = platformServiceMapper.queryServiceByIp(container.getIp());
                            if (CollectionUtils.isNotEmpty(platformServices)) {
                                PlatformServiceEntity entity = platformServices.get(0);
                                String exporterPath = this.getClass().getResource("/").getPath() + "../../exporter/mysqld_exporter-0.10.0.linux-amd64.tar.gz";
                                String mysqldShellPath = this.getClass().getResource("/").getPath() + "../../shell/mysqld_exporter.sh";
                                // SSH and the scrape job use the IP from the service record, while
                                // the chart filter uses the container IP. Charts therefore appear
                                // only when the two are the same string.
                                Session session = SftpUtil.connect(entity.getIp(), 22, entity.getServerUser(), entity.getServerPassword());
                                Channel channel = session.openChannel("sftp");
                                channel.connect();
                                ChannelSftp channelSftp = (ChannelSftp) channel;
                                SftpUtil.upload("/home/mysqld_exporter", exporterPath, channelSftp);
                                SftpUtil.upload("/home/mysqld_exporter", mysqldShellPath, channelSftp);
                                // SFTP is closed before the SSH shell opens, and the shell is
                                // closed right after the script runs.
                                channel.disconnect();
                                session.disconnect();
                                SSHOperate sshOperate = new SSHOperate(entity.getIp(), 22, entity.getServerUser(), entity.getServerPassword());
                                sshOperate.runShell("chmod -R 777 /home/mysqld_exporter/* && /home/mysqld_exporter/mysqld_exporter.sh " + shellQuote(entity.getIp()) + " \n", "UTF-8");
                                sshOperate.close();
                                dataBase.setMonitorStatus("1");
                                dataContainerMapper.updateDatabase(dataBase);
                                String httpRes = HttpClientUtil.getInstance().sendHttpGet(5000, "http://" + this.controlIp + "/data_control_web/ambari/service/getConfigsOfService?serviceName=PROMETHEUS");
                                Map<String, String> prometheusConfig = (Map<String, String>) JSON.parseObject(httpRes).get("prometheus-config");
                                String configOld = prometheusConfig.get("scrape_configs");
                                // Appends a job named "mysql" plus the server IP that targets port
                                // 9104.
                                String configNew = configOld + "\n\n  - job_name: 'mysql" + entity.getIp() + "'\n    static_configs:\n      - targets: ['" + entity.getIp() + ":9104']\n        labels:\n          instance: mysql" + entity.getIp();
                                this.updatePrometheus(configNew);
                            } else {
                                logger.error("databasePerformance：获取服务器信息失败,检查DC_SERVICE！");
                            }
                        }
                    } else {
                        logger.error("databasePerformance：获取数据库信息失败！");
                    }

                    Map<String, String> configMySQL = PerformanceConfig.getMysqlConfig();
                    for (Map.Entry<String, String> entry : configMySQL.entrySet()) {
                        Date endDate = new Date();
                        Date startDate = DateUtils.addHour(endDate, -6);
                        Long endTime = endDate.getTime() / 1000;
                        Long startTime = startDate.getTime() / 1000;
                        String httpUrl = "http://" + this.prometheusIp + "/api/v1/query_range?query=" + entry.getValue()
                                + "&start=" + startTime + "&end=" + endTime + "&step=200";
                        String httpResult = HttpClientUtil.getInstance().sendHttpGet(5000, httpUrl);
                        PrometheusResult prometheusResult = JSON.parseObject(httpResult, PrometheusResult.class);

                        Map<String, Object> mapValue = new LinkedHashMap<>();
                        List<PrometheusValues> listValues = prometheusResult.getData().getResult();
                        for (PrometheusValues prometheusValues : listValues) {
                            String jobName = prometheusValues.getMetric().get("job");
                            if (jobName.equals("mysql" + container.getIp())) {
                                String name;
                                if (prometheusValues.getMetric().get("index") != null) {
                                    name = prometheusValues.getMetric().get("index");
                                } else {
                                    name = prometheusValues.getMetric().get("job");
                                }
                                List<List<Object>> values = prometheusValues.getValues();
                                List<Object> listTime = new ArrayList<>();
                                List<Object> listValue = new ArrayList<>();
                                // MySQL values are passed through without unit conversion.
                                for (List<Object> point : values) {
                                    listTime.add(point.get(0));
                                    listValue.add(point.get(1));
                                }
                                values.clear();
                                values.add(listTime);
                                values.add(listValue);
                                mapValue.put(name, values);
                            }
                        }
                        mapChart.put(entry.getKey(), mapValue);

                    }
                    list.add(mapChart);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                } finally {
                    JdbcUtils.close(con);
                    JdbcUtils.close(pre);
                }
                break;
            case 10:
                // PostgreSQL gets no JDBC facts. The info map stays empty but is still placed
                // first, so charts remain at index 1.
                Map<String, Object> mapPg = new HashMap<>();
                mapPg.put("databaseType", ContainerType.POSTGRESQL.value());
                mapPg.put("ip", container.getIp());
                mapPg.put("industry", container.getIndustry());
                mapPg.put("port", container.getPort());
                List<DataBase> dataBasesPg = this.dataContainerMapper.queryDatabaseByType(mapPg);
                if (CollectionUtils.isNotEmpty(dataBasesPg)) {
                    DataBase dataBase = dataBasesPg.get(0);
                    if (dataBase.getMonitorStatus().equals("0")) {
                        List<PlatformServiceEntity> platformServices = platformServiceMapper.queryServiceByIp(container.getIp());
                        if (CollectionUtils.isNotEmpty(platformServices)) {
                            PlatformServiceEntity entity = platformServices.get(0);
                            String exporterPath = this.getClass().getResource("/").getPath() + "../../exporter/postgres_exporter_v0.4.6_linux-amd64.tar.gz";
                            String postgresShellPath = this.getClass().getResource("/").getPath() + "../../shell/postgres_exporter.sh";
                            SSHOperate sshOperate = null;
                            Session session = null;
                            Channel channel = null;
                            // The deployment steps match the Elasticsearch branch, but with the
                            // service record's IP. Cleanup happens in finally, and errors are
                            // logged without stopping the chart step.
                            try {
                                session = SftpUtil.connect(entity.getIp(), 22, entity.getServerUser(), entity.getServerPassword());
                                channel = session.openChannel("sftp");
                                channel.connect();
                                ChannelSftp channelSftp = (ChannelSftp) channel;
                                SftpUtil.upload("/home/postgres_exporter", exporterPath, channelSftp);
                                SftpUtil.upload("/home/postgres_exporter", postgresShellPath, channelSftp);
                                sshOperate = new SSHOperate(entity.getIp(), 22, entity.getServerUser(), entity.getServerPassword());
                                sshOperate.runShell("chmod -R 777 /home/postgres_exporter/* && /home/postgres_exporter/postgres_exporter.sh " + shellQuote(entity.getIp()) + " \n", "UTF-8");
                                dataBase.setMonitorStatus("1");
                                dataContainerMapper.updateDatabase(dataBase);
                                String httpRes = HttpClientUtil.getInstance().sendHttpGet(5000, "http://" + this.controlIp + "/data_control_web/ambari/service/getConfigsOfService?serviceName=PROMETHEUS");
                                Map<String, String> prometheusConfig = (Map<String, String>) JSON.parseObject(httpRes).get("prometheus-config");
                                String configOld = prometheusConfig.get("scrape_configs");
                                // Appends a job named "pgsql" plus the server IP that targets port
                                // 9187. The chart filter below matches it only when that IP equals
                                // the container IP.
                                String configNew = configOld + "\n\n  - job_name: 'pgsql" + entity.getIp() + "'\n    static_configs:\n      - targets: ['" + entity.getIp() + ":9187']\n        labels:\n          instance: pgsql" + entity.getIp();
                                this.updatePrometheus(configNew);
                            } catch (Exception e) {
                                logger.error(e.getMessage());
                            } finally {
                                if (sshOperate != null) {
                                    sshOperate.close();
                                }
                                if (channel != null) {
                                    channel.disconnect();
                                }
                                if (session != null) {
                                    session.disconnect();
                                }
                            }
                        } else {
                            logger.error("databasePerformance：获取服务器信息失败,检查DC_SERVICE！");
                        }
                    }
                } else {
                    logger.error("databasePerformance：获取数据库信息失败！");
                }

                list.add(mapInfo);
                Map<String, String> configPg = PerformanceConfig.getPgsqlConfig();
                for (Map.Entry<String, String> entry : configPg.entrySet()) {
                    Date endDate = new Date();
                    Date startDate = DateUtils.addHour(endDate, -6);
                    Long endTime = endDate.getTime() / 1000;
                    Long startTime = startDate.getTime() / 1000;
                    String httpUrl = "http://" + this.prometheusIp + "/api/v1/query_range?query=" + entry.getValue()
                            + "&start=" + startTime + "&end=" + endTime + "&step=200";
                    String httpResult = HttpClientUtil.getInstance().sendHttpGet(5000, httpUrl);
                    PrometheusResult prometheusResult = JSON.parseObject(httpResult, PrometheusResult.class);
                    Map<String, Object> mapValue = new LinkedHashMap<>();
                    List<PrometheusValues> listValues = prometheusResult.getData().getResult();
                    for (PrometheusValues prometheusValues : listValues) {
                        String jobName = prometheusValues.getMetric().get("job");
                        if (jobName.equals("pgsql" + container.getIp())) {
                            String name;
                            if (prometheusValues.getMetric().get("index") != null) {
                                name = prometheusValues.getMetric().get("index");
                            } else {
                                name = prometheusValues.getMetric().get("job");
                            }
                            List<List<Object>> values = prometheusValues.getValues();
                            List<Object> listTime = new ArrayList<>();
                            List<Object> listValue = new ArrayList<>();
                            for (List<Object> point : values) {
                                listTime.add(point.get(0));
                                // Only the shared-buffers setting is converted from bytes to MB.
                                if (prometheusValues.getMetric().get("__name__")
                                        .equals("pg_settings_shared_buffers_bytes")) {
                                    listValue.add(NumberFormat.convertByteToMB(Long.valueOf((String) point.get(1))));
                                } else {
                                    listValue.add(point.get(1));
                                }
                            }
                            values.clear();
                            values.add(listTime);
                            values.add(listValue);
                            mapValue.put(name, values);
                        }
                    }
                    mapChart.put(entry.getKey(), mapValue);
                }
                list.add(mapChart);
                break;
            default:
                break;
        }
        return list;
    }

    @Override
    public void uploadExporter(String ip) {
        List<PlatformServiceEntity> platformServices = platformServiceMapper.queryServiceByIp(ip);
        if (CollectionUtils.isNotEmpty(platformServices)) {
            PlatformServiceEntity entity = platformServices.get(0);
            String path = this.getClass().getResource("/").getPath() + "../../";
            String[][] exporters = {{"mysqld", "mysqld_exporter-0.10.0.linux-amd64.tar.gz"},
                    {"postgres", "postgres_exporter_v0.4.6_linux-amd64.tar.gz"},
                    {"elasticsearch", "elasticsearch_exporter-1.0.4rc1.linux-amd64.tar.gz"}};
            Session session = null;
            Channel channel = null;
            try {
                session = SftpUtil.connect(entity.getIp(), 22, entity.getServerUser(), entity.getServerPassword());
                channel = session.openChannel("sftp");
                channel.connect();
                ChannelSftp channelSftp = (ChannelSftp) channel;
                // The first failed upload ends the loop through the catch. Files already uploaded
                // stay on the server.
                for (String[] exporter : exporters) {
                    SftpUtil.upload("/home/" + exporter[0] + "_exporter", path + "exporter/" + exporter[1], channelSftp);
                    SftpUtil.upload("/home/" + exporter[0] + "_exporter", path + "shell/" + exporter[0] + "_exporter.sh", channelSftp);
                }
            } catch (Exception e) {
                logger.error(e.getMessage());
            } finally {
                if (channel != null) {
                    channel.disconnect();
                }
                if (session != null) {
                    session.disconnect();
                }
            }
        } else {
            // When no platform service matches the IP, nothing is uploaded and only this error is
            // logged.
            logger.error("uploadExporter：获取服务器信息失败,检查DC_SERVICE！");
        }
    }

    /**
     * Wraps a value in single quotes for the remote shell, turning each embedded quote into '\''.
     * For example, it's becomes 'it'\''s', and null becomes ''.
     */
    private static String shellQuote(String value) {
        String text = value == null ? "" : value;
        return "'" + text.replace("'", "'\\''") + "'";
    }

    @Override
    public List<DataContainer> queryAllContainers(DataContainer container) {
        return dataContainerMapper.queryAllContainers(container);
    }

    @Override
    public void updatePrometheus(String config) {
        Map<String, String> mapConfig = new HashMap<>();
        mapConfig.put("serviceName", "PROMETHEUS");
        // The body has the shape {"prometheus-config":{"scrape_configs":...}}, matching the key
        // the callers read the old configuration from.
        mapConfig.put("config", new JSONObject().fluentPut("prometheus-config",
                new JSONObject().fluentPut("scrape_configs", config)).toJSONString());
        HttpClientUtil.getInstance().sendHttpPost("http://" + this.controlIp
                + "/data_control_web/ambari/service/updateConfig", mapConfig);
        // The map is cleared and reused, so the restart request carries only the service name.
        mapConfig.clear();
        mapConfig.put("serviceName", "PROMETHEUS");
        HttpClientUtil.getInstance().sendHttpPost("http://" + this.controlIp
                + "/data_control_web/ambari/service/restartService", mapConfig);
    }

    @Override
    public Map<String, Object> getRelation(Long id, String industry) {
        Map<String, Object> map = new LinkedHashMap<>();

        map.put("type", "force");
        List<Category> listCategory = new ArrayList<>();
        Category category1 = new Category();
        category1.setName("数据项");
        Category category2 = new Category();
        category2.setName("数据容器");
        listCategory.add(category1);
        listCategory.add(category2);
        map.put("categories", listCategory);

        // A missing id gives a null container, and reading its name then throws
        // NullPointerException.
        DataContainer container = this.dataContainerMapper.getById(id);
        List<RelationNode> listNode = new ArrayList<>();
        RelationNode nodeContainer = new RelationNode();
        nodeContainer.setName(container.getCnName());
        nodeContainer.setCategory(1);
        nodeContainer.setValue(20);
        nodeContainer.setSize(20);
        listNode.add(nodeContainer);
        List<DataItem> dataItems = this.dataContainerMapper.queryDataItemByContainerId(id);
        if (CollectionUtils.isNotEmpty(dataItems)) {
            for (DataItem dataItem : dataItems) {
                RelationNode nodeItem = new RelationNode();
                nodeItem.setCategory(0);
                nodeItem.setName(dataItem.getCnName());
                nodeItem.setSize(40);
                nodeItem.setValue(20);
                listNode.add(nodeItem);
            }
        }
        map.put("nodes", listNode);
        List<RelationLink> listLink = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(dataItems)) {
            // Each item node links to the container node by list position. With two items the
            // nodes are [container, item1, item2] and the links are 1→0 and 2→0, so link indexes
            // depend on items being added in the same order as above.
            for (int i = 0; i < dataItems.size(); i++) {
                RelationLink categoryLink = new RelationLink();
                categoryLink.setSource(i + 1);
                categoryLink.setTarget(0);
                listLink.add(categoryLink);
            }
        }

        map.put("links", listLink);
        return map;
    }
}
