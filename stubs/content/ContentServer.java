// Stand-in for the station's content servers, which cannot be had: the config JSON, the news,
// top-stories and breaking-news XML feeds, weather XML, temperature, traffic tweets, now playing,
// the live scheduler, the wp-json video API, the ad-settings feed, the Brightcove playback catalog,
// article pages, placeholder images and the audio/video files. One JDK HTTP server on 127.0.0.1
// serves the made-up sample data beside this file (stubs/content/). Endpoints with parameters
// (paging, categories, ids) filter that data for real; unknown paths and ids answer 404.
// Sample times are written as ${ago:seconds} / ${iso:seconds} and count from the server's start,
// so they stay recent and do not change between two polls.
package content;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class ContentServer {

    /** The port the app's URL settings name. */
    public static final int PORT = 8631;

    private static final String API = "/wp-json/rdm-grcn/v2/";
    private static final int TWEETS_PER_PAGE = 10;
    private static final Pattern TOKEN = Pattern.compile("\\$\\{(\\w+)(?::(-?\\d+))?}");
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT);
    /** Sample JSON as LinkedTreeMaps, Lists and numbers read as Doubles; whole ones are written back as written. */
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .registerTypeAdapter(Double.class, (JsonSerializer<Double>) (number, type, context) ->
                    new JsonPrimitive(number % 1 == 0 ? (Number) number.longValue() : number))
            .create();

    private final HttpServer server;
    private final String base;
    private final Path data;
    private final long epoch = Instant.now().getEpochSecond() / 60 * 60;

    private ContentServer(HttpServer server, Path data) {
        this.server = server;
        this.base = "http://127.0.0.1:" + server.getAddress().getPort();
        this.data = data;
    }

    public static ContentServer start() {
        return start(PORT);
    }

    /** Starts serving on 127.0.0.1:port (0 picks a free port, see {@link #port()}). */
    public static ContentServer start(int port) {
        return start(port, null);
    }

    /**
     * The same, serving a data file of the given folder, where it has one, in place of the sample
     * one; the files are read at each request, so a change shows at the next one.
     */
    public static ContentServer start(int port, Path data) {
        try {
            final ContentServer content = new ContentServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), data);
            content.server.createContext("/", content::handle);
            content.server.start();
            return content;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- routing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            final String path = ex.getRequestURI().getPath();
            final Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            Matcher m;
            if (!"GET".equals(ex.getRequestMethod()) && !"HEAD".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "method not allowed");
            } else if (path.equals("/")) {
                send(ex, 200, "text/html", page("CityNews Port Alder", "<p><a href=\"/top-stories.xml\">Top stories</a></p>"));
            } else if (path.equals("/config.json")) {
                config(ex, query.get("env"));
            } else if (path.equals("/top-stories.xml")) {
                send(ex, 200, "text/xml", news(item -> "true".equals(item.getAttribute("top"))));
            } else if (path.equals("/breaking-news.xml")) {
                send(ex, 200, "text/xml", fill(text("breaking-news.xml")));
            } else if ((m = match("/news/([^/]+)", path)) != null) {
                newsByCategory(ex, m.group(1));
            } else if (path.equals("/news-timestamp.xml")) {
                send(ex, 200, "text/xml", "<news time=\"" + newestNewsTime() + "\"/>");
            } else if ((m = match("/articles/(\\w+)\\.html", path)) != null) {
                article(ex, m.group(1));
            } else if (path.equals("/weather.xml")) {
                send(ex, 200, "text/xml", fill(text("weather.xml")));
            } else if (path.equals("/temperature.json")) {
                final String t = XPathFactory.newInstance().newXPath().evaluate(
                        "/weather/current/currentConditions/temperature", xml(fill(text("weather.xml"))));
                send(ex, 200, "application/json", "{\"temperature\":" + Integer.parseInt(t.trim()) + "}");
            } else if (path.equals("/now-playing.json")) {
                nowPlaying(ex);
            } else if ((m = match("/traffic/([\\w-]+)\\.json", path)) != null) {
                traffic(ex, query.get("page"));
            } else if (path.equals("/live-scheduler.json")) {
                send(ex, 200, "application/json", fill(text("live-scheduler.json")));
            } else if (path.startsWith(API)) {
                videoApi(ex, path.substring(API.length()), query);
            } else if (path.equals("/videos.xml")) {
                videosXml(ex);
            } else if ((m = match("/video/(\\d+)\\.html", path)) != null) {
                final Map<String, Object> video = catalog().get(m.group(1));
                send(ex, video == null ? 404 : 200, "text/html", video == null ? "not found" : page((String) video.get("name"), ""));
            } else if ((m = match("/api/v1/app_settings/([A-Za-z]\\w*(?:\\.[A-Za-z]\\w*)+)", path)) != null) {
                send(ex, 200, "application/json", fill(text("ad-settings.json"), "package", m.group(1)));
            } else if ((m = match("/playback/v1/accounts/([^/]+)/videos/(\\d+)", path)) != null) {
                final Map<String, Object> video = catalog().get(m.group(2));
                send(ex, video == null ? 404 : 200, "application/json", video == null ? "{}" : GSON.toJson(video));
            } else if ((m = match("/images/([\\w-]+)\\.png", path)) != null) {
                send(ex, 200, "image/png", placeholder(m.group(1)));
            } else if (path.equals("/submit.html")) {
                send(ex, 200, "text/html", text("submit.html"));
            } else if ((m = match("/media/((?:\\w+/)?[\\w-]+\\.(mp3|m3u8|ts|mp4))", path)) != null) {
                final byte[] data = read("media/" + m.group(1));
                send(ex, data == null ? 404 : 200, MEDIA_TYPES.get(m.group(2)), data == null ? new byte[0] : data);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static final Map<String, String> MEDIA_TYPES = Map.of("mp3", "audio/mpeg",
            "m3u8", "application/vnd.apple.mpegurl", "ts", "video/mp2t", "mp4", "video/mp4");

    private static Matcher match(String regex, String path) {
        final Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ---- endpoints ----

    /** The production config plays the MP3 live stream, the staging one the HLS stream. */
    private void config(HttpExchange ex, String env) throws IOException {
        if (env != null && !env.equals("production") && !env.equals("staging")) {
            send(ex, 404, "text/plain", "unknown environment");
            return;
        }
        final String live = "staging".equals(env) ? base + "/media/live/master.m3u8" : base + "/media/live.mp3";
        send(ex, 200, "application/json", fill(text("config.json"), "live", live));
    }

    /** The news items of the requested "cat1,cat2," categories; 404 when one is unknown. */
    private void newsByCategory(HttpExchange ex, String list) throws Exception {
        final List<String> wanted = new ArrayList<>();
        for (String category : list.split(",")) {
            if (!category.isEmpty()) {
                wanted.add(category);
            }
        }
        final List<String> known = new ArrayList<>();
        for (Element item : items(xml(fill(text("news.xml"))))) {
            known.addAll(categories(item));
        }
        if (wanted.isEmpty() || !known.containsAll(wanted)) {
            send(ex, 404, "text/plain", "unknown category");
            return;
        }
        send(ex, 200, "text/xml", news(item -> categories(item).stream().anyMatch(wanted::contains)));
    }

    private long newestNewsTime() throws Exception {
        long newest = 0;
        for (Element item : items(xml(fill(text("news.xml"))))) {
            newest = Math.max(newest, Long.parseLong(item.getAttribute("time")));
        }
        return newest;
    }

    private void article(HttpExchange ex, String id) throws Exception {
        for (Element item : items(xml(fill(text("news.xml"))))) {
            if (id.equals(item.getAttribute("id"))) {
                send(ex, 200, "text/html", page(child(item, "title"),
                        "<p><i>" + escape(child(item, "author")) + "</i></p><p>" + escape(child(item, "description")) + "</p>"));
                return;
            }
        }
        send(ex, 404, "text/plain", "no such article");
    }

    /** The show on air now, from the day's radio schedule. */
    private void nowPlaying(HttpExchange ex) throws IOException {
        final LocalTime now = LocalTime.now();
        String name = null;
        for (Object show : (List<?>) GSON.fromJson(text("radio-shows.json"), Object.class)) {
            final Map<?, ?> s = (Map<?, ?>) show;
            if (!LocalTime.parse((String) s.get("from")).isAfter(now)) {
                name = (String) s.get("name");
            }
        }
        send(ex, 200, "application/json", GSON.toJson(Map.of("name", name)));
    }

    /** One page of tweets (page counts from 1); a page past the end is empty. */
    private void traffic(HttpExchange ex, String page) throws IOException {
        final int p = number(page, -1);
        if (p < 1) {
            send(ex, 400, "text/plain", "bad page");
            return;
        }
        final List<?> tweets = (List<?>) GSON.fromJson(fill(text("tweets.json")), Object.class);
        final int from = Math.min(tweets.size(), (p - 1) * TWEETS_PER_PAGE);
        final List<?> slice = tweets.subList(from, Math.min(tweets.size(), from + TWEETS_PER_PAGE));
        send(ex, 200, "application/json", GSON.toJson(Map.of("data", Map.of("twitter", Map.of("data", slice)))));
    }

    @SuppressWarnings("unchecked")
    private void videoApi(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        final Map<String, Object> api = (Map<String, Object>) GSON.fromJson(fill(text("video-api.json")), Object.class);
        Matcher m;
        if ((m = match("sidebars/([\\w-]+)", path)) != null || (m = match("widgets/([\\w-]+)", path)) != null) {
            final Object found = ((Map<String, Object>) api.get(path.substring(0, path.indexOf('/')))).get(m.group(1));
            send(ex, found == null ? 404 : 200, "application/json", found == null ? "{}" : GSON.toJson(found));
        } else if (path.equals("live-stream-schedule")) {
            send(ex, 200, "application/json", GSON.toJson(api.get("live-stream-schedule")));
        } else if (path.equals("videos")) {
            final int count = number(query.getOrDefault("count", "20"), -1);
            final int offset = number(query.getOrDefault("offset", "0"), -1);
            final String orderBy = query.getOrDefault("orderby", "date_published");
            final String category = query.get("category");
            final List<Map<String, Object>> videos = new ArrayList<>();
            for (Object video : (List<?>) api.get("videos")) {
                if (category == null || category.equals(((Map<?, ?>) video).get("category"))) {
                    videos.add((Map<String, Object>) video);
                }
            }
            // ISO times in UTC sort as text; newest or most viewed first
            final Comparator<Map<String, Object>> order = orderBy.equals("popularity")
                    ? Comparator.comparingLong(v -> ((Number) v.get("views")).longValue())
                    : orderBy.equals("date_published") ? Comparator.comparing(v -> (String) v.get("date")) : null;
            if (count < 0 || offset < 0 || order == null) {
                send(ex, 400, "text/plain", "bad count, offset or orderby");
                return;
            }
            videos.sort(order.reversed());
            final int from = Math.min(offset, videos.size());
            send(ex, 200, "application/json", GSON.toJson(videos.subList(from, Math.min(videos.size(), from + count))));
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** The video list in the XML shape of the video menu item's feed. */
    @SuppressWarnings("unchecked")
    private void videosXml(HttpExchange ex) throws IOException {
        final StringBuilder xml = new StringBuilder("<videos>");
        for (Object o : (List<?>) ((Map<String, Object>) GSON.fromJson(fill(text("video-api.json")), Object.class)).get("videos")) {
            final Map<String, Object> video = (Map<String, Object>) o;
            final Map<String, Object> cms = (Map<String, Object>) video.get("videocms");
            final long time = Instant.from(ISO.parse((String) video.get("date"))).getEpochSecond();
            xml.append("<item id=\"").append(cms.get("id")).append("\" time=\"").append(time)
                    .append("\" url=\"").append(escape((String) video.get("url")))
                    .append("\" thumbnail=\"").append(escape(poster(cms)))
                    .append("\" title=\"").append(escape((String) video.get("title"))).append("\"/>");
        }
        send(ex, 200, "text/xml", xml.append("</videos>").toString());
    }

    /**
     * The playback catalog by video id: every video of the video API and its live streams, and the
     * config's empty ad video. Live streams play the HLS stream, the others the sample clip.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> catalog() {
        final Map<String, Object> api = (Map<String, Object>) GSON.fromJson(fill(text("video-api.json")), Object.class);
        final Map<String, Object> live = (Map<String, Object>) api.get("live-stream-schedule");
        final List<Object> liveVideos = new ArrayList<>();
        liveVideos.add(live.get("livestream_24_7"));
        for (Object other : (List<?>) live.get("other_livestreams")) {
            liveVideos.add(((Map<?, ?>) other).get("video"));
        }
        final Map<String, Map<String, Object>> catalog = new HashMap<>();
        for (Object o : (List<?>) api.get("videos")) {
            addVideo(catalog, (Map<String, Object>) o, false);
        }
        for (Object o : liveVideos) {
            addVideo(catalog, (Map<String, Object>) o, true);
        }
        for (Object o : (List<?>) ((Map<?, ?>) GSON.fromJson(fill(text("config.json")), Object.class)).get("settings")) {
            final Map<?, ?> setting = (Map<?, ?>) o;
            if ("ad_video_asset_id".equals(setting.get("name"))) {
                final Map<String, Object> cms = new LinkedHashMap<>();
                cms.put("id", setting.get("value"));
                addVideo(catalog, new LinkedHashMap<>(Map.of("title", "", "duration", 1000L, "videocms", cms)), false);
            }
        }
        return catalog;
    }

    @SuppressWarnings("unchecked")
    private void addVideo(Map<String, Map<String, Object>> catalog, Map<String, Object> video, boolean live) {
        final Map<String, Object> cms = (Map<String, Object>) video.get("videocms");
        final Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", cms.get("id"));
        entry.put("name", video.get("title"));
        entry.put("duration", live ? 0L : video.get("duration"));
        entry.put("poster", poster(cms));
        entry.put("sources", List.of(live
                ? Map.of("src", base + "/media/live/master.m3u8", "type", "application/x-mpegURL")
                : Map.of("src", base + "/media/clip.mp4", "type", "video/mp4")));
        catalog.put((String) cms.get("id"), entry);
    }

    private String poster(Map<String, Object> cms) {
        final List<?> images = (List<?>) cms.get("images");
        return images == null || images.isEmpty() ? base + "/images/video.png" : (String) ((Map<?, ?>) images.get(0)).get("uri");
    }

    /** A plain 16:9 image in a colour of its own for each name. */
    private static byte[] placeholder(String name) throws IOException {
        final BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        final int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.75f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- news XML ----

    private interface ItemFilter {
        boolean keep(Element item);
    }

    /** news.xml with only the items the filter keeps. */
    private String news(ItemFilter filter) throws Exception {
        final Document doc = xml(fill(text("news.xml")));
        for (Element item : items(doc)) {
            if (!filter.keep(item)) {
                doc.getDocumentElement().removeChild(item);
            }
        }
        final StringWriter out = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
        return out.toString();
    }

    private static List<Element> items(Document doc) {
        final List<Element> items = new ArrayList<>();
        for (Node n = doc.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "item".equals(n.getNodeName())) {
                items.add((Element) n);
            }
        }
        return items;
    }

    private static List<String> categories(Element item) {
        return Arrays.asList(item.getAttribute("category").split(","));
    }

    private static String child(Element item, String name) {
        for (Node n = item.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return n.getTextContent();
            }
        }
        return "";
    }

    private static Document xml(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }

    // ---- helpers ----

    /** Replaces ${name} and ${name:n} tokens: base, the given vars, and times from the start. */
    private String fill(String text, String... vars) {
        final Matcher m = TOKEN.matcher(text);
        final StringBuilder out = new StringBuilder();
        while (m.find()) {
            final long n = m.group(2) == null ? 0 : Long.parseLong(m.group(2));
            final ZonedDateTime at = Instant.ofEpochSecond(epoch + n).atZone(ZoneId.systemDefault());
            String value = m.group();
            switch (m.group(1)) {
                case "base": value = base; break;
                case "ago": value = String.valueOf(epoch - n); break;              // epoch seconds, n s ago
                case "iso": value = ISO.format(Instant.ofEpochSecond(epoch + n).atOffset(ZoneOffset.UTC)); break;
                case "day": value = Instant.ofEpochSecond(epoch).atZone(ZoneId.systemDefault()).plusDays(n)
                        .getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US); break;
                case "hour": value = String.valueOf(at.getHour()); break;       // local time, n s from now
                case "min": value = String.valueOf(at.getMinute()); break;
                case "tz": value = ZoneId.systemDefault().getId(); break;
                default:
                    for (int i = 0; i + 1 < vars.length; i += 2) {
                        if (vars[i].equals(m.group(1))) {
                            value = vars[i + 1];
                        }
                    }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }

    /** A data file from the given folder, stubs/content/ (run from the project root) or else the class path. */
    private byte[] read(String name) {
        try {
            final Path file = data != null && Files.isRegularFile(data.resolve(name)) ? data.resolve(name) : Paths.get("stubs", "content", name);
            if (Files.isRegularFile(file)) {
                return Files.readAllBytes(file);
            }
            try (InputStream in = ContentServer.class.getResourceAsStream(name)) {
                return in == null ? null : in.readAllBytes();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String text(String name) {
        return new String(read(name), StandardCharsets.UTF_8);
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Map<String, String> query(String raw) {
        final Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        final boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
