#!/bin/sh
# Starts the PostgreSQL exporter (port 9187) for the database server at $1 (user postgres), with Debian's
# prometheus-postgres-exporter; the archive uploaded beside this script is a placeholder. Logs beside this script.
cd "$(dirname "$0")"
DATA_SOURCE_NAME="postgresql://postgres@$1:5432/postgres?sslmode=disable" nohup prometheus-postgres-exporter --web.listen-address="$1:9187" > postgres_exporter.log 2>&1 < /dev/null &
