-- 数据目录库表结构 (MariaDB / MySQL)
-- 可在已有库上重复执行: 只建不存在的表, 不写入数据。

CREATE TABLE IF NOT EXISTS dc_container (
  id                  BIGINT       NOT NULL AUTO_INCREMENT,
  cn_name             VARCHAR(100) NOT NULL,
  container_name      VARCHAR(100) NULL,
  container_type      INT          NOT NULL,
  container_type_name VARCHAR(50)  NULL,
  ip                  VARCHAR(255) NULL,
  port                INT          NOT NULL DEFAULT 0,
  db_name             VARCHAR(100) NULL,
  user_name           VARCHAR(100) NULL,
  password            VARCHAR(255) NULL,
  max_active          INT          NOT NULL DEFAULT 0,
  industry            VARCHAR(20)  NULL,
  create_time         DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time         DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_database (
  id             BIGINT       NOT NULL AUTO_INCREMENT,
  database_type  INT          NOT NULL,
  ip             VARCHAR(255) NULL,
  port           INT          NOT NULL DEFAULT 0,
  industry       VARCHAR(20)  NULL,
  monitor_status CHAR(1)      NOT NULL DEFAULT '0',
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_dataitem (
  id             BIGINT       NOT NULL AUTO_INCREMENT,
  item_name      VARCHAR(100) NOT NULL,
  cn_name        VARCHAR(200) NOT NULL,
  data_key       VARCHAR(200) NOT NULL,
  item_type      INT          NOT NULL DEFAULT 0,
  base_item      TINYINT(1)   NOT NULL DEFAULT 1,
  industry       VARCHAR(20)  NULL,
  description    VARCHAR(500) NULL,
  index_prefix   VARCHAR(100) NULL,
  type_code      VARCHAR(50)  NULL,
  category_code  VARCHAR(50)  NULL,
  data_source    VARCHAR(100) NULL,
  data_count     BIGINT       NOT NULL DEFAULT 0,
  publish_status INT          NOT NULL DEFAULT 0,
  create_time    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time    DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (id),
  UNIQUE KEY uk_dataitem_item_name (item_name),
  UNIQUE KEY uk_dataitem_data_key (data_key)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_element (
  id          BIGINT       NOT NULL AUTO_INCREMENT,
  field_name  VARCHAR(100) NOT NULL,
  cn_name     VARCHAR(200) NULL,
  data_type   INT          NOT NULL,
  length      INT          NOT NULL DEFAULT 0,
  industry    VARCHAR(20)  NULL,
  description VARCHAR(500) NULL,
  create_time DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME     NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_item_elem (
  item_id    BIGINT     NOT NULL,
  element_id BIGINT     NOT NULL,
  is_meta    TINYINT(1) NOT NULL DEFAULT 0,
  is_display TINYINT(1) NOT NULL DEFAULT 0,
  PRIMARY KEY (item_id, element_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_item_cont (
  item_id         BIGINT NOT NULL,
  cont_id         BIGINT NOT NULL,
  priority_contid INT    NOT NULL DEFAULT 1,
  PRIMARY KEY (item_id, cont_id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_item_lineage (
  id               BIGINT NOT NULL AUTO_INCREMENT,
  templet_item_id  BIGINT NOT NULL,
  generate_item_id BIGINT NOT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_relation_item (
  id             BIGINT       NOT NULL AUTO_INCREMENT,
  data_item_id   BIGINT       NOT NULL,
  data_item_name VARCHAR(100) NOT NULL,
  relation_item  VARCHAR(100) NOT NULL,
  relation_type  INT          NOT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_relation_element (
  id               BIGINT       NOT NULL AUTO_INCREMENT,
  relation_item_id BIGINT       NOT NULL,
  item_column      VARCHAR(100) NOT NULL,
  relation_column  VARCHAR(100) NOT NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_service (
  id              BIGINT       NOT NULL AUTO_INCREMENT,
  service_name    VARCHAR(100) NOT NULL,
  ip              VARCHAR(50)  NOT NULL,
  server_user     VARCHAR(100) NULL,
  server_password VARCHAR(255) NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS dc_service_config (
  id           BIGINT       NOT NULL AUTO_INCREMENT,
  service_name VARCHAR(100) NOT NULL,
  config_name  VARCHAR(100) NOT NULL,
  config_value TEXT         NULL,
  PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
