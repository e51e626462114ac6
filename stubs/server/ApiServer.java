/*
 * Stand-in for the app's API server, which can't be had (see README.md). A small HTTP server on
 * loopback, JDK only, answering the two endpoints the app posts to from the data in data.tsv, and
 * serving each video's thumbnail, preview video and template zip.
 * Start: java -Dapi.port=8089 stubs/server/ApiServer.java   (api.data names another data file)
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ApiServer {
    /** Videos in one page of getdatacategorywise1.php. */
    public static final int PAGE_SIZE = 6;

    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> videos = new ArrayList<>();
    private final Path preview;

    public ApiServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data)) {
            String[] fields = line.split("\t");
            if (fields[0].equals("category")) {
                categories.add(fields);
            } else if (fields[0].equals("video")) {
                videos.add(fields);
            }
        }
        preview = data.resolveSibling("preview.mp4");
    }

    /** Starts the server on loopback; port 0 takes a free one. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Path data = Path.of(System.getProperty("api.data", "stubs/server/data.tsv"));
        HttpServer server = new ApiServer(data).start(Integer.getInteger("api.port", 8089));
        System.out.println("API stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.[a-z0-9]+$", "");
        if (path.endsWith("/getallcategory.php")) {
            List<String> items = new ArrayList<>();
            for (String[] category : categories) {
                items.add("{\"name\":" + quote(category[1]) + ",\"status\":" + quote(category[2])
                        + ",\"thumbUrl\":" + quote(base + "thumb/" + category[1] + ".png") + "}");
            }
            sendJson(exchange, items);
        } else if (path.endsWith("/getdatacategorywise1.php")) {
            String category = field(body, "cat");
            String search = field(body, "search");
            String page = field(body, "page");
            int first = (page == null ? 0 : Integer.parseInt(page) - 1) * PAGE_SIZE;
            List<String> items = new ArrayList<>();
            for (String[] video : videos) {
                boolean matches = category != null ? video[2].equals(category)
                        : search != null && (video[2].equalsIgnoreCase(search)
                        || video[1].toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)));
                if (matches && first-- <= 0 && items.size() < PAGE_SIZE) {
                    items.add("{\"name\":" + quote(video[1]) + ",\"fileName\":" + quote(video[1])
                            + ",\"thumbUrl\":" + quote(base + "thumb/" + video[1] + ".png")
                            + ",\"videoUrl\":" + quote(base + "video/" + video[1] + ".mp4")
                            + ",\"downloadUrl\":" + quote(base + "zip/" + video[1] + ".zip") + "}");
                }
            }
            sendJson(exchange, items);
        } else if (path.startsWith("/thumb/")) {
            send(exchange, 200, "image/png", image(name));
        } else if (path.startsWith("/video/") && find(name) != null && Files.exists(preview)) {
            send(exchange, 200, "video/mp4", Files.readAllBytes(preview));
        } else if (path.startsWith("/zip/") && find(name) != null) {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                for (int slot = 1; slot <= Integer.parseInt(find(name)[3]); slot++) {
                    out.putNextEntry(new ZipEntry(name + "/image" + slot + ".png"));
                    out.write(image(name + slot));
                    out.closeEntry();
                }
            }
            send(exchange, 200, "application/zip", zip.toByteArray());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String[] find(String videoName) {
        for (String[] video : videos) {
            if (video[1].equals(videoName)) {
                return video;
            }
        }
        return null;
    }

    /** A string or number field of a flat JSON object, or null when it is absent. */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1).replaceAll("\\\\(.)", "$1") : m.group(2);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** A plain image whose colour comes from the name, so each item looks different. */
    private static byte[] image(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((float) (name.hashCode() * 0.618034 % 1), 0.6f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void sendJson(HttpExchange exchange, List<String> items) throws IOException {
        send(exchange, 200, "application/json", ("{\"msg\":[" + String.join(",", items) + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
