#!/usr/bin/env bash
# Stops the stand-in servers that stubs/start-servers.sh started (their pids are in target/servers).
cd "$(dirname "$0")/.."
for name in rest prosody; do
  pidfile=target/servers/$name.pid
  [ -f "$pidfile" ] || continue
  pid=$(cat "$pidfile")
  if kill "$pid" 2>/dev/null; then
    for _ in $(seq 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.1; done
    kill -9 "$pid" 2>/dev/null
  fi
  rm -f "$pidfile"
done
exit 0
