#!/usr/bin/env bash
# Starts the stand-in servers for tests and local runs (see README, "Stand-ins"): Debian's prosody
# with stubs/xmpp/prosody.cfg.lua on 127.0.0.1:5222 and the REST stand-in (stubs/server) on
# 127.0.0.1 ports 80 (HTTP), 443 (HTTPS) and $C2M_REST_PORT (8089, HTTP). Makes the TLS certificate
# (every name of stubs/hosts, the test JVM's hosts file), the REST stand-in's key store and the test
# JVM's trust store under target/servers when missing or when the names changed, starts both with
# empty state, and waits until both answer.
# Stop them with stubs/stop-servers.sh.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
run=$root/target/servers
export C2M_XMPP_RUN=$run C2M_XMPP_STUBS=$root/stubs/xmpp C2M_PROSODY_CONFIG=$root/stubs/xmpp/prosody.cfg.lua
export C2M_XMPP_DOMAIN=${C2M_XMPP_DOMAIN:-localhost} C2M_REST_PORT=${C2M_REST_PORT:-8089}
# the REST stand-in's settings a run (or a test) may write: the spam word lists (AppEndpoints)
export C2M_REST_SETTINGS=${C2M_REST_SETTINGS:-$run/data/rest-settings.properties}

alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }
answers() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if alive "$run/prosody.pid" || alive "$run/rest.pid"; then
  echo "stand-in servers already running; stop them first: bash stubs/stop-servers.sh" >&2; exit 1
fi
for port in 5222 80 443 "$C2M_REST_PORT"; do
  if answers "$port"; then echo "port $port on 127.0.0.1 is taken by another program" >&2; exit 1; fi
done
rm -rf "$run/data" "$run/moderators"
mkdir -p "$run/data" "$run/rest-classes"

# one certificate for prosody and the REST stand-in, for the XMPP domain and every name of stubs/hosts
names=$(printf '%s\n' "$C2M_XMPP_DOMAIN" $(grep -v '^#' stubs/hosts | cut -d' ' -f2-) | sort -u)
san=$(printf 'DNS:%s,' $names)
san=${san%,}
if [ ! -f "$run/localhost.crt" ] || [ "$(cat "$run/certificate-names" 2>/dev/null)" != "$san" ]; then
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$C2M_XMPP_DOMAIN" \
    -addext "subjectAltName=$san" -keyout "$run/localhost.key" -out "$run/localhost.crt" 2>/dev/null
  openssl pkcs12 -export -in "$run/localhost.crt" -inkey "$run/localhost.key" -name c2m-rest \
    -out "$run/rest.p12" -passout pass:changeit
  echo "$san" >"$run/certificate-names"
  rm -f "$run/truststore.p12"
fi
if [ ! -f "$run/truststore.p12" ]; then
  keytool -importcert -noprompt -alias c2m-xmpp -file "$run/localhost.crt" -keystore "$run/truststore.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi

prosody -F --config "$C2M_PROSODY_CONFIG" >>"$run/prosody.log" 2>&1 &
echo $! >"$run/prosody.pid"
javac -d "$run/rest-classes" "$root"/stubs/server/*.java
C2M_REST_KEYSTORE=$run/rest.p12 C2M_MODERATORS=$run/moderators java -cp "$run/rest-classes" server.BackendServer >"$run/rest.log" 2>&1 &
echo $! >"$run/rest.pid"

rest_answers() {
  (exec 3<>"/dev/tcp/127.0.0.1/$C2M_REST_PORT" && printf 'GET /b/features HTTP/1.0\r\n\r\n' >&3 && head -c 12 <&3 | grep -q 200) 2>/dev/null
}
for _ in $(seq 100); do
  if answers 5222 && rest_answers; then
    echo "stand-in servers up: XMPP 127.0.0.1:5222 ($C2M_XMPP_DOMAIN), REST http://127.0.0.1:$C2M_REST_PORT, :80 and https :443"; exit 0
  fi
  alive "$run/prosody.pid" && alive "$run/rest.pid" || break
  sleep 0.2
done
echo "stand-in servers did not come up; see $run/prosody.log and $run/rest.log" >&2
bash "$root/stubs/stop-servers.sh"
exit 1
