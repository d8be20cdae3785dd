// Stand-in for Realm's io.realm.RealmSchema (the real library needs Android native code): the stored
// classes, by simple class name, each kept in the table "class_" + name.
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.SharedRealm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final SharedRealm sharedRealm;
    private final Map<Class<?>, ColumnInfo> columnInfos = new HashMap<Class<?>, ColumnInfo>();

    RealmSchema(SharedRealm sharedRealm) {
        this.sharedRealm = sharedRealm;
    }

    /** The class's schema, or null when the store has no such class. */
    public RealmObjectSchema get(String className) {
        return contains(className) ? new RealmObjectSchema(sharedRealm.getTable(Realm.TABLE_PREFIX + className)) : null;
    }

    boolean contains(String className) {
        return sharedRealm.hasTable(Realm.TABLE_PREFIX + className);
    }

    RealmObjectSchema create(String className) {
        if (contains(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        return new RealmObjectSchema(sharedRealm.getTable(Realm.TABLE_PREFIX + className));
    }

    /** The column indices of a class that has a generated proxy, checked by the proxy's validateTable. */
    synchronized ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo info = columnInfos.get(clazz);
        if (info == null) {
            try {
                info = (ColumnInfo) Class.forName(Realm.proxyClassName(clazz))
                        .getMethod("validateTable", SharedRealm.class, boolean.class).invoke(null, sharedRealm, false);
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RealmException(e.getCause().toString());
            } catch (ReflectiveOperationException e) {
                throw new RealmException(clazz.getSimpleName() + " has no proxy: " + e);
            }
            columnInfos.put(clazz, info);
        }
        return info;
    }
}
