#!/usr/bin/env bash
# Installs (if missing) and starts what the balance service needs on this machine, as root:
# MariaDB with the database "balance", Redis, and the mall stand-in (stubs/mall). Safe to run again.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mysqld_safe >/dev/null || ! command -v redis-server >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends mariadb-server redis-server
fi

if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --user=mysql >/dev/null 2>&1 &)
    for _ in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS balance CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'balance'@'localhost' IDENTIFIED BY 'balance';
CREATE USER IF NOT EXISTS 'balance'@'127.0.0.1' IDENTIFIED BY 'balance';
GRANT ALL ON balance.* TO 'balance'@'localhost';
GRANT ALL ON balance.* TO 'balance'@'127.0.0.1';
SQL

if ! redis-cli -h 127.0.0.1 ping >/dev/null 2>&1; then
    redis-server --daemonize yes --port 6379 --bind 127.0.0.1 --dir /tmp
    for _ in $(seq 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done
fi

MALL_PORT=${MALL_PORT:-8091}
MALL_NOTICES=${MALL_NOTICES:-/tmp/balance-mall-notices.jsonl}
if ! (exec 3<>"/dev/tcp/127.0.0.1/$MALL_PORT") 2>/dev/null; then
    nohup java stubs/mall/MallStub.java "$MALL_PORT" "$MALL_NOTICES" >/tmp/balance-mall.log 2>&1 &
    for _ in $(seq 60); do (exec 3<>"/dev/tcp/127.0.0.1/$MALL_PORT") 2>/dev/null && break; sleep 1; done
fi
echo "MariaDB, Redis and the mall stand-in (port $MALL_PORT, notices in $MALL_NOTICES) are up"
