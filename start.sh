#!/usr/bin/env bash
# 启动本服务需要的一切：MariaDB、Redis、RabbitMQ（Debian 软件包，缺少时安装）、数据库与用户、
# stubs/ 中的替身（all_tables 视图、框架/流程服务、七牛），然后构建并启动本服务（S3Proxy 一同启动）。
#   bash start.sh             全部启动，本服务在前台运行（http://localhost:8080）
#   bash start.sh --services  只启动服务器与替身（测试用，测试内嵌自己的 S3Proxy）
set -euo pipefail
cd "$(dirname "$0")"
mkdir -p run

up() { (exec 3<>"/dev/tcp/localhost/$1") 2>/dev/null; }
wait_for() {
  for _ in $(seq 1 90); do
    if eval "$2" >/dev/null 2>&1; then return 0; fi
    sleep 1
  done
  echo "start.sh: $1 did not answer" >&2
  exit 1
}

missing=()
command -v mariadbd >/dev/null || missing+=(mariadb-server)
command -v redis-server >/dev/null || missing+=(redis-server)
command -v rabbitmq-server >/dev/null || missing+=(rabbitmq-server)
if [ ${#missing[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${missing[@]}"
fi

# MariaDB：本服务的数据库 norvatia 与用户 norvatia
if ! mysqladmin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  nohup mysqld_safe --user=mysql >run/mariadb.log 2>&1 &
fi
wait_for MariaDB "mysqladmin ping"
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS norvatia DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'norvatia'@'localhost' IDENTIFIED BY 'norvatia';
CREATE USER IF NOT EXISTS 'norvatia'@'127.0.0.1' IDENTIFIED BY 'norvatia';
GRANT ALL ON norvatia.* TO 'norvatia'@'localhost';
GRANT ALL ON norvatia.* TO 'norvatia'@'127.0.0.1';
SQL
mysql -uroot norvatia <stubs/all_tables.sql

# Redis
up 6379 || redis-server --daemonize yes --bind 127.0.0.1 --logfile "$PWD/run/redis.log"
wait_for Redis "redis-cli ping"

# RabbitMQ
up 5672 || rabbitmq-server -detached
wait_for RabbitMQ "up 5672"

# 替身：框架服务与流程服务（Feign 客户端 framework、activiti）
up 18090 || nohup python3 stubs/framework.py --port 18090 --store run/framework.json >run/framework.log 2>&1 &
wait_for framework-stand-in "up 18090"

# 替身：七牛上传主机与下载域名（80 端口，密钥与 application.yml 的 qiniu.* 相同）
up 80 || nohup python3 stubs/qiniu.py --port 80 --access-key norvatia --secret-key norvatia-qiniu-secret >run/qiniu.log 2>&1 &
wait_for qiniu-stand-in "up 80"

if [ "${1:-}" = "--services" ]; then
  exit 0
fi

mvn -B -q -DskipTests package
# S3Proxy（org.gaul:s3proxy，测试依赖）：MinioTools 与 S3Tools 的 S3 服务
if ! up 19000; then
  mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=run/s3proxy.classpath
  mkdir -p run/s3/default
  nohup java --add-opens java.base/java.lang=ALL-UNNAMED -cp "$(cat run/s3proxy.classpath)" org.gaul.s3proxy.Main --properties stubs/s3proxy.conf >run/s3proxy.log 2>&1 &
fi
wait_for S3Proxy "up 19000"
exec java -Djdk.net.hosts.file=stubs/hosts -jar target/norvatia-1.0.0.jar
