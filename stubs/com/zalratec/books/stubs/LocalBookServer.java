// Stand-in for the shop's book API server: a small HTTP server on loopback that serves stubs/server/.
package com.zalratec.books.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the book shop server and OPDS catalogues, which these machines cannot reach: an HTTP
 * server on the loopback address serving files from a directory (stubs/server). GET .../book/all
 * answers the shop's catalogue request from book/catalog.json in that directory: the items whose
 * TITLE or an author's name contains the FILTER's TITLE/AUTHOR (the "data" parameter), from
 * offset, at most limit, as {"status":"success","data":[...]} ({"status":"nothing found"} when none).
 * Any other path serves the file of that path.
 */
public class LocalBookServer {
    private final File root;
    private final HttpServer server;

    public LocalBookServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The server's URL of the given path (no leading slash). */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.endsWith("/book/all")) {
            body = catalogue(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            File file = new File(root, path.substring(1));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                body = new byte[0];
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String catalogue(Map<String, String> query) throws IOException {
        JsonArray items = JsonParser.parseString(new String(Files.readAllBytes(
                new File(root, "book/catalog.json").toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        String title = null;
        String author = null;
        if (query.containsKey("data")) {
            JsonObject filter = JsonParser.parseString(query.get("data")).getAsJsonObject().getAsJsonObject("FILTER");
            title = filter.has("TITLE") ? filter.get("TITLE").getAsString().toLowerCase(Locale.ROOT) : null;
            author = filter.has("AUTHOR") ? filter.get("AUTHOR").getAsString().toLowerCase(Locale.ROOT) : null;
        }
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
        JsonArray found = new JsonArray();
        int index = 0;
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (title != null || author != null) {
                boolean matches = title != null && item.get("TITLE").getAsString().toLowerCase(Locale.ROOT).contains(title);
                if (author != null && item.has("AUTHORS")) {
                    for (JsonElement a : item.getAsJsonArray("AUTHORS")) {
                        matches |= a.toString().toLowerCase(Locale.ROOT).contains(author);
                    }
                }
                if (!matches) continue;
            }
            if (index++ >= offset && found.size() < limit) found.add(item);
        }
        JsonObject response = new JsonObject();
        response.addProperty("status", found.size() == 0 ? "nothing found" : "success");
        if (found.size() > 0) response.add("data", found);
        return new Gson().toJson(response);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery == null) return result;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                result.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return result;
    }
}
