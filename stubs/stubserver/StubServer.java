// Stand-in for the outside servers the app calls, on 127.0.0.1 (run it, or start it in-process):
//   GET /?url=PAGE           URL details: fetches PAGE and answers JSON with its title,
//                            description, author, thumbnail and the audio/video links it has;
//   GET /supported-sites/    JSON list of the site names in supported-sites.txt;
//   GET /complete/search?q=  search suggestions in the toolbar XML form: words of
//                            suggest-words.txt that start with q.
// The two word files are read from the classpath root, or else from ./stubs/.
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Binds one HTTP server to the loopback address, with a cached pool of daemon threads, and sends
 * every request through handle, which picks a reply by exact path and falls back to 404. Both word
 * files are read again on every request, so edits to them take effect without a restart. For a URL
 * lookup, the site check is a case-insensitive substring match against each listed name. The page
 * is then fetched with jsoup, and its src and href links are deduplicated in page order. Only
 * links whose extension is in VIDEO or AUDIO become streams. Each of those is numbered from 1 and
 * sized with a separate HEAD request.
 */
public class StubServer {
    private static final List<String> VIDEO = Arrays.asList("mp4", "webm", "mkv", "3gp", "mov", "avi", "flv", "m4v", "ogv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "ogg", "oga", "wav", "aac", "flac", "opus");

    private final HttpServer server;
    private final ExecutorService executor;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on port, 0 for any free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address, "http://127.0.0.1:PORT/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/supported-sites/")) {
            send(exchange, 200, "application/json", new Gson().toJson(lines("supported-sites.txt")));
        } else if (path.equals("/complete/search")) {
            send(exchange, 200, "text/xml; charset=UTF-8", suggestions(query.getOrDefault("q", "")));
        } else if (path.equals("/") && query.containsKey("url")) {
            send(exchange, 200, "application/json", new Gson().toJson(details(query.get("url"))));
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private String suggestions(String q) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><toplevel>");
        int count = 0;
        for (String word : lines("suggest-words.txt")) {
            if (count < 10 && !q.isEmpty() && word.toLowerCase(Locale.ROOT).startsWith(q.toLowerCase(Locale.ROOT))) {
                xml.append("<CompleteSuggestion><suggestion data=\"").append(escape(word)).append("\"/></CompleteSuggestion>");
                count++;
            }
        }
        return xml.append("</toplevel>").toString();
    }

    private Map<String, Object> details(String url) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean supported = false;
        for (String site : lines("supported-sites.txt")) {
            supported |= url.toLowerCase(Locale.ROOT).contains(site.toLowerCase(Locale.ROOT));
        }
        if (!supported) {
            answer.put("message", "The URL is not supported");
            return answer;
        }
        Document page;
        try {
            page = Jsoup.connect(url).timeout(15_000).get();
        } catch (IOException | IllegalArgumentException e) {
            answer.put("message", "Failed to get info");
            return answer;
        }
        String title = meta(page, "meta[property=og:title]");
        answer.put("message", "Success");
        answer.put("title", title.isEmpty() ? page.title() : title);
        answer.put("description", meta(page, "meta[name=description]"));
        answer.put("uploader", meta(page, "meta[name=author]"));
        answer.put("thumbnail", page.select("meta[property=og:image]").attr("abs:content"));
        Set<String> links = new LinkedHashSet<>();
        for (Element element : page.select("video[src], audio[src], source[src], a[href]")) {
            links.add(element.hasAttr("src") ? element.attr("abs:src") : element.attr("abs:href"));
        }
        List<Map<String, Object>> streams = new ArrayList<>();
        for (String link : links) {
            String name = link.replaceAll("[?#].*", "");
            String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            boolean video = VIDEO.contains(extension);
            if (!video && !AUDIO.contains(extension)) {
                continue;
            }
            // The app strips fmt_id and hyphens from format to show it, so format has no digits.
            String id = String.valueOf(streams.size() + 1);
            Map<String, Object> stream = new LinkedHashMap<>();
            stream.put("url", link);
            stream.put("extension", extension);
            stream.put("format", id + " - " + (video ? "video" : "audio"));
            stream.put("fmt_id", id);
            stream.put("filesize_pretty", size(link));
            stream.put("has_video", video);
            streams.add(stream);
        }
        answer.put("streams", streams);
        return answer;
    }

    private static String meta(Document page, String selector) {
        return page.select(selector).attr("content");
    }

    /** The Content-Length of a HEAD request, e.g. "123.4 KB", or "-" when unknown. */
    private static String size(String link) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            long bytes = connection.getContentLengthLong();
            connection.disconnect();
            if (bytes < 0) {
                return "-";
            }
            String[] units = {"B", "KB", "MB", "GB"};
            double value = bytes;
            int unit = 0;
            while (value >= 1024 && unit < units.length - 1) {
                value /= 1024;
                unit++;
            }
            return unit == 0 ? bytes + " B" : String.format(Locale.US, "%.1f %s", value, units[unit]);
        } catch (IOException e) {
            return "-";
        }
    }

    private static List<String> lines(String name) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            in = new FileInputStream("stubs/" + name);
        }
        List<String> lines = new ArrayList<>();
        try (InputStream stream = in) {
            for (String line : new String(stream.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
