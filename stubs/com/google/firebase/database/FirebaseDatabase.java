/*
 * Stand-in for the Firebase Realtime Database client, whose server can't be had here: one in-memory
 * tree per process (per Application), started from the JSON file that the setting firebase.database
 * names. Value listeners hear on a later turn of the main looper, and again after each write at,
 * above or below their path, until they are removed.
 */
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;
    private static Application application;

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
        String file = System.getProperty("firebase.database");
        if (file == null) return;
        try {
            root.putAll(fromJson(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), "UTF-8"))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Can't read the database " + file, e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null || application != ActivityThread.currentApplication()) {
            application = ActivityThread.currentApplication();
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object get(String path) {
        return at(root, path);
    }

    /** The value at a slash path below a node, or null. */
    static Object at(Object node, String path) {
        for (String key : segments(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void set(String path, Object value) {
        if (value instanceof ServerValue.Increment) {
            Object stored = get(path);
            value = (stored instanceof Number ? ((Number) stored).longValue() : 0L) + ((ServerValue.Increment) value).delta;
        }
        List<String> keys = segments(path);
        Map<String, Object> node = root;
        List<Map<String, Object>> parents = new ArrayList<>();
        for (String key : keys.subList(0, keys.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof Map)) node.put(key, next = new TreeMap<String, Object>());
            node = (Map<String, Object>) next;
        }
        Object stored = copy(value);
        if (stored == null || stored instanceof Map && ((Map<?, ?>) stored).isEmpty()) {
            node.remove(keys.get(keys.size() - 1));
            // a node without children does not exist
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys.get(i));
                node = parents.get(i);
            }
        } else {
            node.put(keys.get(keys.size() - 1), stored);
        }
    }

    synchronized void listen(Query query, ValueEventListener listener) {
        listeners.add(new Object[]{query, listener});
        notify(query, listener);
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (Iterator<Object[]> pairs = listeners.iterator(); pairs.hasNext(); ) {
            if (pairs.next()[1] == listener) pairs.remove();
        }
    }

    private synchronized boolean listening(ValueEventListener listener) {
        for (Object[] pair : listeners) {
            if (pair[1] == listener) return true;
        }
        return false;
    }

    /** Tells each listener at, above or below the written path. */
    synchronized void changed(String path) {
        for (Object[] pair : listeners) {
            String at = ((Query) pair[0]).path;
            if (at.isEmpty() || path.isEmpty() || at.equals(path)
                    || at.startsWith(path + "/") || path.startsWith(at + "/")) {
                // Listeners hear even when the write leaves their data unchanged, where Firebase
                // raises value events only on an actual change.
                notify((Query) pair[0], (ValueEventListener) pair[1]);
            }
        }
    }

    private void notify(final Query query, final ValueEventListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listening(listener)) listener.onDataChange(query.snapshot());
            }
        });
    }

    static List<String> segments(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) keys.add(key);
        }
        return keys;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value instanceof Integer ? Long.valueOf((Integer) value) : value;
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) map.put(String.valueOf(entry.getKey()), child);
        }
        return map;
    }

    private static Map<String, Object> fromJson(JSONObject json) throws JSONException {
        Map<String, Object> map = new TreeMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : copy(value));
        }
        return map;
    }
}
