package com.neusoft.shared.newwork.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's own servers (the news CMS, the video library, comments, accounts, feedback and
 * play counts): an HTTP server on 127.0.0.1 that answers the paths the app requests once the system
 * property newwork.server points the app at it. Content comes from stubs/server/data.json; what the
 * app sends (users, logins, comments, feedback, profile changes, play counts) is kept in memory.
 * Start alone: mvn -q -o test-compile exec:java -Dexec.mainClass=com.neusoft.shared.newwork.server.StubServer
 * -Dexec.classpathScope=test -Dexec.arguments=8080
 */
public class StubServer implements HttpHandler {
    private static final String ZT = "/discovery/proxy/site/libmanage/zhuanti/";
    private static final int PAGE_SIZE = 10;
    private static final int HOME_SIZE = 4;

    private HttpServer server;
    private JsonObject data;
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final Map<String, JsonObject> videoCategories = new LinkedHashMap<>();
    /** Sub-channels and topics by classid; each holds "videos" or "topics". */
    private final Map<String, JsonObject> channels = new HashMap<>();
    /** Every video by cdoi, with "from" set to its category name. */
    private final Map<String, JsonObject> videos = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Map<String, Integer> plays = new HashMap<>();

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(stub.url());
        Thread.currentThread().join();
    }

    /** Loads data.json and listens on 127.0.0.1 at the port, 0 for a free one. */
    public void start(int port) throws IOException {
        File file = new File(System.getProperty("basedir", "."), "stubs/server/data.json");
        try (Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        load();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to give the app as newwork.server, e.g. http://127.0.0.1:8080. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void load() {
        for (JsonElement e : data.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject());
        }
        for (JsonElement c : data.getAsJsonArray("newsCategories")) {
            for (JsonElement n : c.getAsJsonObject().getAsJsonArray("news")) {
                news.add(n.getAsJsonObject());
            }
        }
        for (JsonElement e : data.getAsJsonArray("videoCategories")) {
            JsonObject category = e.getAsJsonObject();
            videoCategories.put(category.get("id").getAsString(), category);
            for (JsonElement ch : category.getAsJsonArray("channels")) {
                addChannel(ch.getAsJsonObject(), category.get("name").getAsString());
            }
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            addComment(c.get("contentId").getAsString(), c.get("userId").getAsString(), c.get("content").getAsString(),
                    c.has("parent") ? c.get("parent").getAsString() : null, c.get("createDate").getAsString());
        }
    }

    private void addChannel(JsonObject channel, String from) {
        channels.put(channel.get("classid").getAsString(), channel);
        if (channel.has("topics")) {
            for (JsonElement t : channel.getAsJsonArray("topics")) {
                addChannel(t.getAsJsonObject(), from);
            }
        } else {
            for (JsonElement v : channel.getAsJsonArray("videos")) {
                v.getAsJsonObject().addProperty("from", from);
                videos.put(v.getAsJsonObject().get("cdoi").getAsString(), v.getAsJsonObject());
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            // the raw text: a path such as //discovery/... would otherwise be read as a host
            String raw = exchange.getRequestURI().toString().split("[?#]")[0];
            String path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replaceAll("/+", "/");
            Map<String, String> p = params(exchange);
            Object reply;
            synchronized (this) {
                reply = route(path, p, host == null ? url().substring(7) : host);
            }
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found");
            } else if (reply instanceof String) {
                send(exchange, 200, "text/html", (String) reply);
            } else {
                send(exchange, 200, "application/json", reply.toString());
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Answers one request: a JsonObject, an HTML page as String, or null for 404. */
    private Object route(String path, Map<String, String> p, String host) {
        if (path.startsWith(ZT)) {
            String[] s = path.substring(ZT.length()).split("/", -1);
            String id = s.length > 1 ? s[1] : "";
            int page = s.length > 2 ? number(s[2]) : 1;
            switch (s[0]) {
                case "homePicture": return carousel(host);
                case "videoslistHome": return home(host);
                case "listPM": return subChannels(id);
                case "videoslistPMPage": return list("videoslist", channelItems(id, "videos"), page, host, true);
                case "listPMJJpage": return list("catagory", channelItems(id, "topics"), page, host, false);
                case "videoslistPMname": return searchVideos(s, host);
                default: return null;
            }
        }
        if (path.startsWith("/discovery/site/objdata/")) {
            String cdoi = path.substring("/discovery/site/objdata/".length());
            Integer count = plays.get(cdoi);
            plays.put(cdoi, count == null ? 1 : count + 1);
            JsonObject o = new JsonObject();
            o.addProperty("cdoi", cdoi);
            o.addProperty("count", plays.get(cdoi));
            return o;
        }
        switch (path) {
            case "/news/catagory": return newsCategories();
            case "/news/newsByCatagory": return newsList(p.get("catagory_id"), number(p.get("page")), host);
            case "/news/search": return searchNews(p.get("word"), number(p.get("page")), host);
            case "/news/detail": return article(p.get("id"));
            case "/searchPageComments": return commentPage(p);
            case "/saveComment.json":
                return flag(addComment(p.get("contentId"), p.get("userId"), p.get("content"), p.get("parentId"), null));
            case "/saveOpinion": return saveOpinion(p);
            case "/webLoginApp": return login(p.get("username"), p.get("password"));
            case "/webLoginStatus": return loginStatus(p.get("authToken"), p.get("id"));
            case "/webRegister": return register(p);
            case "/forgetPassword": return forgetPassword(p.get("userName"), p.get("tel"));
            case "/forgetPasswordChange": return changePassword(p.get("userId"), p.get("password"), p.get("rePassword"));
            case "/webUpdate": return update(p);
            default:
                if (path.startsWith("/share/") && videos.containsKey(path.substring(7))) {
                    return html(videos.get(path.substring(7)).get("title").getAsString(), "");
                }
                return null;
        }
    }

    // ---- video library ----

    private JsonObject carousel(String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("carousel")) {
            JsonObject ref = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            if (ref.has("cdoi")) {
                JsonObject v = video(videos.get(ref.get("cdoi").getAsString()), host);
                o.addProperty("title", v.get("title").getAsString());
                o.addProperty("image", v.get("image").getAsString());
                o.addProperty("ftitle", v.get("type").getAsString());
                o.addProperty("file_url", v.get("video_url").getAsString());
                o.addProperty("file_type", "3");
                o.addProperty("cdoiid", v.get("cdoi").getAsString());
            } else {
                JsonObject n = newsItem(findNews(ref.get("newsid").getAsString()), host);
                o.addProperty("title", n.get("title").getAsString());
                o.addProperty("image", n.get("img").getAsString());
                o.addProperty("ftitle", n.get("ftitle").getAsString());
                o.addProperty("file_url", n.get("url").getAsString());
                o.addProperty("file_type", "1");
                o.addProperty("cdoiid", n.get("newsid").getAsString());
            }
            out.add(o);
        }
        return wrap("videoslist", out);
    }

    /** The home sections: one per listed category, with its first videos. */
    private JsonObject home(String host) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("home")) {
            JsonObject category = videoCategories.get(e.getAsString());
            JsonArray items = new JsonArray();
            for (JsonElement ch : category.getAsJsonArray("channels")) {
                for (JsonElement v : channelItems(ch.getAsJsonObject().get("classid").getAsString(), "videos")) {
                    if (items.size() < HOME_SIZE) {
                        items.add(video(v.getAsJsonObject(), host));
                    }
                }
            }
            JsonObject section = new JsonObject();
            section.addProperty("class_title", category.get("name").getAsString());
            section.addProperty("class_title_id", e.getAsString());
            section.add("data", items);
            out.add(section);
        }
        return wrap("videoslist", out);
    }

    private JsonObject subChannels(String categoryId) {
        JsonArray out = new JsonArray();
        JsonObject category = videoCategories.get(categoryId);
        if (category != null) {
            for (JsonElement e : category.getAsJsonArray("channels")) {
                JsonObject ch = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.addProperty("classname", ch.get("classname").getAsString());
                o.addProperty("classid", ch.get("classid").getAsString());
                o.addProperty("type", ch.has("topics") ? "1" : "0");
                out.add(o);
            }
        }
        return wrap("catagory", out);
    }

    private JsonArray channelItems(String classid, String kind) {
        JsonObject ch = channels.get(classid);
        return ch != null && ch.has(kind) ? ch.getAsJsonArray(kind) : new JsonArray();
    }

    /** One page of videos (or topics) under the key; past the end an empty list. */
    private JsonObject list(String key, Iterable<JsonElement> all, int page, String host, boolean isVideo) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : all) {
            items.add(isVideo ? video(e.getAsJsonObject(), host) : topic(e.getAsJsonObject(), host));
        }
        return wrap(key, page(items, page));
    }

    private JsonObject searchVideos(String[] s, String host) {
        // videoslistPMname/Page/<page>/<keyword, which may hold slashes>
        StringBuilder key = new StringBuilder();
        for (int i = 3; i < s.length; i++) {
            key.append(i > 3 ? "/" : "").append(s[i]);
        }
        JsonArray found = new JsonArray();
        for (JsonObject v : videos.values()) {
            if (v.get("title").getAsString().contains(key.toString().trim())) {
                found.add(v);
            }
        }
        return list("videoslist", found, s.length > 2 ? number(s[2]) : 1, host, true);
    }

    private JsonObject video(JsonObject v, String host) {
        String cdoi = v.get("cdoi").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("title", v.get("title").getAsString());
        o.addProperty("image", "http://" + host + "/img/video/" + cdoi + ".jpg");
        o.addProperty("video_url", host + "/media/" + cdoi + ".mp4");
        o.addProperty("share_video_url", host + "/share/" + cdoi);
        o.addProperty("create_time", v.get("create_time").getAsString());
        o.addProperty("type", v.get("from").getAsString());
        o.addProperty("filetype", v.get("from").getAsString());
        o.addProperty("cdoi", cdoi);
        return o;
    }

    private JsonObject topic(JsonObject t, String host) {
        JsonObject o = new JsonObject();
        o.addProperty("title", t.get("classname").getAsString());
        o.addProperty("image", "http://" + host + "/img/topic/" + t.get("classid").getAsString() + ".jpg");
        o.addProperty("classid", t.get("classid").getAsString());
        return o;
    }

    // ---- news ----

    private JsonObject newsCategories() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("newsCategories")) {
            JsonObject o = new JsonObject();
            o.addProperty("classid", e.getAsJsonObject().get("classid").getAsString());
            o.addProperty("classname", e.getAsJsonObject().get("classname").getAsString());
            out.add(o);
        }
        return wrap("catagory", out);
    }

    private JsonObject newsList(String classid, int page, String host) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("newsCategories")) {
            if (e.getAsJsonObject().get("classid").getAsString().equals(classid)) {
                for (JsonElement n : e.getAsJsonObject().getAsJsonArray("news")) {
                    items.add(newsItem(n.getAsJsonObject(), host));
                }
            }
        }
        return wrap("news", page(items, page));
    }

    private JsonObject searchNews(String word, int page, String host) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject n : news) {
            if (word != null && !word.isEmpty() && n.get("title").getAsString().contains(word)) {
                items.add(newsItem(n, host));
            }
        }
        return wrap("news", page(items, page));
    }

    private JsonObject findNews(String newsid) {
        for (JsonObject n : news) {
            if (n.get("newsid").getAsString().equals(newsid)) {
                return n;
            }
        }
        return null;
    }

    private JsonObject newsItem(JsonObject n, String host) {
        JsonObject o = new JsonObject();
        String id = n.get("newsid").getAsString();
        o.addProperty("newsid", id);
        o.addProperty("title", n.get("title").getAsString());
        o.addProperty("ftitle", n.get("ftitle").getAsString());
        o.addProperty("img", "http://" + host + "/img/news/" + id + ".jpg");
        o.addProperty("url", "http://" + host + "/news/detail?id=" + id);
        return o;
    }

    /** The article page a news item links to. */
    private String article(String id) {
        JsonObject n = id == null ? null : findNews(id);
        if (n == null) {
            return null;
        }
        String body = n.has("body") ? n.get("body").getAsString() : n.get("title").getAsString();
        return html(n.get("title").getAsString(), "<p>" + n.get("ftitle").getAsString() + "</p><p>" + body + "</p>");
    }

    private static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<div class=\"main-center\"><div class=\"main-list-wrraper\"><h3 class=\"list-title\">" + title
                + "</h3>" + body + "</div></div></body></html>";
    }

    // ---- comments and feedback ----

    /** Saves a comment; null when it is refused (no text, unknown user, unknown parent). */
    private JsonObject addComment(String contentId, String userId, String content, String parentId, String date) {
        JsonObject parent = null;
        if (parentId != null && !parentId.isEmpty() && !parentId.equals("null")) {
            parent = findComment(parentId);
            if (parent == null) {
                return null;
            }
        }
        if (contentId == null || content == null || content.isEmpty() || findUser("userId", userId) == null) {
            return null;
        }
        int floor = 1;
        for (JsonObject c : comments) {
            if (c.get("contentId").getAsString().equals(contentId)) {
                floor++;
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", String.valueOf(comments.size() + 1));
        c.addProperty("contentId", contentId);
        c.addProperty("userId", userId);
        c.addProperty("content", content);
        c.addProperty("createDate", date != null ? date : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        c.addProperty("floor", floor);
        if (parent != null) {
            c.addProperty("parentId", parent.get("id").getAsString());
        }
        comments.add(c);
        return c;
    }

    private JsonObject findComment(String id) {
        for (JsonObject c : comments) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A page of a thread, newest first, with the total count. */
    private JsonObject commentPage(Map<String, String> p) {
        List<JsonObject> thread = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).get("contentId").getAsString().equals(p.get("contentId"))) {
                thread.add(comment(comments.get(i)));
            }
        }
        int size = p.containsKey("pageSize") ? number(p.get("pageSize")) : PAGE_SIZE;
        int from = Math.min((number(p.get("pageIndex")) - 1) * size, thread.size());
        JsonObject o = new JsonObject();
        o.addProperty("count", thread.size());
        o.add("list", toArray(thread.subList(from, Math.min(from + size, thread.size()))));
        return o;
    }

    private JsonObject comment(JsonObject c) {
        JsonObject user = findUser("userId", c.get("userId").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("id", c.get("id").getAsString());
        o.addProperty("userName", user.get("nickName").getAsString());
        o.addProperty("userImg", user.get("userAvatar").getAsString());
        o.addProperty("content", c.get("content").getAsString());
        o.addProperty("createDate", c.get("createDate").getAsString() + ".0");
        o.addProperty("floor", c.get("floor").getAsInt());
        JsonArray parents = new JsonArray();
        if (c.has("parentId")) {
            parents.add(comment(findComment(c.get("parentId").getAsString())));
        }
        o.add("parentList", parents);
        return o;
    }

    private JsonObject saveOpinion(Map<String, String> p) {
        String describe = p.get("describe");
        if (describe == null || describe.isEmpty() || findUser("userId", p.get("userId")) == null) {
            return flag(null);
        }
        feedback.add(p);
        return flag(p);
    }

    private static JsonObject flag(Object saved) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", saved != null ? 1 : 0);
        return o;
    }

    // ---- accounts ----

    private JsonObject findUser(String field, String value) {
        for (JsonObject u : users) {
            if (value != null && u.get(field).getAsString().equals(value)) {
                return u;
            }
        }
        return null;
    }

    private JsonObject login(String name, String password) {
        JsonObject user = findUser("userName", name);
        JsonObject o = new JsonObject();
        if (user == null || !user.get("password").getAsString().equals(password)) {
            o.addProperty("status", "500");
            o.addProperty("msg", "用户名或密码错误");
            return o;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.get("userId").getAsString());
        o.addProperty("status", "200");
        o.addProperty("msg", "登录成功");
        o.addProperty("authToken", token);
        o.addProperty("userId", user.get("userId").getAsString());
        o.addProperty("nickName", user.get("nickName").getAsString());
        return o;
    }

    /** The user a token was given to, if the id (when sent) is that user's. */
    private JsonObject tokenUser(String token, String id) {
        String userId = token == null ? null : tokens.get(token);
        if (userId == null || (id != null && !id.isEmpty() && !id.equals(userId))) {
            return null;
        }
        return findUser("userId", userId);
    }

    private JsonObject loginStatus(String token, String id) {
        JsonObject user = tokenUser(token, id);
        JsonObject o = new JsonObject();
        if (user == null) {
            o.addProperty("status", "500");
            o.addProperty("msg", "未登录");
            return o;
        }
        o.addProperty("status", "200");
        o.addProperty("userId", user.get("userId").getAsString());
        o.addProperty("userName", user.get("userName").getAsString());
        o.addProperty("nickname", user.get("nickName").getAsString());
        o.addProperty("userAvatar", user.get("userAvatar").getAsString());
        o.addProperty("tel", user.get("tel").getAsString());
        return o;
    }

    private JsonObject register(Map<String, String> p) {
        String name = p.get("userName");
        String password = p.get("password");
        String msg;
        if (empty(name) || empty(password) || empty(p.get("rePassword")) || empty(p.get("tel"))) {
            msg = "feild is empty";
        } else if (findUser("userName", name) != null) {
            msg = "user already register";
        } else if (!password.equals(p.get("rePassword"))) {
            msg = "repassword error";
        } else {
            JsonObject u = new JsonObject();
            u.addProperty("userId", String.valueOf(1001 + users.size()));
            u.addProperty("userName", name);
            u.addProperty("password", password);
            u.addProperty("nickName", empty(p.get("nickName")) ? name : p.get("nickName"));
            u.addProperty("tel", p.get("tel"));
            u.addProperty("userAvatar", "");
            users.add(u);
            msg = "succeed";
        }
        return returnMsg(msg);
    }

    private JsonObject forgetPassword(String name, String tel) {
        JsonObject user = findUser("userName", name);
        if (user == null || !user.get("tel").getAsString().equals(tel)) {
            return returnMsg("验证失败");
        }
        JsonObject o = returnMsg("验证成功");
        o.addProperty("userId", user.get("userId").getAsString());
        return o;
    }

    private JsonObject changePassword(String userId, String password, String rePassword) {
        JsonObject user = findUser("userId", userId);
        if (user == null) {
            return returnMsg("用户不存在");
        }
        if (empty(password) || !password.equals(rePassword)) {
            return returnMsg(empty(password) ? "feild is empty" : "repassword error");
        }
        user.addProperty("password", password);
        return returnMsg("修改成功");
    }

    /** Saves the profile fields sent (nickName or nickname, userAvatar, tel) for the token's user. */
    private JsonObject update(Map<String, String> p) {
        JsonObject user = tokenUser(p.get("authToken"), p.containsKey("id") ? p.get("id") : p.get("userId"));
        if (user == null) {
            JsonObject o = returnMsg("未登录");
            o.addProperty("status", "500");
            return o;
        }
        String nick = p.containsKey("nickName") ? p.get("nickName") : p.get("nickname");
        if (!empty(nick)) {
            user.addProperty("nickName", nick);
        }
        for (String field : new String[]{"userAvatar", "tel"}) {
            if (!empty(p.get(field))) {
                user.addProperty(field, p.get(field));
            }
        }
        JsonObject o = loginStatus(p.get("authToken"), null);
        o.addProperty("returnMsg", "succeed");
        return o;
    }

    private static JsonObject returnMsg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("returnMsg", msg);
        return o;
    }

    // ---- helpers ----

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int number(String s) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private static JsonArray page(List<JsonObject> items, int page) {
        int from = Math.min((page - 1) * PAGE_SIZE, items.size());
        return toArray(items.subList(from, Math.min(from + PAGE_SIZE, items.size())));
    }

    private static JsonArray toArray(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    private static JsonObject wrap(String key, JsonArray items) {
        JsonObject o = new JsonObject();
        o.add(key, items);
        return o;
    }

    /** The query and any form body, decoded, values trimmed. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        Map<String, String> p = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8").trim(),
                        URLDecoder.decode(part.substring(eq + 1), "UTF-8").trim());
            }
        }
        return p;
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
