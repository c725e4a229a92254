/*
 * CognitoStub: a stand-in for Amazon Cognito Identity (cognito-identity.<region>.amazonaws.com), the
 * sign-in service that gives the app's AWS SDK its temporary S3 credentials, NOT the real service.
 * It answers the JSON 1.1 calls (header X-Amz-Target) that the SDK makes for a guest:
 * AWSCognitoIdentityService.GetId makes and keeps a new identity of the pool, and
 * GetCredentialsForIdentity hands that identity fresh temporary keys (one hour), kept with it.
 * An identity it never made gets ResourceNotFoundException, as the service answers.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class CognitoStub {
    /** Identity id -> its pool, and -> the last keys handed out ({AccessKeyId, SecretKey, SessionToken}). */
    private final Map<String, String> identities = new ConcurrentHashMap<>();
    private final Map<String, String[]> credentials = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    static boolean isCognito(BackendStub.Req r) {
        String target = r.header("X-Amz-Target");
        return target != null && target.startsWith("AWSCognitoIdentityService.");
    }

    BackendStub.Resp handle(BackendStub.Req r) {
        String op = r.header("X-Amz-Target").substring("AWSCognitoIdentityService.".length());
        if ("GetId".equals(op)) {
            String pool = r.p("IdentityPoolId");
            if (pool == null || pool.indexOf(':') < 0) return error("ValidationException", "IdentityPoolId is missing");
            String id = pool.substring(0, pool.indexOf(':')) + ":" + UUID.randomUUID();
            identities.put(id, pool);
            return json(200, Json.obj("IdentityId", id));
        }
        if ("GetCredentialsForIdentity".equals(op)) {
            String id = r.p("IdentityId");
            if (id == null || !identities.containsKey(id)) return error("ResourceNotFoundException", "Identity '" + id + "' not found.");
            String[] keys = {"ASIA" + token(8).toUpperCase(), token(20), token(60)};
            credentials.put(id, keys);
            long expiration = System.currentTimeMillis() / 1000 + 3600;
            return json(200, Json.obj("IdentityId", id, "Credentials", Json.obj("AccessKeyId", keys[0],
                    "SecretKey", keys[1], "SessionToken", keys[2], "Expiration", expiration)));
        }
        return error("UnknownOperationException", op);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static BackendStub.Resp error(String type, String message) {
        return json(400, Json.obj("__type", type, "message", message));
    }

    private static BackendStub.Resp json(int status, Object value) {
        BackendStub.Resp resp = BackendStub.Resp.json(status, value);
        resp.headers.put("Content-Type", "application/x-amz-json-1.1");
        return resp;
    }
}
