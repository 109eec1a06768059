/*
 * Content server stand-in: the app's backend, which can't be had. It answers the endpoints of
 * src/main/cpp/native-lib.c from catalogue.txt and serves the placeholder images in files/, both
 * beside this file. No dependencies:  java stubs/server/ContentServer.java [port]  (default 80, so
 * that image URLs carry no port, as the app's adapters require).
 *
 *   POST /images/<type>  form category, imagetype (type implied by the path when the field is absent):
 *                        {"success":1,"data":[{"imgid","imgtitle","thumburl","fullurl","category"}...]}
 *                        with that type's items, all of them for category "List"; {"success":0} if none
 *   POST /ads/all, /ads/exit  form packagename: {"success":1,"isRandom_banner":"0","data":[6 apps]}
 *   POST /ads/count      form packagename: counts installs per package, {"success":1,"count":n}
 *   GET  /files/<name>   an image file
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads catalogue.txt rows into image items or, when the first field is app, app entries, then
 * routes every request to handle on one HttpServer. handle parses the url-encoded body into a form
 * map, builds file URLs from the Host header with its port removed, and answers by path: matching
 * images as JSON, the app list, a per-package counter kept in a concurrent map, a file from files/
 * picked by its last name segment, or else 404. JSON is built by hand; quote escapes only
 * backslashes and double quotes.
 */
public class ContentServer {
    static Path dir;
    static final List<String[]> items = new ArrayList<>(), apps = new ArrayList<>();
    static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        Path self = Path.of(ContentServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        dir = Files.isDirectory(self) ? self : self.getParent();
        for (String line : Files.readAllLines(dir.resolve("catalogue.txt"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            (f[0].equals("app") ? apps : items).add(f);
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", ContentServer::handle);
        server.start();
        System.out.println("content server on port " + port + ": " + items.size() + " images, " + apps.size() + " apps");
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        // Image URLs use the host the app called, without the port.
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "")) + "/files/";
        int code = 200;
        String type = "application/json";
        byte[] body;
        if (path.startsWith("/images/")) {
            String imagetype = form.getOrDefault("imagetype", path.substring(8));
            String category = form.getOrDefault("category", "List");
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                String[] it = items.get(i);
                if (!it[0].equalsIgnoreCase(imagetype) || !(category.equalsIgnoreCase("List") || it[1].equalsIgnoreCase(category))) continue;
                String url = base + it[2];
                data.append(data.length() == 0 ? "" : ",").append("{\"imgid\":\"").append(i + 1)
                        .append("\",\"imgtitle\":").append(quote(it[2].replaceFirst("\\.[^.]*$", "")))
                        .append(",\"thumburl\":").append(quote(url)).append(",\"fullurl\":").append(quote(url))
                        .append(",\"category\":").append(quote(it[1])).append('}');
            }
            body = (data.length() == 0 ? "{\"success\":0}" : "{\"success\":1,\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ads/all") || path.equals("/ads/exit")) {
            StringBuilder data = new StringBuilder();
            for (String[] app : apps) {
                data.append(data.length() == 0 ? "" : ",").append("{\"app_name\":").append(quote(app[1]))
                        .append(",\"package_name\":").append(quote(app[2])).append(",\"app_icon\":").append(quote(base + app[3]))
                        .append(",\"app_banner\":").append(quote(base + app[4])).append('}');
            }
            body = ("{\"success\":1,\"isRandom_banner\":\"0\",\"data\":[" + data + "]}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ads/count")) {
            int n = counts.merge(form.getOrDefault("packagename", ""), 1, Integer::sum);
            body = ("{\"success\":1,\"count\":" + n + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/files/") && Files.isRegularFile(dir.resolve("files").resolve(Path.of(path.substring(7)).getFileName()))) {
            Path file = dir.resolve("files").resolve(Path.of(path.substring(7)).getFileName());
            type = file.toString().endsWith(".jpg") ? "image/jpeg" : "image/png";
            body = Files.readAllBytes(file);
        } else {
            code = 404;
            body = "{\"success\":0}".getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + path + (form.isEmpty() ? "" : " " + form) + " -> " + code + " " + body.length + " bytes");
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
