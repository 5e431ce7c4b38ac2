/*
 * Stand-in backend (see BackendServer): the file store that stands in for the app's S3 bucket and
 * CDN. /b/get_presigned_url grants a file name and the presigned-POST fields the app sends back;
 * the app's multipart POST to "<this server>/uploads/" stores the file's bytes under that name, and
 * GET (or HEAD) "/uploads/<name>" or "/<name>" serves them, under every host this server answers
 * for (stubs/hosts). A user's profile photo is served as "/uploads/<nick>_biggest.jpg" and
 * "_bigger.jpg", the URLs the app builds from the "cdn" feature (CDN); stories are named under
 * STORIES (the "story_domain" feature), chat media under CHAT_MEDIA (the app's media domain).
 */
package server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileEndpoints {

    /** The hosts the app loads files from; stubs/hosts maps them to this server. */
    static final String CDN = "http://cdn.chatservice.example";
    static final String STORIES = "http://stories.chatservice.example/";
    static final String CHAT_MEDIA = "https://media.example/";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PROFILE_PHOTO = Pattern.compile("(.+)_(biggest|bigger)\\.jpg");
    private static final DateTimeFormatter AMZ_DATE = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'").withZone(ZoneOffset.UTC);

    /** One granted file: who may upload it, the signature the upload must carry, then its bytes. */
    static final class StoredFile {
        final String name;
        final String owner;
        final String signature;
        byte[] bytes;

        StoredFile(String name, String owner, String signature) {
            this.name = name;
            this.owner = owner;
            this.signature = signature;
        }
    }

    private FileEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // extension (".jpg", ".mp4", ".m4a", ".gif"): {"status", "fields": {"file_name",
        // "presigned_url": {"url": where to POST, "fields": the form fields the upload sends back}}}
        routes.put("/b/get_presigned_url", request -> {
            Account account = request.user(state);
            String extension = request.get("extension", "").toLowerCase(Locale.ROOT);
            if (!extension.matches("\\.[a-z0-9]{1,5}")) return Json.obj("status", "err_wrong_extension");
            String name = hex(8) + extension;
            String signature = hex(16);
            Instant now = Instant.now();
            String policy = Base64.getEncoder().encodeToString(Json.write(Json.obj(
                    "expiration", now.plusSeconds(3600).toString(),
                    "conditions", List.of(Json.obj("key", name)))).getBytes(StandardCharsets.UTF_8));
            synchronized (state) {
                state.files.put(name, new StoredFile(name, account.nick, signature));
            }
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("key", name);
            fields.put("x-amz-algorithm", "AWS4-HMAC-SHA256");
            fields.put("x-amz-credential", account.nick + "/" + AMZ_DATE.format(now).substring(0, 8) + "/local/s3/aws4_request");
            fields.put("x-amz-date", AMZ_DATE.format(now));
            fields.put("x-amz-security-token", account.nick);
            fields.put("policy", policy);
            fields.put("x-amz-signature", signature);
            return Json.obj("status", "OK", "fields", Json.obj("file_name", name,
                    "presigned_url", Json.obj("url", request.base + "/uploads/", "fields", fields)));
        });

        // GET/HEAD "/uploads/<name>" or "/<name>": the stored bytes, or a user's profile photo.
        Endpoint files = request -> {
            String name = request.path.substring(request.path.lastIndexOf('/') + 1);
            StoredFile file;
            synchronized (state) {
                file = state.files.get(name);
                Matcher photo = PROFILE_PHOTO.matcher(name);
                if ((file == null || file.bytes == null) && photo.matches()) {
                    Account account = state.find(photo.group(1));
                    file = account != null && account.profilePicture != null ? state.files.get(account.profilePicture) : null;
                }
            }
            if (file == null || file.bytes == null) throw new Reply(404, Json.obj("status", "err_not_found"));
            return new Blob(contentType(file.name), file.bytes);
        };
        routes.put("/", files);
        // POST: the presigned upload (multipart: the granted fields, then "file"), once per name.
        routes.put("/uploads/", request -> request.method.equals("POST") ? upload(state, request) : files.handle(request));

        // filename (an uploaded file of the user's): it becomes the profile photo
        routes.put("/b/presigned_upload_profile_picture", request -> {
            Account account = request.user(state);
            String name = request.get("filename", "");
            synchronized (state) {
                StoredFile file = state.files.get(name);
                if (file == null || file.bytes == null || !file.owner.equals(account.nick)) {
                    return Json.obj("status", "err_file_not_found");
                }
                account.profilePicture = name;
            }
            return Json.obj("status", "OK");
        });
    }

    /** The uploaded file of this name, or null unless it was granted and uploaded. */
    static StoredFile uploaded(State state, String name) {
        synchronized (state) {
            StoredFile file = name != null ? state.files.get(name) : null;
            return file != null && file.bytes != null ? file : null;
        }
    }

    /** The URL on the CDN the app loads an uploaded file from. */
    static String url(Request request, String name) {
        return CDN + "/uploads/" + name;
    }

    private static Object upload(State state, Request request) {
        Map<String, byte[]> parts = multipart(request);
        String name = text(parts.get("key"));
        byte[] bytes = parts.get("file");
        synchronized (state) {
            StoredFile file = state.files.get(name);
            if (file == null || !file.signature.equals(text(parts.get("x-amz-signature")))) {
                throw new Reply(403, Json.obj("status", "err_access_denied"));
            }
            if (file.bytes != null) throw new Reply(409, Json.obj("status", "err_already_uploaded"));
            if (bytes == null) throw new Reply(400, Json.obj("status", "err_no_file"));
            file.bytes = bytes;
        }
        return Json.obj("status", "OK", "key", name);
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(Request request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(request.contentType);
        if (!request.contentType.startsWith("multipart/form-data") || !boundary.find()) return parts;
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.group(1);
        int at = body.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (body.startsWith("--", start)) break;
            int headersEnd = body.indexOf("\r\n\r\n", start);
            int next = body.indexOf("\r\n" + delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) break;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(body.substring(start, headersEnd));
            if (name.find()) {
                parts.put(name.group(1), body.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next + 2;
        }
        return parts;
    }

    static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String contentType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "m4a": return "audio/mp4";
            default: return "application/octet-stream";
        }
    }

    private static String hex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        StringBuilder out = new StringBuilder();
        for (byte b : random) out.append(String.format("%02x", b & 0xff));
        return out.toString();
    }
}
