/*
 * Stand-in for the two web services the app reads (the lyrics service and the album-info
 * service), on the test class path only: one HTTP server on 127.0.0.1 at a free port, answering
 * from a data folder.
 * - GET /lyrics/ARTIST/TITLE: {"lyrics": "..."} from lyrics/ARTIST - TITLE.txt, else 404.
 * - GET /albumart/?method=artist.getinfo&artist=A, or method=album.getinfo&artist=A&album=B: the
 *   lfm XML that XMLParser reads, with the image of the picture art/A.* or art/A - B.*, else 404.
 * - GET /albumart/images/FILE: that picture of art/.
 * install() starts it once and points the app's settings lyricsUrl and albumArtUrl at it.
 */
package com.valnelin.abbeymusicplayernew.host;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class WebServices {

    /** The sample data kept as test data: lyrics/ and art/. */
    public static final String SAMPLE_DATA = "src/test/resources/web";

    private static HttpServer server;
    private static File data;

    /** Serves the data folder (starting the server once) and sets the app's two base URLs to it. */
    public static void install(File folder) throws IOException {
        data = folder;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/lyrics/", WebServices::lyrics);
            server.createContext("/albumart/", WebServices::albumArt);
            server.start();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lyricsUrl", base() + "/lyrics")
                .putString("albumArtUrl", base() + "/albumart/").commit();
    }

    private static String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void lyrics(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        File file = new File(data, "lyrics/" + (parts.length == 4 ? parts[2] + " - " + parts[3] : "") + ".txt");
        if (file.isFile()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, "application/json", "{\"lyrics\":" + JSONObject.quote(text) + "}");
        } else {
            send(exchange, 404, "application/json", "{\"error\":\"No lyrics found\"}");
        }
    }

    private static void albumArt(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/albumart/images/")) {
            File picture = new File(data, "art/" + path.substring("/albumart/images/".length()));
            if (picture.isFile()) {
                send(exchange, 200, URLConnection.guessContentTypeFromName(picture.getName()),
                        Files.readAllBytes(picture.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no such picture");
            }
            return;
        }
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String kind = "album.getinfo".equals(query.get("method")) ? "album" : "artist";
        String name = query.get("artist") + ("album".equals(kind) ? " - " + query.get("album") : "");
        File[] pictures = new File(data, "art").listFiles();
        for (File picture : pictures != null ? pictures : new File[0]) {
            if (picture.getName().replaceFirst("\\.[^.]*$", "").equals(name)) {
                String url = base() + "/albumart/images/"
                        + URLEncoder.encode(picture.getName(), "UTF-8").replace("+", "%20");
                send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><lfm status=\"ok\"><"
                        + kind + "><image size=\"extralarge\">" + url + "</image></" + kind + "></lfm>");
                return;
            }
        }
        send(exchange, 404, "text/xml", "<lfm status=\"failed\"><error code=\"6\">" + kind + " not found</error></lfm>");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
