/*
 * Stand-in for the cross-promotion ad server (the maker's server can't be had). It listens on
 * loopback and answers the form POSTs that the app sends (field names in AdsConstants):
 * getad.php lists the apps in stubs/adserver/apps.tsv but the asking one, as
 * {"success":1,"data":[{"app_name","package_name","app_icon"}]} ({"success":0} when none is
 * left); icons/ serves each app_icon; updatedownloadcount.php and updatecount.php keep their
 * counts, which downloads() and clicks() read.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdServer {

    private static final Path DATA = Paths.get("stubs", "adserver");

    private final HttpServer server;
    private final Map<String, Integer> counts = new ConcurrentHashMap<>();

    /**
     * Starts on the port of the base URL that the app is given (LoadMakSekure.MitAdsService()).
     */
    public static AdServer start(String baseUrl) throws IOException {
        return new AdServer(URI.create(baseUrl).getPort());
    }

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getad.php", exchange -> {
            String iconBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/";
            reply(exchange, ads(form(exchange).get("packagename"), iconBase).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatedownloadcount.php", exchange -> {
            counts.merge("download " + form(exchange).get("packagename"), 1, Integer::sum);
            reply(exchange, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/updatecount.php", exchange -> {
            Map<String, String> form = form(exchange);
            counts.merge("click " + form.get("frompackagename") + " " + form.get("clickedpackagename"), 1, Integer::sum);
            reply(exchange, "{\"success\":1}".getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            Path icon = DATA.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(icon)) {
                reply(exchange, Files.readAllBytes(icon));
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
    }

    public int downloads(String packageName) {
        return counts.getOrDefault("download " + packageName, 0);
    }

    public int clicks(String fromPackage, String clickedPackage) {
        return counts.getOrDefault("click " + fromPackage + " " + clickedPackage, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private static String ads(String askingPackage, String iconBase) throws IOException {
        try {
            JSONArray data = new JSONArray();
            for (String line : Files.readAllLines(DATA.resolve("apps.tsv"))) {
                String[] app = line.split("\t");
                if (line.startsWith("#") || app.length < 3 || app[0].equals(askingPackage)) {
                    continue;
                }
                data.put(new JSONObject().put("package_name", app[0]).put("app_name", app[1])
                        .put("app_icon", iconBase + app[2]));
            }
            JSONObject reply = new JSONObject().put("success", data.length() > 0 ? 1 : 0);
            return (data.length() > 0 ? reply.put("data", data) : reply).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
