/*
 * AccountApi: part of the stand-in for the app's backend (not the real service). Sign-in and
 * accounts: /sessions/* (login, find_user, search_pass, is_already_exist, logout, admin_login,
 * get_default_v2, get_cognito), /users/user_create_v2, /users/{id}/(change_university |
 * change_password | change_account | update_alarm | save_introduce | update_name | save_profile |
 * set_default_profile) and /universities/get_university.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the app's sign-in and account requests from the in-memory Store. route first matches the
 * fixed /sessions and /universities paths, then /users/{id}/{action}, where the user may be null
 * and each action checks for that; it returns null for any path it does not know. signedIn builds
 * the shared sign-in answer for login, find_user and admin_login, and university resolves or
 * creates the school for sign-up and school changes. The s3 field is set from outside and must be
 * in place before a save_profile request that carries image files.
 */
final class AccountApi {
    private final Store db;
    S3Stub s3;

    AccountApi(Store db) { this.db = db; }

    Object route(BackendStub.Req r) {
        String path = r.path;
        String[] g;
        switch (path) {
            case "/sessions/login": return login(r);
            case "/sessions/find_user": return findUser(r);
            case "/sessions/search_pass":
                return Json.obj("success", db.userByEmail(r.p("email")) != null ? "Good" : "Fail");
            case "/sessions/is_already_exist":
                return Json.obj("is_exist_user", db.userByEmail(r.p("email")) != null ? 1 : 0);
            case "/sessions/logout": {
                // the app's one call of this is Settings' "Delete my account": the account goes
                Store.User u = db.user(r.p("user[user_id]"));
                if (u != null) db.removeUser(u.id);
                return Json.obj("success", u != null ? 1 : 0);
            }
            case "/sessions/admin_login": {
                Store.User u = db.user(r.p("user_id"));
                return u == null ? Json.obj("is_user", 0, "reason", "No User") : signedIn(u);
            }
            case "/sessions/get_default_v2": return defaults(r);
            case "/sessions/get_cognito": {
                String id = r.p("session[identity_id]");
                // The token is a new random UUID on every call, and a missing identity id is
                // replaced by a made-up "us-west-2:" one. Amazon Cognito itself issues signed
                // OpenID tokens, so neither value from this stub works with AWS.
                return Json.obj("token", UUID.randomUUID().toString(), "identity_id",
                        id == null || id.isEmpty() || "null".equals(id) ? "us-west-2:" + UUID.randomUUID() : id);
            }
            case "/users/user_create_v2": return createUser(r);
            case "/universities/get_university": return searchSchools(r);
            default:
        }
        if ((g = BackendStub.match("/users/(\\d+)/(\\w+)", path)) == null) return null;
        Store.User u = db.user(g[1]);
        switch (g[2]) {
            case "change_university": return changeUniversity(r, u);
            case "change_password": {
                boolean ok = u != null && u.password.equals(r.p("user[password]", ""))
                        && !r.p("user[new_password]", "").isEmpty();
                if (ok) u.password = r.p("user[new_password]");
                return Json.obj("success", ok ? "Good" : "Fail");
            }
            case "change_account": {
                String email = r.p("email", "").trim();
                Store.User other = db.userByEmail(email);
                if (u == null || email.isEmpty() || (other != null && other != u)) return Json.obj("error", 2);
                u.email = email;
                if (r.p("password") != null && (u.isFacebook == 1 || !u.gpId.isEmpty())) {
                    // a social account becomes a plain e-mail account with its own picture
                    u.isFacebook = 0;
                    u.fbId = "";
                    u.gpId = "";
                    u.profileId = "0";
                    u.useOwnProfile = 1;
                }
                return Json.obj("error", 1, "email", email);
            }
            case "update_alarm": {
                int flag = r.pInt("user[flag]", -1);
                if (u == null || flag < 0 || flag > 4) return Json.obj("success", 0);
                u.alarms[flag] = r.pInt("user[onOff]", 0) == 0 ? 0 : 1;
                return Json.obj("success", 1);
            }
            case "save_introduce": {
                if (u == null) return Json.obj("success", 0);
                u.introduce = r.p("user[introduce]", "");
                // the app (introduceActivity) takes the save as done when the answer splits into
                // three parts around the marker "ProfileIntro"
                return BackendStub.Resp.text(200, "<p>ProfileIntro" + u.introduce + "ProfileIntro</p>");
            }
            case "update_name": {
                if (u == null) return Json.obj("success", 0);
                if (r.p("user[name]") != null && !r.p("user[name]").isEmpty()) u.name = r.p("user[name]");
                if (r.p("user[introduce]") != null) u.introduce = r.p("user[introduce]");
                return Json.obj("name", u.name, "introduce", u.introduce);
            }
            case "save_profile": {
                if (u == null) return Json.obj("success", 0);
                String pid = r.p("user[profile_id]");
                if (pid == null || pid.isEmpty()) pid = String.valueOf(Store.num(u.profileId) + 1);
                byte[] original = r.files.get("user[oprofile]");
                byte[] small = r.files.get("user[profile]");
                String base = "profileImages/" + u.id + "/profile_" + pid;
                if (original != null) s3.put(base + "_original.jpeg", original, "image/jpeg");
                if (small != null) s3.put(base + ".jpeg", small, "image/jpeg");
                u.profileId = pid;
                u.useOwnProfile = 1;
                return Json.obj("profile_id", pid, "success", 1);
            }
            case "set_default_profile": {
                if (u == null) return Json.obj("success", 0);
                u.profileId = r.p("user[profile_id]", "0");
                u.useOwnProfile = 0;
                return Json.obj("success", 1, "profile_id", u.profileId);
            }
            default:
                return null;
        }
    }

    private Object login(BackendStub.Req r) {
        Store.User u = db.userByEmail(r.p("email"));
        if (u == null) return Json.obj("is_user", 0, "reason", "No Email");
        if (u.password.isEmpty() || !u.password.equals(r.p("password", ""))) {
            return Json.obj("is_user", 0, "reason", "Wrong Password");
        }
        if (r.p("deviceToken") != null) u.deviceToken = r.p("deviceToken");
        return signedIn(u);
    }

    /** Sign-in through Facebook (profile_id = its id) or Google (google=1, profile_id = its id). */
    private Object findUser(BackendStub.Req r) {
        boolean google = "1".equals(r.p("google"));
        String social = r.p("profile_id", "");
        Store.User found = null;
        if (!social.isEmpty() && !"0".equals(social) && !"null".equals(social)) {
            for (Store.User u : db.users.values()) {
                if (google ? social.equals(u.gpId) : social.equals(u.fbId)) { found = u; break; }
            }
        }
        if (found == null) {
            found = db.userByEmail(r.p("email"));
            if (found != null && !social.isEmpty() && !"0".equals(social)) {
                if (google) found.gpId = social;
                else { found.fbId = social; found.isFacebook = 1; }
            }
        }
        if (found == null) return Json.obj("is_user", 0, "reason", "No User");
        if (r.p("deviceToken") != null) found.deviceToken = r.p("deviceToken");
        return signedIn(found);
    }

    /** is_user, user, and the user's live timetables and subjects. */
    Map<String, Object> signedIn(Store.User u) {
        List<Object> tables = new ArrayList<>();
        for (Store.Row t : Store.table(db.timetables, u.id).values()) {
            if (!"2".equals(t.get("status"))) tables.add(Json.obj("time_table", t));
        }
        List<Object> subjects = new ArrayList<>();
        for (Store.Row s : Store.table(db.subjects, u.id).values()) {
            if (!"2".equals(s.get("status"))) subjects.add(Json.obj("subject", s));
        }
        return Json.obj("is_user", 1, "user", db.accountJson(u), "time_table", tables, "subject", subjects);
    }

    private Object defaults(BackendStub.Req r) {
        Store.User u = db.user(r.p("user_id"));
        if (u == null) return Json.obj("error", "No User");
        if (r.p("deviceToken") != null && !"__none".equals(r.p("deviceToken"))) u.deviceToken = r.p("deviceToken");
        List<String> ids = new ArrayList<>();
        for (String id : r.p("idLists", "").split("-")) if (!id.isEmpty()) ids.add(id);
        // idLists: the main table's subjects, each by its class board id (its linked board, else its own id)
        List<Object> stamps = new ArrayList<>();
        for (String id : ids) {
            long last = lastNotice(id);
            stamps.add(Json.obj("timestamp", last == 0 ? "0000000000000" : String.valueOf(last), "subject_id", id));
        }
        boolean newLetter = false;
        for (Store.Letter l : db.letters) if (l.to == u.id && l.time > u.lettersSeen) newLetter = true;
        int received = 0;
        for (Map.Entry<Integer, java.util.LinkedHashSet<Integer>> e : db.requests.entrySet()) {
            if (e.getValue().contains(u.id)) received++;
        }
        return Json.obj("Android", System.getProperty("stub.latestVersion", "1.0"),
                "university_id", u.universityId, "isUseOwnProfile", u.useOwnProfile,
                "isLetter", newLetter ? 1 : 0, "introduce", u.introduce,
                "fb_profile_id", u.fbId.isEmpty() ? "0" : u.fbId, "isFriend", received,
                "timestamp_data", stamps);
    }

    private long lastNotice(String board) {
        long last = 0;
        if (board == null || !db.notices.containsKey(board)) return 0;
        for (Store.Row n : db.notices.get(board).values()) last = Math.max(last, n.stamp());
        return last;
    }

    private Object createUser(BackendStub.Req r) {
        String email = r.p("user[userEmail]", "").trim();
        String password = r.p("user[password]", "");
        boolean facebook = "1".equals(r.p("user[isFacebook]"));
        String social = r.p("user[profile_id]", "0");
        String gp = r.p("user[gp_profile_id]", "");
        if (email.isEmpty() || "__none".equals(email)) return Json.obj("university_id", 0, "user", null);
        Store.User u = db.userByEmail(email);
        if (u != null) {
            // the same sign-up sent again (isFailed=1 after a lost answer) returns the account made
            boolean same = (facebook && social.equals(u.fbId)) || (!gp.isEmpty() && gp.equals(u.gpId))
                    || (!password.isEmpty() && password.equals(u.password));
            if (!same) return Json.obj("university_id", 0, "user", null, "error", "email exists");
        } else {
            u = db.newUser();
            u.email = email;
            u.password = facebook || !gp.isEmpty() ? "" : password;
            u.name = r.p("user[userName]", "");
            u.isFacebook = facebook ? 1 : 0;
            if (facebook) { u.fbId = social; u.profileId = social; }
            if (!gp.isEmpty() && !"0".equals(gp)) u.gpId = gp;
            String token = r.p("user[deviceToken]");
            if (token != null && !"__none".equals(token)) u.deviceToken = token;
        }
        u.universityId = university(r.pInt("user[university_id]", 0), r.p("newUniName"), r.p("countryCode"));
        return Json.obj("university_id", u.universityId, "user", Json.obj("user", shortUser(u)));
    }

    private Object changeUniversity(BackendStub.Req r, Store.User u) {
        if (u == null) return Json.obj("university_id", 0, "user", null);
        int id = university(r.pInt("user[university_id]", 0), r.p("newUniName"), r.p("countryCode"));
        if (id != 0) u.universityId = id;
        return Json.obj("university_id", id, "user", Json.obj("user", shortUser(u)));
    }

    /** A known school id, or a school made from newUniName when the id is 0; 0 when neither. */
    private int university(int id, String newName, String countryCode) {
        if (id != 0 && db.universities.containsKey(id)) return id;
        if (newName != null && !newName.isBlank()) return db.addUniversity(newName.trim(), countryCode).id;
        return 0;
    }

    private Map<String, Object> shortUser(Store.User u) {
        return Json.obj("id", u.id, "profile_id", u.profileId, "fb_profile_id", u.fbId.isEmpty() ? "0" : u.fbId,
                "isUseOwnProfile", u.useOwnProfile, "userName", u.name, "university_id", u.universityId);
    }

    private Object searchSchools(BackendStub.Req r) {
        String q = r.p("uniName", "").trim().toLowerCase(Locale.ROOT);
        String cc = r.p("countryCode", "").trim();
        int from = Math.max(0, r.pInt("from", 0));
        List<Store.University> hits = new ArrayList<>();
        for (Store.University u : db.universities.values()) {
            if (!cc.isEmpty() && !"null".equals(cc) && !u.countryCode.equalsIgnoreCase(cc)) continue;
            if (!q.isEmpty() && !u.name.toLowerCase(Locale.ROOT).contains(q)) continue;
            hits.add(u);
        }
        hits.sort(Comparator.comparingInt((Store.University u) -> -db.studentCount(u.id)).thenComparing(u -> u.name));
        List<Object> page = new ArrayList<>();
        for (int k = from; k < hits.size() && k < from + 20; k++) {
            Store.University u = hits.get(k);
            page.add(Json.obj("university", Json.obj("id", u.id, "uniName", u.name, "countryCode", u.countryCode,
                    "student_count", db.studentCount(u.id))));
        }
        return Json.obj("university", page);
    }
}
