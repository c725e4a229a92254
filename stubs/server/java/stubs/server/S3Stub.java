/*
 * S3Stub: a stand-in for the app's S3 bucket "classup", NOT the real S3 service. It keeps object
 * bytes in memory and answers PUT (plain or aws-chunked bodies, with the MD5 ETag the SDK
 * checks), GET (presigned query parameters are accepted and the signature is ignored), HEAD and
 * DELETE. Path style (/classup/<key>) and virtual-host style (classup.s3...amazonaws.com/<key>)
 * both work. The app also builds read URLs with other bucket names or file hosts for the same
 * objects (example-bucket, notes-bucket, storage.example/notes/... and so on); those names are
 * taken as aliases of the one bucket.
 * The app's built-in wallpapers, timetable_background/default_wallpaper/bg_timetable_N.jpg (type 1) and
 * .../default_wallpaper/v2/bg_timetable_N.jpg (type 3), are answered with the placeholder picture that the
 * app itself shows for that wallpaper, read from src/main/res/drawable in the working directory (the
 * project's folder, where Maven runs the tests).
 */
package stubs.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

final class S3Stub {
    static final String BUCKET = "classup";
    /** Bucket names and path prefixes that the app's read URLs use for the same objects. */
    static final Set<String> BUCKET_ALIASES = Set.of(BUCKET, "example-bucket", "notes-bucket", "app-bucket",
            "campus-bucket", "timetable-assets", "app-assets", "notes");
    /** First path segments of object keys (used when a file host serves keys at its root). */
    static final Set<String> KEY_ROOTS = Set.of("newNoteImages", "profileImages", "timetable_background",
            "noteImages", "subjectNoteImages", "spaceNoteImages");

    private static final class Obj {
        final byte[] data;
        final String type;
        final String etag;
        final long modified = System.currentTimeMillis();
        Obj(byte[] data, String type) { this.data = data; this.type = type; this.etag = md5Hex(data); }
    }

    /** The drawable that PreviewSettingActivity shows for v2 wallpaper N (index N); type 1's is bg_timetable_N. */
    private static final int[] V2_DRAWABLES = {0, 12, 13, 14, 15, 16, 17, 7, 8, 9, 10, 11};

    private final Map<String, Obj> objects = new ConcurrentHashMap<>();

    /** True when the request is addressed to S3 itself (host or bucket path). */
    static boolean isS3(BackendStub.Req r) {
        if (r.host.contains("amazonaws.com")) return true;
        String first = firstSegment(r.path);
        return BUCKET.equals(first);
    }

    /** True when an unrouted GET/HEAD path looks like an object key (the app's file hosts). */
    static boolean looksLikeObject(BackendStub.Req r) {
        String first = firstSegment(r.path);
        return BUCKET_ALIASES.contains(first) || KEY_ROOTS.contains(first);
    }

    private static String firstSegment(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        int k = p.indexOf('/');
        return k < 0 ? p : p.substring(0, k);
    }

    /** The object key for a request, with aliases folded into the one bucket. */
    static String key(BackendStub.Req r) {
        String p = r.pathDecoded();
        if (p.startsWith("/")) p = p.substring(1);
        String host = r.host.replaceAll(":\\d+$", "");
        int s3 = host.indexOf(".s3");
        if (s3 > 0 && host.endsWith("amazonaws.com")) return p; // virtual-host style: bucket in host
        String first = firstSegment("/" + p);
        if (BUCKET_ALIASES.contains(first)) {
            p = p.substring(first.length());
            if (p.startsWith("/")) p = p.substring(1);
            // storage.example/notes/... style: a second alias level
            String second = firstSegment("/" + p);
            if (BUCKET_ALIASES.contains(second) && !KEY_ROOTS.contains(second)) {
                p = p.substring(second.length());
                if (p.startsWith("/")) p = p.substring(1);
            }
        }
        return p;
    }

    /** Puts an object directly (used by the backend for profile images it receives). */
    void put(String key, byte[] data, String type) { objects.put(key, new Obj(data, type)); }

    boolean has(String key) { return objects.containsKey(key); }

    BackendStub.Resp handle(BackendStub.Req r) {
        String key = key(r);
        switch (r.method) {
            case "PUT": {
                if (key.isEmpty()) return xml(200, "<CreateBucketConfiguration/>");
                byte[] data = r.body;
                String enc = r.header("Content-Encoding");
                String sha = r.header("x-amz-content-sha256");
                if ((enc != null && enc.contains("aws-chunked")) || (sha != null && sha.startsWith("STREAMING-"))) {
                    data = decodeAwsChunked(data);
                }
                String type = r.header("Content-Type");
                Obj o = new Obj(data, type == null ? "application/octet-stream" : type);
                objects.put(key, o);
                BackendStub.Resp resp = new BackendStub.Resp(200, null, new byte[0]);
                resp.headers.put("ETag", "\"" + o.etag + "\"");
                resp.headers.put("x-amz-request-id", Long.toHexString(System.nanoTime()));
                return resp;
            }
            case "DELETE": {
                objects.remove(key);
                return new BackendStub.Resp(204, null, new byte[0]);
            }
            case "GET":
            case "HEAD": {
                Obj o = objects.get(key);
                if (o == null) o = wallpaper(key);
                if (o == null) {
                    BackendStub.Resp resp = xml(404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message><Key>"
                            + esc(key) + "</Key></Error>");
                    resp.head = "HEAD".equals(r.method);
                    return resp;
                }
                BackendStub.Resp resp = new BackendStub.Resp(200, o.type, o.data);
                resp.headers.put("ETag", "\"" + o.etag + "\"");
                resp.headers.put("Last-Modified", httpDate(o.modified));
                if ("HEAD".equals(r.method)) {
                    resp.headers.put("Content-Length", String.valueOf(o.data.length));
                    resp.head = true;
                }
                return resp;
            }
            default:
                return xml(405, "<Error><Code>MethodNotAllowed</Code></Error>");
        }
    }

    /** A built-in wallpaper's picture (1 to 11, as the app's arrays hold), or null for any other key. */
    private static Obj wallpaper(String key) {
        String[] g = BackendStub.match("timetable_background/default_wallpaper/(v2/)?bg_timetable_(\\d{1,2})\\.jpg", key);
        int n = g == null ? 0 : Integer.parseInt(g[2]);
        if (n < 1 || n >= V2_DRAWABLES.length) return null;
        Path png = Path.of("src", "main", "res", "drawable", "bg_timetable_" + (g[1] == null ? n : V2_DRAWABLES[n]) + ".png");
        try {
            return new Obj(Files.readAllBytes(png), "image/png");
        } catch (IOException e) {
            return null;
        }
    }

    /** Strips the aws-chunked framing: "hex-size;chunk-signature=...\r\n data \r\n" ... "0;...\r\n\r\n". */
    static byte[] decodeAwsChunked(byte[] in) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int pos = 0;
        while (pos < in.length) {
            int eol = BackendStub.Req.indexOf(in, "\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (eol < 0) break;
            String head = new String(in, pos, eol - pos, StandardCharsets.ISO_8859_1);
            int semi = head.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? head : head.substring(0, semi)).trim(), 16);
            if (size == 0) break;
            out.write(in, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String httpDate(long t) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(t));
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;"); }

    private static BackendStub.Resp xml(int status, String s) {
        return new BackendStub.Resp(status, "application/xml",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + s).getBytes(StandardCharsets.UTF_8));
    }
}
