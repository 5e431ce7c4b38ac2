-- Stand-in server rule for the test XMPP server (stubs/xmpp/prosody.cfg.lua), not the app's code.
-- The backend counts a user's connections (the profile's "connected_count"): the users they have
-- exchanged chat messages with. This module keeps them, for both sides of each chat message with a
-- body between two users of this host, in the store "c2m_connections"; the REST stand-in reads it
-- (XmppAccounts.connections).
local jid_split = require "util.jid".split;
local store = module:open_store("c2m_connections");

local function note(user, other)
	local known = store:get(user) or {};
	if not known[other] then
		known[other] = true;
		store:set(user, known);
	end
end

local function on_message(event)
	local stanza = event.stanza;
	if stanza.attr.type ~= "chat" or not stanza:get_child("body") then return; end
	local from, from_host = jid_split(stanza.attr.from);
	local to, to_host = jid_split(stanza.attr.to);
	if from and to and from ~= to and from_host == module.host and to_host == module.host then
		note(from, to);
		note(to, from);
	end
end

module:hook("message/bare", on_message, 100);
module:hook("message/full", on_message, 100);
