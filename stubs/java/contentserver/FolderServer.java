// Stands in for the app's content servers, which can't be had here: the content backend
// (ApiModule.backendBaseUrl) and the S3 storage (ApiModule.s3BaseUrl). An HTTP server on
// 127.0.0.1 that serves the files of a data folder, nothing else: GET and HEAD, with the ETag and
// Last-Modified headers that the update's checks read, and 304 for a matching If-None-Match or
// If-Modified-Since. Its own code, written from the webservices' calls.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class FolderServer {
    private final File folder;
    private final HttpServer server;

    /**
     * Serves the folder on a free port. A request path is a file path below the folder; the query
     * is ignored, and a path without the file's extension finds the file with .json or .xml.
     * A JSON file's "${server}/" is served as this server's URL.
     */
    public FolderServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the app is given, ending with '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Hands the requests below path to another stand-in on this server (the match backend's under rest/). */
    public void context(String path, com.sun.net.httpserver.HttpHandler handler) {
        server.createContext(path, handler);
    }

    public void stop() {
        server.stop(0);
    }

    private File fileFor(String path) throws IOException {
        File file = new File(folder, path).getCanonicalFile();
        if (!file.toPath().startsWith(folder.getCanonicalFile().toPath())) return null;
        for (String name : new String[] {"", ".json", ".xml"}) {
            File candidate = new File(file.getPath() + name);
            if (candidate.isFile()) return candidate;
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String method = exchange.getRequestMethod();
            File file = fileFor(exchange.getRequestURI().getPath());
            if (!method.equals("GET") && !method.equals("HEAD")) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            if (file == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            if (file.getName().endsWith(".json")) { // "${server}/" in a JSON file (a file group's baseUrl) is this server's own address, whose port is chosen at start
                body = new String(body, java.nio.charset.StandardCharsets.UTF_8).replace("${server}/", url()).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            }
            String etag = "\"" + hash(body) + "\"";
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            long modified = file.lastModified() / 1000 * 1000;
            exchange.getResponseHeaders().set("ETag", etag);
            exchange.getResponseHeaders().set("Last-Modified", http.format(new Date(modified)));
            exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".xml") ? "application/xml" : "application/json");
            String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
            String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            boolean unchanged = ifNoneMatch != null ? ifNoneMatch.equals(etag)
                    : ifModifiedSince != null && !modifiedSince(http, ifModifiedSince, modified);
            if (unchanged) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            if (method.equals("HEAD")) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                exchange.sendResponseHeaders(200, -1);
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static boolean modifiedSince(SimpleDateFormat http, String since, long modified) {
        try {
            return modified > http.parse(since).getTime();
        } catch (java.text.ParseException e) {
            return true;
        }
    }

    private static String hash(byte[] body) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(body)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
