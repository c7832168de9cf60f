// Stand-in for what GlobeRadios talks to and can't reach here: its backend (stations, categories,
// favourites), its radio streams (Icecast/Shoutcast metadata, .m3u playlists) and last.fm's artist.getinfo.
// Run from the project's folder: java stubs/server/RadioServer.java [seconds to live, default 1800]
// Listens on http://localhost:8080/ only; every answer is computed from stations.txt beside it and the request.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RadioServer {

    static final String BASE = "http://localhost:8080/";
    static final int METAINT = 1024, BLOCKS = 8;
    static final List<String[]> stations = new ArrayList<>(); // id, title, category, url, image, titles
    static final Map<String, Set<String>> favourites = new HashMap<>(); // uid -> station ids
    static byte[] stationPng, artistPng; // a station's logo and an artist's image: solid squares of their own colours

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/server/stations.txt"))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                stations.add(line.split("\\|"));
            }
        }
        stationPng = Files.readAllBytes(Paths.get("stubs/server/station.png"));
        artistPng = Files.readAllBytes(Paths.get("stubs/server/artist.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8080), 0);
        server.createContext("/", RadioServer::handle);
        server.start();
        Thread.sleep(1000L * (args.length > 0 ? Integer.parseInt(args[0]) : 1800));
        System.exit(0);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String id = path.replaceAll("^\\w+/|\\.m3u8?$", ""); // of stream/ID and playlist/ID.m3u
        try {
            if (path.equals("stations")) {
                List<String> found = new ArrayList<>();
                for (String[] s : stations) {
                    if (q.get("cat") == null || s[2].equals(q.get("cat"))) {
                        found.add(station(s, ""));
                    }
                }
                send(ex, 200, "application/json", "{\"success\":\"" + (found.isEmpty() ? 0 : 1) + "\",\"stations\":" + found + "}");
            } else if (path.equals("categories")) {
                Set<String> categories = new LinkedHashSet<>();
                for (String[] s : stations) {
                    categories.add(quote(s[2]));
                }
                send(ex, 200, "application/json", "{\"success\":\"1\",\"categories\":" + categories + "}");
            } else if (path.equals("favourites")) {
                List<String> found = new ArrayList<>();
                for (String[] s : stations) {
                    if (favourites.getOrDefault(q.get("uid"), Set.of()).contains(s[0])) {
                        long count = favourites.values().stream().filter(f -> f.contains(s[0])).count();
                        found.add(station(s, ",\"count\":\"" + count + "\""));
                    }
                }
                send(ex, 200, "application/json", found.isEmpty() ? "{\"success\":\"0\"}" : "{\"success\":\"1\",\"favourite\":" + found + "}");
            } else if (path.equals("favourite")) {
                Set<String> mine = favourites.computeIfAbsent(q.get("uid"), k -> new LinkedHashSet<>());
                boolean added = mine.add(q.get("post_id"));
                if (!added) {
                    mine.remove(q.get("post_id"));
                }
                String message = added ? "Added to favourites" : "Removed from favourites";
                send(ex, 200, "application/json", "{\"success\":\"" + (added ? 1 : 0) + "\",\"favourite\":[{\"message\":" + quote(message) + "}]}");
            } else if (path.equals("2.0/") && "artist.getinfo".equals(q.get("method"))) {
                send(ex, 200, "application/json", artist(q.getOrDefault("artist", "").trim()));
            } else if (path.startsWith("playlist/") && find(id) != null) {
                send(ex, 200, "audio/x-mpegurl", "#EXTM3U\n" + BASE + "stream/" + id + "\n");
            } else if (path.startsWith("stream/") && find(id) != null) {
                stream(ex, find(id));
            } else if (path.startsWith("img/") && path.endsWith(".png")) {
                byte[] png = stations.stream().anyMatch(s -> s[4].equals(path)) ? stationPng : artistPng; // logos are named in stations.txt
                ex.getResponseHeaders().set("Content-Type", "image/png");
                ex.sendResponseHeaders(200, png.length);
                ex.getResponseBody().write(png);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (IOException e) {
            // the client went away: a player stops reading a stream once it has its title
        } finally {
            ex.close();
        }
    }

    static String[] find(String id) {
        for (String[] s : stations) {
            if (s[0].equals(id)) {
                return s;
            }
        }
        return null;
    }

    static String station(String[] s, String more) {
        return "{\"post_id\":" + quote(s[0]) + ",\"title\":" + quote(s[1]) + ",\"url\":" + quote(BASE + s[3])
                + ",\"img\":" + quote(BASE + s[4]) + ",\"meta_value\":" + quote(s[2]) + more + "}";
    }

    // last.fm's artist.getinfo: five images, small to mega, for an artist of the stations' titles
    static String artist(String name) {
        for (String[] s : stations) {
            for (String title : s[5].split(";")) {
                if (title.split(" - ")[0].trim().equalsIgnoreCase(name)) {
                    List<String> images = new ArrayList<>();
                    for (String size : new String[]{"small", "medium", "large", "extralarge", "mega"}) {
                        String url = BASE + "img/" + name.replaceAll("\\W+", "_") + "_" + size + ".png";
                        images.add("{\"#text\":" + quote(url) + ",\"size\":" + quote(size) + "}");
                    }
                    // Only the name and the images are given; last.fm's answer also carries the
                    // artist's url, stats, tags, similar artists and bio.
                    return "{\"artist\":{\"name\":" + quote(name) + ",\"image\":" + images + "}}";
                }
            }
        }
        return "{\"error\":6,\"message\":\"The artist you supplied could not be found\"}";
    }

    // An ICY stream: silence, and after every METAINT bytes a metadata block with the next of the station's titles
    static void stream(HttpExchange ex, String[] s) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-name", s[1]);
        ex.getResponseHeaders().set("icy-genre", s[2]);
        ex.getResponseHeaders().set("icy-br", "128");
        ex.getResponseHeaders().set("icy-url", BASE);
        ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        String[] titles = s[5].split(";");
        // The stream ends after BLOCKS intervals, 8 × 1024 bytes plus their metadata, where a live
        // ICY stream keeps going until the listener disconnects.
        for (int i = 0; i < BLOCKS; i++) {
            // Each interval is zero bytes rather than encoded MP3 frames, even though the stream
            // is sent as audio/mpeg.
            out.write(new byte[METAINT]);
            byte[] meta = ("StreamTitle='" + titles[i % titles.length] + "';").getBytes(StandardCharsets.UTF_8);
            int blocks = (meta.length + 15) / 16;
            out.write(blocks);
            out.write(meta);
            out.write(new byte[blocks * 16 - meta.length]);
            out.flush();
        }
    }

    static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
