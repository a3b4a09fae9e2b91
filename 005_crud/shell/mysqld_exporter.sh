#!/bin/sh
# Starts the MySQL exporter (port 9104) for the database server at $1 (root, no password), with Debian's
# prometheus-mysqld-exporter; the archive uploaded beside this script is a placeholder. Logs beside this script.
cd "$(dirname "$0")"
DATA_SOURCE_NAME="root:@($1:3306)/" nohup prometheus-mysqld-exporter --web.listen-address="$1:9104" > mysqld_exporter.log 2>&1 < /dev/null &
