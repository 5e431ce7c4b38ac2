/*
 * Stand-in backend (see BackendServer): the chat's endpoints: media sent in a chat (uploaded first
 * through FileEndpoints, then named for the message here, or sent directly), super messages, the
 * report of an anonymous chat's messages, and the chat's events (resends, timed media opened, spam
 * discards). All of it is kept in State.
 */
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ChatEndpoints {

    private ChatEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // The direct upload (an upload retried from its notification), multipart: the same text fields
        // as presigned_send_media, "file" and "thumbnail" (photo, video): {"status": "OK", "url"}
        routes.put("/b/send_media", request -> {
            Map<String, byte[]> parts = FileEndpoints.multipart(request);
            for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                if (!part.getKey().equals("file") && !part.getKey().equals("thumbnail")) {
                    request.params.put(part.getKey(), FileEndpoints.text(part.getValue()));
                }
            }
            Account account = request.user(state);
            if (parts.get("file") == null) throw new Reply(400, Json.obj("status", "err_no_file"));
            synchronized (state) {
                String prefix = "m" + (state.chatMedia.size() + 1);
                FileEndpoints.StoredFile media = new FileEndpoints.StoredFile(prefix + "-" + request.get("type"), account.nick, "");
                media.bytes = parts.get("file");
                state.files.put(media.name, media);
                if (parts.get("thumbnail") != null) {
                    FileEndpoints.StoredFile thumbnail = new FileEndpoints.StoredFile(prefix + "-thumb.jpg", account.nick, "");
                    thumbnail.bytes = parts.get("thumbnail");
                    state.files.put(thumbnail.name, thumbnail);
                }
                String url = FileEndpoints.url(request, media.name);
                state.chatMedia.add(Json.obj("from", account.nick, "to", request.get("to"), "type", request.get("type"),
                        "source", request.get("source"), "duration", request.get("duration"), "url", url));
                return Json.obj("status", "OK", "url", url);
            }
        });

        // name, nick, password: the receiver opened a timed photo or video (kept with the chat media)
        routes.put("/b/timed_media_opened", request -> {
            Account account = request.user(state);
            synchronized (state) {
                state.events.add(Map.of("event_name", "timed_media_opened", "nick", account.nick, "name", request.get("name", "")));
            }
            return Json.obj("status", "OK");
        });

        // nick, message_type, type ("manual"|"auto"): a message was sent again; kept in the event log
        routes.put("/b/add_message_resend_event", request -> {
            synchronized (state) {
                state.events.add(Map.of("event_name", "message_resend", "nick", request.get("nick", ""),
                        "message_type", request.get("message_type", ""), "type", request.get("type", "")));
            }
            return Json.obj("status", "OK");
        });

        // nick, password, message: a message was dropped for a link off the whitelist; kept in the event log
        routes.put("/b/spmw_discard_event", request -> {
            Account account = request.user(state);
            synchronized (state) {
                state.events.add(Map.of("event_name", "spmw_discard", "nick", account.nick, "message", request.get("message", "")));
            }
            return Json.obj("status", "OK");
        });

        // nick, password (either of the user's identities), type ("photo"|"video"|"audio"|"gif"),
        // source, to, hasEditing, duration (audio), filename, thumbnail_filename (photo, video):
        // {"status": "OK", "url": the media's URL}, 404 while a file is not uploaded. The message
        // carries the URL; its thumbnail is served as "<url up to its first '-'>-thumb.jpg".
        routes.put("/b/presigned_send_media", request -> {
            Account account = request.user(state);
            FileEndpoints.StoredFile media = FileEndpoints.uploaded(state, request.get("filename"));
            String thumbnailName = request.get("thumbnail_filename");
            FileEndpoints.StoredFile thumbnail = FileEndpoints.uploaded(state, thumbnailName);
            if (media == null || thumbnailName != null && thumbnail == null) {
                throw new Reply(404, Json.obj("status", "err_file_not_found"));
            }
            synchronized (state) {
                String prefix = "m" + (state.chatMedia.size() + 1);
                String name = prefix + "-" + media.name;
                alias(state, name, media);
                if (thumbnail != null) alias(state, prefix + "-thumb.jpg", thumbnail);
                String url = FileEndpoints.CHAT_MEDIA + name;
                state.chatMedia.add(Json.obj("from", account.nick, "to", request.get("to"), "type", request.get("type"),
                        "source", request.get("source"), "duration", request.get("duration"), "url", url));
                return Json.obj("status", "OK", "url", url);
            }
        });

        // to_nick: one of the user's bought super messages goes to that user (the profile's count):
        // {"status": "OK", "remaining"} | "err_user_not_found" | "err_no_super_message"
        routes.put("/b/send_super_message", request -> {
            Account account = request.user(state);
            Account to = state.find(request.get("to_nick"));
            if (to == null) return Json.obj("status", "err_user_not_found");
            synchronized (state) {
                if (account.superMessageCredits <= 0) return Json.obj("status", "err_no_super_message");
                account.superMessageCredits--;
                state.profile(to).superMessages++;
                return Json.obj("status", "OK", "remaining", account.superMessageCredits);
            }
        });

        // a JSON body: nick, password, report_nick, report_messages (a JSON array of the message
        // bodies), o, checksum: the reported chat is kept for review
        routes.put("/b/report_user_messages_v2", request -> {
            Account account = request.user(state);
            Object messages = Json.parse(request.get("report_messages", "[]"));
            if (!(messages instanceof List)) return Json.obj("status", "err_wrong_messages");
            synchronized (state) {
                state.messageReports.add(Json.obj("reporter", account.nick, "report_nick", request.get("report_nick"),
                        "messages", new ArrayList<>((List<?>) messages)));
            }
            return Json.obj("status", "OK");
        });
    }

    /** The same bytes under another name, which nobody can upload to. */
    private static void alias(State state, String name, FileEndpoints.StoredFile file) {
        FileEndpoints.StoredFile copy = new FileEndpoints.StoredFile(name, file.owner, "");
        copy.bytes = file.bytes;
        state.files.put(name, copy);
    }
}
