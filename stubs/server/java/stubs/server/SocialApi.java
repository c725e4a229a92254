/*
 * SocialApi: part of the stand-in for the app's backend (not the real service). Friends,
 * requests, people search, profiles and fan letters: /friends/get_friends, get_all_requests,
 * request_friend, search_friends, /friends/{uid}/(accept_request | ignore_request |
 * cancel_request | delete_friend), /profiles/{uid}/get_profile_json, /users/{uid}/get_letter_v2,
 * POST /fan_letters and DELETE /fan_letters/{id}.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SocialApi {
    private final Store db;

    SocialApi(Store db) { this.db = db; }

    Object route(BackendStub.Req r) {
        String path = r.path;
        String[] g;
        switch (path) {
            case "/friends/get_friends": return friendsOf(r);
            case "/friends/get_all_requests": {
                int me = r.pInt("friend[user_id]", 0);
                List<Object> sent = new ArrayList<>();
                for (int id : Store.set(db.requests, me)) addUser(sent, id);
                List<Object> received = new ArrayList<>();
                for (Map.Entry<Integer, java.util.LinkedHashSet<Integer>> e : db.requests.entrySet()) {
                    if (e.getValue().contains(me)) addUser(received, e.getKey());
                }
                return List.of(sent, received);
            }
            case "/friends/request_friend": {
                int me = r.pInt("friend[user_id]", 0), other = r.pInt("friend[friend_id]", 0);
                if (!db.users.containsKey(me) || !db.users.containsKey(other) || me == other) return Json.obj("success", 0);
                if (Store.set(db.requests, other).remove(me)) befriend(me, other); // they had asked already
                else if (!Store.set(db.friends, me).contains(other)) Store.set(db.requests, me).add(other);
                return Json.obj("success", 1);
            }
            case "/friends/search_friends": return search(r);
            case "/fan_letters": {
                if (!"POST".equals(r.method)) return null;
                int from = r.pInt("fan[user_id]", 0), to = r.pInt("fan[receiver_id]", 0);
                String content = r.p("fan[content]", "");
                if (!db.users.containsKey(from) || !db.users.containsKey(to) || content.isEmpty()) return Json.obj("success", 0);
                Store.Letter l = db.addLetter(from, to, content, r.p("fan[subjectName]"));
                return Json.obj("success", 1, "server_id", l.id);
            }
            default:
        }
        if ((g = BackendStub.match("/friends/(\\d+)/(accept_request|ignore_request|cancel_request|delete_friend)", path)) != null) {
            int me = Integer.parseInt(g[1]), other = r.pInt("friend[user_id]", 0);
            boolean ok;
            switch (g[2]) {
                case "accept_request":
                    ok = Store.set(db.requests, other).remove(me);
                    if (ok) befriend(me, other);
                    break;
                case "ignore_request": ok = Store.set(db.requests, other).remove(me); break;
                case "cancel_request": ok = Store.set(db.requests, me).remove(other); break;
                default:
                    ok = Store.set(db.friends, me).remove(other);
                    Store.set(db.friends, other).remove(me);
            }
            return Json.obj("success", ok ? 1 : 0);
        }
        if ((g = BackendStub.match("/profiles/(\\d+)/get_profile_json", path)) != null) {
            Store.User u = db.users.get(Integer.valueOf(g[1]));
            if (u == null) return Json.obj("success", 0, "user", null);
            int viewer = r.pInt("profile[viewer_id]", 0);
            int state = Store.set(db.friends, viewer).contains(u.id) ? 2 : Store.set(db.requests, viewer).contains(u.id) ? 1 : 0;
            Map<String, Object> user = db.publicJson(u);
            user.put("friend_state", state);
            return Json.obj("success", 1, "user", user, "friend_state", state);
        }
        if ((g = BackendStub.match("/users/(\\d+)/get_letter_v2", path)) != null) {
            Store.User me = db.users.get(Integer.valueOf(g[1]));
            long lastId = Store.num(r.p("last_id", String.valueOf(Long.MAX_VALUE)));
            List<Store.Letter> mine = new ArrayList<>();
            for (Store.Letter l : db.letters) if (l.to == Integer.parseInt(g[1]) && l.id < lastId) mine.add(l);
            mine.sort(Comparator.comparingInt((Store.Letter l) -> -l.id));
            List<Object> out = new ArrayList<>();
            for (Store.Letter l : mine) {
                if (out.size() == 20) break;
                Store.User from = db.users.get(l.from);
                out.add(Json.obj("server_id", l.id, "user_id", l.from, "name", from == null ? "" : from.name,
                        "profile_id", from == null ? "0" : from.profileId,
                        "is_facebook", from == null ? 0 : from.isFacebook,
                        "is_use_own_profile", from == null ? 0 : from.useOwnProfile,
                        "content", l.content, "subjectName", l.subjectName, "timestamp", l.time));
            }
            if (me != null) me.lettersSeen = db.stamp();
            return out;
        }
        if ((g = BackendStub.match("/fan_letters/(\\d+)", path)) != null && "DELETE".equals(r.method)) {
            int id = Integer.parseInt(g[1]);
            boolean ok = db.letters.removeIf(l -> l.id == id);
            return Json.obj("success", ok ? 1 : 0);
        }
        return null;
    }

    private void befriend(int a, int b) {
        Store.set(db.friends, a).add(b);
        Store.set(db.friends, b).add(a);
        Store.set(db.requests, a).remove(b);
        Store.set(db.requests, b).remove(a);
    }

    private void addUser(List<Object> into, int id) {
        Store.User u = db.users.get(id);
        if (u != null) into.add(Json.obj("user", db.publicJson(u)));
    }

    /** Friends in the order made; friend[friend_id] asks for the ones after that friend. */
    private Object friendsOf(BackendStub.Req r) {
        Set<Integer> all = Store.set(db.friends, r.pInt("friend[user_id]", 0));
        int after = r.pInt("friend[friend_id]", 0);
        boolean on = after == 0 || !all.contains(after);
        List<Object> out = new ArrayList<>();
        for (int id : all) {
            if (on) addUser(out, id);
            if (id == after) on = true;
        }
        return out;
    }

    /** type 0: people of the given school; type 1: people of other schools. Pages of 20. */
    private Object search(BackendStub.Req r) {
        String q = r.p("friend[name]", "").trim().toLowerCase(Locale.ROOT);
        int type = r.pInt("type", 0), school = r.pInt("friend[university_id]", 0), from = Math.max(0, r.pInt("from", 0));
        List<Object> out = new ArrayList<>();
        int k = 0;
        for (Store.User u : db.users.values()) {
            if ((type == 0) != (u.universityId == school)) continue;
            if (q.isEmpty() || !u.name.toLowerCase(Locale.ROOT).contains(q)) continue;
            if (k++ < from) continue;
            if (out.size() == 20) break;
            out.add(db.publicJson(u));
        }
        return out;
    }
}
