/*
 * Stand-in server for the outside servers the app calls, which can't be reached here: the railway
 * API host of TimeTable, the station board page of the link_station preference, and the Mumbai
 * lookup site of MumbaiMetroRoute. The tests and the README's start command start it in-process on
 * a free loopback port (the JDK's com.sun.net.httpserver) and point the app at it through settings.
 * Every answer is computed from the small data files in stubs/data; nothing is canned.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    private static HttpServer server;

    /** Starts the server once per class loader and returns its base address, http://127.0.0.1:port. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // Each endpoint registers itself here.
            route("/v1/newtrainschedule", TrainApi::schedule);
            route("/v1/livetrainstatus", TrainApi::liveStatus);
            route("/v1/pnrstatus", PnrApi::status);
            route("/v1/cancelledtrains", TrainNotices::cancelled);
            route("/v1/divertedtrains", TrainNotices::diverted);
            route("/v1/rescheduledtrains", TrainNotices::rescheduled);
            route("/stationboard", StationBoard::board);
            MetroLookup.register();
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static int port() {
        return server.getAddress().getPort();
    }

    static void route(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e));
            }
        });
    }

    /** The query of a GET, or the url-encoded form of a POST, as a map. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawQuery();
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                raw = body.toString(StandardCharsets.UTF_8);
            }
        }
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The non-blank, non-comment lines of stubs/data/name, each split at "|" and trimmed. Read
     * from the project folder, where Maven and the start command run.
     */
    static List<String[]> data(String name) {
        try {
            List<String[]> rows = new ArrayList<>();
            for (String line : Files.readAllLines(dataDir().resolve(name), StandardCharsets.UTF_8)) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] cells = line.split("\\|", -1);
                for (int i = 0; i < cells.length; i++) cells[i] = cells[i].trim();
                rows.add(cells);
            }
            return rows;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in data file " + name, e);
        }
    }

    private static Path dataDir() {
        return Paths.get(System.getProperty("standin.data", "stubs/data"));
    }

    private StandInServer() {
    }
}
