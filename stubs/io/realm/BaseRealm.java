// Stand-in for Realm's io.realm.BaseRealm (the real library needs Android native code): what the
// generated proxies need of a Realm.
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.lang.reflect.Constructor;
import java.util.List;

public abstract class BaseRealm {

    /** Hands realm, row and column info to a proxy while its constructor runs (see RealmObject()). */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final long threadId = Thread.currentThread().getId();
    final SharedRealm sharedRealm;
    final RealmSchema schema;

    BaseRealm(SharedRealm sharedRealm) {
        this.sharedRealm = sharedRealm;
        this.schema = new RealmSchema(sharedRealm);
    }

    public String getPath() {
        return sharedRealm.getPath();
    }

    /**
     * Nothing to check: an instance is shared by all threads and never closed (Realm.close() is a
     * no-op).
     */
    void checkIfValid() {
    }

    /** A proxy of the class's generated io.realm.*RealmProxy on an existing row. */
    <E extends RealmModel> E get(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
        RealmObjectContext context = objectContext.get();
        try {
            Row row = sharedRealm.getTable(Realm.TABLE_PREFIX + clazz.getSimpleName()).getUncheckedRow(rowIndex);
            context.set(this, row, schema.getColumnInfo(clazz), acceptDefaultValue, excludeFields);
            Constructor<?> constructor = Class.forName(Realm.proxyClassName(clazz)).getDeclaredConstructor();
            constructor.setAccessible(true);
            return clazz.cast(constructor.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create a " + clazz.getSimpleName() + " proxy: " + e);
        } finally {
            context.clear();
        }
    }

    static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        void set(BaseRealm realm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.row = row;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        void clear() {
            set(null, null, null, false, null);
        }

        BaseRealm getRealm() {
            return realm;
        }

        Row getRow() {
            return row;
        }

        ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}
