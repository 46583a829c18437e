/* Stand-in for Firebase's Query: a path of the in-memory database, optionally ordered by a child. */
package com.google.firebase.database;

public class Query {

    final FirebaseDatabase database;
    final String path;
    private final String orderBy;

    Query(FirebaseDatabase database, String path, String orderBy) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        // The listener is removed from every query it was added to, where Firebase removes it only
        // from this query.
        database.unlisten(listener);
    }

    DataSnapshot snapshot() {
        String[] keys = path.split("/");
        return new DataSnapshot(keys[keys.length - 1], database.get(path), orderBy);
    }
}
