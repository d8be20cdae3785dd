// Stand-in for Firebase Realtime Database (no registry serves it): a read of one place in the tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String mKey;
    private final Object mValue;
    private final List<String> mChildOrder;

    /** childOrder: the children a query kept, in its order; null for all of them by key. */
    DataSnapshot(String key, Object value, List<String> childOrder) {
        mKey = key;
        mValue = value;
        mChildOrder = childOrder;
    }

    public String getKey() {
        return mKey;
    }

    public Object getValue() {
        return Mapper.plain(mValue);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.fromTree(mValue, valueType);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        return (T) Mapper.fromTree(mValue, typeIndicator.type());
    }

    public DataSnapshot child(String path) {
        List<String> keys = Tree.path(Collections.<String>emptyList(), path);
        return new DataSnapshot(keys.get(keys.size() - 1), Tree.at(mValue, keys), null);
    }

    public long getChildrenCount() {
        return childKeys().size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : childKeys()) {
            children.add(new DataSnapshot(key, ((Map<?, ?>) mValue).get(key), null));
        }
        return children;
    }

    private List<String> childKeys() {
        if (!(mValue instanceof Map)) {
            return Collections.emptyList();
        }
        return mChildOrder != null ? mChildOrder : Tree.order((Map<?, ?>) mValue, null, 0);
    }
}
