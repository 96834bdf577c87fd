// Stands in for the library's web server (the JSON API at library.example/api/app/ and the content
// CDN content-cdn.example): answers the app's 13 encrypted endpoints from the data set in stubs/data
// (resources stubdata/...) and serves the content files it makes from that data at start.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

public class LibraryServer {
    private static final String KEY = "YOUR_16_CHAR_KEY";
    private static final String API = "/api/app/";
    private static final String BOOKS = "/Highlights_Content_Global/";
    private static final String MOVIES = "/Highlights_Global_Files/Movie/";
    /** Book fields answered by getcontentsinfo, named as the app reads them. */
    private static final String[] BOOK_INFO = {"project_sn", "orig_subject", "level", "book_priority", "genre_nm",
            "recxile", "SUBJECT", "parent_thema_nm", "img_path", "mp3_new", "mp4_new", "star_avg_count", "grl",
            "reg_date", "favorite", "update_date", "Title", "new_contents_yn", "sl_cd"};

    /** VersionInfo answered by versioncheckapp (from the data); a test raises it to get the update alert. */
    public static String appVersion;
    /** Endpoints left unanswered (the connection is dropped), as when the server is down; a test fills it. */
    public static final Set<String> unanswered = ConcurrentHashMap.newKeySet();

    private static JSONObject data;
    private static HttpsServer server;
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, List<JSONObject>> requests = new HashMap<>();

    public static void main(String[] args) {
        start();
    }

    /** Starts the server once per JVM on 127.0.0.1:443 with the key in System property stub.keystore. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
            data = new JSONObject(new String(resource("library.json"), UTF_8));
            if (appVersion == null) appVersion = data.getString("app_version");
            makeFiles();
            char[] password = "changeit".toCharArray();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(KeyStore.getInstance(new File(System.getProperty("stub.keystore")), password), password);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.createContext("/", LibraryServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "library-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (Exception e) {
            throw new RuntimeException("library server did not start", e);
        }
    }

    /** The decrypted request JSONs sent to an endpoint (e.g. "bookquizlog"), oldest first. */
    public static List<JSONObject> requests(String endpoint) {
        synchronized (requests) {
            return new ArrayList<>(requests.getOrDefault(endpoint, new ArrayList<>()));
        }
    }

    public static void clearRequests() {
        synchronized (requests) {
            requests.clear();
        }
    }

    /** The live data set; a test may change an update_date or remove an item (answers follow it). */
    public static JSONObject data() {
        return data;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API)) {
                String name = path.substring(API.length());
                if (unanswered.contains(name)) return;
                JSONObject request = null;
                try {
                    request = new JSONObject(decrypt(formValue(new String(ex.getRequestBody().readAllBytes(), UTF_8))));
                } catch (Exception e) {
                    System.out.println("library server: " + name + ": unreadable request " + e);
                }
                JSONObject answer = api(name, request != null ? request : new JSONObject());
                if (answer == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                    return;
                }
                if (request == null) {
                    answer = reply("9999", "unreadable request");
                } else {
                    synchronized (requests) {
                        requests.computeIfAbsent(name, k -> new ArrayList<>()).add(request);
                    }
                }
                System.out.println("library server: " + name + " " + request + " -> " + answer);
                send(ex, 200, "text/plain; charset=utf-8", encrypt(answer.toString()).getBytes(UTF_8));
            } else {
                byte[] file = files.get(path);
                if (file == null) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, contentType(path), file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", new byte[0]);
        } finally {
            ex.close();
        }
    }

    /** The answer of one endpoint, computed from the data and the request; null for an unknown name. */
    private static JSONObject api(String name, JSONObject q) throws JSONException {
        switch (name) {
            case "versioncheckapp":
                return reply("0000", "ok").put("info",
                        new JSONObject().put("result", new JSONObject().put("VersionInfo", appVersion)));
            case "loginhybrid": {
                JSONObject user = find("users", "id", q.opt("id"));
                if (user == null) return reply("0001", "The ID does not exist.");
                if (!user.getString("pw").equals(q.optString("pw"))) return reply("0002", "The password is incorrect.");
                return reply("0004", "ok").put("info", user.getJSONObject("member"));
            }
            case "logout":
            case "bookdownloadlog":
                return reply("0000", "ok");
            case "getcontentsinfo": {
                JSONObject book = find("books", "project_sn", q.opt("project_sn"));
                if (book == null) return reply("0009", "The book does not exist.");
                JSONObject info = new JSONObject();
                for (String key : BOOK_INFO) info.put(key, book.get(key));
                return reply("0001", "ok").put("info", info);
            }
            case "assignmentdetailinfo": {
                JSONObject a = find("assignments", "tCd", q.opt("sTRecommendedCd"));
                JSONObject book = a == null || !a.getString("project_sn").equals(String.valueOf(q.opt("project_sn")))
                        ? null : find("books", "project_sn", a.get("project_sn"));
                if (book == null) return reply("0009", "The assignment does not exist.");
                JSONObject info = new JSONObject();
                for (String key : new String[]{"level_nm", "level", "img_path", "SUBJECT", "orig_subject", "grl",
                        "recxile", "mp3_new", "Title", "update_date", "sl_cd"}) info.put(key, book.get(key));
                for (Iterator<String> it = a.keys(); it.hasNext(); ) {
                    String key = it.next();
                    info.put(key, a.get(key));
                }
                info.remove("tCd");
                return reply("0004", "ok").put("info", info.put("TrecommendCd", a.get("tCd"))
                        .put("parent_thema", book.get("parent_thema_nm")).put("genre", book.get("genre_nm"))
                        .put("TotalPage", String.valueOf(book.getJSONArray("pages").length())));
            }
            case "getquizcontent": {
                JSONObject book = find("books", "project_sn", q.opt("project_sn"));
                if (book == null) return reply("0009", "The quiz does not exist.");
                return reply("0003", "ok").put("info", quiz(book));
            }
            case "syncinfo": {
                JSONObject book = find("books", "project_sn", q.opt("code"));
                if (book == null) return reply("0009", "The book does not exist.").put("info", new JSONArray());
                JSONArray info = new JSONArray();
                JSONArray sentences = book.getJSONArray("sentences");
                for (int i = 0; i < sentences.length(); i++) {
                    JSONObject s = sentences.getJSONObject(i);
                    info.put(new JSONObject().put("sentence", s.getString("sentence"))
                            .put("translation", s.optString("translation", "null"))
                            .put("sync_start", String.valueOf(s.getDouble("start")))
                            .put("sync_end", String.valueOf(s.getDouble("end")))
                            .put("page_num", String.valueOf(s.getInt("page"))));
                }
                return reply("0000", "ok").put("info", info);
            }
            case "bookupdatecheck": {
                // An assignment is checked through its book; a book or assignment gone from the data is "D".
                JSONObject a = q.has("TrecommendCd") ? find("assignments", "tCd", q.opt("TrecommendCd")) : null;
                JSONObject book = q.has("TrecommendCd") && a == null ? null
                        : find("books", "project_sn", a != null ? a.get("project_sn") : q.opt("project_sn"));
                JSONObject answer = reply("0000", "ok").put("info", updateState(book, q));
                return a == null ? answer : answer.put("sQuizCommentYn", a.getString("sQuizCommentYn"));
            }
            case "animationcontentinfo": {
                JSONObject v = find("videos", "animation_sn", q.opt("animation_sn"));
                if (v == null) return reply("0009", "The video does not exist.");
                int seconds = v.getInt("seconds");
                JSONObject info = new JSONObject().put("code", v.get("animation_sn"))
                        .put("length", String.format("%02d:%02d", seconds / 60, seconds % 60));
                for (String key : new String[]{"title", "gnere", "category", "isBook", "update_date", "path_id"})
                    info.put(key, v.get(key));
                return reply("0001", "ok").put("info", info);
            }
            case "animationupdatecheck":
                return reply("0000", "ok").put("info",
                        updateState(find("videos", "animation_sn", q.opt("animation_sn")), q));
            case "bookquizlog":
                return logReply(q, "books", "project_sn");
            case "animationwatchinglog":
                return logReply(q, "videos", "animation_sn");
            default:
                return null;
        }
    }

    private static String updateState(JSONObject item, JSONObject q) throws JSONException {
        if (item == null) return "D";
        return item.getString("update_date").equals(q.optString("update_date")) ? "Y" : "N";
    }

    /** Log items about content in the data are kept ("0000"); the others come back in info ("0001"). */
    private static JSONObject logReply(JSONObject q, String list, String key) throws JSONException {
        JSONArray items = q.optJSONArray("item");
        JSONArray rest = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (find(list, key, item.opt(key)) == null) rest.put(item);
        }
        return rest.length() == 0 ? reply("0000", "ok") : reply("0001", "Some records were not saved.").put("info", rest);
    }

    /** The book's quiz in the app's shape; image choices become checkup/q<n>-<k>.png files. */
    private static JSONArray quiz(JSONObject book) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray quiz = book.getJSONArray("quiz");
        for (int i = 0; i < quiz.length(); i++) {
            JSONObject d = quiz.getJSONObject(i);
            int n = i + 1;
            JSONObject o = new JSONObject().put("project_sn", book.get("project_sn"))
                    .put("Quiz_code", book.get("project_sn") + "-" + n).put("level", book.get("level"))
                    .put("rr_level", book.get("level")).put("subject_org", book.get("orig_subject"))
                    .put("quiz", d.getString("quiz")).put("quiz_img_yn", d.has("qimage") ? "Y" : "N")
                    .put("qimg", d.has("qimage") ? quizImage(n, 0) : "null");
            JSONArray choices = d.getJSONArray("choices");
            JSONArray images = d.optJSONArray("images");
            for (int k = 1; k <= 4; k++) {
                boolean image = images != null && k <= images.length();
                o.put("choice" + k, choices.optString(k - 1, ""))
                        .put("choice_" + k + "_img_yn", image ? "Y" : "N")
                        .put("cimg" + k, image ? quizImage(n, k) : "null");
            }
            out.put(o.put("answer", d.getString("answer")));
        }
        return out;
    }

    private static String quizImage(int question, int choice) {
        return "/q" + question + (choice > 0 ? "-" + choice : "") + ".png";
    }

    private static JSONObject find(String list, String key, Object value) throws JSONException {
        JSONArray items = data.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString(key).equals(String.valueOf(value))) return items.getJSONObject(i);
        }
        return null;
    }

    private static JSONObject reply(String code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    // ---------------------------------------------------------------- content files

    private static void makeFiles() throws Exception {
        JSONArray books = data.getJSONArray("books");
        for (int b = 0; b < books.length(); b++) {
            JSONObject book = books.getJSONObject(b);
            String dir = BOOKS + book.getString("orig_subject") + "/";
            files.put(dir + book.getString("mp3_new"), mp3(book.getDouble("seconds")));
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                JSONArray pages = book.getJSONArray("pages");
                for (int p = 0; p < pages.length(); p++) {
                    out.putNextEntry(new ZipEntry((p + 1) + ".svg"));
                    out.write(resource(pages.getString(p)));
                    out.closeEntry();
                }
            }
            files.put(dir + "svgForMobile.zip", zip.toByteArray());
            byte[] cover = png(book.getString("color"), 90, 120);
            files.put("/goods_global/" + book.getString("img_path"), cover);
            files.put("/goods/" + book.getString("orig_subject") + "_s.jpg", cover);
            JSONArray quiz = book.getJSONArray("quiz");
            for (int i = 0; i < quiz.length(); i++) {
                JSONObject d = quiz.getJSONObject(i);
                if (d.has("qimage")) files.put(dir + "checkup" + quizImage(i + 1, 0), png(d.getString("qimage"), 160, 120));
                JSONArray images = d.optJSONArray("images");
                for (int k = 1; images != null && k <= images.length(); k++) {
                    files.put(dir + "checkup" + quizImage(i + 1, k), png(images.getString(k - 1), 120, 120));
                }
            }
        }
        JSONArray videos = data.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject v = videos.getJSONObject(i);
            String id = v.getString("path_id");
            String dir = MOVIES + v.getString("isBook") + "/" + id + "/" + id;
            files.put(dir + ".mp4", mp4(v.getInt("seconds")));
            files.put(dir + "_s.png", png(v.getString("color"), 160, 90));
        }
    }

    /** CBR MPEG-1 Layer III, 128 kbps, 44100 Hz, 417-byte silent frames (1152 samples each). */
    private static byte[] mp3(double seconds) {
        // Only the first three header bytes of each frame are set and the rest stays zero, so the
        // file is silence whose length is at least the book's seconds, not a recording.
        int frames = (int) Math.ceil(seconds * 44100 / 1152);
        byte[] out = new byte[frames * 417];
        for (int i = 0; i < frames; i++) {
            out[i * 417] = (byte) 0xFF;
            out[i * 417 + 1] = (byte) 0xFB;
            out[i * 417 + 2] = (byte) 0x90;
        }
        return out;
    }

    /** Minimal ISO file: ftyp, moov holding an mvhd (version 0, timescale 1000), mdat. */
    private static byte[] mp4(int seconds) {
        // The movie has no tracks and its mdat holds only zero bytes; only the duration in the
        // mvhd comes from the data.
        ByteBuffer b = ByteBuffer.allocate(24 + 116 + 24);
        b.putInt(24).put("ftypisom".getBytes(US_ASCII)).putInt(0x200).put("isommp41".getBytes(US_ASCII));
        b.putInt(116).put("moov".getBytes(US_ASCII)).putInt(108).put("mvhd".getBytes(US_ASCII));
        b.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000).putInt(0x00010000).putShort((short) 0x0100);
        b.put(new byte[10]);
        for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) b.putInt(m);
        b.put(new byte[24]).putInt(2);
        b.putInt(24).put("mdat".getBytes(US_ASCII)).put(new byte[16]);
        return b.array();
    }

    /**
     * Covers and quiz pictures are single-colour images filled with the data's colour, not
     * artwork.
     */
    private static byte[] png(String color, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(color.substring(1), 16);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String contentType(String path) {
        if (path.endsWith(".mp3")) return "audio/mpeg";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".zip")) return "application/zip";
        return "image/png";
    }

    // ---------------------------------------------------------------- transport

    /** The "highlights" field of the urlencoded body. */
    private static String formValue(String body) {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), UTF_8).equals("highlights")) {
                return URLDecoder.decode(pair.substring(eq + 1), UTF_8);
            }
        }
        return null;
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"), new IvParameterSpec(new byte[16]));
        return c;
    }

    private static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)));
    }

    private static String decrypt(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(text)), UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = LibraryServer.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) throw new IOException("missing resource stubdata/" + name);
            return in.readAllBytes();
        }
    }
}
