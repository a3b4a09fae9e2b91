/*
 * Enumerates concrete storage container kinds, each with a numeric code, a short display name and
 * a longer Chinese detail text. Codes run 1 to 17 without gaps, and valueOf(int) maps a persisted
 * code back to its constant by linear search.
 */
package com.lorsabex.data.catalog.dictionary;

/**
 * 存储容器类型
 */
public enum ContainerType {
    ORACLE(1, "Oracle", "是甲骨文公司的一款关系数据库管理系统。它是在数据库领域一直处于领先地位的产品。可以说Oracle数据库系统是目前世界上流行的关系数据库管理系统，系统可移植性好、使用方便、功能强，适用于各类大、中、小、微机环境。它是一种高效率、可靠性好的、适应高吞吐量的数据库方案。"),
    ELASTICSEARCH(2, "ElasticSearch", "ElasticSearch是一个基于Lucene的搜索服务器。它提供了一个分布式多用户能力的全文搜索引擎，基于RESTful web接口。Elasticsearch是用Java语言开发的，并作为Apache许可条款下的开放源码发布，是一种流行的企业级搜索引擎。"),
    REDIS(3, "Redis", "是一个开源的使用ANSI C语言编写、支持网络、可基于内存亦可持久化的日志型、Key-Value数据库，并提供多种语言的API。"),
    /**
     * This entry carries an empty detail string, so callers showing detail() get blank text rather
     * than null for it.
     */
    HTTP(4, "http服务", ""),
    MYSQL(5, "MySQL", "MySQL是一种关系数据库管理系统，关系数据库将数据保存在不同的表中，而不是将所有数据放在一个大仓库内，这样就增加了速度并提高了灵活性。MySQL所使用的 SQL 语言是用于访问数据库的最常用标准化语言。"),
    SQLSERVER(6, "SQL Server", "SQL Server 是Microsoft 公司推出的关系型数据库管理系统。具有使用方便可伸缩性好与相关软件集成程度高等优点，可跨越多种平台使用。"),
    KAFKA(7, "Kafka", "Kafka是一种高吞吐量的分布式发布订阅消息系统，它可以处理消费者在网站中的所有动作流数据。"),
    HBASE(8, "HBase", "HBase – Hadoop Database，是一个高可靠性、高性能、面向列、可伸缩的分布式存储系统，利用HBase技术可在廉价PC Server上搭建起大规模结构化存储集群。HBase不同于一般的关系数据库，它是一个适合于非结构化数据存储的数据库。"),
    HIVE(9, "Hive", "hive是基于Hadoop的一个数据仓库工具，可以将结构化的数据文件映射为一张数据库表，并提供简单的sql查询功能，可以将sql语句转换为MapReduce任务进行运行。"),
    POSTGRESQL(10, "PostgreSQL", "PostgreSQL是一种特性非常齐全的自由软件的对象-关系型数据库管理系统。"),
    SQLITE(11, "SQLite", "SQLite，是一款轻型的数据库，是遵守ACID的关系型数据库管理系统。"),
    MONGODB(12, "MongoDB", "MongoDB是一个基于分布式文件存储的数据库。它的特点是高性能、易部署、易使用，存储数据非常方便。"),
    APACHEKYLIN(13, "apache Kylin", "Apache Kylin™是一个开源的分布式分析引擎，提供Hadoop之上的SQL查询接口及多维分析（OLAP）能力以支持超大规模数据"),
    DB2(14, "DB2", "是美国IBM公司开发的一套关系型数据库管理系统。主要应用于大型应用系统，具有较好的可伸缩性，可支持从大型机到单用户环境，应用于所有常见的服务器操作系统平台下。"),
    SOLR(15, "solr", "Solr是一个高性能，采用Java开发，基于Lucene的全文搜索服务器。同时对其进行了扩展，提供了比Lucene更为丰富的查询语言，同时实现了可配置、可扩展并对查询性能进行了优化，并且提供了一个完善的功能管理界面，是一款非常优秀的全文搜索引擎。"),
    HDFS(16, "HDFS", "HDFS，是Hadoop Distributed File System的简称，是Hadoop抽象文件系统的一种实现。HDFS是一个高度容错性的系统，适合部署在廉价的机器上。HDFS能提供高吞吐量的数据访问，非常适合大规模数据集上的应用。"),
    NEO4J(17, "Neo4j", "Neo4j是一个高性能的,NOSQL图形数据库，它将结构化数据存储在网络上而不是表中。Neo4j也可以被看作是一个高性能的图引擎，该引擎具有成熟数据库的所有特性。"),
    ;

    /**
     * Numeric code used by valueOf(int); every constant's code is distinct, so a lookup matches at
     * most one constant.
     */
    private int value;
    /**
     * 简短描述
     */
    private String description;
    /**
     * 详细描述
     */
    private String detail;

    ContainerType(int value, String description, String detail) {
        this.value = value;
        this.description = description;
        this.detail = detail;
    }

    public int value() {
        return value;
    }

    public String description() {
        return description;
    }

    public String detail() { return detail; }

    /**
     * Overloads the enum's implicit valueOf(String) rather than replacing it. Each call walks the
     * fresh array copy returned by values() and compares codes; 16 matches the sixteenth constant,
     * while 0, 18 or a negative code falls through and yields null, so callers must null-check.
     */
    public static ContainerType valueOf(int value) {
        for (ContainerType type : ContainerType.values()) {
            if (type.value() == value) {
                return type;
            }
        }
        return null;
    }
}
