/*
 * Replacement of the app's fan-club API server and chat log host (the real ones cannot be had).
 * A small working server: an in-memory store loaded at start from a JSON data file and changed by
 * the app's calls. It answers every method of ApiClient.JKTApiInterface at its path, the chat log
 * (/media/messaging/chat/{listID}_{userID}.log), the tweet list of the Twitter-kit stand-in
 * (/twitter/lists/statuses.json) and stored files (/files/<name>). Binds 127.0.0.1 only.
 *
 * The data file: one JSON object; every part is optional. Ids are numeric strings, dates are
 * "yyyy-MM-dd HH:mm:ss". Any string value starting with "/files/" is answered as <url()>/files/..
 *   "users":        [{user_id, name, email, password, phone, city, birthday, gender, photo_profile,
 *                     photo_original, membercard, is_official, token (optional, a login kept valid)}]
 *   "news":         [{id, type (1 news, 2 gossip), title, date, cover, content, source_name, source_link}]
 *   "videos":       [{utube_id, type, video_id (YouTube id), title, source_name}]
 *   "lyrics":       [{lyrics_id, title, content, video_id}]
 *   "wiki":         [{wiki_id, title, cover, content}]
 *   "games":        [{game_id, title, cover, content, url_store}]
 *   "discography":  [{discography_id, title, date, cover, content}]
 *   "schedules":    [{jadwal_id, title, date, time}]
 *   "members":      [{member_id, type, name, nickname, photo_profile, ...}]   (type "1".."6")
 *   "groups":       [{group_id, type, name, cover, ...}]                      (type "1".."6")
 *   "about":        {content}
 *   "aboutJKT":     {"1": {cover, about:{title,content}, history:{title,content}},
 *                    "2": {cover, geo_cover, latitude, longitude, address:{..}, direction:{..}}}
 *   "home":         {"banner": [{image, link}]}
 *   "tos":          "terms of service text (answered as the message of getTOS)"
 *   "timeline":     [{post_id, user_id, group_id, message, img_original, img_thumbs, time_entry,
 *                     is_sponsored}]
 *   "comments":     [{comment_id, table, table_id, user_id, message, time_entry}]
 *   "likes":        [{table, table_id, user_id}]     table: news, video, wiki, game, discography,
 *                                                      lyrics, timeline, comment, member
 *   "fans":         [{member_id, user_id}]
 *   "follows":      [{post_id, user_id}]      "hidden": [{post_id, user_id}]   "reports": [..]
 *   "notifications":[{notif_id, owner_id (receiver), user_id (actor), post_id, content, message,
 *                     time_entry, is_read}]
 *   "message_lists":[{list_id, type (1 one-to-one, 2 group), title, cover, owner_id, time_entry,
 *                     members:[user ids], hidden:[user ids], read:{user id: last read message_id}}]
 *   "messages":     [{message_id, list_id, user_id, message, time_entry, file (optional)}]
 *   "tweets":       [{slug, owner_screen_name, id, text, created_at, user:{name, screen_name}}]
 *   "files":        {"name.png": "base64 bytes"}     (also served: files beside the data file)
 *
 * Rules: lists are newest first in pages of 15 after last_id (items with id < last_id); page-based
 * ones take page 1 first (getMessage: 20 a page; with last_id, the messages after it). Timeline
 * type 1 latest (filtered by post_id, owner_id, group_id), 2 trending (likes + comments), 3 posts
 * with an image (26 a page). liked/liker/comment are computed per caller. A chat log answers 200
 * while that member has messages of that list not yet fetched by getMessage (set for every member,
 * the sender too, on each message), else 404.
 */
package com.zalteren.jkt48lovers.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FanClubServer {

    private static final int PAGE = 15;
    /** table name -> data array and its id field */
    private static final String[][] TABLES = {
            {"news", "news", "id"}, {"video", "videos", "utube_id"}, {"wiki", "wiki", "wiki_id"},
            {"game", "games", "game_id"}, {"discography", "discography", "discography_id"},
            {"lyrics", "lyrics", "lyrics_id"}, {"timeline", "timeline", "post_id"},
            {"comment", "comments", "comment_id"}, {"member", "members", "member_id"}};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final JsonObject db;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> chatPending = new HashSet<>();
    private final HttpServer http;
    private File dataDir;
    private int fileCounter;

    private FanClubServer(int port, Reader data) throws IOException {
        db = JsonParser.parseReader(data).getAsJsonObject();
        for (JsonObject u : list("users")) {
            if (!s(u, "token").isEmpty()) {
                tokens.put(s(u, "token"), s(u, "user_id"));
            }
        }
        for (JsonObject l : list("message_lists")) {
            for (String k : new String[]{"members", "hidden", "read"}) {
                if (!l.has(k)) {
                    l.add(k, k.equals("read") ? new JsonObject() : new JsonArray());
                }
            }
        }
        if (db.has("files")) {
            for (Map.Entry<String, JsonElement> f : db.getAsJsonObject("files").entrySet()) {
                files.put(f.getKey(), Base64.getMimeDecoder().decode(f.getValue().getAsString()));
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static FanClubServer start(int port, Reader data) {
        try {
            return new FanClubServer(port, data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        File file = new File(args.length > 0 ? args[0] : "stubs/server/sample-data.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8048;
        FanClubServer server;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            server = start(port, reader);
        }
        server.dataDir = file.getAbsoluteFile().getParentFile();
        System.out.println(server.url());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> upload = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = readAll(ex.getRequestBody());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/")) {
                    multipart(body, type, p, upload);
                } else {
                    form(new String(body, StandardCharsets.ISO_8859_1), p);
                }
            }
            if (path.startsWith("/files/")) {
                byte[] bytes = file(path.substring(7));
                send(ex, bytes == null ? 404 : 200, contentType(path), bytes == null ? new byte[0] : bytes);
                return;
            }
            JsonElement out;
            synchronized (this) {
                if (path.startsWith("/media/messaging/chat/") && path.endsWith(".log")) {
                    boolean pending = chatPending.contains(path.substring(22, path.length() - 4));
                    send(ex, pending ? 200 : 404, "text/plain", new byte[0]);
                    return;
                }
                out = path.equals("/twitter/lists/statuses.json") ? tweets(p) : api(path, p, upload);
            }
            if (out == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "application/json; charset=UTF-8",
                        gson.toJson(withUrls(out)).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** multipart/form-data: text parts into p, parts with a filename into upload (name kept as "<part>.filename"). */
    private static void multipart(byte[] body, String type, Map<String, String> p, Map<String, byte[]> upload) {
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
            int next = all.indexOf(delim, pos + delim.length());
            if (next < 0) {
                break;
            }
            String part = all.substring(pos + delim.length() + 2, next - 2);
            int split = part.indexOf("\r\n\r\n");
            String head = part.substring(0, split);
            byte[] value = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (fileName != null) {
                upload.put(name, value);
                p.put(name + ".filename", fileName);
            } else {
                p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private byte[] file(String name) throws IOException {
        if (files.containsKey(name)) {
            return files.get(name);
        }
        if (dataDir != null && !name.contains("..")) {
            File f = new File(dataDir, name);
            if (f.isFile()) {
                return Files.readAllBytes(f.toPath());
            }
        }
        return null;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".gif") ? "image/gif" : n.endsWith(".json") ? "application/json" : "application/octet-stream";
    }

    private String saveFile(byte[] bytes, String originalName) {
        String ext = originalName != null && originalName.lastIndexOf('.') >= 0
                ? originalName.substring(originalName.lastIndexOf('.')) : "";
        String name = "upload" + (++fileCounter) + "_" + System.currentTimeMillis() + ext;
        files.put(name, bytes);
        return "/files/" + name;
    }

    private JsonElement withUrls(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                m.setValue(withUrls(m.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, withUrls(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/files/")) {
            return new JsonPrimitive(url() + e.getAsString());
        }
        return e;
    }

    // ---------------------------------------------------------------- the API

    private JsonElement api(String path, Map<String, String> p, Map<String, byte[]> upload) {
        switch (path) {
            case "/user/login.php":
                return login(p.get("email"), p.get("pswd"));
            case "/user/register.php":
                return register(p);
            case "/content/register-tos.php":
                return ok(s(db, "tos"), new ArrayList<JsonObject>());
            case "/user/forgot.php":
                JsonObject known = userByEmail(p.get("email"));
                return known == null ? err("E-mail is not registered")
                        : ok("The way to reset your password has been sent to " + s(known, "email"), null);
            default:
        }
        JsonObject me = user(tokens.get(p.get("token")));
        if (me == null) {
            return path.startsWith("/user/") || path.startsWith("/content/") ? err("Please log in again") : null;
        }
        String uid = s(me, "user_id");
        String lastId = v(p, "last_id");
        switch (path) {
            // account
            case "/user/profile-request.php":
                return ok("Your password has been sent to " + s(me, "email"), null);
            case "/user/profile-password.php":
                if (!s(me, "password").equals(v(p, "current"))) {
                    return err("The current password is wrong");
                }
                me.addProperty("password", v(p, "new"));
                return ok("Password changed", null);
            case "/user/profile-update.php":
                for (String k : new String[]{"name", "phone", "city", "birthday", "gender", "email"}) {
                    if (p.containsKey(k)) {
                        me.addProperty(k, p.get(k));
                    }
                }
                if (upload.containsKey("file")) {
                    String photo = saveFile(upload.get("file"), p.get("file.filename"));
                    me.addProperty("photo_profile", photo);
                    me.addProperty("photo_original", photo);
                }
                JsonObject updated = single(pub(me), "Profile updated");
                updated.addProperty("token", p.get("token"));
                return updated;
            case "/content/profile.php":
                JsonObject owner = v(p, "owner_id").isEmpty() ? me : user(p.get("owner_id"));
                return owner == null ? err("User not found") : single(pub(owner), "");
            case "/content/profile-search.php":
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject u : list("users")) {
                    if (!s(u, "user_id").equals(uid) && s(u, "name").toLowerCase().contains(v(p, "keyword").toLowerCase())) {
                        found.add(pub(u));
                    }
                }
                sortBy(found, "name", false);
                return ok("", page(found, p.get("page"), PAGE));

            // content
            case "/content/about.php":
                return single(db.has("about") ? db.getAsJsonObject("about").deepCopy() : new JsonObject(), "");
            case "/content/jkt48.php":
                JsonObject about = db.has("aboutJKT") ? db.getAsJsonObject("aboutJKT").getAsJsonObject(v(p, "type")) : null;
                return about == null ? err("Not found") : single(about.deepCopy(), "");
            case "/content/home.php":
                return home(uid);
            case "/content/news_gossip.php":
                return ok("", after(decorated("news", uid, "type", v(p, "type")), "id", lastId, PAGE));
            case "/content/video.php":
                return ok("", after(decorated("video", uid, "type", v(p, "type")), "utube_id", lastId, PAGE));
            case "/content/lyrics.php":
                return ok("", after(decorated("lyrics", uid, null, null), "lyrics_id", lastId, PAGE));
            case "/content/lyrics-search.php":
                List<JsonObject> lyrics = new ArrayList<>();
                for (JsonObject l : decorated("lyrics", uid, null, null)) {
                    if (s(l, "title").toLowerCase().contains(v(p, "keyword").toLowerCase())) {
                        lyrics.add(l);
                    }
                }
                return ok("", after(lyrics, "lyrics_id", lastId, PAGE));
            case "/content/wiki.php":
                return ok("", after(decorated("wiki", uid, null, null), "wiki_id", lastId, PAGE));
            case "/content/games.php":
                return ok("", after(decorated("game", uid, null, null), "game_id", lastId, PAGE));
            case "/content/discography.php":
                return ok("", after(decorated("discography", uid, null, null), "discography_id", lastId, PAGE));
            case "/content/schedules.php":
                List<JsonObject> schedules = copies("schedules", null, null);
                sortBy(schedules, "date", false);
                return ok("", schedules);
            case "/content/member.php":
                List<JsonObject> members = new ArrayList<>();
                for (JsonObject m : copies("members", "type", v(p, "type"))) {
                    members.add(member(m, uid));
                }
                return ok("", members);
            case "/content/timeline-group.php":
                return ok("", copies("groups", "type", v(p, "type")));
            case "/user/member-fans.php":
            case "/user/member-unfans.php":
                return fan(path.endsWith("-fans.php"), v(p, "member_id"), uid);

            // likes and comments
            case "/user/like.php":
            case "/user/unlike.php":
                return like(path.equals("/user/like.php"), v(p, "table"), v(p, "table_id"), uid);
            case "/content/comment.php":
                return ok("", after(comments(v(p, "table"), v(p, "table_id"), uid), "comment_id", lastId, PAGE));
            case "/user/comment.php":
                return comment(v(p, "table"), v(p, "table_id"), lastId, v(p, "message"), me);
            case "/user/comment-delete.php":
                JsonObject c = byId("comments", "comment_id", v(p, "comment_id"));
                if (c == null || !s(c, "user_id").equals(uid)) {
                    return err("Only the writer can delete this comment");
                }
                arr("comments").remove(c);
                return ok("Comment deleted", null);

            // timeline
            case "/content/timeline.php":
                return timeline(uid, toInt(v(p, "type")), v(p, "post_id"), v(p, "owner_id"), v(p, "group_id"), lastId);
            case "/user/post.php":
                JsonObject post = new JsonObject();
                post.addProperty("post_id", nextId("timeline", "post_id"));
                post.addProperty("user_id", uid);
                post.addProperty("group_id", v(p, "group_id"));
                post.addProperty("message", v(p, "message"));
                String image = upload.containsKey("file") ? saveFile(upload.get("file"), p.get("file.filename")) : "";
                post.addProperty("img_original", image);
                post.addProperty("img_thumbs", image);
                post.addProperty("time_entry", now());
                post.addProperty("is_sponsored", "0");
                arr("timeline").add(post);
                arr("follows").add(pair("post_id", s(post, "post_id"), uid));
                List<JsonObject> newer = new ArrayList<>();
                for (JsonObject t : posts(uid, v(p, "group_id"), "", false)) {
                    if (lastId.isEmpty() || toLong(s(t, "post_id")) > toLong(lastId)) {
                        newer.add(t);
                    }
                }
                return ok("Posted", newer.size() > PAGE ? newer.subList(0, PAGE) : newer);
            case "/user/post-hide.php":
                arr("hidden").add(pair("post_id", v(p, "post_id"), uid));
                return ok("Post hidden", null);
            case "/user/post-delete.php":
                JsonObject mine = byId("timeline", "post_id", v(p, "post_id"));
                if (mine == null || !s(mine, "user_id").equals(uid)) {
                    return err("Only the owner can delete this post");
                }
                arr("timeline").remove(mine);
                return ok("Post deleted", null);
            case "/user/post-report.php":
                JsonObject report = pair("post_id", v(p, "post_id"), uid);
                report.addProperty("message", v(p, "message"));
                report.addProperty("time_entry", now());
                arr("reports").add(report);
                return ok("Thank you, your report has been sent", null);
            case "/user/post-follow.php":
                JsonObject follow = find("follows", "post_id", v(p, "post_id"), uid);
                if ("follow".equals(v(p, "status"))) {
                    if (follow == null) {
                        arr("follows").add(pair("post_id", v(p, "post_id"), uid));
                    }
                    return ok("You follow this post", null);
                }
                if (follow != null) {
                    arr("follows").remove(follow);
                }
                return ok("You no longer follow this post", null);
            case "/content/notification.php":
                List<JsonObject> notifs = new ArrayList<>();
                for (JsonObject n : list("notifications")) {
                    if (s(n, "owner_id").equals(uid)) {
                        notifs.add(n);
                    }
                }
                sortBy(notifs, "notif_id", true);
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject n : page(notifs, p.get("page"), PAGE)) {
                    JsonObject o = n.deepCopy();
                    JsonObject actor = user(s(n, "user_id"));
                    o.addProperty("name", s(actor, "name"));
                    o.addProperty("photo_profile", s(actor, "photo_profile"));
                    shown.add(o);
                    n.addProperty("is_read", "1");
                }
                return ok("", shown);

            // messaging
            case "/content/message-list.php":
                List<JsonObject> inbox = new ArrayList<>();
                for (JsonObject l : list("message_lists")) {
                    if (has(l, "members", uid) && !has(l, "hidden", uid)) {
                        inbox.add(inboxRow(l, uid));
                    }
                }
                sortBy(inbox, "time_entry", true);
                return ok("", inbox);
            case "/content/message.php":
                return messages(v(p, "list_id"), uid, p.get("page"), lastId);
            case "/content/message-member.php":
                JsonObject group = byId("message_lists", "list_id", v(p, "list_id"));
                if (group == null) {
                    return err("Conversation not found");
                }
                List<JsonObject> people = new ArrayList<>();
                for (JsonElement id : group.getAsJsonArray("members")) {
                    JsonObject u = pub(user(id.getAsString()));
                    u.addProperty("is_owner", id.getAsString().equals(s(group, "owner_id")) ? "1" : "0");
                    people.add(u);
                }
                return ok("", page(people, p.get("page"), PAGE));
            case "/user/message-create.php":
                JsonObject other = user(v(p, "user_id"));
                if (other == null) {
                    return err("User not found");
                }
                JsonObject chat = null;
                for (JsonObject l : list("message_lists")) {
                    if (s(l, "type").equals("1") && has(l, "members", uid) && has(l, "members", s(other, "user_id"))) {
                        chat = l;
                    }
                }
                if (chat == null) {
                    chat = newList(1, "", uid);
                    chat.getAsJsonArray("members").add(s(other, "user_id"));
                }
                chat.getAsJsonArray("hidden").remove(new JsonPrimitive(uid));
                return ok("", Collections.singletonList(inboxRow(chat, uid)));
            case "/user/message-group-create.php":
                return ok("Group created", Collections.singletonList(inboxRow(newList(2, v(p, "title"), uid), uid)));
            case "/user/message.php":
                return sendMessage(v(p, "list_id"), uid, v(p, "message"), upload.get("file"), p.get("file.filename"));
            default:
        }
        JsonObject l = byId("message_lists", "list_id", v(p, "list_id"));
        if (l == null || !has(l, "members", uid)) {
            return path.startsWith("/user/message") ? err("Conversation not found") : err("Unknown call");
        }
        boolean isOwner = s(l, "owner_id").equals(uid);
        switch (path) {
            case "/user/message-member-add.php":
                JsonObject added = user(v(p, "user_id"));
                if (added == null || has(l, "members", s(added, "user_id"))) {
                    return err(added == null ? "User not found" : s(added, "name") + " is already a member");
                }
                l.getAsJsonArray("members").add(s(added, "user_id"));
                return ok(s(added, "name") + " added to the group", null);
            case "/user/message-kick.php":
                if (!isOwner) {
                    return err("Only the owner can remove a member");
                }
                l.getAsJsonArray("members").remove(new JsonPrimitive(v(p, "user_id")));
                return ok("Member removed", null);
            case "/user/message-group-leave.php":
                l.getAsJsonArray("members").remove(new JsonPrimitive(uid));
                return ok("You left the group", null);
            case "/user/message-group-delete.php":
                if (!isOwner) {
                    return err("Only the owner can delete this group");
                }
                arr("message_lists").remove(l);
                return ok("Group deleted", null);
            case "/user/message-hide.php":
                l.getAsJsonArray("hidden").add(uid);
                return ok("Conversation deleted", null);
            default:
                return err("Unknown call");
        }
    }

    private JsonObject login(String email, String password) {
        JsonObject u = userByEmail(email);
        if (u == null) {
            return err("E-mail is not registered");
        }
        if (!s(u, "password").equals(password)) {
            return err("Wrong password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "user_id"));
        JsonObject o = single(pub(u), "Welcome, " + s(u, "name"));
        o.addProperty("token", token);
        return o;
    }

    private JsonObject register(Map<String, String> p) {
        if (userByEmail(v(p, "email")) != null) {
            return err("This e-mail is already registered");
        }
        JsonObject u = new JsonObject();
        u.addProperty("user_id", nextId("users", "user_id"));
        for (String k : new String[]{"name", "email", "phone", "city", "birthday", "gender", "password"}) {
            u.addProperty(k, v(p, k));
        }
        u.addProperty("photo_profile", "/files/avatar.png");
        u.addProperty("photo_original", "/files/avatar.png");
        u.addProperty("membercard", "/files/membercard.png");
        u.addProperty("is_official", "0");
        arr("users").add(u);
        return ok("Registration succeeded, please log in", null);
    }

    private JsonObject home(String uid) {
        JsonObject h = single(new JsonObject(), "");
        JsonObject home = db.has("home") ? db.getAsJsonObject("home") : new JsonObject();
        h.add("banner", home.has("banner") ? home.get("banner").deepCopy() : new JsonArray());
        h.add("gossip", array(after(decorated("news", uid, "type", "2"), "id", "", 3)));
        h.add("news", array(after(decorated("news", uid, "type", "1"), "id", "", 3)));
        h.add("video", array(after(decorated("video", uid, null, null), "utube_id", "", 3)));
        List<JsonObject> latest = posts(uid, "", "", false);
        if (!latest.isEmpty()) {
            h.add("timeline", latest.get(0));
            h.add("trending", trending(latest).get(0));
        }
        return h;
    }

    private JsonObject timeline(String uid, int type, String postId, String ownerId, String groupId, String lastId) {
        if (!postId.isEmpty()) {
            JsonObject t = byId("timeline", "post_id", postId);
            return t == null ? err("Post not found") : ok("", Collections.singletonList(post(t, uid)));
        }
        List<JsonObject> l = posts(uid, groupId, ownerId, type == 3);
        if (type != 2) {
            return ok("", after(l, "post_id", lastId, type == 3 ? 26 : PAGE));
        }
        l = trending(l);
        int from = 0;
        for (int i = 0; i < l.size(); i++) {
            if (s(l.get(i), "post_id").equals(lastId)) {
                from = i + 1;
            }
        }
        return ok("", l.subList(Math.min(from, l.size()), Math.min(from + PAGE, l.size())));
    }

    /** Visible posts for uid, newest first, decorated. */
    private List<JsonObject> posts(String uid, String groupId, String ownerId, boolean withImage) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("timeline")) {
            if (find("hidden", "post_id", s(t, "post_id"), uid) == null
                    && (groupId.isEmpty() || groupId.equals(s(t, "group_id")))
                    && (ownerId.isEmpty() || ownerId.equals(s(t, "user_id")))
                    && (!withImage || !s(t, "img_thumbs").isEmpty())) {
                l.add(post(t, uid));
            }
        }
        sortBy(l, "post_id", true);
        return l;
    }

    private List<JsonObject> trending(List<JsonObject> posts) {
        List<JsonObject> l = new ArrayList<>(posts);
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(toLong(s(b, "liker")) + toLong(s(b, "comment")), toLong(s(a, "liker")) + toLong(s(a, "comment")));
            }
        });
        return l;
    }

    private JsonObject post(JsonObject t, String uid) {
        JsonObject o = decorate("timeline", t, uid);
        JsonObject author = user(s(t, "user_id"));
        o.addProperty("user_name", s(author, "name"));
        o.addProperty("user_photo", s(author, "photo_profile"));
        o.addProperty("is_official", s(author, "is_official").isEmpty() ? "0" : s(author, "is_official"));
        for (String k : new String[]{"group_id", "message", "img_original", "img_thumbs"}) {
            o.addProperty(k, s(t, k));
        }
        o.addProperty("ts_update", s(t, "time_entry"));
        o.addProperty("status", s(t, "img_thumbs").isEmpty() ? "1" : "2");
        o.addProperty("is_sponsored", s(t, "is_sponsored").isEmpty() ? "0" : s(t, "is_sponsored"));
        String hidden = find("hidden", "post_id", s(t, "post_id"), uid) == null ? "0" : "1";
        o.addProperty("is_hide", hidden);
        o.addProperty("is_hidden", hidden);
        o.addProperty("is_unfollow", find("follows", "post_id", s(t, "post_id"), uid) == null ? "0" : "1");
        return o;
    }

    private JsonObject like(boolean like, String table, String tableId, String uid) {
        JsonObject item = item(table, tableId);
        if (item == null) {
            return err("Not found");
        }
        JsonObject old = findLike(table, tableId, uid);
        if (like && old == null) {
            JsonObject l = pair("table_id", tableId, uid);
            l.addProperty("table", table);
            arr("likes").add(l);
            notify(table, item, uid, " likes your post", null);
        } else if (!like && old != null) {
            arr("likes").remove(old);
        }
        JsonObject o = result("success", like ? "Liked" : "Unliked");
        o.addProperty("liker", String.valueOf(count("likes", table, tableId)));
        return o;
    }

    private List<JsonObject> comments(String table, String tableId, String uid) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : list("comments")) {
            if (s(c, "table").equals(table) && s(c, "table_id").equals(tableId)) {
                JsonObject o = decorate("comment", c, uid);
                JsonObject author = user(s(c, "user_id"));
                o.addProperty("user_name", s(author, "name"));
                o.addProperty("user_photo", s(author, "photo_profile"));
                o.addProperty("is_official", s(author, "is_official").isEmpty() ? "0" : s(author, "is_official"));
                l.add(o);
            }
        }
        sortBy(l, "comment_id", true);
        return l;
    }

    private JsonObject comment(String table, String tableId, String lastId, String message, JsonObject me) {
        JsonObject item = item(table, tableId);
        if (item == null) {
            return err("Not found");
        }
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", nextId("comments", "comment_id"));
        c.addProperty("table", table);
        c.addProperty("table_id", tableId);
        c.addProperty("user_id", s(me, "user_id"));
        c.addProperty("message", message);
        c.addProperty("time_entry", now());
        arr("comments").add(c);
        notify(table, item, s(me, "user_id"), " commented on your post", message);
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject o : comments(table, tableId, s(me, "user_id"))) {
            long id = toLong(s(o, "comment_id"));
            if (lastId.isEmpty() ? id == toLong(s(c, "comment_id")) : id > toLong(lastId)) {
                newer.add(o);
            }
        }
        return ok("Comment sent", newer);
    }

    /** A notification for the owner of a timeline post liked or commented by someone else. */
    private void notify(String table, JsonObject item, String actor, String what, String message) {
        if (!table.equals("timeline") || s(item, "user_id").equals(actor)) {
            return;
        }
        JsonObject n = new JsonObject();
        n.addProperty("notif_id", nextId("notifications", "notif_id"));
        n.addProperty("owner_id", s(item, "user_id"));
        n.addProperty("user_id", actor);
        n.addProperty("post_id", s(item, "post_id"));
        n.addProperty("content", s(user(actor), "name") + what);
        n.addProperty("message", message == null ? s(item, "message") : message);
        n.addProperty("time_entry", now());
        n.addProperty("is_read", "0");
        arr("notifications").add(n);
    }

    private JsonObject member(JsonObject m, String uid) {
        JsonObject o = decorate("member", m, uid);
        o.addProperty("fans", String.valueOf(fans(s(m, "member_id"))));
        o.addProperty("is_fans", find("fans", "member_id", s(m, "member_id"), uid) == null ? "0" : "1");
        return o;
    }

    private JsonObject fan(boolean fan, String memberId, String uid) {
        if (byId("members", "member_id", memberId) == null) {
            return err("Member not found");
        }
        JsonObject old = find("fans", "member_id", memberId, uid);
        if (fan && old == null) {
            arr("fans").add(pair("member_id", memberId, uid));
        } else if (!fan && old != null) {
            arr("fans").remove(old);
        }
        JsonObject o = result("success", fan ? "You are now a fan" : "You are no longer a fan");
        o.addProperty("fans", String.valueOf(fans(memberId)));
        return o;
    }

    private int fans(String memberId) {
        int n = 0;
        for (JsonObject f : list("fans")) {
            if (s(f, "member_id").equals(memberId)) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- messaging

    private JsonObject newList(int type, String title, String owner) {
        JsonObject l = new JsonObject();
        l.addProperty("list_id", nextId("message_lists", "list_id"));
        l.addProperty("type", type);
        l.addProperty("title", title);
        l.addProperty("owner_id", owner);
        l.addProperty("time_entry", now());
        JsonArray members = new JsonArray();
        members.add(owner);
        l.add("members", members);
        l.add("hidden", new JsonArray());
        l.add("read", new JsonObject());
        arr("message_lists").add(l);
        return l;
    }

    private JsonObject inboxRow(JsonObject l, String uid) {
        JsonObject o = new JsonObject();
        int type = toInt(s(l, "type"));
        o.addProperty("list_id", s(l, "list_id"));
        o.addProperty("type", type);
        o.addProperty("is_owner", s(l, "owner_id").equals(uid) ? 1 : 0);
        JsonObject other = null;
        for (JsonElement id : l.getAsJsonArray("members")) {
            if (type == 1 && !id.getAsString().equals(uid)) {
                other = user(id.getAsString());
            }
        }
        o.addProperty("name", other != null ? s(other, "name") : s(l, "title"));
        o.addProperty("cover", other != null ? s(other, "photo_profile") : s(l, "cover").isEmpty() ? "/files/group.png" : s(l, "cover"));
        o.addProperty("is_official", other != null && !s(other, "is_official").isEmpty() ? s(other, "is_official") : "0");
        o.addProperty("user_id", other != null ? s(other, "user_id") : s(l, "owner_id"));
        o.addProperty("member", String.valueOf(l.getAsJsonArray("members").size()));
        long read = l.has("read") && l.getAsJsonObject("read").has(uid) ? toLong(l.getAsJsonObject("read").get(uid).getAsString()) : 0;
        int unread = 0;
        JsonObject last = null;
        for (JsonObject m : list("messages")) {
            if (s(m, "list_id").equals(s(l, "list_id"))) {
                unread += toLong(s(m, "message_id")) > read ? 1 : 0;
                if (last == null || toLong(s(m, "message_id")) > toLong(s(last, "message_id"))) {
                    last = m;
                }
            }
        }
        o.addProperty("unread", unread);
        o.addProperty("message", last == null ? "" : s(last, "message"));
        o.addProperty("time_entry", last == null ? s(l, "time_entry") : s(last, "time_entry"));
        return o;
    }

    private JsonObject messages(String listId, String uid, String page, String lastId) {
        JsonObject l = byId("message_lists", "list_id", listId);
        if (l == null || !has(l, "members", uid)) {
            return err("Conversation not found");
        }
        List<JsonObject> all = new ArrayList<>();
        long max = 0;
        for (JsonObject m : list("messages")) {
            if (s(m, "list_id").equals(listId)) {
                JsonObject o = m.deepCopy();
                JsonObject sender = user(s(m, "user_id"));
                o.addProperty("name", s(sender, "name"));
                o.addProperty("user_name", s(sender, "name"));
                o.addProperty("user_photo", s(sender, "photo_profile"));
                all.add(o);
                max = Math.max(max, toLong(s(m, "message_id")));
            }
        }
        sortBy(all, "message_id", true);
        chatPending.remove(listId + "_" + uid);
        if (!l.has("read")) {
            l.add("read", new JsonObject());
        }
        l.getAsJsonObject("read").addProperty(uid, String.valueOf(max));
        if (lastId.isEmpty()) {
            return ok("", page(all, page, 20));
        }
        List<JsonObject> newer = new ArrayList<>();
        for (JsonObject m : all) {
            if (toLong(s(m, "message_id")) > toLong(lastId)) {
                newer.add(m);
            }
        }
        return ok("", newer);
    }

    private JsonObject sendMessage(String listId, String uid, String text, byte[] file, String fileName) {
        JsonObject l = byId("message_lists", "list_id", listId);
        if (l == null || !has(l, "members", uid)) {
            return err("Conversation not found");
        }
        JsonObject m = new JsonObject();
        m.addProperty("message_id", nextId("messages", "message_id"));
        m.addProperty("list_id", listId);
        m.addProperty("user_id", uid);
        m.addProperty("message", text);
        m.addProperty("time_entry", now());
        if (file != null) {
            m.addProperty("file", saveFile(file, fileName));
        }
        arr("messages").add(m);
        l.add("hidden", new JsonArray());
        for (JsonElement id : l.getAsJsonArray("members")) {
            chatPending.add(listId + "_" + id.getAsString());
        }
        return ok("Message sent", null);
    }

    /**
     * Answered without any authorization, and every matching tweet is returned at once. The
     * Twitter API's lists/statuses needs an authenticated request and pages its answer with count,
     * since_id and max_id.
     */
    private JsonArray tweets(Map<String, String> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("tweets")) {
            if (s(t, "slug").equals(v(p, "slug")) && s(t, "owner_screen_name").equalsIgnoreCase(v(p, "owner_screen_name"))) {
                JsonObject o = t.deepCopy();
                o.remove("slug");
                o.remove("owner_screen_name");
                l.add(o);
            }
        }
        sortBy(l, "id", true);
        return array(l);
    }

    // ---------------------------------------------------------------- store helpers

    private JsonArray arr(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    /** Copies of the items of an array, optionally only those whose field equals value. */
    private List<JsonObject> copies(String name, String field, String value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list(name)) {
            if (field == null || s(o, field).equals(value)) {
                l.add(o.deepCopy());
            }
        }
        return l;
    }

    /** The items of a like/comment table, decorated for uid, newest first. */
    private List<JsonObject> decorated(String table, String uid, String field, String value) {
        String[] t = table(table);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : list(t[1])) {
            if (field == null || s(o, field).equals(value)) {
                l.add(decorate(table, o, uid));
            }
        }
        sortBy(l, t[2], true);
        return l;
    }

    private JsonObject decorate(String table, JsonObject item, String uid) {
        String id = s(item, table(table)[2]);
        JsonObject o = item.deepCopy();
        o.addProperty("liked", findLike(table, id, uid) == null ? "0" : "1");
        o.addProperty("liker", String.valueOf(count("likes", table, id)));
        o.addProperty("comment", String.valueOf(count("comments", table, id)));
        return o;
    }

    private static String[] table(String table) {
        for (String[] t : TABLES) {
            if (t[0].equals(table)) {
                return t;
            }
        }
        return new String[]{table, table, "id"};
    }

    private JsonObject item(String table, String id) {
        String[] t = table(table);
        return byId(t[1], t[2], id);
    }

    private int count(String name, String table, String tableId) {
        int n = 0;
        for (JsonObject o : list(name)) {
            if (s(o, "table").equals(table) && s(o, "table_id").equals(tableId)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject findLike(String table, String tableId, String uid) {
        for (JsonObject o : list("likes")) {
            if (s(o, "table").equals(table) && s(o, "table_id").equals(tableId) && s(o, "user_id").equals(uid)) {
                return o;
            }
        }
        return null;
    }

    /** The entry of an array of {field, user_id} pairs. */
    private JsonObject find(String name, String field, String value, String uid) {
        for (JsonObject o : list(name)) {
            if (s(o, field).equals(value) && s(o, "user_id").equals(uid)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject pair(String field, String value, String uid) {
        JsonObject o = new JsonObject();
        o.addProperty(field, value);
        o.addProperty("user_id", uid);
        return o;
    }

    private JsonObject byId(String name, String idField, String id) {
        for (JsonObject o : list(name)) {
            if (s(o, idField).equals(id)) {
                return o;
            }
        }
        return null;
    }

    private String nextId(String name, String idField) {
        long max = 0;
        for (JsonObject o : list(name)) {
            max = Math.max(max, toLong(s(o, idField)));
        }
        return String.valueOf(max + 1);
    }

    private JsonObject user(String id) {
        return id == null ? null : byId("users", "user_id", id);
    }

    private JsonObject userByEmail(String email) {
        for (JsonObject u : list("users")) {
            if (s(u, "email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** A user as others see it: without password and token. */
    private static JsonObject pub(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("token");
        if (s(o, "is_official").isEmpty()) {
            o.addProperty("is_official", "0");
        }
        return o;
    }

    private static boolean has(JsonObject l, String field, String uid) {
        return l.has(field) && l.getAsJsonArray(field).contains(new JsonPrimitive(uid));
    }

    // ---------------------------------------------------------------- answers and small helpers

    private static JsonObject result(String result, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject single(JsonObject o, String message) {
        o.addProperty("result", "success");
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject ok(String message, List<JsonObject> data) {
        JsonObject o = result("success", message);
        o.add("data", array(data == null ? new ArrayList<JsonObject>() : data));
        o.addProperty("num_data", data == null ? 0 : data.size());
        return o;
    }

    private static JsonObject err(String message) {
        JsonObject o = result("error", message);
        o.add("data", new JsonArray());
        o.addProperty("num_data", 0);
        return o;
    }

    private static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) {
            a.add(o);
        }
        return a;
    }

    /** Items after last_id (id below it) of a newest-first list, at most size. */
    private static List<JsonObject> after(List<JsonObject> l, String idField, String lastId, int size) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) {
            if (out.size() < size && (lastId.isEmpty() || toLong(s(o, idField)) < toLong(lastId))) {
                out.add(o);
            }
        }
        return out;
    }

    /** Page (1-based) of a list. */
    private static List<JsonObject> page(List<JsonObject> l, String page, int size) {
        int from = Math.max(toInt(page), 1) * size - size;
        return new ArrayList<>(l.subList(Math.min(from, l.size()), Math.min(from + size, l.size())));
    }

    private static void sortBy(List<JsonObject> l, final String field, final boolean descending) {
        Collections.sort(l, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String x = s(a, field);
                String y = s(b, field);
                int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(toLong(x), toLong(y)) : x.compareToIgnoreCase(y);
                return descending ? -c : c;
            }
        });
    }

    private static String s(JsonObject o, String k) {
        return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static String v(Map<String, String> p, String k) {
        return p.containsKey(k) ? p.get(k) : "";
    }

    private static long toLong(String s) {
        return s == null || s.isEmpty() ? 0 : Long.parseLong(s.trim());
    }

    private static int toInt(String s) {
        return (int) toLong(s);
    }

    private String now() {
        return dateFormat.format(new Date());
    }
}
