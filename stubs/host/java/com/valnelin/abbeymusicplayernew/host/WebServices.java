/*
 * Stand-in for the web service the app reads (the lyrics service), on the test class path only:
 * one HTTP server on 127.0.0.1 at a free port, answering from a data folder.
 * - GET /lyrics/ARTIST/TITLE: {"lyrics": "..."} from lyrics/ARTIST - TITLE.txt, else 404.
 * install() starts it once and points the app's setting lyricsUrl at it.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class WebServices {

    /** The sample data kept as test data: lyrics/. */
    public static final String SAMPLE_DATA = "src/test/resources/web";

    private static HttpServer server;
    private static File data;

    /** Serves the data folder (starting the server once) and sets the app's base URL to it. */
    public static void install(File folder) throws IOException {
        data = folder;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/lyrics/", WebServices::lyrics);
            server.start();
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("lyricsUrl", base() + "/lyrics").commit();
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

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
