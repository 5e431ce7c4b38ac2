-- Stand-in server rule for the test XMPP server (stubs/xmpp/prosody.cfg.lua), not the app's code.
-- The app logs its anonymous chat identity in without registering it first: the name is "anon-"
-- and the first 15 hex digits of the SHA-256 of its password (C2MHelper.anonymizeNick). This
-- module makes that account at its first PLAIN login over TLS, before mod_saslauth checks the
-- password; every other login is checked as usual.
local usermanager = require "core.usermanager";
local sha256 = require "util.hashes".sha256;
local base64 = require "util.encodings".base64;
local nodeprep = require "util.encodings".stringprep.nodeprep;

module:hook("stanza/urn:ietf:params:xml:ns:xmpp-sasl:auth", function(event)
	local session, stanza = event.origin, event.stanza;
	if session.type ~= "c2s_unauthed" or not session.secure or stanza.attr.mechanism ~= "PLAIN" then return; end
	local message = base64.decode(stanza:get_text() or "") or "";
	local _, user, password = message:match("^([^%z]*)%z([^%z]+)%z([^%z]+)$");
	user = user and nodeprep(user);
	if user and user:match("^anon%-") and user == "anon-" .. sha256(password, true):sub(1, 15)
			and not usermanager.user_exists(user, module.host) then
		local ok, err = usermanager.create_user(user, password, module.host);
		module:log(ok and "info" or "error", "anonymous account %s: %s", user, ok and "created" or tostring(err));
	end
end, 10);
