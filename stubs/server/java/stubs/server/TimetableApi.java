/*
 * TimetableApi: part of the stand-in for the app's backend (not the real service). Timetables,
 * subjects and the subject catalogue: /time_tables/post_timetables, /subjects/post_subjects (sync:
 * store what is sent, return what changed since recent_timestamp), /subjects and
 * /subjects/more_subjects (catalogue search), /subjects/get_subjects, /subjects/{id}/make_uuid,
 * /subjects/get_enroll_people, /subjects/{id}/update_notice_code, DELETE /time_tables/{id},
 * /enrollments/{uid}/destroy_list and /users/{id}/get_timetables (a friend's timetables).
 *
 * Sync request body (JSON): recent_timestamp, unique_id, user_id, optional is_*_need_resync, and
 * the unsynced rows in any top-level array of objects (e.g. "items"), each row with the app's
 * column names (unique_id; subjects also table_id). Answer: {"items": [...changed rows, every
 * value as text...], "timestamp_dict": {...stamps of the rows just received...}}.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class TimetableApi {
    private final Store db;

    TimetableApi(Store db) { this.db = db; }

    static final String[] TIMETABLE_DEFAULTS = {"startDay", "0", "endDay", "4", "startHour", "8", "endHour", "23",
            "startMinute", "0", "endMinute", "0", "table_type", "0", "isLine", "0", "color", "35", "isScroll", "0",
            "lesson_period", "50", "pause_period", "10", "isZero", "0", "lineAlpha", "4", "viewType", "0",
            "isBackground", "1", "subjectTextColor", "35", "textSize", "10", "isLunch", "0", "lunch_after", "4",
            "lunch_period", "60", "isDinner", "0", "dinner_after", "8", "dinner_period", "60", "isShowStartTime", "1",
            "isShowEndTime", "1", "subjectAlpha", "70", "dtTextSize", "12", "background_type", "1",
            "background_number", "0", "background_extension_type", "0", "status", "0"};

    static final String[] SUBJECT_DEFAULTS = {"subjectName", "No name", "firstDay", "Mon", "firstStartTime", "08:00",
            "firstEndTime", "09:00", "firstClassRoom", "", "subjectYear", "0", "semester", "0",
            "color", "0", "emoticon_id", "0", "is_notification", "0", "status", "0", "isOnline", "0",
            "repeat_type", "0"};

    Object route(BackendStub.Req r) {
        String path = r.path;
        String[] g;
        switch (path) {
            case "/time_tables/post_timetables": return syncTimetables(r);
            case "/subjects/post_subjects": return syncSubjects(r);
            case "/subjects":
            case "/subjects/more_subjects": return searchCatalogue(r);
            case "/subjects/get_subjects": return subjectsOfTable(r.p("table_id", ""));
            case "/subjects/get_enroll_people": return enrolled(r.p("subject[subject_id]", ""));
            default:
        }
        if ((g = BackendStub.match("/time_tables/([^/]+)", path)) != null && "DELETE".equals(r.method)) {
            for (Map<String, Store.Row> tables : db.timetables.values()) {
                Store.Row t = tables.get(g[1]);
                if (t != null) { t.put("status", "2"); t.put("server_timestamp", String.valueOf(db.stamp())); }
            }
            return Json.obj("status", "ok", "unique_id", g[1]);
        }
        if ((g = BackendStub.match("/subjects/([^/]+)/make_uuid", path)) != null) return makeUuid(g[1]);
        if ((g = BackendStub.match("/subjects/([^/]+)/update_notice_code", path)) != null) {
            Store.Row s = Store.table(db.subjects, Integer.valueOf(r.pInt("user_id", 0))).get(r.p("table_id", "") + "/" + g[1]);
            if (s == null) return Json.obj("success", 0);
            s.put("notice_subject_id", r.p("notice_subject_id"));
            s.put("server_timestamp", String.valueOf(db.stamp()));
            s.put("created_timestamp", s.get("server_timestamp"));
            return Json.obj("success", 1, "notice_subject_id", s.get("notice_subject_id"));
        }
        if ((g = BackendStub.match("/enrollments/(\\d+)/destroy_list", path)) != null) {
            String list = r.p("enrollment[subject_list]", "");
            String table = r.p("enrollment[table_id]", "");
            Map<String, Store.Row> rows = Store.table(db.subjects, Integer.valueOf(g[1]));
            for (String id : list.split("-")) {
                Store.Row s = rows.get(table + "/" + id);
                if (s == null) continue;
                s.put("status", "2");
                s.put("server_timestamp", String.valueOf(db.stamp()));
                s.put("created_timestamp", s.get("server_timestamp"));
            }
            Store.User u = db.users.get(Integer.valueOf(g[1]));
            Store.University uni = u == null ? null : db.universities.get(u.universityId);
            return Json.obj("countryCode", uni == null ? "" : uni.countryCode, "subject_list", list);
        }
        if ((g = BackendStub.match("/users/(\\d+)/get_timetables", path)) != null) return timetablesOf(Integer.parseInt(g[1]));
        return null;
    }

    /** Every array of objects at the top level of a sync body (or the body itself when it is one). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> items(Object body) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> lists = new ArrayList<>();
        if (body instanceof List) lists.add(body);
        if (body instanceof Map) lists.addAll(((Map<String, Object>) body).values());
        for (Object l : lists) {
            if (!(l instanceof List)) continue;
            for (Object o : (List<Object>) l) if (o instanceof Map) out.add((Map<String, Object>) o);
        }
        return out;
    }

    static boolean flag(BackendStub.Req r, String name) {
        return Store.num(r.p(name)) == 1;
    }

    private Object syncTimetables(BackendStub.Req r) {
        Store.User u = db.user(r.p("user_id"));
        if (u == null) return Json.obj("items", List.of(), "timestamp_dict", Map.of(), "error", "No User");
        Map<String, Store.Row> tables = Store.table(db.timetables, u.id);
        Map<String, Object> dict = new LinkedHashMap<>();
        for (Map<String, Object> in : items(r.json)) {
            String id = Store.text(in.get("unique_id"));
            if (id == null || id.isEmpty()) id = Store.text(in.get("server_id"));
            if (id == null || id.isEmpty()) continue;
            in.put("unique_id", id);
            Store.Row t = tables.computeIfAbsent(id, k -> new Store.Row());
            in.remove("server_timestamp");
            Store.merge(t, in);
            Store.defaults(t, TIMETABLE_DEFAULTS);
            String st = String.valueOf(db.stamp());
            t.put("server_timestamp", st);
            Store.defaults(t, "update_timestamp", st, "device_timestamp", st, "created_timestamp", st);
            dict.put(id, st);
        }
        boolean resync = flag(r, "is_time_table_need_resync");
        long since = resync ? 0 : Store.num(r.p("recent_timestamp"));
        List<Object> changed = new ArrayList<>();
        for (Store.Row t : tables.values()) if (t.stamp() > since) changed.add(t);
        Map<String, Object> out = Json.obj("items", changed, "timestamp_dict", resync ? Map.of() : dict);
        if (resync) out.put("is_time_table_need_resync", "1");
        return out;
    }

    private Object syncSubjects(BackendStub.Req r) {
        Store.User u = db.user(r.p("user_id"));
        if (u == null) return Json.obj("items", List.of(), "timestamp_dict", Map.of(), "error", "No User");
        Map<String, Store.Row> rows = Store.table(db.subjects, u.id);
        Map<String, Object> dict = new LinkedHashMap<>();
        for (Map<String, Object> in : items(r.json)) {
            String id = Store.text(in.get("unique_id"));
            if (id == null || id.isEmpty()) id = Store.text(in.get("id"));
            if (id == null || id.isEmpty()) id = Store.text(in.get("server_id"));
            if (id == null || id.isEmpty()) continue;
            String table = Store.text(in.get("table_id"));
            if (table == null) table = "";
            Store.Row s = rows.computeIfAbsent(table + "/" + id, k -> new Store.Row());
            in.remove("server_timestamp");
            in.remove("created_timestamp");
            Store.merge(s, in);
            s.put("unique_id", id);
            s.put("id", id);
            s.put("table_id", table);
            Store.defaults(s, SUBJECT_DEFAULTS);
            String st = String.valueOf(db.stamp());
            s.put("server_timestamp", st);
            s.put("created_timestamp", st);
            Store.defaults(s, "updated_timestamp", s.get("update_timestamp") != null ? s.get("update_timestamp") : st,
                    "device_timestamp", st);
            if (s.get("uuid") == null && db.uuids.containsKey(id)) s.put("uuid", db.uuids.get(id));
            toCatalogue(s, u);
            @SuppressWarnings("unchecked")
            Map<String, Object> perTable = (Map<String, Object>) dict.computeIfAbsent(id, k -> new LinkedHashMap<String, Object>());
            perTable.put(table, st);
        }
        boolean resync = flag(r, "is_subject_need_resync");
        long since = resync ? 0 : Store.num(r.p("recent_timestamp"));
        List<Object> changed = new ArrayList<>();
        for (Store.Row s : rows.values()) if (s.stamp() > since) changed.add(s);
        Map<String, Object> out = Json.obj("items", changed, "timestamp_dict", resync ? Map.of() : dict);
        if (resync) out.put("is_subject_need_resync", "1");
        return out;
    }

    /** A subject a student keeps that the catalogue lacks becomes a catalogue subject of their school. */
    private void toCatalogue(Store.Row s, Store.User u) {
        String id = s.get("unique_id");
        if (db.catalogue.containsKey(id) || "2".equals(s.get("status"))) return;
        Store.Row c = new Store.Row();
        for (String k : new String[]{"subjectName", "classProf", "subjectYear", "semester", "isOnline",
                "start_timestamp", "end_timestamp", "repeat_type"}) {
            if (s.get(k) != null) c.put(k, s.get(k));
        }
        for (String slot : new String[]{"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth"}) {
            for (String f : new String[]{"Day", "StartTime", "EndTime", "ClassRoom"}) {
                if (s.get(slot + f) != null) c.put(slot + f, s.get(slot + f));
            }
        }
        c.put("id", id);
        c.put("university_id", String.valueOf(u.universityId));
        db.catalogue.put(id, c);
    }

    private Object searchCatalogue(BackendStub.Req r) {
        String uni = r.p("subject[university_id]", "");
        String q = r.p("subject[subjectName]", "").trim().toLowerCase(Locale.ROOT);
        int from = Math.max(0, r.pInt("from", 0));
        List<Object> page = new ArrayList<>();
        int k = 0;
        for (Store.Row c : db.catalogue.values()) {
            if (!uni.isEmpty() && !uni.equals(c.get("university_id"))) continue;
            String name = c.getOrDefault("subjectName", "").toLowerCase(Locale.ROOT);
            String prof = String.valueOf(c.get("classProf")).toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && !name.contains(q) && !prof.contains(q)) continue;
            if (k++ < from) continue;
            if (page.size() == 30) break;
            Store.Row out = new Store.Row();
            out.putAll(c);
            Store.defaults(out, "subjectYear", "0", "semester", "0", "isOnline", "0", "repeat_type", "0");
            out.put("notice_subject_id", c.getOrDefault("notice_subject_id", c.get("id")));
            out.put("enrollCnt", String.valueOf(enrolledUsers(c.get("id")).size()));
            page.add(Json.obj("subject", out));
        }
        return page;
    }

    private Object subjectsOfTable(String tableId) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashMap<String, Store.Row>> e : db.timetables.entrySet()) {
            if (!e.getValue().containsKey(tableId)) continue;
            for (Store.Row s : Store.table(db.subjects, e.getKey()).values()) {
                if (tableId.equals(s.get("table_id")) && !"2".equals(s.get("status"))) out.add(s);
            }
            break;
        }
        return out;
    }

    private Object makeUuid(String subjectId) {
        String uuid = db.uuids.computeIfAbsent(subjectId, k -> UUID.randomUUID().toString());
        String board = subjectId;
        for (Map<String, Store.Row> rows : db.subjects.values()) {
            for (Store.Row s : rows.values()) {
                if (!subjectId.equals(s.get("unique_id"))) continue;
                s.put("uuid", uuid);
                if (s.get("notice_subject_id") != null && !s.get("notice_subject_id").isEmpty()) board = s.get("notice_subject_id");
            }
        }
        return Json.obj("uuid", uuid, "notice_subject_id", board, "subject_id", subjectId);
    }

    /** Users holding a live subject whose id or board id is the given id. */
    List<Store.User> enrolledUsers(String id) {
        List<Store.User> out = new ArrayList<>();
        for (Map.Entry<Integer, LinkedHashMap<String, Store.Row>> e : db.subjects.entrySet()) {
            for (Store.Row s : e.getValue().values()) {
                if ("2".equals(s.get("status"))) continue;
                if (id.equals(s.get("unique_id")) || id.equals(s.get("notice_subject_id"))) {
                    Store.User u = db.users.get(e.getKey());
                    if (u != null && !out.contains(u)) out.add(u);
                    break;
                }
            }
        }
        return out;
    }

    private Object enrolled(String id) {
        List<Object> out = new ArrayList<>();
        for (Store.User u : enrolledUsers(id)) out.add(Json.obj("user", db.publicJson(u)));
        return out;
    }

    private Object timetablesOf(int userId) {
        List<Object> out = new ArrayList<>();
        for (Store.Row t : Store.table(db.timetables, userId).values()) {
            if ("2".equals(t.get("status"))) continue;
            List<Object> subjects = new ArrayList<>();
            for (Store.Row s : Store.table(db.subjects, userId).values()) {
                if (t.get("unique_id").equals(s.get("table_id")) && !"2".equals(s.get("status"))) {
                    // the friend's timetable screen reads these subject columns as JSON integers
                    Map<String, Object> subject = new LinkedHashMap<>(s);
                    for (String k : new String[]{"subjectYear", "semester", "color", "emoticon_id",
                            "is_notification", "status", "isOnline", "repeat_type"}) {
                        if (s.get(k) != null && s.get(k).matches("-?\\d{1,9}")) subject.put(k, Integer.valueOf(s.get(k)));
                    }
                    subjects.add(Json.obj("subject", subject));
                }
            }
            Map<String, Object> row = new LinkedHashMap<>(t);
            // the friend's timetable screen reads the settings columns as JSON integers (the
            // timestamps and ids as text)
            for (Map.Entry<String, Object> e : row.entrySet()) {
                String v = Store.text(e.getValue());
                if (v != null && !e.getKey().endsWith("timestamp") && !e.getKey().endsWith("_id")
                        && v.matches("-?\\d{1,9}")) e.setValue(Integer.valueOf(v));
            }
            row.put("json_string", Json.write(subjects));
            out.add(Json.obj("time_table", row));
        }
        return out;
    }
}
