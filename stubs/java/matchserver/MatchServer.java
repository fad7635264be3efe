// Stands in for the match backend, which can't be had here: the REST calls that the app makes under
// the content backend's rest/ paths (ApiModule: rest/appdevice, rest/seriesoftopicsuser, rest/qrcode,
// rest/ticket, rest/sync; the Retrofit interfaces AppDeviceResource, MatchResource, QRCodeResource,
// TicketResource, FavoriteSyncResource). A handler on the content backend's stand-in (FolderServer),
// so the app's one backend URL reaches it. Each call does its work on state kept in memory from the
// requests: app devices and their tokens (unsigned JWTs: sub = device id, sotUserId = the profile that
// the device is logged in to), profiles, connections, chat, viewed marks, instant-connect codes, orga
// connection requests, ticket guards and favourites per user. Its start state comes from the data
// folder's match/ files, when there: profiles.json (fair visitors, a list of MatchPersonJson objects;
// "public": true for public persons; "requested": the ids it asked to connect), dataprivacydocs.json, qrcodes.json ({code: {actionType,
// actionParam}}), tickets.json ({"tickets": [TicketJson objects; a guard's "code" unlocks it]}), sync.json (favourites and notes
// that a user's other device synced: {userId: {"favorites": [UserContentJson objects], "notes": [...]}}).
// A registration's e-mail token (what the backend would mail) is printed as "[match] token for <e-mail>".
// Its own code, written from the app's calls. To extend it: add a route in handle().
package matchserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request becomes a Call and is routed while the handler holds its own lock. The route's
 * return value picks the response: an ObjectNode is sent as JSON, a byte array as a JPEG, a String
 * as CSV, and null as 204 with no body. Routes report errors by throwing Failure, and the
 * in-memory maps below are read and changed only inside that lock.
 */
public final class MatchServer implements HttpHandler {
    /** Thrown by a route for an error answer: the HTTP status and the backend's error body. */
    static final class Failure extends RuntimeException {
        final int status;
        final ObjectNode body;

        /**
         * The body is a fresh object node, so a route may add fields to it before throwing, as
         * unlock does for a wrong guard code.
         */
        Failure(int status, String errorCode) {
            super(errorCode);
            this.status = status;
            this.body = new ObjectMapper().createObjectNode().put("errorCode", errorCode);
        }
    }

    /** One request: method, path below rest/, query, body, the device that its token names. */
    final class Call {
        final String method;
        final String path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String authorization;
        /**
         * Set by each is() call. at() reads the groups of the last pattern tried, so it is only
         * meaningful right after is() returned true, which is how route uses it.
         */
        Matcher match;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            // Only a leading "/rest/" is cut off: "/rest/ticket/topic/t1/tickets" becomes
            // "ticket/topic/t1/tickets". A path without it keeps its leading slash and so matches
            // no route.
            path = exchange.getRequestURI().getPath().replaceFirst("^/rest/", "");
            String raw = exchange.getRequestURI().getRawQuery();
            // Pairs are split on the first '=' only and URL-decoded. "a=1&b" gives a=1 and b="",
            // and a repeated key keeps its last value.
            if (raw != null) for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            // The whole body is read here, before routing, so routes can use it as raw bytes (logo
            // upload) or as JSON.
            body = exchange.getRequestBody().readAllBytes();
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
        }

        boolean is(String method, String regex) {
            if (!this.method.equals(method)) return false;
            // matches() needs the whole path to fit the pattern, so "profiles/x/logo" never fits a
            // route written for "profiles/x". The order of the routes therefore doesn't decide
            // between them.
            match = Pattern.compile(regex).matcher(path);
            return match.matches();
        }

        String at(int group) {
            return match.group(group);
        }

        ObjectNode json() throws IOException {
            // An empty body gives an empty object, so path() lookups fall back to their defaults.
            // A body that is JSON but not an object fails the cast, and handle answers 400
            // badRequest.
            return body.length == 0 ? json.createObjectNode() : (ObjectNode) json.readTree(body);
        }

        /** The app device that the Authorization token names; 403 (the app then makes a new one) for an unknown one. */
        ObjectNode device() {
            // Only the token's claims are decoded (see claims), and its "sub" must name a device
            // that createDevice made in this run.
            String id = authorization == null ? null : claims(authorization).path("sub").asText(null);
            ObjectNode device = id == null ? null : devices.get(id);
            if (device == null) throw new Failure(403, "unknownAppDevice");
            return device;
        }

        /** The profile of the path's {userID}: it must be the one that the device is logged in to (or registered from it). */
        ObjectNode user(String id) {
            // The device is checked first, so an unknown token gives 403 before an unknown profile
            // gives 404. registeredProfileId lets a device that has just registered act for that
            // profile before it confirms the e-mail token.
            ObjectNode device = device();
            ObjectNode profile = profiles.get(id);
            if (profile == null) throw new Failure(404, "unknownProfile");
            if (!id.equals(device.path("sotUserId").asText(null)) && !id.equals(device.path("registeredProfileId").asText(null)))
                throw new Failure(403, "notLoggedIn");
            return profile;
        }
    }

    final ObjectMapper json = new ObjectMapper();
    private final File folder;
    private final Function<String, String> baseUrl;
    /**
     * A fixed seed makes the generated ids (devices, profiles, messages, codes) repeat from run to
     * run when calls come in the same order.
     */
    private final Random random = new Random(19);
    final Map<String, ObjectNode> devices = new LinkedHashMap<>();
    final Map<String, ObjectNode> profiles = new LinkedHashMap<>(); // the MatchPersonJson fields, plus token, password, public, muted
    final Map<String, Connection> connections = new HashMap<>(); // by the two profile ids, sorted, joined with '|'
    final List<ObjectNode> messages = new ArrayList<>(); // ChatMessageJson objects, oldest first
    final Map<String, ObjectNode> orgaConnections = new LinkedHashMap<>(); // by profile id|orga id
    final Map<String, byte[]> logos = new HashMap<>();
    final Map<String, Map<String, ObjectNode>> favorites = new HashMap<>(); // by user id, then kind|id: the UserContentJson with "_seq", "_device", "_note"
    /**
     * The key is the device id and the user id joined with '|', so one device keeps a separate
     * mark for each user it syncs.
     */
    final Map<String, Long> delivered = new HashMap<>(); // favourites: the last change seq that a device (by id) got
    /**
     * One counter serves both the favourite changes' "_seq" and the logo URLs' "?v=" values. It
     * only grows, so a larger seq always means a later change.
     */
    private long sequence;
    /**
     * Null until the first ticket call loads tickets.json. Unlocks then change this tree in memory
     * only; the file is never written.
     */
    private ObjectNode tickets;

    /** A connection between two profiles: who asked whom, its state, its message, who saw its last change. */
    static final class Connection {
        String from;
        String to;
        String state; // requested, connected, ignored
        String message;
        /**
         * The ids of the profiles that have seen the connection's latest change. connect resets it
         * to the acting profile, view adds to it, and the unviewed counts rest on it.
         */
        final Set<String> viewedBy = new HashSet<>();
    }

    /** The match backend on the data folder's match/ files; baseUrl gives the server's own URL (for logo and PDF links). */
    public MatchServer(File folder, Function<String, String> baseUrl) throws IOException {
        this.folder = folder;
        this.baseUrl = baseUrl;
        File seed = new File(folder, "profiles.json");
        // Each seeded person is deep-copied into profiles under its "id"; a later entry with the
        // same id replaces an earlier one.
        if (seed.isFile()) for (JsonNode person : json.readTree(seed)) profiles.put(person.path("id").asText(), (ObjectNode) person.deepCopy());
        for (ObjectNode person : profiles.values()) // a seeded profile's "requested": the profiles that it asked to connect
            for (JsonNode asked : person.path("requested")) {
                Connection c = new Connection();
                c.from = person.path("id").asText();
                c.to = asked.asText();
                c.state = "requested";
                // Only the asker has seen a seeded request, so it counts as unviewed for the asked
                // profile. If two seeded profiles ask each other, the one read later overwrites
                // the first, since both use one key.
                c.viewedBy.add(c.from);
                connections.put(key(c.from, c.to), c);
            }
        File chats = new File(folder, "chats.json"); // seeded messages, oldest first: {senderId, receiverId, text, sentDate}; the two are connected
        if (chats.isFile()) for (JsonNode seeded : json.readTree(chats)) {
            String s = seeded.path("senderId").asText(), r = seeded.path("receiverId").asText(), previous = null;
            // previousMessageId is the id of the latest earlier message between the same two
            // profiles, or null for their first, which chains each pair's messages.
            for (ObjectNode m : messages) if (between(m, s, r)) previous = m.path("id").asText();
            messages.add(((ObjectNode) seeded.deepCopy()).put("id", id("m-")).put("previousMessageId", previous));
            Connection c = connections.computeIfAbsent(key(s, r), k -> new Connection());
            // A seeded chat makes the pair connected. An existing request keeps its asker and
            // viewers and only changes state, while a new connection is marked as seen by both.
            if (c.from == null) { c.from = s; c.to = r; c.viewedBy.add(s); c.viewedBy.add(r); }
            c.state = "connected";
        }
        File sync = new File(folder, "sync.json"); // favourites and notes from a user's other device: {userId: {favorites: [UserContentJson], notes: [...]}}
        if (sync.isFile()) json.readTree(sync).fields().forEachRemaining(user -> {
            // Notes are keyed "note|kind|id" and favourites "kind|id", so a note and a favourite
            // of the same item are stored apart. "other-device" can't equal a real device id,
            // which always starts with "dev-", so every device receives these on its first sync,
            // when its delivered mark is 0.
            for (String list : new String[] {"favorites", "notes"})
                for (JsonNode change : user.getValue().path(list))
                    favorites.computeIfAbsent(user.getKey(), k -> new LinkedHashMap<>()).put((list.equals("notes") ? "note|" : "") + change.path("kind").asText() + "|" + change.path("id").asText(),
                            ((ObjectNode) change.deepCopy()).put("_seq", ++sequence).put("_device", "other-device").put("_note", list.equals("notes")));
        });
    }

    private JsonNode file(String name, String empty) throws IOException {
        File file = new File(folder, name);
        String text = file.isFile() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : empty;
        // Each call reads the file anew (tickets are cached by allTickets). Every "${server}/" in
        // it becomes this server's base URL, so seeded data can link to routes here.
        return json.readTree(text.replace("${server}/", baseUrl.apply("")));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Closing the exchange at the end finishes the response on every path, the early 204
        // return included.
        try (exchange) {
            int status = 200;
            Object answer;
            try {
                // The Call, including the reading of the body, is made under the lock too, so
                // requests are handled one at a time.
                synchronized (this) {
                    answer = route(new Call(exchange));
                }
            } catch (Failure failure) {
                status = failure.status;
                answer = failure.body;
            } catch (RuntimeException e) {
                System.out.println("[match] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + e);
                status = 400;
                answer = json.createObjectNode().put("errorCode", "badRequest");
            }
            System.out.println("[match] " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + status);
            // Only a successful route gives null, since every Failure has a body, so null becomes
            // 204. Length -1 tells the HTTP server that there is no body.
            byte[] body = answer == null ? null : answer instanceof byte[] ? (byte[]) answer
                    : answer instanceof String ? ((String) answer).getBytes(StandardCharsets.UTF_8) : json.writeValueAsBytes(answer);
            if (body == null) {
                exchange.sendResponseHeaders(status == 200 ? 204 : status, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/jpeg" : answer instanceof String ? "text/csv" : "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * The first route whose method and whole-path pattern fit handles the call, and each reads its
     * groups with c.at right after its own is(). Routes that call c.user or c.device check the
     * token before doing anything; logo downloads call neither.
     */
    private Object route(Call c) throws IOException {
        // app devices (rest/appdevice/sot/{sotId}/)
        if (c.is("POST", "appdevice/sot/[^/]+/appdevices")) return createDevice(c.json());
        if (c.is("PUT", "appdevice/sot/[^/]+/appdevices/([^/]+)")) return updateDevice(c, c.at(1), c.json());
        // profiles (rest/seriesoftopicsuser/topic/{topicId}/)
        String p = "seriesoftopicsuser/topic/[^/]+/";
        // Only checks that the caller is a known device, then wraps the file's list.
        if (c.is("POST", p + "dataprivacydocs")) { c.device(); return json.createObjectNode().set("dataPrivacyDocs", file("dataprivacydocs.json", "[]")); }
        if (c.is("POST", p + "profiles")) return register(c, c.json());
        if (c.is("POST", p + "profiles/login")) return login(c, c.json());
        if (c.is("POST", p + "profiles/([^/]+)/connect")) return connectProfile(c, c.at(1), c.json());
        if (c.is("PUT", p + "profiles/([^/]+)")) return updateProfile(c.user(c.at(1)), c.json());
        if (c.is("POST", p + "profiles/([^/]+)/logo")) return uploadLogo(c.user(c.at(1)), c.body);
        // Deleting answers null, hence 204.
        if (c.is("DELETE", p + "profiles/([^/]+)/logo")) { ObjectNode user = c.user(c.at(1)); logos.remove(user.path("id").asText()); user.remove("logoUrl"); return null; }
        // Served without a token: these are the logoUrl links that uploadLogo hands out,
        // "rest/logos/<profile id>.jpg".
        if (c.is("GET", "logos/([^/]+)\\.jpg")) { byte[] logo = logos.get(c.at(1)); if (logo == null) throw new Failure(404, "noLogo"); return logo; }
        if (c.is("POST", p + "profiles/([^/]+)/logout")) return logout(c, c.user(c.at(1)));
        // The user is checked before the other person is looked up, so a wrong login is reported
        // ahead of an unknown person.
        if (c.is("GET", p + "profiles/([^/]+)/persons/([^/]+)")) return personResponse(c.user(c.at(1)), person(c.at(2)));
        if (c.is("GET", p + "profiles/([^/]+)/publicpersons")) return publicPersons(c.user(c.at(1)));
        if (c.is("POST", p + "profiles/([^/]+)/persons/([^/]+)/connection")) return connect(c.user(c.at(1)), person(c.at(2)), c.json());
        if (c.is("GET", p + "profiles/([^/]+)/(relevant|requested|connected)")) return items(c.user(c.at(1)), c.at(2), c.query);
        if (c.is("GET", p + "profiles/([^/]+)/conversations")) return conversations(c.user(c.at(1)), c.query);
        if (c.is("GET", p + "profiles/([^/]+)/conversations/([^/]+)")) return conversation(c.user(c.at(1)), person(c.at(2)), c.query);
        if (c.is("POST", p + "profiles/([^/]+)/conversations/([^/]+)/messages")) return send(c.user(c.at(1)), person(c.at(2)), c.json());
        if (c.is("PUT", p + "profiles/([^/]+)/conversations/([^/]+)/mute")) return mute(c.user(c.at(1)), person(c.at(2)), c.json());
        if (c.is("GET", p + "profiles/([^/]+)/unviewed")) return unviewed(c.user(c.at(1)));
        // Ids are marked one by one. An unknown id stops with 404 after the earlier ones are
        // already marked.
        if (c.is("PUT", p + "profiles/([^/]+)/connections/viewed")) { ObjectNode user = c.user(c.at(1)); for (JsonNode id : c.json().path("connectionIds")) view(user, id.asText()); return null; }
        if (c.is("PUT", p + "profiles/([^/]+)/connections/([^/]+)/viewed")) { view(c.user(c.at(1)), c.at(2)); return null; }
        if (c.is("GET", p + "profiles/([^/]+)/orgas/([^/]+)/connection")) return orgaConnection(c.user(c.at(1)), c.at(2));
        if (c.is("POST", p + "profiles/([^/]+)/orgas/([^/]+)/connection")) return requestOrga(c.user(c.at(1)), c.at(2), c.json());
        // Fetched first so that a missing request gives 404; the removed request is the answer.
        if (c.is("DELETE", p + "profiles/([^/]+)/orgas/([^/]+)/connection")) { ObjectNode answer = orgaConnection(c.user(c.at(1)), c.at(2)); orgaConnections.remove(c.at(1) + "|" + c.at(2)); return answer; }
        if (c.is("GET", p + "profiles/([^/]+)/instantconnect")) return json.createObjectNode().put("qrCodeContent", instantConnectCode(c.user(c.at(1))));
        if (c.is("GET", p + "profiles/([^/]+)/contacts\\.csv")) return contactsCsv(c.user(c.at(1)));
        // scanned codes (rest/qrcode/topic/{topicId}/)
        if (c.is("POST", "qrcode/topic/[^/]+/handleaction")) return handleAction(c, c.json().path("qrCodeId").asText(""));
        // tickets (rest/ticket/topic/{topicId}/)
        if (c.is("GET", "ticket/topic/[^/]+/tickets")) return tickets(c.device());
        if (c.is("POST", "ticket/topic/[^/]+/tickets/([^/]+)/guards/([^/]+)/unlock")) return unlock(c.device(), c.at(1), c.at(2), c.json().path("guardCode").asText(""));
        // favourites sync (rest/sync/topic/{topicId}/favorites/)
        if (c.is("POST", "sync/topic/[^/]+/favorites/user/([^/]+)")) return syncFavorites(c.device(), c.at(1), c.json());
        // Reached only when no pattern fitted.
        throw new Failure(404, "unknownCall");
    }

    // ---- tokens

    /** An unsigned JWT with these claims (the app only decodes its device tokens). */
    String token(ObjectNode claims) {
        // The result has the form "header.claims." with an empty signature part. Both parts are
        // base64url without padding.
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        try {
            return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                    + b64.encodeToString(json.writeValueAsBytes(claims)) + ".";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    ObjectNode claims(String token) {
        try {
            // "Bearer " is optional. split drops the empty signature part, and only parts[1] is
            // read. Any failure here, such as too few parts, bad base64 or claims that are not an
            // object, becomes 403 invalidToken.
            String[] parts = token.replaceFirst("^Bearer ", "").split("\\.");
            return (ObjectNode) json.readTree(Base64.getUrlDecoder().decode(parts[1]));
        } catch (Exception e) {
            throw new Failure(403, "invalidToken");
        }
    }

    private String id(String prefix) {
        // For example, id("m-") gives "m-" followed by a base-36 number.
        return prefix + Long.toString(Math.abs(random.nextLong()), 36);
    }

    /** The device's current token: its id, and the profile it is logged in to. */
    private String deviceToken(ObjectNode device) {
        // "iat" is in seconds. registeredProfileId is never put in the token; it stays only in the
        // stored device.
        ObjectNode claims = json.createObjectNode().put("sub", device.path("id").asText()).put("iat", System.currentTimeMillis() / 1000);
        if (device.hasNonNull("sotUserId")) claims.put("sotUserId", device.path("sotUserId").asText());
        return token(claims);
    }

    private ObjectNode createDevice(ObjectNode body) {
        // Whatever the body sends, the device gets a new id and no login; every other field of the
        // body is kept.
        ObjectNode device = body.deepCopy().put("id", id("dev-"));
        device.remove("sotUserId"); // a new device is logged in to no one
        // An empty "before" makes any push token in the body count as new, so it is printed.
        pushToken(device, json.createObjectNode(), body);
        devices.put(device.path("id").asText(), device);
        return json.createObjectNode().put("token", deviceToken(device));
    }

    private ObjectNode updateDevice(Call c, String id, ObjectNode body) {
        ObjectNode device = c.device();
        // A device may only update itself: the path id must equal the token's.
        if (!device.path("id").asText().equals(id)) throw new Failure(403, "otherAppDevice");
        // The comparison runs before the fields below are overwritten, so a token is printed only
        // when it changed.
        pushToken(device, device, body);
        // Fields missing from the body are stored as JSON null, which clears any old value.
        for (String field : new String[] {"pushNotificationToken", "pushNotificationTopics", "awsPushNotificationEndpointArn"})
            device.set(field, body.get(field));
        return json.createObjectNode().put("token", deviceToken(device));
    }

    /** A device's new push token (where the backend would send its pushes) is printed: "[match] push token of <device id>: <token>". */
    private void pushToken(ObjectNode device, ObjectNode before, ObjectNode body) {
        String token = body.path("pushNotificationToken").asText(null);
        if (token != null && !token.equals(before.path("pushNotificationToken").asText(null)))
            System.out.println("[match] push token of " + device.path("id").asText() + ": " + token);
    }

    // ---- profiles

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private ObjectNode byEmail(String email) {
        // E-mail matches ignore case. When several profiles match, the earliest added one wins.
        return profiles.values().stream().filter(p -> email.equalsIgnoreCase(p.path("email").asText())).findFirst().orElse(null);
    }

    private ObjectNode register(Call c, ObjectNode body) {
        ObjectNode device = c.device();
        String email = body.path("email").asText("");
        if (!EMAIL.matcher(email).matches()) throw new Failure(400, "invalidEmail");
        ObjectNode profile = byEmail(email);
        if (profile == null) {
            // An existing profile for the e-mail is reused, so registering twice keeps one profile
            // id.
            profile = json.createObjectNode().put("id", id("p-")).put("email", email).put("matchActivated", true);
            profiles.put(profile.path("id").asText(), profile);
        }
        profile.set("dataPrivacyDocs", body.path("dataPrivacyDocs"));
        // the token that the backend mails; the same e-mail gets the same token in every run
        String token = String.format("%06d", new Random(email.toLowerCase(Locale.ROOT).hashCode()).nextInt(1_000_000));
        profile.put("token", token);
        // The device is not logged in yet (no sotUserId). This only lets it act for the new
        // profile until connectProfile confirms the token.
        device.put("registeredProfileId", profile.path("id").asText());
        System.out.println("[match] token for " + email + ": " + token);
        return json.createObjectNode().put("profileId", profile.path("id").asText());
    }

    /**
     * Logs the device in: its next token carries sotUserId, and the answer holds that token and
     * the profile as own shows it.
     */
    private ObjectNode loggedIn(ObjectNode device, ObjectNode profile) {
        device.put("sotUserId", profile.path("id").asText());
        profile.put("matchActivated", true);
        ObjectNode answer = json.createObjectNode().put("token", deviceToken(device));
        answer.set("profile", own(profile));
        return answer;
    }

    private ObjectNode connectProfile(Call c, String profileId, ObjectNode body) {
        ObjectNode device = c.device();
        ObjectNode profile = profiles.get(profileId);
        // A profile that never registered, or whose token was already used, has no token and
        // always fails. The removal below makes each token good once.
        if (profile == null || !profile.hasNonNull("token") || !profile.path("token").asText().equals(body.path("token").asText()))
            throw new Failure(401, "wrongToken");
        profile.remove("token");
        return loggedIn(device, profile);
    }

    private ObjectNode login(Call c, ObjectNode body) {
        ObjectNode device = c.device();
        String email = body.path("email").asText("");
        String password = body.path("password").asText("");
        if (!EMAIL.matcher(email).matches() || password.isEmpty()) throw new Failure(401, "wrongEmailOrPassword");
        ObjectNode profile = byEmail(email);
        // A login with an unknown e-mail creates the profile with this password. A profile made by
        // register has no password, so its stored value reads as "" and no non-empty password
        // matches it.
        if (profile == null) { // the first login registers
            profile = json.createObjectNode().put("id", id("p-")).put("email", email).put("password", password);
            profiles.put(profile.path("id").asText(), profile);
        }
        if (!password.equals(profile.path("password").asText())) throw new Failure(401, "wrongEmailOrPassword");
        profile.set("dataPrivacyDocs", body.path("dataPrivacyDocs"));
        return loggedIn(device, profile);
    }

    /**
     * These are the only fields a user may change, and the only ones, besides id and logoUrl, that
     * own sends back. Token, password, public, muted and instantConnect stay on the server.
     */
    private static final String[] PERSON_FIELDS = {"title", "firstName", "lastName", "email", "company", "position",
            "areaOfResponsibility", "phone", "mobile", "infotext", "interests", "matchActivated", "organizationId"};

    private ObjectNode updateProfile(ObjectNode profile, ObjectNode body) {
        // Only fields present in the body change; a present null is stored as null.
        for (String field : PERSON_FIELDS) if (body.has(field)) profile.set(field, body.get(field));
        return own(profile);
    }

    private ObjectNode uploadLogo(ObjectNode profile, byte[] multipart) {
        // the part's content: after the part headers' blank line, up to the closing boundary
        String text = new String(multipart, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        int end = text.lastIndexOf("\r\n--");
        // Without a blank line, indexOf gives -1 and start is 3, which this rejects.
        if (start < 4 || end < start) throw new Failure(400, "noLogo");
        String id = profile.path("id").asText();
        logos.put(id, java.util.Arrays.copyOfRange(multipart, start, end));
        // The "?v=" counter changes the URL on each upload, so a new logo gets a new link.
        profile.put("logoUrl", baseUrl.apply("rest/logos/" + id + ".jpg") + "?v=" + (++sequence));
        return json.createObjectNode().put("logoUrl", profile.path("logoUrl").asText());
    }

    private ObjectNode logout(Call c, ObjectNode profile) {
        // The path's profile must be this device's, which user() checks in route. Both login marks
        // are dropped, and the new token carries only the device.
        ObjectNode device = c.device();
        device.remove("sotUserId");
        device.remove("registeredProfileId");
        return json.createObjectNode().put("token", deviceToken(device));
    }

    /** The user's own profile as the app reads it (MatchPersonJson). */
    private ObjectNode own(ObjectNode profile) {
        ObjectNode out = json.createObjectNode().put("id", profile.path("id").asText());
        for (String field : PERSON_FIELDS) if (profile.has(field)) out.set(field, profile.get(field));
        if (profile.has("logoUrl")) out.set("logoUrl", profile.get("logoUrl"));
        return out;
    }

    private ObjectNode person(String id) {
        ObjectNode person = profiles.get(id);
        if (person == null) throw new Failure(404, "unknownPerson");
        return person;
    }

    /** Another profile as the user sees it: with the connection's status; contact data only once connected. */
    ObjectNode seenBy(ObjectNode user, ObjectNode other) {
        // Built from own, so only the listed fields and logoUrl can appear.
        ObjectNode out = own(other);
        String status = status(user, other);
        out.put("connectionStatus", status);
        if (!status.equals("CONNECTED")) for (String field : new String[] {"email", "phone", "mobile"}) out.remove(field);
        return out;
    }

    private ObjectNode personResponse(ObjectNode user, ObjectNode other) {
        ObjectNode answer = json.createObjectNode();
        answer.set("profile", seenBy(user, other));
        answer.set("extraItems", json.createArrayNode());
        return answer;
    }

    private ObjectNode publicPersons(ObjectNode user) {
        ArrayNode list = json.createArrayNode();
        // "public" is not among the fields updateProfile accepts, so only seeded profiles can be
        // listed here.
        for (ObjectNode other : profiles.values()) if (other.path("public").asBoolean()) list.add(seenBy(user, other));
        ObjectNode answer = json.createObjectNode();
        answer.set("publicPersonProfiles", list);
        answer.set("extraItems", json.createArrayNode());
        return answer;
    }

    // ---- connections

    private static String key(String a, String b) {
        // The key doesn't depend on order: key("p-b", "p-a") and key("p-a", "p-b") both give
        // "p-a|p-b".
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    Connection connection(ObjectNode user, ObjectNode other) {
        return connections.get(key(user.path("id").asText(), other.path("id").asText()));
    }

    /** MatchConnectionStatus of other, as user sees it. */
    String status(ObjectNode user, ObjectNode other) {
        Connection c = connection(user, other);
        if (c == null) return "UNRELATED";
        // For requests, "from" is the asker. ignore rewrites it to the other profile, so the one
        // who ignored is always the "to" side.
        boolean asked = c.from.equals(user.path("id").asText());
        switch (c.state) {
            case "connected": return "CONNECTED";
            // For example, A asks B and B ignores: the connection runs from A to B and is ignored.
            // A still sees REQUESTED, while B sees IGNORED.
            case "ignored": return asked ? "REQUESTED" : "IGNORED"; // the asker isn't told
            default: return asked ? "REQUESTED" : "OPENREQUEST";
        }
    }

    private ObjectNode connect(ObjectNode user, ObjectNode other, ObjectNode body) {
        String u = user.path("id").asText();
        String o = other.path("id").asText();
        if (u.equals(o)) throw new Failure(400, "ownProfile");
        Connection c = connection(user, other);
        String action = body.path("action").asText("");
        switch (action) {
            case "request":
                // When the other has an open request to the user, requesting back accepts it. Any
                // other existing connection (connected, ignored, or the user's own request) is a
                // 409.
                if (c != null && c.from.equals(o) && c.state.equals("requested")) { // both asked: connected
                    c.state = "connected";
                } else if (c == null) {
                    c = new Connection();
                    c.from = u;
                    c.to = o;
                    c.state = "requested";
                    c.message = body.path("message").asText(null);
                    connections.put(key(u, o), c);
                } else throw new Failure(409, "connectionExists");
                break;
            case "accept":
                // Only the asked profile may accept, and this also works on a request it ignored
                // earlier.
                if (c == null || !c.to.equals(u) || c.state.equals("connected")) throw new Failure(409, "noOpenRequest");
                c.state = "connected";
                break;
            case "ignore": // suspend: an open request, or a connection, no longer shows as one for the user
                // Allowed on a connection, on an ignored one, and on a request the user received;
                // only the user's own open request can't be ignored.
                if (c == null || (c.state.equals("requested") && !c.to.equals(u))) throw new Failure(409, "noOpenRequest");
                c.from = o;
                c.to = u;
                c.state = "ignored";
                break;
            case "cancel": // the user's own request, or a connection (revoke)
                // Either side may cancel in any state. The connection is dropped, and both then
                // see UNRELATED.
                if (c == null) throw new Failure(409, "noConnection");
                connections.remove(key(u, o));
                c = null;
                break;
            case "instantconnect": // the other's instant-connect code, scanned: connected at once
                // The token must equal the other profile's stored instant-connect code. A profile
                // that never made one has none, so any value fails.
                if (!body.path("permissionToken").asText("").equals(other.path("instantConnect").asText(null)))
                    throw new Failure(403, "wrongInstantConnectCode");
                // An existing connection keeps its asker and just becomes connected.
                if (c == null) {
                    c = new Connection();
                    c.from = u;
                    c.to = o;
                    connections.put(key(u, o), c);
                }
                c.state = "connected";
                break;
            default:
                throw new Failure(400, "unknownAction");
        }
        if (c != null) {
            // After every action that leaves a connection, only the acting profile has seen it, so
            // it shows as unviewed for the other.
            c.viewedBy.clear();
            c.viewedBy.add(u);
        }
        return personResponse(user, other);
    }

    private void view(ObjectNode user, String otherId) {
        // An unknown id is a 404; a known profile without a connection is skipped.
        Connection c = connection(user, person(otherId));
        if (c != null) c.viewedBy.add(user.path("id").asText());
    }

    private boolean unviewed(ObjectNode user, ObjectNode other, String status) {
        Connection c = connection(user, other);
        // The status check makes a profile count only in the list it belongs to. With "" (the
        // relevant list), nothing ever counts.
        return c != null && !c.viewedBy.contains(user.path("id").asText()) && status(user, other).equals(status);
    }

    private ObjectNode unviewed(ObjectNode user) {
        long requested = profiles.values().stream().filter(o -> unviewed(user, o, "OPENREQUEST")).count();
        long connected = profiles.values().stream().filter(o -> unviewed(user, o, "CONNECTED")).count();
        return json.createObjectNode().put("unviewedRequested", requested).put("unviewedConnected", connected);
    }

    private static Set<String> interests(JsonNode profile) {
        Set<String> set = new HashSet<>();
        for (JsonNode interest : profile.path("interests")) set.add(interest.asText());
        return set;
    }

    private static String name(JsonNode p) {
        // Gives "first last company" in lower case, used both for the search and for sorting.
        // Missing parts are empty, so Anna Berg without a company gives "anna berg ".
        return (p.path("firstName").asText("") + " " + p.path("lastName").asText("") + " " + p.path("company").asText("")).toLowerCase(Locale.ROOT);
    }

    /** relevant: active profiles without a connection that share interests, most shared first; requested: open requests both ways; connected. */
    private ObjectNode items(ObjectNode user, String list, Map<String, String> query) {
        // The search is a substring test on name(). No query means "", which matches everyone.
        String q = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
        Set<String> mine = interests(user);
        List<ObjectNode> found = new ArrayList<>();
        String unviewedStatus = list.equals("requested") ? "OPENREQUEST" : list.equals("connected") ? "CONNECTED" : "";
        int unviewedCount = 0;
        for (ObjectNode other : profiles.values()) {
            // The identity test works because user() returns the very node stored in profiles.
            if (other == user || !name(other).contains(q)) continue;
            String status = status(user, other);
            boolean in;
            // The relevant list holds only unrelated, activated profiles sharing at least one
            // interest. The requested list holds requests both ways (REQUESTED and OPENREQUEST);
            // the connected list holds the CONNECTED ones.
            if (list.equals("relevant")) {
                Set<String> shared = interests(other);
                shared.retainAll(mine);
                in = status.equals("UNRELATED") && other.path("matchActivated").asBoolean() && !shared.isEmpty();
            } else in = list.equals("requested") ? status.equals("REQUESTED") || status.equals("OPENREQUEST") : status.equals(unviewedStatus);
            if (in) found.add(other);
            // Counted over every profile that fits the search, not just the page returned.
            if (unviewed(user, other, unviewedStatus)) unviewedCount++;
        }
        // The negated count puts the most shared interests first: a profile sharing 3 (key -3)
        // comes before one sharing 1 (key -1), and ties go by name.
        if (list.equals("relevant")) found.sort(Comparator.comparingInt((ObjectNode o) -> { Set<String> s = interests(o); s.retainAll(mine); return -s.size(); }).thenComparing(MatchServer::name));
        else found.sort(Comparator.comparing(MatchServer::name));
        // Here offset counts items, not pages, unlike in conversation.
        return page(user, found, Integer.parseInt(query.getOrDefault("offset", "0")), Integer.parseInt(query.getOrDefault("limit", "25")), unviewedCount);
    }

    private ObjectNode page(ObjectNode user, List<ObjectNode> found, int offset, int limit, int unviewedCount) {
        ArrayNode items = json.createArrayNode();
        // For example, with 30 found, offset 25 and limit 25 give items 25 to 29, and hasNextPage
        // is false since 50 is not below 30.
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) items.add(seenBy(user, found.get(i)));
        ObjectNode answer = json.createObjectNode();
        answer.set("items", items);
        answer.set("extraItems", json.createArrayNode());
        answer.put("hasNextPage", offset + limit < found.size()).put("unviewedCount", unviewedCount);
        return answer;
    }

    private ObjectNode orgaConnection(ObjectNode user, String orgaId) {
        // Keyed by the profile id and the orga id joined with '|', so there is one request per
        // pair.
        ObjectNode request = orgaConnections.get(user.path("id").asText() + "|" + orgaId);
        if (request == null) throw new Failure(404, "noOrgaConnection");
        return request;
    }

    private ObjectNode requestOrga(ObjectNode user, String orgaId, ObjectNode body) {
        // Replaces any earlier request for the same pair. action defaults to "OPEN", and a missing
        // message is stored as null.
        ObjectNode request = json.createObjectNode().put("orgaId", orgaId).put("action", body.path("action").asText("OPEN")).put("message", body.path("message").asText(null));
        orgaConnections.put(user.path("id").asText() + "|" + orgaId, request);
        return request;
    }

    /** The profile's instant-connect code: a token whose subject is the profile, kept until the profile's next code. */
    private String instantConnectCode(ObjectNode user) {
        // Made on the first call and then returned unchanged. connect's "instantconnect" and
        // handleAction compare against this exact string.
        if (!user.hasNonNull("instantConnect"))
            user.put("instantConnect", token(json.createObjectNode().put("sub", user.path("id").asText()).put("code", id(""))));
        return user.path("instantConnect").asText();
    }

    private static String csv(String value) {
        // Every value is quoted, with inner quotes doubled: Say "Hi" becomes "Say ""Hi""".
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

    private String contactsCsv(ObjectNode user) {
        StringBuilder out = new StringBuilder("firstName,lastName,company,position,email,phone,mobile\n");
        for (ObjectNode other : profiles.values()) {
            // Only connected profiles become rows, in the order the profiles were added. Missing
            // fields become empty quoted values.
            if (!status(user, other).equals("CONNECTED")) continue;
            List<String> row = new ArrayList<>();
            for (String field : new String[] {"firstName", "lastName", "company", "position", "email", "phone", "mobile"}) row.add(csv(other.path(field).asText("")));
            out.append(String.join(",", row)).append('\n');
        }
        return out.toString();
    }

    // ---- chat

    private boolean between(JsonNode m, String a, String b) {
        String s = m.path("senderId").asText(), r = m.path("receiverId").asText();
        return s.equals(a) && r.equals(b) || s.equals(b) && r.equals(a);
    }

    /** The conversations: the other profiles with messages, latest first; unviewed: those whose last message is the other's. */
    private ObjectNode conversations(ObjectNode user, Map<String, String> query) {
        String u = user.path("id").asText();
        LinkedHashMap<String, ObjectNode> last = new LinkedHashMap<>();
        // Walking newest first, putIfAbsent keeps each partner's latest message, and the map's
        // insertion order puts the latest conversation first.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ObjectNode m = messages.get(i);
            String other = m.path("senderId").asText().equals(u) ? m.path("receiverId").asText() : m.path("senderId").asText();
            // Fails only for messages that the user neither sent nor received, which are skipped.
            if (between(m, u, other)) last.putIfAbsent(other, m);
        }
        List<ObjectNode> found = new ArrayList<>();
        int unviewedCount = 0;
        for (Map.Entry<String, ObjectNode> e : last.entrySet()) {
            if (!profiles.containsKey(e.getKey())) continue; // a conversation with a profile that is gone
            found.add(profiles.get(e.getKey()));
            // Counted over all conversations, not only the page.
            if (!e.getValue().path("senderId").asText().equals(u)) unviewedCount++;
        }
        // The items are profiles as seenBy shows them, not messages.
        return page(user, found, Integer.parseInt(query.getOrDefault("offset", "0")), Integer.parseInt(query.getOrDefault("limit", "25")), unviewedCount);
    }

    /** A page of the conversation, latest first: offset is the page, fromId (when given) the message before which it starts. */
    private ObjectNode conversation(ObjectNode user, ObjectNode other, Map<String, String> query) {
        List<ObjectNode> list = new ArrayList<>();
        String fromId = query.get("fromId");
        // Messages are walked newest first, so anything added before fromId is reached is newer
        // than it.
        for (int i = messages.size() - 1; i >= 0; i--) {
            ObjectNode m = messages.get(i);
            // Clearing drops those newer messages, and the fromId message itself is not kept. An
            // unknown fromId leaves the whole conversation.
            if (fromId != null && m.path("id").asText().equals(fromId)) list.clear(); // only those older than fromId
            else if (between(m, user.path("id").asText(), other.path("id").asText())) list.add(m);
        }
        int limit = Integer.parseInt(query.getOrDefault("limit", "25"));
        // Without fromId, offset is a page number: offset 2 with limit 25 starts at index 50, the
        // 51st newest message. With fromId, offset is ignored.
        int from = (fromId != null ? 0 : Integer.parseInt(query.getOrDefault("offset", "0"))) * limit;
        ArrayNode page = json.createArrayNode();
        for (int i = from; i < Math.min(list.size(), from + limit); i++) page.add(list.get(i));
        ObjectNode answer = json.createObjectNode();
        answer.set("messages", page);
        answer.put("hasNextPage", from + limit < list.size());
        return answer;
    }

    private static String now() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso.format(new Date());
    }

    private ObjectNode send(ObjectNode user, ObjectNode other, ObjectNode body) {
        String u = user.path("id").asText(), o = other.path("id").asText();
        // Only connected profiles may write; a requested or ignored pair gets 403.
        if (!status(user, other).equals("CONNECTED")) throw new Failure(403, "notConnected");
        ArrayNode sent = json.createArrayNode();
        for (JsonNode text : body.path("messages")) {
            String previous = null;
            // Recomputed for each text, so within a batch each message points at the one added
            // just before it.
            for (ObjectNode m : messages) if (between(m, u, o)) previous = m.path("id").asText();
            // sentDate is epoch milliseconds, and clientId is sent back so the app can match its
            // own messages.
            ObjectNode m = json.createObjectNode().put("id", id("m-")).put("clientId", text.path("clientId").asText(null))
                    .put("previousMessageId", previous).put("senderId", u).put("receiverId", o)
                    .put("text", text.path("text").asText("")).put("sentDate", System.currentTimeMillis());
            messages.add(m);
            sent.add(m);
        }
        ObjectNode answer = json.createObjectNode().put("senderId", u).put("receiverId", o);
        answer.set("messages", sent);
        return answer;
    }

    private Object mute(ObjectNode user, ObjectNode other, ObjectNode body) {
        ArrayNode muted = user.has("muted") ? (ArrayNode) user.get("muted") : user.putArray("muted");
        // Every entry for the other profile is removed first, so muting twice never duplicates it
        // and muted false unmutes.
        for (int i = muted.size() - 1; i >= 0; i--) if (muted.get(i).asText().equals(other.path("id").asText())) muted.remove(i);
        if (body.path("muted").asBoolean()) muted.add(other.path("id").asText());
        return null;
    }

    // ---- scanned codes

    /** A profile's instant-connect code connects; the data folder's qrcodes.json names the other codes' actions. */
    private ObjectNode handleAction(Call c, String code) throws IOException {
        c.device();
        // Instant-connect codes are tried before qrcodes.json, so a profile's code always answers
        // "connect", with the code itself as the parameter.
        for (ObjectNode profile : profiles.values())
            if (code.equals(profile.path("instantConnect").asText(null)))
                return json.createObjectNode().put("actionType", "connect").put("actionParam", code);
        // Read on each call. The entry is returned as it is, and an entry that is not an object
        // makes handle answer 400.
        JsonNode action = file("qrcodes.json", "{}").get(code);
        if (action == null) throw new Failure(404, "unknownQrCode");
        return (ObjectNode) action;
    }

    // ---- tickets

    private ObjectNode allTickets() throws IOException {
        // Loaded once per instance, so later edits to tickets.json are not seen by it.
        if (tickets == null) tickets = (ObjectNode) file("tickets.json", "{\"tickets\":[]}");
        return tickets;
    }

    /** A ticket as the app reads it: its guards without their codes. */
    private JsonNode shown(JsonNode ticket) {
        // A deep copy, so hiding the codes never touches the cached tickets.
        ObjectNode out = ticket.deepCopy();
        for (JsonNode guard : out.path("guards")) ((ObjectNode) guard).remove("code");
        return out;
    }

    /** The tickets of the device's user (by e-mail) and those that name no one. */
    private ObjectNode tickets(ObjectNode device) throws IOException {
        // Without a logged-in user the e-mail is "", so only tickets that name no one are shown,
        // along with any whose e-mail is empty.
        ObjectNode user = profiles.get(device.path("sotUserId").asText(""));
        String email = user == null ? "" : user.path("email").asText("");
        // Tickets with no e-mail or a null e-mail go to everyone; the others need a
        // case-insensitive match with the user's e-mail.
        ArrayNode list = json.createArrayNode();
        for (JsonNode ticket : allTickets().path("tickets"))
            if (!ticket.hasNonNull("email") || ticket.path("email").asText().equalsIgnoreCase(email)) list.add(shown(ticket));
        return (ObjectNode) json.createObjectNode().set("tickets", list);
    }

    private ObjectNode unlock(ObjectNode device, String ticketId, String type, String code) throws IOException {
        for (JsonNode ticket : allTickets().path("tickets")) {
            if (!ticket.path("id").asText().equals(ticketId)) continue;
            // Only the ticket's first guard of the given type is tried. A wrong code stops the
            // search, and a ticket with no guard of that type ends in the same 400 below.
            for (JsonNode guard : ticket.path("guards")) {
                if (!guard.path("type").asText().equals(type)) continue;
                // On a match, the unlock time is written into the cached tree, so later ticket
                // lists show it.
                if (!guard.path("code").asText().equals(code)) break;
                ((ObjectNode) guard).put("unlockDateTime", System.currentTimeMillis());
                return (ObjectNode) json.createObjectNode().set("unlockedTickets", json.createArrayNode().add(shown(ticket)));
            }
            Failure wrong = new Failure(400, "wrongGuardCode");
            wrong.body.put("errorMessage", "the code does not unlock " + type).put("localizedTitle", "Not unlocked").put("localizedMessage", "This code does not unlock the ticket.");
            throw wrong;
        }
        throw new Failure(404, "unknownTicket");
    }

    // ---- favourites

    /** Stores the device's changes under the user and answers with the changes from the user's other devices that this one hasn't had. */
    private ObjectNode syncFavorites(ObjectNode device, String userId, ObjectNode body) {
        String deviceId = device.path("id").asText();
        Map<String, ObjectNode> stored = favorites.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        // The device's mark for this user. It is 0 on the first sync, so the device then gets
        // everything that other devices stored.
        long since = delivered.getOrDefault(deviceId + "|" + userId, 0L);
        ObjectNode answer = json.createObjectNode();
        ArrayNode favs = answer.putArray("favorites"), notes = answer.putArray("notes");
        // The answer is built before this request's changes are stored, so they aren't echoed
        // back. The "_device" test also skips what this device sent earlier.
        for (ObjectNode item : stored.values()) {
            if (item.path("_seq").asLong() <= since || item.path("_device").asText().equals(deviceId)) continue;
            ObjectNode out = item.deepCopy();
            // The bookkeeping fields are removed from the copy only.
            out.remove(List.of("_seq", "_device", "_note"));
            (item.path("_note").asBoolean() ? notes : favs).add(out);
        }
        for (String list : new String[] {"changedFavorites", "changedNotes"})
            for (JsonNode change : body.path(list)) {
                ObjectNode item = ((ObjectNode) change.deepCopy()).put("_seq", ++sequence).put("_device", deviceId).put("_note", list.equals("changedNotes"));
                // The same key replaces the stored item, whichever device sent it, and each stored
                // change gets a new seq above every earlier one.
                stored.put((list.equals("changedNotes") ? "note|" : "") + change.path("kind").asText() + "|" + change.path("id").asText(), item);
            }
        // Set to the counter after storing. For example, A sends two favourites (seq 1 and 2) and
        // its mark becomes 2. B's first sync (mark 0) returns both and moves B's mark to at least
        // 2. A's next sync returns only what B stored after that.
        delivered.put(deviceId + "|" + userId, sequence);
        // Formatted in the JVM's default time zone, with no zone in the text.
        answer.put("currentTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return answer;
    }
}
