#!/usr/bin/env bash
# Starts the stand-in servers for tests and local runs (see README, "Stand-ins"): Debian's prosody
# with stubs/xmpp/prosody.cfg.lua on 127.0.0.1:5222 and the REST stand-in (stubs/server) on
# 127.0.0.1:$C2M_REST_PORT (8089). Makes the TLS certificate and the test JVM's trust store under
# target/servers if missing, starts both with empty state, and waits until both answer.
# Stop them with stubs/stop-servers.sh.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
run=$root/target/servers
export C2M_XMPP_RUN=$run C2M_XMPP_STUBS=$root/stubs/xmpp C2M_PROSODY_CONFIG=$root/stubs/xmpp/prosody.cfg.lua
export C2M_XMPP_DOMAIN=${C2M_XMPP_DOMAIN:-localhost} C2M_REST_PORT=${C2M_REST_PORT:-8089}

alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if alive "$run/prosody.pid" || alive "$run/rest.pid"; then
  echo "stand-in servers already running; stop them first: bash stubs/stop-servers.sh" >&2; exit 1
fi
for port in 5222 "$C2M_REST_PORT"; do
  if answers "$port"; then echo "port $port on 127.0.0.1 is taken by another program" >&2; exit 1; fi
done
rm -rf "$run/data" "$run/moderators"
mkdir -p "$run/data" "$run/rest-classes"

if [ ! -f "$run/localhost.crt" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$C2M_XMPP_DOMAIN" \
    -addext "subjectAltName=DNS:$C2M_XMPP_DOMAIN" -keyout "$run/localhost.key" -out "$run/localhost.crt" 2>/dev/null
  rm -f "$run/truststore.p12"
fi
if [ ! -f "$run/truststore.p12" ]; then
  keytool -importcert -noprompt -alias c2m-xmpp -file "$run/localhost.crt" -keystore "$run/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

prosody -F --config "$C2M_PROSODY_CONFIG" >>"$run/prosody.log" 2>&1 &
echo $! >"$run/prosody.pid"
javac -d "$run/rest-classes" "$root"/stubs/server/*.java
C2M_MODERATORS=$run/moderators java -cp "$run/rest-classes" server.BackendServer >"$run/rest.log" 2>&1 &
echo $! >"$run/rest.pid"

rest_answers() {
  (exec 3<>"/dev/tcp/127.0.0.1/$C2M_REST_PORT" && printf 'GET /b/features HTTP/1.0\r\n\r\n' >&3 && head -c 12 <&3 | grep -q 200) 2>/dev/null
}
for _ in $(seq 100); do
  if answers 5222 && rest_answers; then
    echo "stand-in servers up: XMPP 127.0.0.1:5222 ($C2M_XMPP_DOMAIN), REST http://127.0.0.1:$C2M_REST_PORT"; exit 0
  fi
  alive "$run/prosody.pid" && alive "$run/rest.pid" || break
  sleep 0.2
done
echo "stand-in servers did not come up; see $run/prosody.log and $run/rest.log" >&2
bash "$root/stubs/stop-servers.sh"
exit 1
