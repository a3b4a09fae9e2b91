/*
 * Exercises DataContainerService.databasePerformance against local MariaDB (type 5, port 3306),
 * Elasticsearch (type 2, port 9200) and PostgreSQL (type 10, port 5432) rows that register writes
 * straight into the catalog test table. Each result is read as a list whose element 0 holds the
 * figures and element 1 maps each chart name to its series, and each series is [[times],
 * [values]]. serverRow adds the monitor server once before any test. performance asks again until
 * a chosen chart has samples. The deployment tests compare the scrape_configs text fetched from
 * the control server before and after each call.
 */
package com.lorsabex.data.crud.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.data.util.HttpClientUtil;
import com.lorsabex.data.catalog.entity.DataBase;
import com.lorsabex.data.catalog.entity.DataContainer;
import com.lorsabex.data.catalog.entity.PlatformServiceEntity;
import com.lorsabex.data.catalog.services.DataContainerService;
import com.lorsabex.data.catalog.services.PlatformService;
import com.lorsabex.data.catalog.util.NumberFormat;
import com.lorsabex.data.crud.ServiceContext;

/**
 * databasePerformance against this machine's MariaDB, Elasticsearch node and PostgreSQL, the Prometheus and
 * exporters, sshd and control-server stand-in that bin/monitoring starts.
 */
public class DatabasePerformanceTest {

    private static final String CONTROL = "http://127.0.0.1:8089/data_control_web/ambari/service/getConfigsOfService?serviceName=PROMETHEUS";

    private static DataContainerService service;

    @BeforeClass
    public static void serverRow() {
        service = ServiceContext.bean(DataContainerService.class);
        PlatformServiceEntity server = new PlatformServiceEntity();
        server.setServiceName("monitor");
        server.setIp("127.0.0.1");
        server.setServerUser("dcmonitor");
        server.setServerPassword("dcmonitor");
        // The message assertion fails the whole class at setup if the service does not report that
        // the server row was added.
        assertEquals("新增成功", ServiceContext.bean(PlatformService.class).addService(server).getMes());
    }

    @Test
    public void mysqlFiguresAndCharts() {
        // Status "1" marks the row as already monitored, so databasePerformance reports figures
        // here; the "0" path is covered by deploys.
        register(5, 3306, "1");
        List<Map<String, Object>> result = performance(container(5, 3306), "连接数");
        Map<String, Object> info = result.get(0);
        // The casts fix the value types: a version string, an Integer connection limit and Long
        // sizes. A wrong type fails with ClassCastException rather than an assertion error.
        assertTrue(((String) info.get("版本号")).contains("MariaDB"));
        assertTrue((Integer) info.get("最大连接数") > 0);
        assertTrue((Long) info.get("innodb缓存池大小") > 0);
        assertTrue((Long) info.get("空间") > 0);
        // The index size is only type-checked, since it may be zero.
        assertTrue(info.get("索引") instanceof Long);
        // Comparing key lists checks order as well as names, so the chart map must keep insertion
        // order.
        assertEquals(Arrays.asList("连接数", "查询总量", "innodb读取数据总量"), Arrays.asList(result.get(1).keySet().toArray()));
        for (String chart : result.get(1).keySet()) {
            // Each chart must carry a series named after the job and host with at least one value;
            // the chart name is the failure message.
            assertFalse(chart, lastValues(result, chart, "mysql127.0.0.1").isEmpty());
        }
    }

    @Test
    public void elasticsearchFiguresAndCharts() {
        register(2, 9200, "1");
        List<Map<String, Object>> result = performance(container(2, 9200), "磁盘可用空间(MB)");
        Map<String, Object> info = result.get(0);
        assertEquals("elasticsearch", info.get("集群名"));
        assertTrue(Arrays.asList("green", "yellow").contains(info.get("状态")));
        assertTrue((Integer) info.get("活跃分片") >= 0);
        assertTrue((Integer) info.get("模板数") >= 0);
        assertEquals(Arrays.asList("doc总量", "磁盘可用空间(MB)", "查询总量"), Arrays.asList(result.get(1).keySet().toArray()));
        List<Object> freeMb = lastValues(result, "磁盘可用空间(MB)", "es127.0.0.1");
        // This is the free space, in whole megabytes, of the filesystem holding the working
        // directory, so the check assumes the Elasticsearch data lies there too.
        long diskMb = new File(".").getFreeSpace() / (1024 * 1024);
        // Takes the newest sample and allows a gap under 10%: with diskMb 50000, the gap must stay
        // below 5000.
        assertTrue(freeMb + " vs " + diskMb, Math.abs((Long) freeMb.get(freeMb.size() - 1) - diskMb) < diskMb / 10);
        assertFalse(lastValues(result, "查询总量", "es127.0.0.1").isEmpty());
    }

    @Test
    public void postgresqlCharts() throws Exception {
        register(10, 5432, "1");
        List<Map<String, Object>> result = performance(container(10, 5432), "设置缓存大小(MB)");
        // PostgreSQL yields no figures, only charts, so element 0 is an empty map.
        assertTrue(result.get(0).isEmpty());
        assertEquals(Arrays.asList("读取block总量", "活跃数量", "设置缓存大小(MB)"), Arrays.asList(result.get(1).keySet().toArray()));
        assertFalse(lastValues(result, "读取block总量", "pgsql127.0.0.1").isEmpty());
        assertFalse(lastValues(result, "活跃数量", "pgsql127.0.0.1").isEmpty());
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
             ResultSet buffers = connection.createStatement().executeQuery("SELECT pg_size_bytes(current_setting('shared_buffers'))")) {
            buffers.next();
            // assertEquals on Objects needs both the value and its boxed type to match the first
            // sample of the chart.
            assertEquals(NumberFormat.convertByteToMB(buffers.getLong(1)), lastValues(result, "设置缓存大小(MB)", "pgsql127.0.0.1").get(0));
        }
    }

    @Test
    public void unmonitoredDatabasesGetTheirExporterDeployed() {
        // a config with quotes and newlines reaches the control server as it is
        service.updatePrometheus(scrapeConfigs() + "\n# \"quoted\"");
        // The extra line stays in the config, and each deploys call re-reads the text as its
        // baseline.
        assertTrue(scrapeConfigs().endsWith("\n# \"quoted\""));
        deploys(container(5, 3306), "mysqld_exporter", "mysql", 9104);
        deploys(container(2, 9200), "elasticsearch_exporter", "es", 9108);
        deploys(container(10, 5432), "postgres_exporter", "pgsql", 9187);
    }

    @Test
    public void uploadExporterPutsEveryArchiveAndScriptInTheExporterFolders() {
        List<File> files = Arrays.asList(new File("/home/mysqld_exporter/mysqld_exporter-0.10.0.linux-amd64.tar.gz"),
                new File("/home/mysqld_exporter/mysqld_exporter.sh"),
                new File("/home/postgres_exporter/postgres_exporter_v0.4.6_linux-amd64.tar.gz"),
                new File("/home/postgres_exporter/postgres_exporter.sh"),
                new File("/home/elasticsearch_exporter/elasticsearch_exporter-1.0.4rc1.linux-amd64.tar.gz"),
                new File("/home/elasticsearch_exporter/elasticsearch_exporter.sh"));
        // Deleting the files first makes the later exists checks prove that this upload wrote
        // them.
        files.forEach(File::delete);
        service.uploadExporter("127.0.0.1");
        for (File file : files) {
            assertTrue(file + " not uploaded", file.exists());
        }
    }

    /** monitorStatus "0": exporter and script uploaded and run over SSH, status "1", the job appended to the control server's config. */
    private void deploys(DataContainer container, String exporter, String job, int exporterPort) {
        File dir = new File("/home/" + exporter);
        // Removing the script and its log makes the exists checks below prove a fresh upload and a
        // fresh run.
        new File(dir, exporter + ".sh").delete();
        new File(dir, exporter + ".log").delete();
        register(container.getContainerType(), container.getPort(), "0");
        // The baseline is read after register and before the call, so the only expected change is
        // the one appended job.
        String before = scrapeConfigs();

        // The returned charts are ignored; the call is made for its deployment effects.
        service.databasePerformance(container);

        assertTrue("not uploaded over SFTP", new File(dir, exporter + ".sh").exists());
        assertTrue("not run over SSH", new File(dir, exporter + ".log").exists());
        String status = null;
        // Picks the row for this host and port. With no match, status stays null and the next
        // assertion fails.
        for (DataBase dataBase : service.queryDatabaseByType(container.getContainerType(), "1")) {
            if (dataBase.getPort() == container.getPort() && "127.0.0.1".equals(dataBase.getIp())) {
                status = dataBase.getMonitorStatus();
            }
        }
        assertEquals("1", status);
        // The exact text fixes the blank-line separation and YAML indentation. For MariaDB, the
        // job and the instance are mysql followed by the host, targeting port 9104.
        assertEquals(before + "\n\n  - job_name: '" + job + "127.0.0.1'\n    static_configs:\n      - targets: ['127.0.0.1:"
                + exporterPort + "']\n        labels:\n          instance: " + job + "127.0.0.1", scrapeConfigs());
    }

    private static void register(int type, int port, String monitorStatus) {
        // Deletes, then inserts, so each type, host and port keeps one row whatever earlier runs
        // left. The values are concatenated into the SQL.
        ServiceContext.mysql("DELETE FROM dc_catalog_test.dc_database WHERE database_type = " + type + " AND ip = '127.0.0.1' AND port = " + port,
                "INSERT INTO dc_catalog_test.dc_database (database_type, ip, port, industry, monitor_status)"
                        + " VALUES (" + type + ", '127.0.0.1', " + port + ", '1', '" + monitorStatus + "')");
    }

    private static DataContainer container(int type, int port) {
        DataContainer container = new DataContainer();
        container.setContainerType(type);
        container.setIp("127.0.0.1");
        container.setPort(port);
        container.setDbName("dc_catalog_test");
        container.setUserName("root");
        container.setPassword("");
        return container;
    }

    /** Asks until Prometheus has scraped the chart's job (bounded: the scrape interval is 2s). */
    private static List<Map<String, Object>> performance(DataContainer container, String chart) {
        // One first call, then at most 60 retries one second apart. The result is returned even if
        // the chart is still empty, and the callers' assertions then fail.
        List<Map<String, Object>> result = service.databasePerformance(container);
        // Only the last list element is checked. A chart key missing there makes the loop throw
        // NullPointerException.
        for (int i = 0; i < 60 && ((Map<?, ?>) result.get(result.size() - 1).get(chart)).isEmpty(); i++) {
            sleep();
            result = service.databasePerformance(container);
        }
        return result;
    }

    /** The sample values of one chart's series: [[times], [values]]. */
    @SuppressWarnings("unchecked")
    private static List<Object> lastValues(List<Map<String, Object>> result, String chart, String series) {
        // Throws NullPointerException when the chart or the series is absent.
        List<List<Object>> values = (List<List<Object>>) ((Map<String, Object>) result.get(1).get(chart)).get(series);
        return values.get(1);
    }

    private static String scrapeConfigs() {
        String json = HttpClientUtil.getInstance().sendHttpGet(5000, CONTROL);
        // Unwraps prometheus-config, then scrape_configs, which arrives as one string.
        return JSON.parseObject(json).getJSONObject("prometheus-config").getString("scrape_configs");
    }

    private static void sleep() {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that performance needs no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
