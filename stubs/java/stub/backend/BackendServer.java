// Stand-in for the reading app's HTTP backend (no such server is reachable here): serves every ApiInterface
// endpoint on 127.0.0.1 from stubs/backend/data.json plus in-memory state (Api.java). Test hooks:
// POST /stub/pay/{trade_no|last}, POST /stub/ad?on=1|0, POST /stub/expire?token=, GET /stub/sms?phone=, GET /stub/captcha?key=,
// GET /stub/state.
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    /** JVM-wide guard (shared by all class loaders): holds the base URL once a server runs. */
    public static final String KEY = "hireader.backend";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static String start(int port) {
        return start(port, "stubs/backend/data.json");
    }

    /** Starts the server once per JVM (port 0 picks a free one) and returns its base URL, e.g. http://127.0.0.1:8077/ */
    public static String start(int port, String dataPath) {
        synchronized (System.getProperties()) {
            String url = System.getProperty(KEY);
            if (url != null) return url;
            try {
                System.setProperty("java.awt.headless", "true");
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
                Api api = new Api(Files.readString(Path.of(dataPath)), url);
                server.createContext("/", x -> serve(api, x));
                // started from a daemon thread so the dispatcher thread is a daemon too and never keeps a test JVM alive
                Thread t = new Thread(server::start);
                t.setDaemon(true);
                t.start();
                t.join();
                System.setProperty(KEY, url);
                return url;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) throws Exception {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8077, args.length > 1 ? args[1] : "stubs/backend/data.json");
        System.out.println("backend listening on " + url);
        Thread.currentThread().join();
    }

    static void serve(Api api, HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        int status = 200;
        Object out;
        try {
            Map<String, String> p = form(x.getRequestURI().getRawQuery(), new HashMap<>());
            form(new String(x.getRequestBody().readAllBytes(), UTF_8), p);
            synchronized (api) {
                out = api.call(x.getRequestMethod(), path, p, x.getRequestHeaders());
            }
        } catch (Exception e) {
            Api.Err err = e instanceof Api.Err ? (Api.Err) e : new Api.Err(500, 10500, String.valueOf(e), null);
            status = err.status;
            out = Api.m("msg", err.getMessage(), "error_code", err.code, "request_url", path, "result", err.result);
        }
        boolean img = out instanceof byte[];
        byte[] b = img ? (byte[]) out : GSON.toJson(out).getBytes(UTF_8);
        x.getResponseHeaders().set("Content-Type", img ? "image/png" : "application/json; charset=utf-8");
        x.sendResponseHeaders(status, b.length);
        x.getResponseBody().write(b);
        x.close();
    }

    static Map<String, String> form(String s, Map<String, String> into) {
        if (s != null && !s.isEmpty()) for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return into;
    }

    /** A small picture of the text (captcha, covers) in the ImageIO format fmt ("png", "jpg"). */
    static byte[] image(String text, int w, int h, String fmt) throws IOException {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        Random r = new Random(text.hashCode());
        g.setColor(Color.getHSBColor(r.nextFloat(), 0.25f, 0.95f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.GRAY);
        for (int i = 0; i < 4; i++) g.drawLine(r.nextInt(w), r.nextInt(h), r.nextInt(w), r.nextInt(h));
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, Math.min(h / 2, w * 3 / 2 / Math.max(1, text.length()))));
        g.drawString(text, 4, h * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, fmt, out);
        return out.toByteArray();
    }
}
