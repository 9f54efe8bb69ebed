// Stand-in for the app's API server, which cannot be had here: the hosts that IPlusService calls
// (the API under api/v2/, the email-check host's api/check and the crash-report host's
// crashlogs.json). The app reaches it through the system property decisionapp.api, which
// HeaderInterceptor uses to send every request to this server's scheme, host and port.
// It keeps users, tokens, decisions with versions and history, shares, tags, profiles and feedback in
// memory and answers in the JSON shapes of the app's models. No licence is ever granted.
// Run alone: java apistub.ApiStubServer [data.json] [port]; tests: new ApiStubServer().start(0).
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApiStubServer {

    static final String DEFAULT_DATA = "stubs/apistub/accounts.json";
    static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;
    static final int RIGHT_OWNER = 127, RIGHT_EDIT = 15, RIGHT_VIEW = 7, RIGHT_COMMUNITY = 3;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final Gson GSON = new Gson();

    static class User {
        int id;
        String email, password;
        JsonObject profile;
        JsonObject device;
        int decisionsCreated;
        boolean coachFeedbackShared;
    }

    static class Token {
        int userId;
        String refresh;
        long expires;
    }

    static class Share {
        boolean edit, anonymous;
    }

    static class Version {
        int id, conflictId, number, byUser;
        boolean auto;
        Instant created;
        JsonObject json;
    }

    static class Conflict {
        int id, owner, changedBy, copyCount;
        String cid, title;
        JsonObject info = new JsonObject();
        List<Version> versions = new ArrayList<>();
        Map<Integer, Share> shares = new LinkedHashMap<>();
        Integer lockedBy, editModeBy;
        boolean community, communityAnonymous, copied;
        Instant created, changed;
        List<JsonObject> requests = new ArrayList<>();
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<Integer, Conflict> conflicts = new LinkedHashMap<>();
    private final Map<Integer, Version> versions = new HashMap<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final Map<String, String> resourceChanges = new LinkedHashMap<>();
    private final File assets = new File("src/main/assets");
    private JsonArray countries = new JsonArray(), languages = new JsonArray(), questionOptions = new JsonArray(), appVersions = new JsonArray();
    private String youtubeApiKey = "";
    private int nextId = 1;
    private HttpServer server;

    /** Reads the default data file stubs/apistub/accounts.json when it is there. */
    public ApiStubServer() throws IOException {
        this(new File(DEFAULT_DATA).isFile() ? new File(DEFAULT_DATA) : null);
    }

    /** Reads accounts, countries, languages, question options and app versions from a JSON file. */
    public ApiStubServer(File dataFile) throws IOException {
        if (dataFile == null) {
            return;
        }
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement a : arr(data, "accounts")) {
            JsonObject o = a.getAsJsonObject();
            addAccount(o.get("email").getAsString(), o.get("password").getAsString(), str(o, "firstName"), str(o, "lastName"));
        }
        countries = arr(data, "countries");
        languages = arr(data, "languages");
        questionOptions = arr(data, "questionOptions");
        appVersions = arr(data, "appVersions");
        youtubeApiKey = str(data, "youtubeApiKeyAndroid");
    }

    public static void main(String[] args) throws IOException {
        ApiStubServer stub = args.length > 0 ? new ApiStubServer(new File(args[0])) : new ApiStubServer();
        System.out.println(stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }

    /** Starts on the loopback address (0 = a free port) and returns the base URL, e.g. http://127.0.0.1:PORT */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int addAccount(String email, String password, String firstName, String lastName) {
        User u = new User();
        u.id = nextId++;
        u.email = email;
        u.password = password;
        u.profile = JsonParser.parseString("{companyName:'', languageCode:en, languageName:English, avatar:0, avatarGender:'', userGender:'',"
                + " isProConCloud:true, isShowInsights:true, isShowQPCC:true, isGoogleFirebaseEnabled:false, isAlwaysShareAnonymously:false,"
                + " isReceiveHDMEmail:true}").getAsJsonObject();
        u.profile.addProperty("id", u.id);
        u.profile.addProperty("email", email);
        u.profile.addProperty("firstName", firstName);
        u.profile.addProperty("lastName", lastName);
        u.profile.addProperty("key", UUID.randomUUID().toString());
        users.put(email.toLowerCase(Locale.ROOT), u);
        return u.id;
    }

    /** Serves this text for one UI string of conflicts/conflictResources instead of the bundled one. */
    public synchronized void changeConflictResource(String key, String value) {
        resourceChanges.put(key, value);
    }

    /** Lets every access token issued so far run out; the next call with one gets 403. */
    public synchronized void expireAccessTokens() {
        for (Token t : accessTokens.values()) {
            t.expires = 0;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        JsonElement answer;
        int http = 200;
        try {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                Object[] r = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                        ex.getRequestHeaders().getFirst("Authorization"), body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body));
                http = (Integer) r[0];
                answer = (JsonElement) r[1];
            }
        } catch (RuntimeException e) {
            http = 400;
            answer = env(400, "Bad request: " + e, null);
        }
        byte[] out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(http, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object[] route(String method, String path, Map<String, String> q, String auth, JsonElement body) {
        if (path.equals("/api/check")) {
            return ok(emailCheck(q.getOrDefault("email", "")));
        }
        if (path.equals("/crashlogs.json")) {
            received.add(record("crashlog", null, body));
            JsonObject o = new JsonObject();
            o.addProperty("name", "crash" + received.size());
            return ok(o);
        }
        if (!path.startsWith("/api/v2/")) {
            return new Object[]{404, env(404, "Not found", null)};
        }
        String p = path.substring("/api/v2/".length()).replaceAll("/+$", "");
        String[] s = p.split("/");
        boolean post = method.equals("POST");
        switch (p) {
            case "user/login":
                return ok(login(body.getAsJsonObject()));
            case "token/refresh":
                return refresh(body.getAsJsonObject());
            case "password/forgot": {
                User u = users.get(str(body.getAsJsonObject(), "email").toLowerCase(Locale.ROOT));
                return ok(u == null ? env(400, "No account uses this e-mail address", null)
                        : env(200, "Instructions to reset the password were sent to " + u.email, null));
            }
            case "util/appVersion/1":
                return ok(env(200, "App version", appVersions));
            case "util/countries":
                return ok(env(200, "Countries", countries));
            case "user/profile/languagesOption":
                return ok(env(200, "Languages", languages));
            case "util/QuestionOptions":
                return ok(env(200, "Question options", questionOptions));
            case "conflicts/conflictResources": {
                JsonObject r = asset("es".equals(q.get("languageCode")) ? "conflictresources_es" : "conflictresources");
                if (r.get("data") != null && r.get("data").isJsonObject()) {
                    resourceChanges.forEach(r.getAsJsonObject("data")::addProperty);
                }
                return ok(r);
            }
            case "conflicts/type":
                return ok(asset("test_drive_config_response"));
            case "conflicts/decisionCriteria":
                return ok(asset("es".equals(q.get("languageCode")) ? "decisioncriteria_es.json" : "decisioncriteria.json"));
            case "testdrive/feedback":
            case "util/advertise":
            case "util/marketing":
                received.add(record(p, user(auth), body));
                return ok(env(200, "Thank you", null));
            case "conflicts/decisionCoachFeedback": {
                User u = user(auth);
                if (u != null) {
                    u.coachFeedbackShared = true;
                }
                received.add(record(p, u, body));
                return ok(env(200, "Thank you for your feedback", null));
            }
            default:
        }
        String token = auth == null ? null : auth.replaceFirst("^Bearer ", "").trim();
        Token t = token == null ? null : accessTokens.get(token);
        if (t == null) {
            return new Object[]{401, env(401, "Unauthorized", null)};
        }
        if (t.expires < System.currentTimeMillis()) {
            return new Object[]{403, env(403, "Access token expired", null)};
        }
        User me = byId(t.userId);
        if (me == null) {
            return new Object[]{401, env(401, "Unauthorized", null)};
        }
        switch (p) {
            case "user/logout":
                accessTokens.remove(token);
                refreshTokens.remove(t.refresh);
                if (me.device != null && str(me.device, "token").equals(str(body.getAsJsonObject(), "deviceToken"))) {
                    me.device = null;
                }
                return ok(env(200, "Logged out", null));
            case "user/profile":
                return ok(env(200, "Profile", me.profile));
            case "user/profile/update":
                editProfile(me, body.getAsJsonObject());
                return ok(env(200, "Profile updated", me.profile));
            case "user/profile/RemoveShareInfo":
                for (Conflict c : conflicts.values()) {
                    if (c.owner == me.id) {
                        c.shares.clear();
                    }
                }
                return ok(env(200, "Share information removed", me.profile));
            case "user/profile/Unsubscribe":
                me.profile.add("unsubscribeType", get(body.getAsJsonObject(), "unsubscribeType"));
                me.profile.addProperty("isReceiveHDMEmail", false);
                return ok(env(200, "Unsubscribed", me.profile));
            case "user/profile/DeleteProfile":
                received.add(record(p, me, body));
                deleteAccount(me);
                return ok(env(200, "Account deleted", null));
            case "user/registerdevice":
                me.device = body.getAsJsonObject();
                return ok(env(200, "Device registered", null));
            case "password/reset":
                me.password = str(body.getAsJsonObject(), "password");
                return ok(env(200, "Password changed", null));
            case "license/info":
                return ok(env(200, "No licence", new JsonArray()));
            case "payment":
            case "license/licensefreeoption":
                return ok(env(402, "No licence can be purchased on this server", null));
            case "conflicts/isHDMFeedbackShared":
                return ok(env(200, "Feedback", new JsonPrimitive(me.coachFeedbackShared)));
            case "conflicts/submitToExpert":
                received.add(record(p, me, body));
                return ok(env(200, "Your request was sent to an expert", null));
            case "conflicts/credit":
                me.decisionsCreated++;
                return ok(env(200, "Decision count updated", null));
            case "conflicts/create":
                return ok(env(200, "Decision created", item(create(me, body.getAsJsonObject(), new JsonObject(), false), me)));
            case "conflicts/save":
                return ok(save(me, obj(body.getAsJsonObject(), "data"), bool(body.getAsJsonObject(), "auto")));
            case "conflicts/sync": {
                JsonArray saved = new JsonArray();
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject r = save(me, obj(e.getAsJsonObject(), "data"), false);
                    if (r.get("data") != null && r.get("data").isJsonObject()) {
                        saved.add(r.get("data"));
                    }
                }
                return ok(env(200, "Synchronised", saved));
            }
            case "conflicts/lock":
            case "conflicts/unlock":
                return ok(lock(me, conflict(body, "conflictId"), s[1].equals("lock")));
            case "conflicts/rename": {
                Conflict c = conflict(body, "conflictId");
                if (c == null || right(c, me) < RIGHT_EDIT) {
                    return ok(env(400, "You cannot rename this decision", null));
                }
                c.title = str(body.getAsJsonObject(), "title");
                c.changed = Instant.now();
                c.changedBy = me.id;
                JsonObject d = new JsonObject();
                d.addProperty("conflictId", c.id);
                d.addProperty("cId", c.cid);
                d.addProperty("title", c.title);
                return ok(env(200, "Decision renamed", d));
            }
            case "conflicts/deletes":
                return ok(delete(me, body.getAsJsonArray()));
            case "conflicts/share/bulk":
                return ok(share(me, body.getAsJsonArray()));
            case "conflicts/unshare": {
                Conflict c = conflict(body, "conflictId");
                return ok(c != null && c.shares.remove(me.id) != null ? env(200, "Decision removed from your shared list", null)
                        : env(400, "This decision is not shared with you", null));
            }
            case "conflicts/unshareFromMyLibrary": {
                Conflict c = conflict(body, "conflictId");
                User other = users.get(str(body.getAsJsonObject(), "unshareEmail").toLowerCase(Locale.ROOT));
                return ok(c != null && c.owner == me.id && other != null && c.shares.remove(other.id) != null
                        ? env(200, "Decision no longer shared with " + other.email, null) : env(400, "The decision was not shared with this address", null));
            }
            case "conflicts/share/public":
            case "conflicts/changeShareType":
            case "conflicts/unshareFromCommununity":
                return ok(community(me, p, body));
            case "conflicts/getDecisionTags":
                return ok(env(200, "Tags", tags()));
            case "conflicts/featuredDecisions":
                return ok(featured(me));
            case "conflicts/ConflictCopyStatus": {
                Conflict c = conflict(body, "conflictId");
                if (c == null || right(c, me) == 0) {
                    return ok(env(400, "Unknown decision", null));
                }
                c.copied = bool(body.getAsJsonObject(), "isCopied");
                c.copyCount += c.copied ? 1 : 0;
                return ok(env(200, "Copy status changed", null));
            }
            case "conflicts/editAccess":
            case "conflicts/requestUnlock": {
                Conflict c = conflict(body, "conflictId");
                if (c == null || !c.shares.containsKey(me.id) && c.owner != me.id) {
                    return ok(env(400, "Unknown decision", null));
                }
                c.requests.add(record(p, me, body));
                User to = byId(p.endsWith("editAccess") || c.lockedBy == null ? c.owner : c.lockedBy);
                return ok(env(200, "Your request was sent to " + name(to), null));
            }
            case "conflicts/isEditMode": {
                Conflict c = conflict(body, "conflictId");
                if (c == null || right(c, me) < RIGHT_EDIT) {
                    return ok(env(400, "You cannot edit this decision", null));
                }
                c.editModeBy = bool(body.getAsJsonObject(), "isOpenWithEditMode") ? Integer.valueOf(me.id) : null;
                return ok(env(200, "Edit mode changed", null));
            }
            default:
        }
        if (s.length == 3 && s[0].equals("license")) {
            if (s[1].equals("isEligibleForDiscount")) {
                return ok(env(200, "No discount", new JsonPrimitive(0)));
            }
            if (s[1].equals("addTrialPeriod")) {
                return ok(env(402, "No trial period can be granted on this server", null));
            }
        }
        if (s.length == 3 && s[0].equals("conflicts") && s[2].matches("\\d+")) {
            int id = Integer.parseInt(s[2]);
            switch (s[1]) {
                case "history":
                    return ok(history(me, conflicts.get(id)));
                case "version": {
                    Version v = versions.get(id);
                    Conflict c = v == null ? null : conflicts.get(v.conflictId);
                    return ok(c == null || right(c, me) == 0 ? env(404, "Unknown version", null) : env(200, "Success", versionJson(c, v, me)));
                }
                case "islocked": {
                    Conflict c = conflicts.get(id);
                    return ok(c == null ? env(404, "Unknown decision", null)
                            : env(200, "Lock status", new JsonPrimitive(c.lockedBy != null && c.lockedBy != me.id)));
                }
                default:
            }
        }
        if (s.length == 2 && s[0].equals("conflicts") && s[1].matches("\\d+") && !post) {
            Conflict c = conflicts.get(Integer.parseInt(s[1]));
            return ok(c == null || right(c, me) == 0 ? env(404, "Unknown decision", null)
                    : env(200, "Success", versionJson(c, c.versions.get(c.versions.size() - 1), me)));
        }
        if (s.length == 4 && s[0].equals("conflicts") && !post) {
            return ok(list(me, Integer.parseInt(s[1]), Integer.parseInt(s[2]), Integer.parseInt(s[3]), q));
        }
        return new Object[]{404, env(404, "Not found", null)};
    }

    private JsonObject login(JsonObject req) {
        User u = users.get(str(req, "email").toLowerCase(Locale.ROOT));
        if (u == null || !u.password.equals(str(req, "password"))) {
            return env(400, "The e-mail address or the password is wrong", null);
        }
        JsonObject d = tokens(u);
        d.add("licenses", new JsonArray());
        d.addProperty("isInAppPurchaseCompleted", false);
        d.addProperty("isEmailRequired", false);
        d.add("userInfo", u.profile);
        d.addProperty("decisionCredit", 0);
        d.addProperty("youtube_api_key_android", youtubeApiKey);
        return env(200, "Signed in", d);
    }

    private Object[] refresh(JsonObject req) {
        Integer userId = refreshTokens.remove(str(req, "refreshToken"));
        if (userId == null || byId(userId) == null) {
            return new Object[]{401, env(401, "Unknown refresh token", null)};
        }
        return ok(env(200, "Token refreshed", tokens(byId(userId))));
    }

    private JsonObject tokens(User u) {
        Token t = new Token();
        t.userId = u.id;
        t.refresh = UUID.randomUUID().toString();
        t.expires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        String access = UUID.randomUUID().toString();
        accessTokens.put(access, t);
        refreshTokens.put(t.refresh, u.id);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", access);
        d.addProperty("refresh_token", t.refresh);
        return d;
    }

    private void editProfile(User me, JsonObject req) {
        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
            String key = norm(e.getKey());
            if (key.equals("country")) {
                JsonObject c = find(countries, "id", get(e.getValue().getAsJsonObject(), "id"));
                me.profile.add("countryInfo", c == null ? e.getValue() : c);
            } else if (key.equals("language")) {
                JsonObject l = find(languages, "languageCode", e.getValue());
                me.profile.add("languageCode", e.getValue());
                me.profile.add("languageName", l == null ? e.getValue() : l.get("languageName"));
            } else {
                for (String k : new ArrayList<>(me.profile.keySet())) {
                    if (norm(k).equals(key) && !key.equals("id") && !key.equals("email")) {
                        me.profile.add(k, e.getValue());
                    }
                }
            }
        }
    }

    private void deleteAccount(User me) {
        users.values().remove(me);
        accessTokens.values().removeIf(t -> t.userId == me.id);
        refreshTokens.values().removeIf(id -> id == me.id);
        conflicts.values().removeIf(c -> c.owner == me.id);
        for (Conflict c : conflicts.values()) {
            c.shares.remove(me.id);
        }
    }

    private Conflict create(User me, JsonObject req, JsonObject json, boolean auto) {
        Conflict c = new Conflict();
        c.id = nextId++;
        c.cid = str(req, "cId").isEmpty() ? UUID.randomUUID().toString() : str(req, "cId");
        c.owner = me.id;
        c.title = str(req, "title");
        c.created = c.changed = Instant.now();
        c.changedBy = me.id;
        String[][] keys = {{"viewType", "viewType"}, {"decisionType", "decisionType"}, {"tagName", "tag_Name"}, {"country", "country"},
                {"language", "language"}, {"languageCode", "languageCode"}, {"countryCode", "countryCode"},
                {"analysisMethod", "analysisMethod"}, {"age", "age"}};
        for (String[] k : keys) {
            JsonElement v = get(req, k[1]);
            if (v != null && !v.isJsonNull()) {
                c.info.add(k[0], v);
            }
        }
        conflicts.put(c.id, c);
        for (Map.Entry<String, JsonElement> e : c.info.entrySet()) {
            json.add(e.getKey(), e.getValue());
        }
        json.addProperty("creationDate", DATE.format(c.created));
        addVersion(c, me, json, auto);
        return c;
    }

    private Version addVersion(Conflict c, User me, JsonObject json, boolean auto) {
        Version v = new Version();
        v.id = nextId++;
        v.conflictId = c.id;
        v.number = c.versions.size() + 1;
        v.byUser = me.id;
        v.auto = auto;
        v.created = Instant.now();
        v.json = json;
        json.addProperty("id", c.id);
        json.addProperty("cId", c.cid);
        json.addProperty("title", c.title);
        json.addProperty("version", String.valueOf(v.number));
        json.addProperty("lastSavedToServer", DATE.format(v.created));
        json.add("author", person(byId(c.owner)));
        json.add("editBy", person(me));
        c.versions.add(v);
        versions.put(v.id, v);
        c.changed = v.created;
        c.changedBy = me.id;
        return v;
    }

    private JsonObject save(User me, JsonObject data, boolean auto) {
        if (data == null) {
            return env(400, "No decision given", null);
        }
        Conflict c = conflicts.get(intOf(data, "id"));
        if (c == null) {
            c = create(me, data, data.deepCopy(), auto);
            return env(200, "Success", versionJson(c, c.versions.get(0), me));
        }
        if (right(c, me) < RIGHT_EDIT) {
            return env(400, "You cannot edit this decision", null);
        }
        if (c.lockedBy != null && c.lockedBy != me.id) {
            return env(400, "The decision is locked by " + name(byId(c.lockedBy)), null);
        }
        if (str(data, "title").length() > 0) {
            c.title = str(data, "title");
        }
        return env(200, "Success", versionJson(c, addVersion(c, me, data.deepCopy(), auto), me));
    }

    private JsonObject lock(User me, Conflict c, boolean lock) {
        if (c == null || right(c, me) < RIGHT_EDIT) {
            return env(400, "You cannot edit this decision", new JsonPrimitive(false));
        }
        if (lock) {
            if (c.lockedBy != null && c.lockedBy != me.id) {
                return env(400, "The decision is locked by " + name(byId(c.lockedBy)), new JsonPrimitive(false));
            }
            c.lockedBy = me.id;
            return env(200, "Decision locked", new JsonPrimitive(true));
        }
        if (c.lockedBy != null && c.lockedBy != me.id && c.owner != me.id) {
            return env(400, "The decision is locked by " + name(byId(c.lockedBy)), new JsonPrimitive(false));
        }
        c.lockedBy = null;
        return env(200, "Decision unlocked", new JsonPrimitive(true));
    }

    private JsonObject delete(User me, JsonArray ids) {
        JsonArray d = new JsonArray();
        for (JsonElement e : ids) {
            Conflict c = conflicts.get(e.getAsInt());
            boolean mine = c != null && c.owner == me.id;
            if (mine) {
                conflicts.remove(c.id);
                for (Version v : c.versions) {
                    versions.remove(v.id);
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", e.getAsInt());
            r.addProperty("flag", mine);
            d.add(r);
        }
        return env(200, "Decisions deleted", d);
    }

    private JsonObject share(User me, JsonArray reqs) {
        JsonArray d = new JsonArray();
        for (JsonElement e : reqs) {
            JsonObject req = e.getAsJsonObject();
            Conflict c = conflicts.get(intOf(req, "conflictId"));
            JsonObject r = new JsonObject();
            r.addProperty("conflictId", intOf(req, "conflictId"));
            JsonArray ok = new JsonArray(), failed = new JsonArray();
            for (String entry : str(req, "email").split(";")) {
                if (entry.trim().isEmpty()) {
                    continue;
                }
                String[] parts = entry.trim().split(":");
                User to = users.get(parts[0].toLowerCase(Locale.ROOT));
                if (c == null || c.owner != me.id || to == null || to.id == me.id) {
                    failed.add(parts[0]);
                    continue;
                }
                Share sh = new Share();
                sh.edit = parts.length > 1 && Boolean.parseBoolean(parts[1]);
                sh.anonymous = bool(req, "isSharedAnonymously");
                c.shares.put(to.id, sh);
                ok.add(parts[0]);
            }
            r.add("sharedSuccess", ok);
            r.add("sharedFailed", failed);
            r.addProperty("message", failed.size() == 0 ? "Shared" : "Not shared with " + failed);
            d.add(r);
        }
        return env(200, "Decision shared", d);
    }

    private JsonObject community(User me, String p, JsonElement body) {
        JsonArray reqs = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
        if (body.isJsonObject()) {
            reqs.add(body);
        }
        JsonArray d = new JsonArray();
        for (JsonElement e : reqs) {
            JsonObject req = e.getAsJsonObject();
            Conflict c = conflicts.get(p.endsWith("Commununity") ? intOf(req, "baseConflcitId") : intOf(req, "conflictId"));
            boolean mine = c != null && c.owner == me.id;
            if (mine && p.endsWith("public")) {
                c.community = true;
                c.communityAnonymous = bool(req, "anonymous") || bool(req, "isAnonymous");
            } else if (mine && p.endsWith("Commununity")) {
                c.community = false;
            } else if (mine && bool(req, "isCommunityDecision")) {
                c.communityAnonymous = bool(req, "isChangeTypeToAnnonymous");
            } else if (mine) {
                for (Share sh : c.shares.values()) {
                    sh.anonymous = bool(req, "isChangeTypeToAnnonymous");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("conflictId", c == null ? 0 : c.id);
            r.addProperty("flag", mine);
            d.add(r);
        }
        return env(200, p.endsWith("public") ? "Decision shared with the community" : "Sharing changed", d);
    }

    private JsonObject history(User me, Conflict c) {
        if (c == null || right(c, me) == 0) {
            return env(404, "Unknown decision", null);
        }
        JsonArray d = new JsonArray();
        for (int i = c.versions.size() - 1; i >= 0; i--) {
            Version v = c.versions.get(i);
            JsonObject h = new JsonObject();
            h.addProperty("id", v.id);
            h.addProperty("versionId", v.number);
            h.addProperty("creationDate", DATE.format(c.created));
            h.addProperty("lastChangedDate", DATE.format(v.created));
            h.add("createdby", person(byId(c.owner)));
            h.add("lastUpdatedBy", person(byId(v.byUser)));
            h.addProperty("jsonConflictVersion", GSON.toJson(versionJson(c, v, me)));
            h.addProperty("isAutoSaved", v.auto);
            d.add(h);
        }
        return env(200, "History", d);
    }

    private JsonObject list(User me, int listType, int perPage, int page, Map<String, String> q) {
        List<Conflict> hits = new ArrayList<>();
        String search = q.getOrDefault("searchString", "").toLowerCase(Locale.ROOT);
        Instant since = q.containsKey("lastSyncDate") ? parseDate(q.get("lastSyncDate")) : null;
        for (Conflict c : conflicts.values()) {
            boolean in = listType == 3 ? c.owner == me.id : listType == 4 ? c.shares.containsKey(me.id) : listType == 8 && c.community;
            if (in && c.title.toLowerCase(Locale.ROOT).contains(search) && (since == null || c.changed.isAfter(since)) && matches(c, q)) {
                hits.add(c);
            }
        }
        hits.sort((a, b) -> b.changed.compareTo(a.changed));
        int pages = perPage <= 0 ? 1 : Math.max(1, (hits.size() + perPage - 1) / perPage);
        int from = perPage <= 0 ? 0 : Math.min(hits.size(), (Math.max(page, 1) - 1) * perPage);
        int to = perPage <= 0 ? hits.size() : Math.min(hits.size(), from + perPage);
        return env(200, "Success", page(hits.subList(from, to), me, pages, Math.max(page, 1)));
    }

    private boolean matches(Conflict c, Map<String, String> q) {
        JsonObject latest = c.versions.get(c.versions.size() - 1).json;
        String type = q.get("decision_type");
        if (type != null && !type.equals(intOf(c.info, "decisionType") == 1 ? "b" : "p")) {
            return false;
        }
        for (String[] k : new String[][]{{"country", "country"}, {"language", "language"}, {"age", "age"}}) {
            if (q.containsKey(k[0]) && !q.get(k[0]).equalsIgnoreCase(str(c.info, k[1]))) {
                return false;
            }
        }
        if (q.containsKey("tag_name") && !str(c.info, "tagName").toLowerCase(Locale.ROOT).contains(q.get("tag_name").toLowerCase(Locale.ROOT))) {
            return false;
        }
        String gender = q.getOrDefault("gender", "");
        if (!gender.isEmpty() && (byId(c.owner) == null || !gender.equalsIgnoreCase(str(byId(c.owner).profile, "userGender")))) {
            return false;
        }
        if (q.containsKey("only_step3_competed") && !(bool(latest, "isStep3aCompleted") && bool(latest, "isStep3bCompleted"))) {
            return false;
        }
        return !q.containsKey("only_just_do_it_completed") || bool(latest, "isStep5aCompleted") && bool(latest, "isStep5bCompleted");
    }

    private JsonObject featured(User me) {
        List<Conflict> hits = new ArrayList<>();
        for (Conflict c : conflicts.values()) {
            if (c.community && c.copyCount > 0) {
                hits.add(c);
            }
        }
        hits.sort((a, b) -> b.copyCount - a.copyCount);
        JsonObject d = page(hits, me, 1, 1);
        for (JsonElement e : d.getAsJsonArray("items")) {
            e.getAsJsonObject().addProperty("featuredDecision", true);
        }
        return env(200, "Featured decisions", d);
    }

    private JsonObject page(List<Conflict> cs, User me, int pages, int page) {
        JsonArray items = new JsonArray();
        for (Conflict c : cs) {
            items.add(item(c, me));
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        d.addProperty("pagesCount", pages);
        d.addProperty("page", page);
        return d;
    }

    private JsonArray tags() {
        Set<String> names = new LinkedHashSet<>();
        for (Conflict c : conflicts.values()) {
            for (String t : str(c.info, "tagName").split(",")) {
                if (!t.trim().isEmpty()) {
                    names.add(t.trim());
                }
            }
        }
        JsonArray d = new JsonArray();
        int id = 1;
        for (String n : names) {
            JsonObject t = new JsonObject();
            t.addProperty("id", id++);
            t.addProperty("name", n);
            d.add(t);
        }
        return d;
    }

    private JsonObject item(Conflict c, User me) {
        Version latest = c.versions.get(c.versions.size() - 1);
        boolean anonymous = c.owner != me.id && (c.shares.containsKey(me.id) ? c.shares.get(me.id).anonymous : c.communityAnonymous);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"isStep1Completed", "isStep2aCompleted", "isStep2bCompleted", "isStep3aCompleted", "isStep3bCompleted",
                "isStep4aCompleted", "isStep4bCompleted", "isStep5aCompleted", "isStep5bCompleted", "selectedResolutonOptionA",
                "selectedResolutonOptionB", "qpccWinnerSolution", "experimentStatus", "criteriaType", "listofCriteriaAndWeight",
                "decisionTypeText", "analysisMethod", "viewType", "decisionType", "status"}) {
            if (latest.json.has(k)) {
                o.add(k, latest.json.get(k));
            }
        }
        for (Map.Entry<String, JsonElement> e : c.info.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("id", c.id);
        o.addProperty("cid", c.cid);
        o.addProperty("title", c.title);
        o.addProperty("latestVersionId", latest.id);
        o.addProperty("latestVersionJson", GSON.toJson(latest.json));
        o.addProperty("jsonSize", GSON.toJson(latest.json).length());
        o.addProperty("right", right(c, me));
        o.addProperty("shared", !c.shares.isEmpty());
        o.addProperty("sharedCount", c.shares.size());
        o.addProperty("createdById", c.owner);
        o.addProperty("createdByName", anonymous ? "Anonymous" : name(byId(c.owner)));
        o.addProperty("createdDate", DATE.format(c.created));
        o.addProperty("lastChangedByName", anonymous ? "Anonymous" : name(byId(c.changedBy)));
        o.addProperty("lastChangedDate", DATE.format(c.changed));
        o.addProperty("libraryOwnerId", c.owner);
        o.addProperty("locked", c.lockedBy != null);
        o.addProperty("lockedById", c.lockedBy == null ? 0 : c.lockedBy);
        o.addProperty("lockedByName", c.lockedBy == null ? null : name(byId(c.lockedBy)));
        o.addProperty("canEdit", right(c, me) >= RIGHT_EDIT);
        o.addProperty("isCopied", c.copied);
        o.addProperty("isDecisionSharedPublicly", c.community);
        o.addProperty("isSharePubliclyAnonymously", c.communityAnonymous);
        o.addProperty("unshareable", c.community && c.owner == me.id);
        o.addProperty("communityStatus", c.community ? 1 : 0);
        JsonArray shared = new JsonArray();
        if (c.owner == me.id) {
            for (Map.Entry<Integer, Share> e : c.shares.entrySet()) {
                JsonObject s = new JsonObject();
                s.addProperty("email", byId(e.getKey()).email);
                s.addProperty("rights", e.getValue().edit ? 1 : 0);
                s.addProperty("conflictId", c.id);
                s.addProperty("isSharedAnonymously", e.getValue().anonymous);
                shared.add(s);
            }
        }
        o.add("sharedList", shared);
        return o;
    }

    private JsonObject versionJson(Conflict c, Version v, User me) {
        JsonObject o = v.json.deepCopy();
        o.addProperty("right", right(c, me));
        o.addProperty("shared", !c.shares.isEmpty());
        o.addProperty("isSubmittedToCommunity", c.community);
        o.addProperty("canEdit", right(c, me) >= RIGHT_EDIT);
        if (c.versions.get(c.versions.size() - 1) == v) {
            o.addProperty("title", c.title);
        }
        return o;
    }

    private int right(Conflict c, User me) {
        if (c.owner == me.id) {
            return RIGHT_OWNER;
        }
        Share s = c.shares.get(me.id);
        return s != null ? (s.edit ? RIGHT_EDIT : RIGHT_VIEW) : c.community ? RIGHT_COMMUNITY : 0;
    }

    private JsonObject emailCheck(String email) {
        boolean format = email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        JsonObject o = new JsonObject();
        o.addProperty("email", email);
        o.addProperty("user", email.contains("@") ? email.substring(0, email.indexOf('@')) : email);
        o.addProperty("domain", email.contains("@") ? email.substring(email.indexOf('@') + 1) : "");
        o.addProperty("format_valid", format);
        o.addProperty("mx_found", format);
        o.addProperty("smtp_check", format && users.containsKey(email.toLowerCase(Locale.ROOT)));
        o.addProperty("score", format ? 0.8 : 0.0);
        return o;
    }

    private JsonObject asset(String name) {
        File f = new File(assets, name);
        try {
            JsonElement e = f.isFile() ? JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)) : null;
            if (e != null && e.isJsonObject() && e.getAsJsonObject().has("data")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("statusCode", 200);
                return o;
            }
            return e == null ? env(404, "Not available", null) : env(200, "Success", e);
        } catch (IOException ex) {
            return env(500, ex.toString(), null);
        }
    }

    private JsonObject person(User u) {
        JsonObject o = new JsonObject();
        if (u != null) {
            o.addProperty("id", u.id);
            o.addProperty("name", str(u.profile, "firstName"));
            o.addProperty("surname", str(u.profile, "lastName"));
            o.addProperty("email", u.email);
            o.addProperty("companyName", str(u.profile, "companyName"));
        }
        return o;
    }

    private String name(User u) {
        return u == null ? "" : (str(u.profile, "firstName") + " " + str(u.profile, "lastName")).trim();
    }

    private User byId(int id) {
        for (User u : users.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private User user(String auth) {
        Token t = auth == null ? null : accessTokens.get(auth.replaceFirst("^Bearer ", "").trim());
        return t == null ? null : byId(t.userId);
    }

    private Conflict conflict(JsonElement body, String key) {
        return conflicts.get(intOf(body.getAsJsonObject(), key));
    }

    private JsonObject record(String kind, User u, JsonElement body) {
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("userId", u == null ? 0 : u.id);
        o.addProperty("date", DATE.format(Instant.now()));
        o.add("body", body);
        return o;
    }

    static Object[] ok(JsonElement body) {
        return new Object[]{200, body};
    }

    /** The one response envelope: status_code, status, message and data, as RestResponse and the response models read them. */
    static JsonObject env(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("status", code == 200 ? "Success" : "Error");
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** Request keys are matched without regard to case or underscores (Title, title and ti_tle are one key). */
    static String norm(String key) {
        return key.replace("_", "").toLowerCase(Locale.ROOT);
    }

    static JsonElement get(JsonObject o, String key) {
        if (o != null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (norm(e.getKey()).equals(norm(key))) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int intOf(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? 0 : e.getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = get(o, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject find(JsonArray list, String key, JsonElement value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(get(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static Instant parseDate(String s) {
        try {
            return Instant.from(DATE.parse(s));
        } catch (RuntimeException e) {
            try {
                return Instant.parse(s);
            } catch (RuntimeException e2) {
                return null;
            }
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return Collections.unmodifiableMap(q);
    }
}
