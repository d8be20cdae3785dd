// Stand-in for Firebase Realtime Database (no registry serves it): the tree's file, its reads and
// writes, the order of children and push keys.
package com.google.firebase.database;

import com.google.firebase.FirebaseStandIn;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Tree {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new SecureRandom();
    private static final int[] sLastRandom = new int[12];
    private static long sLastPushTime = -1;

    /** Keys that are 32-bit integers first, by number; then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asInt(a);
            Long y = asInt(b);
            if (x != null && y != null) {
                return x.equals(y) ? a.compareTo(b) : x.compareTo(y);
            }
            return x != null ? -1 : y != null ? 1 : a.compareTo(b);
        }
    };

    private Tree() {
    }

    private static File file() {
        return FirebaseStandIn.file("firebase.database.file", "firebase/database.json");
    }

    /**
     * No key is checked here; Firebase rejects a path holding ., #, $, [ or ] with a
     * DatabaseException.
     */
    static List<String> path(List<String> parent, String child) {
        List<String> path = new ArrayList<>(parent);
        for (String key : child.split("/")) {
            if (!key.isEmpty()) {
                path.add(key);
            }
        }
        return path;
    }

    static synchronized Object read(List<String> path) throws IOException {
        return at(FirebaseStandIn.readJson(file()), path);
    }

    static Object at(Object node, List<String> path) {
        for (String key : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** Puts value (already in tree form, null to remove) at path. */
    static synchronized void write(List<String> path, Object value) throws IOException {
        File file = file();
        Object root = put(FirebaseStandIn.readJson(file), path, 0, value);
        FirebaseStandIn.writeJson(file, root == null ? new LinkedHashMap<>() : root);
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new LinkedHashMap<String, Object>();
        String key = path.get(index);
        Object child = put(map.get(key), path, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    /**
     * 20 characters: the time in ms (8), then 12 random ones, which are counted up instead when
     * two keys fall in the same ms, so that keys sort in the order they were made.
     */
    static synchronized String pushKey() {
        long now = Math.max(System.currentTimeMillis(), sLastPushTime);
        if (now != sLastPushTime) {
            for (int i = 0; i < sLastRandom.length; i++) {
                sLastRandom[i] = RANDOM.nextInt(64);
            }
        } else {
            int i = sLastRandom.length - 1;
            while (i >= 0 && sLastRandom[i] == 63) {
                sLastRandom[i--] = 0;
            }
            if (i < 0) {
                now++;
            } else {
                sLastRandom[i]++;
            }
        }
        sLastPushTime = now;
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
        }
        for (int i = 0; i < 12; i++) {
            key[8 + i] = PUSH_CHARS.charAt(sLastRandom[i]);
        }
        return new String(key);
    }

    /** The children's keys by key, or by the value of their child at orderBy, the last limit of them. */
    static List<String> order(final Map<?, ?> map, final String orderBy, int limit) {
        List<String> keys = new ArrayList<>();
        for (Object key : map.keySet()) {
            keys.add((String) key);
        }
        final List<String> by = orderBy == null ? null : path(Collections.<String>emptyList(), orderBy);
        Collections.sort(keys, by == null ? KEY_ORDER : new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                int result = compareValues(at(map.get(a), by), at(map.get(b), by));
                return result != 0 ? result : KEY_ORDER.compare(a, b);
            }
        });
        // A limit of 0 or below keeps every child here; Firebase's limitToLast throws for such a
        // limit.
        return limit > 0 && keys.size() > limit ? keys.subList(keys.size() - limit, keys.size()) : keys;
    }

    /** null, false, true, numbers, strings, objects. */
    private static int compareValues(Object a, Object b) {
        int rank = rank(a) - rank(b);
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return a instanceof String ? ((String) a).compareTo((String) b) : 0;
    }

    private static int rank(Object value) {
        return value == null ? 0 : Boolean.FALSE.equals(value) ? 1 : Boolean.TRUE.equals(value) ? 2
                : value instanceof Number ? 3 : value instanceof String ? 4 : 5;
    }

    private static Long asInt(String key) {
        if (key.matches("-?(0|[1-9]\\d{0,9})")) {
            long value = Long.parseLong(key);
            if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
                return value;
            }
        }
        return null;
    }
}
