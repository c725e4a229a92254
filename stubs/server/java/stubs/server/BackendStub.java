/*
 * BackendStub: a stand-in for the app's backend and for its S3 bucket, NOT the real service.
 * It keeps everything in memory and answers from what the app stored (accounts, schools,
 * timetables, subjects, friends, letters, notes, class boards, image objects).
 *
 * Plain JDK only (com.sun.net.httpserver). It listens on 127.0.0.1 and routes by path alone, so
 * one listener serves every backend host name the app uses (the *.example hosts, the other
 * domain, the literal IP) and S3 (s3-us-west-2.amazonaws.com/classup/..., or virtual-host style
 * classup.s3...amazonaws.com/...), and Cognito Identity calls (told by their X-Amz-Target
 * header; see CognitoStub) that give the app's AWS SDK its S3 credentials, and Facebook's Graph API
 * (host graph.facebook.com; see GraphStub).
 *
 * What it expects from whoever starts it:
 *  - HTTP port: start(port) or main's first argument (default 8080; 0 = any free port).
 *  - HTTPS: only when the system property stub.keystore names a PKCS12 key store (password
 *    "changeit", or stub.keystore.password) holding a certificate for the host names the app
 *    calls. Its port is stub.httpsPort (default 0 = any free port; the app's https URLs carry no
 *    port, so a run that sends them here by a hosts file needs 443) or main's second argument.
 *    The JVM running the app then trusts that certificate through javax.net.ssl.trustStore and
 *    maps the host names to 127.0.0.1 through -Djdk.net.hosts.file.
 *  - Data files: stubs/server/universities.tsv and stubs/server/subjects.tsv, looked up through
 *    the property stub.dir, then the class path (/stubs/server/...), then stubs/server/ in the
 *    working directory or one of its parents (or of the compiled classes' location); the built-in
 *    wallpapers from src/main/res/drawable in the working directory (see S3Stub).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendStub {
    private final Store store = new Store();
    private final S3Stub s3 = new S3Stub();
    private final CognitoStub cognito = new CognitoStub();
    private final GraphStub graph = new GraphStub();
    private final AccountApi accounts = new AccountApi(store);
    private final TimetableApi timetables = new TimetableApi(store);
    private final SocialApi social = new SocialApi(store);
    private final BoardApi boards = new BoardApi(store);
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private BackendStub() {
        accounts.s3 = s3;
    }

    /** Starts HTTP on port (0 = any free port), plus HTTPS when stub.keystore is set. */
    public static BackendStub start(int port) throws IOException {
        SSLContext ctx = null;
        String ks = System.getProperty("stub.keystore");
        if (ks != null && !ks.isEmpty()) {
            ctx = sslContext(ks, System.getProperty("stub.keystore.password", "changeit"));
        }
        return start(port, Integer.getInteger("stub.httpsPort", 0), ctx);
    }

    /** Starts HTTP on httpPort and, when ctx is not null, HTTPS on httpsPort. */
    public static BackendStub start(int httpPort, int httpsPort, SSLContext ctx) throws IOException {
        BackendStub b = new BackendStub();
        b.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        InetAddress lo = InetAddress.getLoopbackAddress();
        b.http = HttpServer.create(new InetSocketAddress(lo, httpPort), 50);
        b.http.createContext("/", b::handle);
        b.http.setExecutor(b.pool);
        b.http.start();
        if (ctx != null) {
            b.https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 50);
            b.https.setHttpsConfigurator(new HttpsConfigurator(ctx));
            b.https.createContext("/", b::handle);
            b.https.setExecutor(b.pool);
            b.https.start();
        }
        return b;
    }

    /** An SSLContext whose key comes from a PKCS12 key store file. */
    public static SSLContext sslContext(String keystorePath, String password) throws IOException {
        try (InputStream in = new FileInputStream(keystorePath)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("cannot load key store " + keystorePath, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The HTTPS port, or -1 when HTTPS is off. */
    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        if (https != null) https.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        if (args.length > 1) System.setProperty("stub.httpsPort", args[1]);
        BackendStub b = start(port);
        System.out.println("backend stand-in on 127.0.0.1: http " + b.port()
                + (b.httpsPort() > 0 ? ", https " + b.httpsPort() : ", https off (no stub.keystore)"));
    }

    // ---------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req(ex);
            if (CognitoStub.isCognito(r)) {
                resp = cognito.handle(r);
            } else if (GraphStub.isGraph(r)) {
                resp = graph.handle(r);
            } else if (S3Stub.isS3(r)) {
                resp = s3.handle(r);
            } else {
                Object out;
                synchronized (store) {
                    out = accounts.route(r);
                    if (out == null) out = timetables.route(r);
                    if (out == null) out = social.route(r);
                    if (out == null) out = boards.route(r);
                }
                if (out == null && S3Stub.looksLikeObject(r)) resp = s3.handle(r);
                else if (out == null) resp = Resp.json(404, Json.obj("error", "no such endpoint", "path", r.path));
                else resp = out instanceof Resp ? (Resp) out : Resp.json(200, out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = Resp.json(500, Json.obj("error", String.valueOf(e)));
        }
        resp.send(ex);
    }

    // ---------------------------------------------------------------------------------------

    /** One parsed request: query, form or multipart fields, JSON body. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final Map<String, List<String>> headers;
        final byte[] body;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Object json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod().toUpperCase();
            path = ex.getRequestURI().getRawPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.toLowerCase();
            headers = ex.getRequestHeaders();
            try (InputStream in = ex.getRequestBody()) { body = in.readAllBytes(); }
            parseUrlEncoded(ex.getRequestURI().getRawQuery(), query);
            String ct = header("Content-Type");
            ct = ct == null ? "" : ct.toLowerCase();
            String text = new String(body, StandardCharsets.UTF_8);
            Object j = null;
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(ct);
            } else if (body.length > 0 && !ct.contains("json") && !text.trim().startsWith("{")
                    && !text.trim().startsWith("[") && text.contains("=")) {
                parseUrlEncoded(text, form);
            } else if (body.length > 0) {
                j = Json.tryParse(text);
            }
            json = j;
        }

        String header(String name) { return headers == null ? null : ((com.sun.net.httpserver.Headers) headers).getFirst(name); }

        String pathDecoded() { return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8); }

        /** A parameter from the form body, the query string or the JSON body ("a[b]" = a.b). */
        String p(String name) {
            String v = form.get(name);
            if (v == null) v = query.get(name);
            if (v == null && json instanceof Map) {
                Map<?, ?> m = (Map<?, ?>) json;
                Object o = m.get(name);
                int k = name.indexOf('[');
                if (o == null && k > 0 && name.endsWith("]") && m.get(name.substring(0, k)) instanceof Map) {
                    o = ((Map<?, ?>) m.get(name.substring(0, k))).get(name.substring(k + 1, name.length() - 1));
                }
                if (o != null) v = o instanceof String ? (String) o : Json.write(o);
            }
            return v;
        }

        String p(String name, String dflt) {
            String v = p(name);
            return v == null ? dflt : v;
        }

        int pInt(String name, int dflt) {
            String v = p(name);
            try { return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v.trim()); }
            catch (NumberFormatException e) { return dflt; }
        }

        /** All fields "prefix[x]" of the form, query and JSON, as x -> value. */
        Map<String, Object> group(String prefix) {
            Map<String, Object> out = new LinkedHashMap<>();
            if (json instanceof Map && ((Map<?, ?>) json).get(prefix) instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) ((Map<?, ?>) json).get(prefix)).entrySet())
                    out.put(String.valueOf(e.getKey()), e.getValue());
            }
            for (Map<String, String> src : List.of(query, form)) {
                for (Map.Entry<String, String> e : src.entrySet()) {
                    String k = e.getKey();
                    if (k.startsWith(prefix + "[") && k.endsWith("]"))
                        out.put(k.substring(prefix.length() + 1, k.length() - 1), e.getValue());
                }
            }
            return out;
        }

        private static void parseUrlEncoded(String s, Map<String, String> into) {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(decode(k), decode(v));
            }
        }

        private static String decode(String s) {
            try { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
            catch (IllegalArgumentException e) { return s; }
        }

        private void parseMultipart(String ct) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (!m.find()) return;
            // the header value was lower-cased; take the boundary from the original header
            String orig = header("Content-Type");
            Matcher mo = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(orig);
            String boundary = "--" + (mo.find() ? mo.group(1) : m.group(1));
            byte[] sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, sep, 0);
            while (pos >= 0) {
                int start = pos + sep.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int next = indexOf(body, sep, start);
                if (next < 0) break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0 || headEnd > next) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int dataStart = headEnd + 4;
                int dataEnd = Math.max(dataStart, next - 2); // strip CRLF before the boundary
                byte[] data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
                Matcher nm = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
                if (nm.find()) {
                    String name = nm.group(1);
                    if (head.contains("filename=")) files.put(name, data);
                    else form.put(name, new String(data, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
                return i;
            }
            return -1;
        }
    }

    /** A response: status, headers, body. */
    static final class Resp {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final byte[] body;
        boolean head;

        Resp(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) headers.put("Content-Type", contentType);
        }

        static Resp json(int status, Object value) {
            return new Resp(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        static Resp text(int status, String s) {
            return new Resp(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        void send(HttpExchange ex) throws IOException {
            headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.getResponseHeaders().set("Connection", "close");
            boolean noBody = head || status == 204 || "HEAD".equalsIgnoreCase(ex.getRequestMethod());
            if (noBody) {
                ex.sendResponseHeaders(status, -1);
            } else {
                ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(body); }
            }
            ex.close();
        }
    }

    /** Matches path against regex; returns the groups (index 0 = whole) or null. */
    static String[] match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return null;
        String[] g = new String[m.groupCount() + 1];
        for (int k = 0; k <= m.groupCount(); k++) g[k] = m.group(k);
        return g;
    }
}
