-- Stand-in XMPP server config (Debian's prosody) for tests and local runs: loopback only, port
-- 5222, TLS required, the chat's message routing (offline storage, stream management; chat states
-- and the app's own message extensions pass through). Started by stubs/start-servers.sh, which sets
-- C2M_XMPP_RUN (target/xmpp: certificate, data, pid, log) and C2M_XMPP_STUBS (this folder).
-- Accounts: the REST stand-in registers users with prosodyctl; anonymous identities are made by
-- mod_c2m_anon_accounts at their first login.
local run = ENV_C2M_XMPP_RUN or "target/xmpp";
local domain = ENV_C2M_XMPP_DOMAIN or "localhost";

run_as_root = true -- CI runs as root; prosody and prosodyctl otherwise switch to the "prosody" user
pidfile = run .. "/prosody.pid"
data_path = run .. "/data"
plugin_paths = { ENV_C2M_XMPP_STUBS or "stubs/xmpp" }
log = { { levels = { min = "info" }, to = "file", filename = run .. "/prosody.log" } }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
certificates = run
ssl = { key = run .. "/localhost.key", certificate = run .. "/localhost.crt" }
authentication = "internal_hashed"
-- PLAIN over TLS only (Smack would pick SCRAM), so a new anonymous identity's password is seen
disable_sasl_mechanisms = { "DIGEST-MD5", "SCRAM-SHA-1", "SCRAM-SHA-1-PLUS" }
allow_registration = false

modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "ping"; "posix";
	"offline"; -- messages to a user who is not connected wait for the next login
	"smacks"; -- stream management (XmppService turns it on)
	"c2m_anon_accounts";
	"c2m_connections"; -- who chatted with whom, for the REST stand-in's "connected_count"
}
modules_disabled = { "s2s" }

VirtualHost(domain)
