/*
 * BoardApi: part of the stand-in for the app's backend (not the real service). Notes, class
 * boards and spaces: /all_notes/{uid}/get_notes and post_notes (sync), /subjects/{id}/post_notice,
 * get_notices, get_tag_notices, get_notice_comments, post_notice_comment,
 * /subjects/delete_notice, /subjects/delete_notice_comment, /spaces/{id}/get_notes, post_notes,
 * get_members, /my_notes/{uid}/get_notes_v2, post_notes_v2, plus the web root and the shared
 * subject page /e/a/{uuid}.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BoardApi {
    private final Store db;

    BoardApi(Store db) { this.db = db; }

    static final String[] NOTE_DEFAULTS = {"emoticon_id", "0", "status", "0", "note_type", "0", "pic_cnt", "0",
            "is_all_day", "0", "repeat_type", "0"};

    Object route(BackendStub.Req r) {
        String path = r.path;
        String[] g;
        if ("/".equals(path)) return BackendStub.Resp.text(200, "backend stand-in");
        if ((g = BackendStub.match("/e/a/([^/]+)", path)) != null) {
            Store.Row shared = sharedSubject(g[1]);
            String name = shared == null ? null : shared.get("subjectName");
            return new BackendStub.Resp(200, "text/html; charset=utf-8",
                    ("<html><body><h1>" + (name == null ? "Shared class" : name.replace("<", "&lt;")) + "</h1>"
                            + (shared == null ? "" : "<a href=\"" + appLink(shared, g[1]).replace("&", "&amp;") + "\">Add the class</a>")
                            + "</body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        switch (path) {
            case "/subjects/delete_notice": {
                Map<String, Object> f = fields(r, "notice");
                String id = Store.text(f.get("unique_id")), board = Store.text(f.get("subject_id"));
                Store.Row n = findNotice(board, id);
                if (n == null) return Json.obj("success", "Fail", "unique_id", id, "timestamp", "0");
                String st = String.valueOf(db.stamp());
                n.put("status", "2");
                n.put("server_timestamp", st);
                return Json.obj("success", "Good", "unique_id", id, "subject_id", n.get("subject_id"), "timestamp", st,
                        "status", "2", "image_key", n.get("image_key"));
            }
            case "/subjects/delete_notice_comment": {
                Map<String, Object> f = fields(r, "comment");
                String id = Store.text(f.get("unique_id")), notice = Store.text(f.get("subject_notice_id"));
                Store.Row c = notice == null ? null : Store.table(db.comments, notice).get(id);
                if (c == null) {
                    for (Map<String, Store.Row> m : db.comments.values()) if (m.containsKey(id)) c = m.get(id);
                }
                if (c == null) return Json.obj("success", "Fail", "unique_id", id, "timestamp", "0");
                String st = String.valueOf(db.stamp());
                c.put("status", "2");
                c.put("server_timestamp", st);
                countComments(c.get("subject_notice_id"));
                return Json.obj("success", "Good", "unique_id", id, "subject_notice_id", c.get("subject_notice_id"),
                        "timestamp", st, "status", "2");
            }
            default:
        }
        if ((g = BackendStub.match("/all_notes/(\\d+)/(get_notes|post_notes)", path)) != null) {
            return syncNotes(r, Integer.parseInt(g[1]), "get_notes".equals(g[2]));
        }
        if ((g = BackendStub.match("/subjects/([^/]+)/post_notice", path)) != null) return postNotice(r, g[1]);
        if ((g = BackendStub.match("/subjects/([^/]+)/get_notices", path)) != null) {
            long before = Store.num(r.p("server_timestamp"));
            List<Store.Row> rows = live(Store.table(db.notices, g[1]));
            if (before > 0) {
                rows.removeIf(n -> n.stamp() >= before);
                if (rows.size() > 20) rows = rows.subList(rows.size() - 20, rows.size());
            }
            return rows;
        }
        if ((g = BackendStub.match("/subjects/([^/]+)/get_tag_notices", path)) != null) {
            String tag = r.p("notice[tag]", "").trim().toLowerCase(Locale.ROOT);
            if (tag.startsWith("#")) tag = tag.substring(1);
            List<Store.Row> rows = live(Store.table(db.notices, g[1]));
            final String t = tag;
            rows.removeIf(n -> t.isEmpty() || n.get("content") == null || !n.get("content").toLowerCase(Locale.ROOT).contains("#" + t));
            return rows;
        }
        if ((g = BackendStub.match("/subjects/([^/]+)/get_notice_comments", path)) != null) {
            long before = Store.num(r.p("server_timestamp"));
            List<Store.Row> rows = live(Store.table(db.comments, g[1]));
            if (before > 0) rows.removeIf(c -> c.stamp() >= before);
            return rows;
        }
        if ((g = BackendStub.match("/subjects/([^/]+)/post_notice_comment", path)) != null) return postComment(r, g[1]);
        if ((g = BackendStub.match("/spaces/([^/]+)/(get_notes|post_notes|get_members)", path)) != null) {
            String space = g[1];
            if ("get_members".equals(g[2])) {
                List<Object> out = new ArrayList<>();
                for (int id : db.spaceMembers.computeIfAbsent(space, k -> new java.util.LinkedHashSet<>())) {
                    Store.User u = db.users.get(id);
                    if (u != null) out.add(Json.obj("user", db.publicJson(u)));
                }
                return out;
            }
            Store.User u = db.user(r.p("user_id"));
            if (u != null) db.spaceMembers.computeIfAbsent(space, k -> new java.util.LinkedHashSet<>()).add(u.id);
            return plainNotes(r, Store.table(db.spaceNotes, space), u, "post_notes".equals(g[2]), space);
        }
        if ((g = BackendStub.match("/my_notes/(\\d+)/(get_notes_v2|post_notes_v2)", path)) != null) {
            Store.User u = db.users.get(Integer.valueOf(g[1]));
            return plainNotes(r, Store.table(db.myNotes, Integer.valueOf(g[1])), u, "post_notes_v2".equals(g[2]), null);
        }
        return null;
    }

    /** The live subject row that a share uuid names (the sharer's, as synced), else its catalogue row. */
    private Store.Row sharedSubject(String uuid) {
        for (Map<String, Store.Row> rows : db.subjects.values()) {
            for (Store.Row s : rows.values()) if (uuid.equals(s.get("uuid")) && !"2".equals(s.get("status"))) return s;
        }
        for (Map.Entry<String, String> e : db.uuids.entrySet()) {
            if (!e.getValue().equals(uuid) || !db.catalogue.containsKey(e.getKey())) continue;
            Store.Row c = new Store.Row();
            c.putAll(db.catalogue.get(e.getKey()));
            // the numbers the app's subject loader parses (as catalogue search gives them)
            Store.defaults(c, "subjectYear", "0", "semester", "0", "isOnline", "0", "repeat_type", "0");
            return c;
        }
        return null;
    }

    /** The app's deep link (TestActivity): id, the subject columns it reads, the uuid and its '=' padding. */
    private static String appLink(Store.Row s, String uuid) {
        List<String> columns = new ArrayList<>(List.of("subjectName", "classProf", "subjectYear", "semester", "isOnline",
                "start_timestamp", "end_timestamp", "repeat_type", "notice_subject_id"));
        for (String slot : new String[]{"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth"}) {
            for (String f : new String[]{"Day", "StartTime", "EndTime", "ClassRoom"}) columns.add(slot + f);
        }
        StringBuilder link = new StringBuilder("app://www.schedule.example/id=").append(enc(s.get("id")));
        for (String c : columns) if (s.get(c) != null) link.append('&').append(c).append('=').append(enc(s.get(c)));
        return link.append("&uuid=").append(enc(uuid)).append("&equalCount=0").toString();
    }

    private static String enc(String v) {
        return java.net.URLEncoder.encode(v == null ? "" : v, java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Fields of a "prefix[...]" form, or of a JSON body (flat, or under the prefix key). */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(BackendStub.Req r, String prefix) {
        Map<String, Object> f = r.group(prefix);
        if (f.isEmpty() && r.json instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) r.json).entrySet()) {
                if (!(e.getValue() instanceof Map)) f.put(e.getKey(), e.getValue());
            }
        }
        if (f.get("unique_id") == null && f.get("uniqueId") != null) f.put("unique_id", f.get("uniqueId"));
        return f;
    }

    /** The author: an explicit user_id, else the "<userId>_<time>" prefix of the unique id. */
    private Store.User author(Map<String, Object> f, BackendStub.Req r) {
        Store.User u = db.user(Store.text(f.get("user_id")));
        if (u == null) u = db.user(r.p("user_id"));
        String id = Store.text(f.get("unique_id"));
        if (u == null && id != null && id.indexOf('_') > 0) u = db.user(id.substring(0, id.indexOf('_')));
        return u;
    }

    private static List<Store.Row> live(Map<String, Store.Row> m) {
        List<Store.Row> rows = new ArrayList<>();
        for (Store.Row n : m.values()) if (!"2".equals(n.get("status"))) rows.add(n);
        rows.sort(Comparator.comparingLong(Store.Row::stamp));
        return rows;
    }

    private Store.Row findNotice(String board, String id) {
        if (id == null) return null;
        if (board != null && Store.table(db.notices, board).containsKey(id)) return db.notices.get(board).get(id);
        for (Map<String, Store.Row> m : db.notices.values()) if (m.containsKey(id)) return m.get(id);
        return null;
    }

    private Object postNotice(BackendStub.Req r, String board) {
        Map<String, Object> f = fields(r, "notice");
        Store.User u = author(f, r);
        String id = Store.text(f.get("unique_id"));
        String st = String.valueOf(db.stamp());
        if (id == null || id.isEmpty()) id = (u == null ? "0" : u.id) + "_" + st;
        Store.Row n = Store.table(db.notices, board).computeIfAbsent(id, k -> new Store.Row());
        f.remove("server_timestamp");
        f.remove("uniqueId");
        Store.merge(n, f);
        n.put("unique_id", id);
        if (n.get("subject_id") == null || n.get("subject_id").isEmpty()) n.put("subject_id", board);
        db.putAuthor(n, u);
        Store.defaults(n, NOTE_DEFAULTS);
        Store.defaults(n, "comments", "0", "update_timestamp", st, "device_timestamp", st);
        n.put("server_timestamp", st);
        n.put("timestamp", st);
        countComments(id);
        return n;
    }

    private void countComments(String noticeId) {
        if (noticeId == null) return;
        Store.Row n = findNotice(null, noticeId);
        if (n != null) n.put("comments", String.valueOf(live(Store.table(db.comments, noticeId)).size()));
    }

    private Object postComment(BackendStub.Req r, String subjectId) {
        Map<String, Object> f = fields(r, "comment");
        Store.User u = author(f, r);
        String notice = Store.text(f.get("subject_notice_id"));
        if (notice == null) notice = "";
        String st = String.valueOf(db.stamp());
        String id = Store.text(f.get("unique_id"));
        if (id == null || id.isEmpty()) id = (u == null ? "0" : u.id) + "_" + st;
        Store.Row c = Store.table(db.comments, notice).computeIfAbsent(id, k -> new Store.Row());
        f.remove("server_timestamp");
        f.remove("uniqueId");
        Store.merge(c, f);
        c.put("unique_id", id);
        c.put("subject_notice_id", notice);
        Store.defaults(c, "subject_id", subjectId, "status", "0", "update_timestamp", st, "device_timestamp", st);
        db.putAuthor(c, u);
        c.put("server_timestamp", st);
        countComments(notice);
        return c;
    }

    private Object syncNotes(BackendStub.Req r, int userId, boolean get) {
        Store.User u = db.users.get(userId);
        Map<String, Store.Row> notes = Store.table(db.notes, userId);
        if (!get) {
            for (Map<String, Object> in : TimetableApi.items(r.json)) upsertNote(notes, in, u);
        }
        if (!get && TimetableApi.flag(r, "is_note_need_resync")) {
            return Json.obj("datas", live(notes), "is_note_need_resync", "1");
        }
        long since = get ? 0 : Store.num(r.p("recent_timestamp"));
        List<Store.Row> out = new ArrayList<>();
        for (Store.Row n : notes.values()) {
            if (get ? !"2".equals(n.get("status")) : n.stamp() > since) out.add(n);
        }
        out.sort(Comparator.comparingLong(Store.Row::stamp));
        return get ? out : Json.obj("datas", out); // GET: the plain list both callers parse
    }

    private Store.Row upsertNote(Map<String, Store.Row> into, Map<String, Object> in, Store.User u) {
        String id = Store.text(in.get("unique_id"));
        if (id == null) id = Store.text(in.get("local_id"));
        if (id == null || id.isEmpty()) return null;
        Store.Row n = into.computeIfAbsent(id, k -> new Store.Row());
        in.remove("server_timestamp");
        Store.merge(n, in);
        n.put("unique_id", id);
        db.putAuthor(n, u);
        Store.defaults(n, NOTE_DEFAULTS);
        String st = String.valueOf(db.stamp());
        n.put("server_timestamp", st);
        Store.defaults(n, "update_timestamp", st, "device_timestamp", st);
        return n;
    }

    /** Space and own-space notes (old screens): GET lists them, POST stores and lists the changes. */
    private Object plainNotes(BackendStub.Req r, Map<String, Store.Row> notes, Store.User u, boolean post, String space) {
        long since = 0;
        if (post) {
            for (Map<String, Object> in : TimetableApi.items(r.json)) {
                Store.Row n = upsertNote(notes, in, u != null ? u : db.user(Store.text(in.get("user_id"))));
                if (n != null && space != null) n.put("space_id", space);
            }
            since = Store.num(r.p("recent_timestamp"));
        }
        List<Store.Row> out = new ArrayList<>();
        for (Store.Row n : notes.values()) if (post ? n.stamp() > since : !"2".equals(n.get("status"))) out.add(n);
        out.sort(Comparator.comparingLong(Store.Row::stamp));
        if ("1".equals(r.p("sort"))) java.util.Collections.reverse(out);
        return out;
    }
}
