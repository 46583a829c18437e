/* Stand-in for Firebase's DatabaseReference: writes change the in-memory tree at once. */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Locale;
import java.util.Map;

public class DatabaseReference extends Query {

    private static int pushCount;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, null);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** A new child whose key sorts after those pushed before it. */
    public DatabaseReference push() {
        // Keys are decimal time and a counter that wraps after 100000, not Firebase's 20-character
        // push IDs.
        return child(String.format(Locale.US, "-%013d%05d", System.currentTimeMillis(), pushCount++ % 100000));
    }

    public Task<Void> setValue(Object value) {
        database.set(path, value);
        database.changed(path);
        return Tasks.forResult(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            database.set(path + "/" + entry.getKey(), entry.getValue());
        }
        database.changed(path);
        return Tasks.forResult(null);
    }
}
