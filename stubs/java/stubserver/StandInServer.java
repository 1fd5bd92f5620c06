/*
 * Stand-in for the app's own backend server, for tests and local runs. It is not the real server:
 * it was written from the app's callers (api/AccountApi, api/GreetingApi, utilities/BackendClient,
 * providers/SyncRepository) and keeps everything in memory, so a restart forgets all accounts.
 *
 * One plain JDK HttpServer on 127.0.0.1 serves every path under /happybday/:
 *   POST authorize                      {"authorizationCode"} -> ProfileDto + Set-Cookie session=<id>
 *   GET|POST account/manage             ProfileDto / EditProfileDto
 *   POST account/image (multipart)      -> [{"fieldName","remoteFile"}];  GET account/image?id=<key>
 *   GET|POST account/contacts           backup of BirthdayDto[];  GET ?lastBackup=1 -> {"lastBackup"}
 *   POST account/sharer[?includeSelf=1] ShareBirthdayDto[] -> {"link"};  GET ?lurl=<Base64 list id>
 *   POST account/logout
 *   POST greeting                       CelebrationsRequestDto -> categories from greeting-catalog.json
 *   POST messages?version=2             -> settings from server-settings.json
 *   POST billing                        licence/purchase check that always refuses
 * Every account/* call needs the "session" cookie handed out by authorize, else 401.
 * Months are 1-based on the wire and are stored exactly as sent.
 */
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;

public final class StandInServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String PREFIX = "/happybday/";
    private static final String[] PROFILE_STRINGS = {"firstName", "lastName", "emailAddress", "remotePictureToken", "fbUserID"};
    private static final String[] PROFILE_INTS = {"bdDay", "bdMonth", "bdYear", "bdPrivacy"};
    private static final String[] CATEGORY_FIELDS = {"title", "subTitle", "icon", "sku"};
    private static final String[] ITEM_FIELDS = {"title", "subTitle", "icon", "appURL", "webURL", "sku", "promoImage", "promoImageWidth", "promoImageHeight"};
    private static final String[] SETTINGS_STRINGS = {"androidAdmobGroupId", "androidGoogleInterstitialAdID", "androidGoogleAdID", "androidAmazonAppKey", "androidMMediaAdId", "androidAdmobApp"};
    private static final byte[] CRLF = {'\r', '\n'}, CRLF2 = {'\r', '\n', '\r', '\n'};

    /** One account per distinct authorization code; fields are replaced whole, never mutated. */
    static final class Account {
        final String uid;
        volatile JsonObject profile;   // saved EditProfileDto fields, null until account/manage POST
        volatile Backup backup;        // last contacts backup, null if none
        Account(String uid) { this.uid = uid; }
    }
    static final class Backup {
        final JsonArray contacts; final long at;
        Backup(JsonArray contacts, long at) { this.contacts = contacts; this.at = at; }
    }
    static final class Reply {
        final int status; final String type; final byte[] body; String setCookie;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }
    static final class BadRequest extends RuntimeException {
        private static final long serialVersionUID = 1L;
        BadRequest(String m) { super(m); }
    }

    private final Map<String, Account> accountsByCode = new ConcurrentHashMap<>();
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> imageTypes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> sharedLists = new ConcurrentHashMap<>();
    private final JsonArray catalog;
    private final JsonObject settings;
    private final HttpServer server;
    private final ExecutorService pool;

    private StandInServer(int port) throws IOException {
        catalog = loadResource("/stubserver/greeting-catalog.json").getAsJsonObject().getAsJsonArray("categories");
        settings = loadResource("/stubserver/server-settings.json").getAsJsonObject();
        settings.get("useFacebookFeedDialog").getAsInt(); // fail fast on a missing key: the app needs all seven
        for (String k : SETTINGS_STRINGS) settings.get(k).getAsString();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        server.setExecutor(pool);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StandInServer start(int port) {
        try { return new StandInServer(port); } catch (IOException e) { throw new UncheckedIOException("stand-in server did not start", e); }
    }

    /** "http://127.0.0.1:<port>/"; the app's paths (happybday/...) are relative to it. */
    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }

    public void stop() { server.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8089).baseUrl());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().substring(PREFIX.length()).replaceAll("/+$", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String m = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("account/")) {
                String sid = sessionId(ex);
                Account acc = sid == null ? null : sessions.get(sid);
                r = acc == null ? error(401, "no valid session") : account(path.substring(8), m, q, body, ex, sid, acc);
            } else if (!Arrays.asList("authorize", "greeting", "messages", "billing").contains(path)) {
                r = error(404, path);
            } else if (!"POST".equals(m)) {
                r = error(405, "method " + m + " not allowed");
            } else {
                r = path.equals("authorize") ? authorize(body) : path.equals("greeting") ? greeting(body)
                        : path.equals("messages") ? messages(q, body) : billing(ex.getRequestHeaders().getFirst("verify"), body);
            }
        } catch (BadRequest | IllegalStateException | ClassCastException | UnsupportedOperationException
                | IllegalArgumentException | JsonParseException e) {
            r = error(400, String.valueOf(e.getMessage()));
        } catch (RuntimeException e) {
            r = error(500, e.toString());
        }
        if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        if (r.body.length > 0) ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply account(String what, String m, Map<String, String> q, byte[] body, HttpExchange ex, String sid, Account acc) {
        boolean get = "GET".equals(m), post = "POST".equals(m);
        switch (what) {
            case "manage":
                if (get) return json(200, profileDto(acc));
                if (post) return saveProfile(acc, body);
                break;
            case "image":
                String id = get ? required(q, "id") : null;
                if (get) return images.containsKey(id) ? new Reply(200, imageTypes.get(id), images.get(id)) : error(404, "unknown image");
                if (post) return uploadImages(ex.getRequestHeaders().getFirst("Content-Type"), body);
                break;
            case "contacts":
                Backup b = acc.backup;
                if (get && "1".equals(q.get("lastBackup"))) return json(200, b == null ? obj() : obj("lastBackup", b.at));
                if (get) return json(200, b == null ? new JsonArray() : b.contacts);
                if (post) {
                    acc.backup = b = new Backup(objectArray(body), System.currentTimeMillis()); // replaces the previous backup
                    return json(200, obj("count", b.contacts.size(), "lastBackup", b.at));
                }
                break;
            case "sharer":
                if (get) return fetchSharedList(required(q, "lurl"));
                if (post) return shareList(acc, body, "1".equals(q.get("includeSelf")));
                break;
            case "logout":
                if (post && sessions.remove(sid) != null) return json(200, obj());
                break;
            default:
                return error(404, "account/" + what);
        }
        return error(405, "method " + m + " not allowed");
    }

    // ---- account endpoints ----

    private Reply authorize(byte[] body) {
        String code = str(object(body), "authorizationCode");
        if (code == null || code.trim().isEmpty()) throw new BadRequest("authorizationCode is required");
        Account acc = accountsByCode.computeIfAbsent(code, c -> new Account(newId()));
        String sid = newId();
        sessions.put(sid, acc);
        Reply r = json(200, profileDto(acc));
        r.setCookie = "session=" + sid + "; Path=/";
        return r;
    }

    private static JsonObject profileDto(Account acc) {
        JsonObject p = acc.profile, o = obj("uid", acc.uid, "needsProfileDetails", p == null);
        if (p != null) for (Map.Entry<String, JsonElement> e : p.entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    private static Reply saveProfile(Account acc, byte[] body) {
        JsonObject req = object(body), p = new JsonObject();
        for (String k : PROFILE_STRINGS) if (str(req, k) != null) p.addProperty(k, str(req, k));
        for (String k : PROFILE_INTS) {
            if (!has(req, k)) throw new BadRequest(k + " is required");
            p.addProperty(k, req.get(k).getAsInt());
        }
        if (!p.has("firstName") || !p.has("lastName")) throw new BadRequest("firstName and lastName are required");
        int day = p.get("bdDay").getAsInt(), month = p.get("bdMonth").getAsInt();
        if (day < 1 || day > 31 || month < 1 || month > 12) throw new BadRequest("bad birthday (month is 1-based)");
        acc.profile = p;
        return json(200, obj("uid", acc.uid, "saved", true));
    }

    private Reply uploadImages(String contentType, byte[] body) {
        String ct = contentType == null ? "" : contentType;
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
        if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !b.find()) throw new BadRequest("multipart/form-data with a boundary expected");
        JsonArray out = new JsonArray();
        for (Map<String, Object> part : multipart(body, b.group(1))) {
            String name = (String) part.get("name"), type = (String) part.get("type"), key = newId();
            if (name == null) continue;
            images.put(key, (byte[]) part.get("bytes"));
            imageTypes.put(key, type != null && type.startsWith("image/") ? type : "image/png");
            out.add(obj("fieldName", name, "remoteFile", key));
        }
        if (out.size() == 0) throw new BadRequest("no named parts");
        return json(200, out);
    }

    private Reply shareList(Account acc, byte[] body, boolean includeSelf) {
        JsonArray contacts = objectArray(body);
        JsonObject p = acc.profile;
        if (includeSelf && p != null) {
            contacts.add(obj("firstName", p.get("firstName"), "lastName", p.get("lastName"), "remoteImageKey", p.get("remotePictureToken"),
                    "userID", acc.uid, "showAge", p.get("bdPrivacy").getAsInt() == 2, // privacy 2 = year shown, as in the app
                    "bdDay", p.get("bdDay"), "bdMonth", p.get("bdMonth"), "bdYear", p.get("bdYear")));
        }
        String sender = p == null ? "" : (p.get("firstName").getAsString() + " " + p.get("lastName").getAsString()).trim();
        String id = newId();
        sharedLists.put(id, obj("senderName", sender, "contacts", contacts));
        return json(200, obj("link", "happybday://sharer?url=" + id));
    }

    /** lurl is Base64 of the list id; the app's encoder adds a trailing newline. Bad Base64 gives 400. */
    private Reply fetchSharedList(String lurl) {
        String id = new String(Base64.getDecoder().decode(lurl.replace(' ', '+').replaceAll("\\s", "")), StandardCharsets.UTF_8).trim();
        return sharedLists.containsKey(id) ? json(200, sharedLists.get(id)) : error(404, "unknown list");
    }

    // ---- open endpoints ----

    private Reply greeting(byte[] body) {
        JsonObject req = object(body);
        if (!has(req, "daysToBirthday")) throw new BadRequest("daysToBirthday is required");
        long days = req.get("daysToBirthday").getAsLong();
        Long age = has(req, "age") ? req.get("age").getAsLong() : null;
        JsonArray out = new JsonArray();
        for (JsonElement e : catalog) {
            JsonObject cat = e.getAsJsonObject();
            if (!matches(cat.has("rules") ? cat.getAsJsonObject("rules") : obj(), age, days, str(req, "locale"))) continue;
            JsonObject c = strings(cat, CATEGORY_FIELDS);
            JsonArray items = new JsonArray();
            for (JsonElement item : cat.getAsJsonArray("items")) items.add(strings(item.getAsJsonObject(), ITEM_FIELDS));
            c.add("items", items);
            out.add(c);
        }
        return json(200, obj("categories", out));
    }

    /** An absent age (birth year hidden) passes the age rules; "locales", when listed, must hold the request's. */
    private static boolean matches(JsonObject rules, Long age, long days, String locale) {
        if (age != null && has(rules, "minAge") && age < rules.get("minAge").getAsLong()) return false;
        if (age != null && has(rules, "maxAge") && age > rules.get("maxAge").getAsLong()) return false;
        if (has(rules, "minDaysToBirthday") && days < rules.get("minDaysToBirthday").getAsLong()) return false;
        if (has(rules, "maxDaysToBirthday") && days > rules.get("maxDaysToBirthday").getAsLong()) return false;
        if (!has(rules, "locales")) return true;
        for (JsonElement l : rules.getAsJsonArray("locales")) if (l.getAsString().equalsIgnoreCase(locale)) return true;
        return false;
    }

    /** Copies the named fields as strings, "" when missing: the app rejects null strings. */
    private static JsonObject strings(JsonObject from, String[] keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, has(from, k) ? from.get(k).getAsString() : "");
        return o;
    }

    private Reply messages(Map<String, String> q, byte[] body) {
        if (!"2".equals(q.get("version"))) throw new BadRequest("only version=2 is served");
        object(body); // {"platform","adFree","language","appVersion"}; the same settings go to every client
        return json(200, settings);
    }

    /** Licence / purchase / promo-code check: always refuses, echoing the nounce. */
    private static Reply billing(String verify, byte[] body) {
        if (!"android".equals(verify) && !"promo".equals(verify)) throw new BadRequest("verify header must be android or promo");
        return json(200, obj("verifiedOk", false, "nounce", object(body).get("nounce")));
    }

    // ---- helpers ----

    /** 32 random hex digits (UUID draws from SecureRandom); used for uids, sessions, image keys and list ids. */
    private static String newId() { return UUID.randomUUID().toString().replace("-", ""); }

    /** The app sends back its whole stored Set-Cookie string, e.g. "session=<id>; Path=/". */
    private static String sessionId(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers != null) for (String h : headers) for (String c : h.split(";")) {
            c = c.trim();
            if (c.startsWith("session=") && c.length() > 8) return c.substring(8);
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            m.putIfAbsent(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static String required(Map<String, String> q, String k) {
        if (q.get(k) == null || q.get(k).isEmpty()) throw new BadRequest(k + " is required");
        return q.get(k);
    }

    /** Splits a multipart body into parts with "name", "filename", "type" (from their headers) and "bytes". */
    static List<Map<String, Object>> multipart(byte[] body, String boundary) {
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Map<String, Object>> parts = new ArrayList<>();
        int pos = indexOf(body, first, 0);
        if (pos < 0) throw new BadRequest("boundary not found");
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {  // "--" after a delimiter ends the body
            int headStart = indexOf(body, CRLF, pos) + 2, headEnd = indexOf(body, CRLF2, headStart - 2);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (headStart < 2 || end < 0) throw new BadRequest("truncated multipart body");
            Map<String, Object> part = new HashMap<>();
            for (String line : new String(body, headStart, Math.max(0, headEnd - headStart), StandardCharsets.UTF_8).split("\r\n")) {
                int c = line.indexOf(':');
                String name = c < 0 ? "" : line.substring(0, c).trim().toLowerCase(Locale.ROOT), value = line.substring(c + 1).trim();
                if (name.equals("content-type")) part.put("type", value);
                if (!name.equals("content-disposition")) continue;
                for (String p : new String[]{"name", "filename"}) {
                    Matcher v = Pattern.compile("(?:^|;)\\s*" + p + "=\"([^\"]*)\"").matcher(value);
                    if (v.find()) part.put(p, v.group(1));
                }
            }
            part.put("bytes", Arrays.copyOfRange(body, headEnd + 4, end));
            parts.add(part);
            pos = end + next.length;
        }
        return parts;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Builds a JSON object from key, value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonObject object(byte[] body) { return parse(body).getAsJsonObject(); }
    private static JsonArray objectArray(byte[] body) {
        JsonArray a = parse(body).getAsJsonArray();
        for (JsonElement e : a) e.getAsJsonObject(); // every entry must be an object
        return a;
    }

    private static JsonElement parse(byte[] body) {
        JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        if (e.isJsonNull()) throw new BadRequest("JSON body expected");
        return e;
    }

    private static boolean has(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull(); }
    private static String str(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsString() : null; }

    private static Reply json(int status, JsonElement e) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }
    private static Reply error(int status, String message) { return json(status, obj("error", message)); }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static JsonElement loadResource(String path) throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream(path);
        if (in == null) throw new IOException("missing class-path resource " + path);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r);
        }
    }
}
