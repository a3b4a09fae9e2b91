#!/bin/sh
# Starts the Elasticsearch exporter (port 9108) for the node at URL $1, with Debian's
# prometheus-elasticsearch-exporter; the archive uploaded beside this script is a placeholder. Logs beside this script.
cd "$(dirname "$0")"
host=${1#*://}; host=${host%%:*}
nohup prometheus-elasticsearch-exporter --web.listen-address="$host:9108" --es.uri="$1" --es.indices > elasticsearch_exporter.log 2>&1 < /dev/null &
