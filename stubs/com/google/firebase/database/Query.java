// Stand-in for Firebase Realtime Database (no registry serves it): a read of a place in the tree,
// its children ordered by key or by one child's value, optionally only the last n of them.
// Listeners are called on the main thread with the tree as it is then, unless removed before.
package com.google.firebase.database;

import com.google.firebase.FirebaseStandIn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    /** Listeners not called yet, each with the query it was added to. */
    private static final List<Object[]> sPending = new ArrayList<>();

    final List<String> mPath;
    private final String mOrderBy;
    private final int mLimitToLast;

    Query(List<String> path, String orderBy, int limitToLast) {
        mPath = path;
        mOrderBy = orderBy;
        mLimitToLast = limitToLast;
    }

    public Query orderByChild(String path) {
        return new Query(mPath, path, mLimitToLast);
    }

    public Query limitToLast(int limit) {
        return new Query(mPath, mOrderBy, limit);
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final Object[] registration = {spec(), listener};
        synchronized (sPending) {
            sPending.add(registration);
        }
        FirebaseStandIn.postToMain(new Runnable() {
            @Override
            public void run() {
                synchronized (sPending) {
                    if (!sPending.remove(registration)) {
                        return;
                    }
                }
                Object value;
                try {
                    value = Tree.read(mPath);
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(e));
                    return;
                }
                List<String> kept = null;
                if ((mOrderBy != null || mLimitToLast > 0) && value instanceof Map) {
                    kept = Tree.order((Map<?, ?>) value, mOrderBy, mLimitToLast);
                    Map<String, Object> children = new LinkedHashMap<>();
                    for (String key : kept) {
                        children.put(key, ((Map<?, ?>) value).get(key));
                    }
                    value = children;
                }
                listener.onDataChange(new DataSnapshot(mPath.isEmpty() ? null : mPath.get(mPath.size() - 1), value, kept));
            }
        });
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (sPending) {
            for (Iterator<Object[]> i = sPending.iterator(); i.hasNext(); ) {
                Object[] registration = i.next();
                if (registration[1] == listener && registration[0].equals(spec())) {
                    i.remove();
                }
            }
        }
    }

    private String spec() {
        return mPath + " " + mOrderBy + " " + mLimitToLast;
    }
}
