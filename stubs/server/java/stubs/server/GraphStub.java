/*
 * GraphStub: a stand-in for Facebook's Graph API (graph.facebook.com), NOT the real service. It keeps
 * Facebook users and their access tokens in memory. POST {app-id}/accounts/test-users makes a test user
 * (a new id, the "name" asked or "Test User <n>", an e-mail) and answers id, access_token and email, as the
 * Graph's test-user call does; GET me answers the asked "fields" (of id, name, email) of the user whose
 * access_token comes with it, and an unknown token gets OAuthException 190. Paths may carry a /vX.Y prefix.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class GraphStub {
    /** Access token -> its user {id, name, email}. */
    private final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();

    static boolean isGraph(BackendStub.Req r) {
        return r.host.startsWith("graph.facebook.com");
    }

    synchronized BackendStub.Resp handle(BackendStub.Req r) {
        String path = r.path.replaceFirst("^/v\\d+\\.\\d+", "");
        if ("POST".equals(r.method) && path.matches("/\\d+/accounts/test-users")) {
            String id = String.valueOf(100000000000001L + users.size());
            String name = r.p("name", "Test User " + (users.size() + 1));
            String email = name.toLowerCase().replaceAll("[^a-z0-9]+", "_") + "_" + id + "@tfbnw.net";
            String token = UUID.randomUUID().toString().replace("-", "");
            users.put(token, Json.obj("id", id, "name", name, "email", email));
            return BackendStub.Resp.json(200, Json.obj("id", id, "access_token", token, "email", email));
        }
        if (path.equals("/me")) {
            Map<String, Object> user = users.get(r.p("access_token", ""));
            if (user == null) return error(190, "OAuthException", "Invalid OAuth access token.");
            Map<String, Object> out = new LinkedHashMap<>();
            for (String field : r.p("fields", "id,name").split(",")) {
                if (user.containsKey(field)) out.put(field, user.get(field));
            }
            return BackendStub.Resp.json(200, out);
        }
        return error(100, "GraphMethodException", "Unsupported request: " + r.method + " " + r.path);
    }

    private static BackendStub.Resp error(int code, String type, String message) {
        return BackendStub.Resp.json(400, Json.obj("error", Json.obj("message", message, "type", type, "code", code)));
    }
}
