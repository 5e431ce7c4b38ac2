/*
 * Stand-in backend (see BackendServer): the song endpoints that stand in for the server's music
 * search. A small catalogue of songs is held here; each song's 5-second preview is a tone made
 * here as a WAV file and its cover a solid PNG, served under "/songs/". Search and
 * recommendations answer from the catalogue; an account's tracks (its profile's spotify_tracks)
 * are added, deleted and reordered by the account.
 */
package server;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SongEndpoints {

    /** How many tracks one account may keep. */
    static final int TRACK_LIMIT = 10;
    private static final int PREVIEW_SECONDS = 5;
    private static final int SAMPLE_RATE = 8000;

    /** id, name, artists, length in seconds, preview tone in Hz, cover colour. */
    private static final Object[][] CATALOGUE = {
            {"c2mtrack01", "Morning Tide", "Harbor Lights", 201, 440, 0x2e86de},
            {"c2mtrack02", "Paper Planes Over Town", "The Quiet Rooms", 187, 494, 0xe67e22},
            {"c2mtrack03", "Night Bus", "Ada Verne", 243, 523, 0x8e44ad},
            {"c2mtrack04", "Copper Sky", "Harbor Lights", 215, 587, 0xc0392b},
            {"c2mtrack05", "Slow River", "Mina Kato", 262, 659, 0x27ae60},
            {"c2mtrack06", "Summer Static", "The Quiet Rooms", 176, 698, 0xf1c40f},
    };

    private SongEndpoints() {
    }

    static void register(Map<String, Endpoint> routes, State state) {
        // the catalogue, the songs most accounts keep first: {"status": "OK", "tracks": [song...]}
        routes.put("/b/get_spotify_recommendations", request -> {
            request.user(state);
            List<Object[]> songs = new ArrayList<>(List.of(CATALOGUE));
            songs.sort(Comparator.comparingInt(song -> -holders(state, (String) song[0])));
            return Json.obj("status", "OK", "tracks", json(request, songs));
        });

        // q: the songs whose name or artists hold it (any case): {"status": "OK", "tracks": [...]}
        routes.put("/b/spotify_search", request -> {
            request.user(state);
            String query = request.get("q", "").trim().toLowerCase(Locale.ROOT);
            if (query.isEmpty()) return Json.obj("status", "err_no_query", "tracks", new ArrayList<>());
            List<Object[]> songs = new ArrayList<>();
            for (Object[] song : CATALOGUE) {
                if ((song[2] + " - " + song[1]).toLowerCase(Locale.ROOT).contains(query)) songs.add(song);
            }
            return Json.obj("status", "OK", "tracks", json(request, songs));
        });

        // id: a catalogue song joins the end of the account's tracks
        routes.put("/b/add_track", request -> {
            Account account = request.user(state);
            String id = request.get("id", "");
            if (song(id) == null) return Json.obj("status", "err_track_not_found");
            synchronized (state) {
                if (account.tracks.contains(id)) return Json.obj("status", "err_track_already_added");
                if (account.tracks.size() >= TRACK_LIMIT) return Json.obj("status", "err_track_limit_reached");
                account.tracks.add(id);
            }
            return Json.obj("status", "OK");
        });

        // id: one of the account's tracks
        routes.put("/b/delete_track", request -> {
            Account account = request.user(state);
            synchronized (state) {
                if (!account.tracks.remove(request.get("id", ""))) return Json.obj("status", "err_track_not_found");
            }
            return Json.obj("status", "OK");
        });

        // track_ids: the account's tracks in their new order, as a JSON array of ids
        routes.put("/b/set_tracks", request -> {
            Account account = request.user(state);
            Object ids = Json.parse(request.get("track_ids", "null"));
            if (!(ids instanceof List)) return Json.obj("status", "err_wrong_track_ids");
            List<String> order = new ArrayList<>();
            for (Object id : (List<?>) ids) order.add(String.valueOf(id));
            synchronized (state) {
                if (order.size() != account.tracks.size() || !new HashSet<>(order).equals(new HashSet<>(account.tracks))) {
                    return Json.obj("status", "err_wrong_track_ids");
                }
                account.tracks.clear();
                account.tracks.addAll(order);
            }
            return Json.obj("status", "OK");
        });

        // GET "/songs/<id>.wav" (the preview) or "/songs/<id>.png" (the cover)
        routes.put("/songs/", request -> {
            String name = request.path.substring("/songs/".length());
            Object[] song = song(name.replaceAll("\\.(wav|png)$", ""));
            if (song == null || name.equals(song[0])) throw new Reply(404, Json.obj("status", "err_not_found"));
            return name.endsWith(".wav") ? new Blob("audio/wav", tone((Integer) song[4])) : new Blob("image/png", cover((Integer) song[5]));
        });
    }

    /** The account's tracks as its profile answers them (spotify_tracks). */
    static List<Object> tracks(Request request, State state, Account account) {
        List<Object[]> songs = new ArrayList<>();
        synchronized (state) {
            for (String id : account.tracks) songs.add(song(id));
        }
        return json(request, songs);
    }

    private static Object[] song(String id) {
        for (Object[] song : CATALOGUE) if (song[0].equals(id)) return song;
        return null;
    }

    private static int holders(State state, String id) {
        int holders = 0;
        for (Account account : state.accounts()) {
            synchronized (state) {
                if (account.tracks.contains(id)) holders++;
            }
        }
        return holders;
    }

    private static List<Object> json(Request request, List<Object[]> songs) {
        List<Object> tracks = new ArrayList<>();
        for (Object[] song : songs) {
            String url = request.base + "/songs/" + song[0];
            tracks.add(Json.obj("spotify_id", song[0], "track_name", song[1], "artists", song[2],
                    "duration_ms", (Integer) song[3] * 1000L, "preview_url", url + ".wav", "cover", url + ".png"));
        }
        return tracks;
    }

    /** A mono 16-bit WAV of a sine tone. */
    private static byte[] tone(int hertz) {
        int samples = SAMPLE_RATE * PREVIEW_SECONDS;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * hertz * i / SAMPLE_RATE)));
        }
        return wav.array();
    }

    private static byte[] cover(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
