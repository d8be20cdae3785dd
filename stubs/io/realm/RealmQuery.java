// Stand-in for Realm's io.realm.RealmQuery (the real library needs Android native code).
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> fieldNames = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Keeps the objects whose field holds value (null matches null). */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fieldNames.add(fieldName);
        values.add(value);
        return this;
    }

    /** The matching objects, in storing order, as they are now (the list doesn't follow later changes). */
    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm.find(clazz, fieldNames, values, false));
    }

    /** The first matching object, or null. */
    public E findFirst() {
        List<E> found = realm.find(clazz, fieldNames, values, true);
        return found.isEmpty() ? null : found.get(0);
    }
}
