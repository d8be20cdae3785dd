// Stand-in for Firebase Realtime Database (no registry serves it): a place in the tree, written
// straight to the tree's file; the returned Task tells how that went.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, 0);
    }

    /** path may hold several keys: "Firmware/V1". */
    public DatabaseReference child(String path) {
        return new DatabaseReference(Tree.path(mPath, path));
    }

    /** A child under a new key; keys sort in the order they were made. */
    public DatabaseReference push() {
        return child(Tree.pushKey());
    }

    public String getKey() {
        return mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
    }

    /** Replaces what is here with value (a bean, map, list, String, Boolean or number; null removes). */
    public Task<Void> setValue(Object value) {
        Object tree = Mapper.toTree(value, 0);
        try {
            Tree.write(mPath, tree);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(new DatabaseException("Can't write the database: " + e.getMessage(), e));
        }
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }
}
