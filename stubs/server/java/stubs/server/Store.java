/*
 * Store: the in-memory data of the stand-in for the app's backend (not the real service):
 * accounts, schools, the subject catalogue, timetables, subjects, notes, class boards, comments,
 * friends, fan letters and spaces. Rows that the app syncs are kept as field -> text maps, the
 * way the app reads them back. The school list and catalogue seed come from universities.tsv and
 * subjects.tsv.
 */
package stubs.server;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    /** A synced row: field name -> text value (null = JSON null). */
    static final class Row extends LinkedHashMap<String, String> {
        private static final long serialVersionUID = 1L;

        long stamp() { return num(get("server_timestamp")); }
    }

    static final class User {
        int id;
        String email = "", password = "", name = "", introduce = "";
        int universityId;
        int isFacebook;
        String fbId = "", gpId = "";
        String profileId = "0";
        int useOwnProfile;
        /** fan, friend, connect, tag, space (the order of update_alarm's user[flag]). */
        final int[] alarms = {1, 1, 1, 1, 1};
        String deviceToken = "";
        long lettersSeen;
    }

    static final class University {
        int id;
        String name, countryCode;
    }

    static final class Letter {
        int id, from, to;
        String content, subjectName;
        long time;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, University> universities = new LinkedHashMap<>();
    /** Catalogue subjects by id; each row holds university_id and the subject's fields. */
    final Map<String, Row> catalogue = new LinkedHashMap<>();
    /** user id -> timetable unique_id -> row. */
    final Map<Integer, LinkedHashMap<String, Row>> timetables = new LinkedHashMap<>();
    /** user id -> "table_id/unique_id" -> row. */
    final Map<Integer, LinkedHashMap<String, Row>> subjects = new LinkedHashMap<>();
    /** user id -> note unique_id -> row. */
    final Map<Integer, LinkedHashMap<String, Row>> notes = new LinkedHashMap<>();
    /** board (subject) id -> notice unique_id -> row. */
    final Map<String, LinkedHashMap<String, Row>> notices = new LinkedHashMap<>();
    /** notice unique_id -> comment unique_id -> row. */
    final Map<String, LinkedHashMap<String, Row>> comments = new LinkedHashMap<>();
    /** user id -> friends' ids, in the order they became friends. */
    final Map<Integer, LinkedHashSet<Integer>> friends = new LinkedHashMap<>();
    /** user id -> ids the user has sent a pending request to. */
    final Map<Integer, LinkedHashSet<Integer>> requests = new LinkedHashMap<>();
    final List<Letter> letters = new ArrayList<>();
    /** subject id -> share uuid. */
    final Map<String, String> uuids = new LinkedHashMap<>();
    /** space id -> note rows; space id -> member ids; user id -> own space-style notes. */
    final Map<String, LinkedHashMap<String, Row>> spaceNotes = new LinkedHashMap<>();
    final Map<String, LinkedHashSet<Integer>> spaceMembers = new LinkedHashMap<>();
    final Map<Integer, LinkedHashMap<String, Row>> myNotes = new LinkedHashMap<>();

    private int nextUserId = 1;
    private int nextUniversityId = 1;
    private int nextLetterId = 1;
    private long lastStamp;

    Store() {
        for (String[] f : readTsv("universities.tsv")) {
            if (f.length < 3) continue;
            University u = new University();
            u.id = Integer.parseInt(f[0].trim());
            u.countryCode = f[1].trim();
            u.name = f[2].trim();
            universities.put(u.id, u);
            nextUniversityId = Math.max(nextUniversityId, u.id + 1);
        }
        List<String[]> rows = readTsv("subjects.tsv");
        if (!rows.isEmpty()) {
            String[] head = rows.get(0);
            for (String[] f : rows.subList(1, rows.size())) {
                Row r = new Row();
                for (int k = 0; k < head.length && k < f.length; k++) {
                    if (!f[k].isEmpty()) r.put(head[k].trim(), f[k].trim());
                }
                if (r.get("id") != null) catalogue.put(r.get("id"), r);
            }
        }
    }

    /** A strictly increasing millisecond timestamp, used as every row's server_timestamp. */
    long stamp() {
        long now = System.currentTimeMillis();
        lastStamp = Math.max(now, lastStamp + 1);
        return lastStamp;
    }

    User newUser() {
        User u = new User();
        u.id = nextUserId++;
        users.put(u.id, u);
        return u;
    }

    /** Removes an account and what only it owns; others' friend lists and requests lose it. */
    void removeUser(int id) {
        users.remove(id);
        timetables.remove(id);
        subjects.remove(id);
        notes.remove(id);
        myNotes.remove(id);
        friends.remove(id);
        requests.remove(id);
        for (Set<Integer> s : friends.values()) s.remove(id);
        for (Set<Integer> s : requests.values()) s.remove(id);
        for (Set<Integer> s : spaceMembers.values()) s.remove(id);
        letters.removeIf(l -> l.to == id);
    }

    User userByEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    User user(String id) {
        try { return id == null ? null : users.get((int) Double.parseDouble(id.trim())); }
        catch (NumberFormatException e) { return null; }
    }

    University addUniversity(String name, String countryCode) {
        for (University u : universities.values())
            if (u.name.equalsIgnoreCase(name) && u.countryCode.equalsIgnoreCase(countryCode)) return u;
        University u = new University();
        u.id = nextUniversityId++;
        u.name = name;
        u.countryCode = countryCode == null ? "" : countryCode;
        universities.put(u.id, u);
        return u;
    }

    int studentCount(int universityId) {
        int n = 0;
        for (User u : users.values()) if (u.universityId == universityId) n++;
        return n;
    }

    Letter addLetter(int from, int to, String content, String subjectName) {
        Letter l = new Letter();
        l.id = nextLetterId++;
        l.from = from;
        l.to = to;
        l.content = content;
        l.subjectName = subjectName;
        l.time = stamp();
        letters.add(l);
        return l;
    }

    static <K> LinkedHashMap<String, Row> table(Map<K, LinkedHashMap<String, Row>> m, K key) {
        return m.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    static Set<Integer> set(Map<Integer, LinkedHashSet<Integer>> m, int key) {
        return m.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    // ---- JSON helpers shared by the APIs ----

    /** The account fields that sign-in answers carry (login, find_user, admin_login). */
    Map<String, Object> accountJson(User u) {
        University uni = universities.get(u.universityId);
        return Json.obj("server_id", u.id, "id", u.id, "userName", u.name, "userEmail", u.email,
                "profile_id", u.profileId, "fb_profile_id", u.fbId.isEmpty() ? "0" : u.fbId,
                "gp_profile_id", u.gpId.isEmpty() ? "0" : u.gpId,
                "university_id", u.universityId, "uniName", uni == null ? "" : uni.name,
                "countryCode", uni == null ? "" : uni.countryCode,
                "isUseOwnProfile", u.useOwnProfile, "isFacebook", u.isFacebook, "introduce", u.introduce,
                "isFanAlarmOn", u.alarms[0], "isFriendAlarmOn", u.alarms[1], "isConnectAlarmOn", u.alarms[2],
                "isTagAlarmOn", u.alarms[3], "isSpaceAlarmOn", u.alarms[4]);
    }

    /** The public fields of a user (friend lists, members, search, profiles). */
    Map<String, Object> publicJson(User u) {
        University uni = universities.get(u.universityId);
        return Json.obj("id", u.id, "userName", u.name, "profile_id", u.profileId,
                "fb_profile_id", u.fbId.isEmpty() ? "0" : u.fbId, "isFacebook", u.isFacebook,
                "isUseOwnProfile", u.useOwnProfile, "introduce", u.introduce,
                "university_id", u.universityId, "uniName", uni == null ? "" : uni.name);
    }

    /** Author fields that note, notice and comment rows carry (as text, the way the app reads them). */
    void putAuthor(Row r, User u) {
        if (u == null) return;
        r.put("user_id", String.valueOf(u.id));
        r.put("user_name", u.name);
        r.put("name", u.name);
        r.put("profile_id", u.profileId);
        r.put("is_facebook", String.valueOf(u.isFacebook));
        r.put("is_use_own_profile", String.valueOf(u.useOwnProfile));
    }

    /** Copies incoming JSON/form fields into a row as text. */
    static void merge(Row into, Map<String, Object> in) {
        for (Map.Entry<String, Object> e : in.entrySet()) {
            Object v = e.getValue();
            String k = e.getKey();
            if ("uniqueId".equals(k)) k = "unique_id";
            into.put(k, text(v));
        }
    }

    static String text(Object v) {
        if (v == null) return null;
        if (v instanceof String) return (String) v;
        if (v instanceof Double) {
            double d = (Double) v;
            if (d == Math.rint(d) && Math.abs(d) < 1e15) return String.valueOf((long) d);
        }
        if (v instanceof Map || v instanceof List) return Json.write(v);
        return String.valueOf(v);
    }

    static void defaults(Row r, String... kv) {
        for (int k = 0; k + 1 < kv.length; k += 2) if (r.get(kv[k]) == null) r.put(kv[k], kv[k + 1]);
    }

    static long num(String s) {
        if (s == null || s.isBlank()) return 0;
        try { return (long) Double.parseDouble(s.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** stubs/server/name in dir or one of its parents, or null. */
    private static Path find(Path dir, String name) {
        for (Path d = dir; d != null; d = d.getParent()) {
            Path f = d.resolve(Path.of("stubs", "server", name));
            if (Files.isRegularFile(f)) return f;
        }
        return null;
    }

    /** Reads a TSV data file (lines starting with # are skipped). */
    static List<String[]> readTsv(String name) {
        List<String[]> out = new ArrayList<>();
        String text = null;
        try {
            String dir = System.getProperty("stub.dir");
            if (dir != null && Files.exists(Path.of(dir, name))) {
                text = Files.readString(Path.of(dir, name), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = Store.class.getResourceAsStream("/stubs/server/" + name)) {
                    if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (text == null) {
                    Path f = find(Path.of("").toAbsolutePath(), name);
                    if (f == null) {
                        try {
                            f = find(Path.of(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()), name);
                        } catch (Exception e) {
                            f = null;
                        }
                    }
                    if (f != null) text = Files.readString(f, StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + name, e);
        }
        if (text == null) return out;
        for (String line : text.split("\r?\n")) {
            if (line.isBlank() || line.startsWith("#")) continue;
            out.add(line.split("\t", -1));
        }
        return out;
    }
}
