/*
 * Stand-in for the wallpaper host http://wallpaper-host.example/apis/theme/ (a server that can't
 * be had here): serves one folder on 127.0.0.1.
 *   get-images.php?device=D  {"message":"Success","files":[{"thumb":"<file>"}, ...]} for the
 *                            files of images/D/thumbs/ in name order; another message and no
 *                            files when it holds none
 *   images/<path>            that file, 404 when it is missing
 * start() points the JVM's http.proxyHost/http.proxyPort at it: Volley and Glide both use
 * HttpURLConnection, which follows them, so the app's fixed URLs reach it.
 */
package host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WallpaperHost {

    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/theme/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring("/apis/theme/".length());
            byte[] body = null;
            if (path.equals("get-images.php")) {
                String query = String.valueOf(exchange.getRequestURI().getQuery());
                String[] names = new File(folder, "images/" + query.replaceFirst(".*device=([^&]*).*", "$1") + "/thumbs").list();
                List<Map<String, String>> files = new ArrayList<>();
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        files.add(Collections.singletonMap("thumb", name));
                    }
                }
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("message", files.isEmpty() ? "No images found" : "Success");
                reply.put("files", files);
                body = new Gson().toJson(reply).getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json");
            } else if (new File(folder, path).isFile()) {
                body = Files.readAllBytes(new File(folder, path).toPath());
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
