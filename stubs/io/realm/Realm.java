// Stand-in for Realm's io.realm.Realm (the real library needs Android native code): a small object
// store kept in memory and saved as a JSON file under the app's files dir at every commit.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

/**
 * A model class is stored in the table "class_" + its simple name, one column per field that is
 * not static, transient or @Ignore (int and long: INTEGER, boolean: BOOLEAN, String: nullable
 * STRING, another model: a link), the @PrimaryKey field being the table's primary key. These are
 * the tables the generated proxies' initTable makes.
 * <p>
 * The models aren't rewritten as with the real library, so a managed object is the model itself:
 * queries hand out one object per row, and commitTransaction stores their fields. Changes made to
 * them outside a transaction are therefore stored at the next commit instead of throwing.
 * getDefaultInstance returns one instance, shared by every caller and thread; a transaction
 * belongs to the thread that began it, and another thread's beginTransaction waits for its commit.
 */
public class Realm extends BaseRealm {
    static final String TABLE_PREFIX = "class_";

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;
    private static Realm defaultInstance;

    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<Field>> fields = new HashMap<Class<?>, List<Field>>();
    private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();
    /** The objects handed out, by table and row. */
    private final Map<Table, Map<Long, RealmObject>> managed = new HashMap<Table, Map<Long, RealmObject>>();

    private Realm(SharedRealm sharedRealm) {
        super(sharedRealm);
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir();
    }

    static File getFilesDir() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
        defaultInstance = null;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.setDefaultConfiguration(RealmConfiguration)` first.");
        }
        if (defaultInstance == null) {
            defaultInstance = open(defaultConfiguration);
        }
        return defaultInstance;
    }

    /** Loads the store; one saved at an older schema version goes through the configuration's migration. */
    private static Realm open(RealmConfiguration configuration) {
        try {
            SharedRealm sharedRealm = SharedRealm.open(configuration.file);
            Realm realm = new Realm(sharedRealm);
            long version = sharedRealm.getSchemaVersion();
            if (version > configuration.schemaVersion) {
                throw new IllegalArgumentException("Provided schema version " + configuration.schemaVersion
                        + " is less than last set version " + version + ".");
            }
            if (version >= 0 && version < configuration.schemaVersion) {
                if (configuration.migration == null) {
                    throw new RealmMigrationNeededException(realm.getPath(), "Schema version " + version
                            + " is older than " + configuration.schemaVersion + " and no migration is set.");
                }
                configuration.migration.migrate(new DynamicRealm(realm.schema), version, configuration.schemaVersion);
            }
            sharedRealm.setSchemaVersion(configuration.schemaVersion);
            sharedRealm.save();
            return realm;
        } catch (IOException | JSONException e) {
            throw new RealmException("Could not open " + configuration.file + ": " + e);
        }
    }

    public void beginTransaction() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + getPath());
        }
        writeLock.lock();
    }

    /** Stores the fields of every object handed out, then saves the store to its file. */
    public void commitTransaction() {
        checkInTransaction();
        try {
            synchronized (this) {
                for (Map<Long, RealmObject> objects : managed.values()) {
                    for (RealmObject object : objects.values()) {
                        write(object, true);
                    }
                }
                sharedRealm.save();
            }
        } catch (IOException | JSONException e) {
            throw new RealmException("Could not save " + getPath() + ": " + e);
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Puts back the fields of the objects handed out from their rows and ends the transaction. Rows
     * already written in it (copyToRealm, copyToRealmOrUpdate, deleteFromRealm) stay as they are.
     */
    public void cancelTransaction() {
        checkInTransaction();
        try {
            synchronized (this) {
                for (Map.Entry<Table, Map<Long, RealmObject>> objects : managed.entrySet()) {
                    for (Map.Entry<Long, RealmObject> object : objects.getValue().entrySet()) {
                        if (objects.getKey().isRowAttached(object.getKey())) {
                            fill(object.getValue(), objects.getKey(), object.getKey());
                        }
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** The one shared instance lives as long as the process, so there is nothing to release. */
    public void close() {
    }

    /**
     * Stores the object in the row with its primary key, or in a new row. The argument stays
     * unmanaged; the managed object of that row is returned.
     */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Table table = getTable(object.getClass());
        if (!table.hasPrimaryKey()) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
        long row = write((RealmObject) object, true);
        RealmObject stored = objects(table).get(row);
        if (stored != null && stored != object) {
            fill(stored, table, row);
        }
        return (E) managedObject(object.getClass(), table, row);
    }

    /** Stores the object in a new row and returns the proxy on it, as the generated proxies expect. */
    @SuppressWarnings("unchecked")
    public synchronized <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        long row = write((RealmObject) object, false);
        return get((Class<E>) object.getClass(), row, false, Collections.<String>emptyList());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    synchronized <E extends RealmModel> E createObjectInternal(Class<E> clazz, Object primaryKeyValue,
                                                                boolean acceptDefaultValue, List<String> excludeFields) {
        return get(clazz, getTable(clazz).addEmptyRowWithPrimaryKey(primaryKeyValue, true), acceptDefaultValue, excludeFields);
    }

    synchronized <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        return get(clazz, getTable(clazz).addEmptyRow(), acceptDefaultValue, excludeFields);
    }

    /** The managed objects whose fields hold the given values, at most one if firstOnly. */
    synchronized <E extends RealmModel> List<E> find(Class<E> clazz, List<String> fieldNames, List<Object> values, boolean firstOnly) {
        Table table = getTable(clazz);
        long[] columns = new long[fieldNames.size()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = table.getColumnIndex(fieldNames.get(i));
            if (columns[i] == Table.NO_MATCH) {
                throw new IllegalArgumentException("Field '" + fieldNames.get(i) + "' does not exist in " + clazz.getSimpleName());
            }
        }
        List<E> found = new ArrayList<E>();
        for (long row = 0; row < table.size() && !(firstOnly && !found.isEmpty()); row++) {
            boolean matches = table.isRowAttached(row);
            for (int i = 0; i < columns.length && matches; i++) {
                Object cell = table.get(columns[i], row);
                matches = values.get(i) == null ? cell == null : values.get(i).equals(cell);
            }
            if (matches) {
                found.add(managedObject(clazz, table, row));
            }
        }
        return found;
    }

    synchronized void delete(RealmObject object) {
        checkInTransaction();
        if (!object.row$.isAttached()) {
            throw new IllegalStateException("The object has already been deleted.");
        }
        Table table = object.row$.getTable();
        table.removeRow(object.row$.getIndex());
        objects(table).remove(object.row$.getIndex());
    }

    private void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /** The class's table, made if the store has none; a stored table must have a column for every field. */
    synchronized Table getTable(Class<?> clazz) {
        Table table = tables.get(clazz);
        if (table != null) {
            return table;
        }
        String name = TABLE_PREFIX + clazz.getSimpleName();
        boolean exists = sharedRealm.hasTable(name);
        table = sharedRealm.getTable(name);
        for (Field field : fields(clazz)) {
            if (exists) {
                if (table.getColumnIndex(field.getName()) == Table.NO_MATCH) {
                    throw new RealmMigrationNeededException(getPath(), "Field '" + field.getName() + "' of "
                            + clazz.getSimpleName() + " is missing in the stored schema: a migration must add it.");
                }
                continue;
            }
            RealmFieldType type = fieldType(field.getType());
            long column = type == RealmFieldType.OBJECT
                    ? table.addColumnLink(type, field.getName(), getTable(field.getType()))
                    : table.addColumn(type, field.getName(), !field.getType().isPrimitive());
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                table.addSearchIndex(column);
                table.setPrimaryKey(field.getName());
            }
        }
        tables.put(clazz, table);
        return table;
    }

    static RealmFieldType fieldType(Class<?> type) {
        if (type == String.class) {
            return RealmFieldType.STRING;
        } else if (type == boolean.class) {
            return RealmFieldType.BOOLEAN;
        } else if (type == int.class || type == long.class) {
            return RealmFieldType.INTEGER;
        } else if (RealmModel.class.isAssignableFrom(type)) {
            return RealmFieldType.OBJECT;
        }
        throw new IllegalArgumentException("Field type not supported: " + type);
    }

    static String proxyClassName(Class<?> clazz) {
        return "io.realm." + clazz.getSimpleName() + "RealmProxy";
    }

    /** The stored fields: those declared by the model that are not static, transient or @Ignore. */
    private List<Field> fields(Class<?> clazz) {
        List<Field> list = fields.get(clazz);
        if (list == null) {
            list = new ArrayList<Field>();
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    list.add(field);
                }
            }
            fields.put(clazz, list);
        }
        return list;
    }

    private Map<Long, RealmObject> objects(Table table) {
        Map<Long, RealmObject> objects = managed.get(table);
        if (objects == null) {
            objects = new HashMap<Long, RealmObject>();
            managed.put(table, objects);
        }
        return objects;
    }

    /**
     * Writes the object's fields to its own row when it is managed here, else to the row with its
     * primary key (which must not exist unless update) or to a new row. Linked objects are written
     * first. Returns the row.
     */
    private long write(RealmObject object, boolean update) {
        Table table = getTable(object.getClass());
        List<Field> fields = fields(object.getClass());
        Object[] values = new Object[fields.size()];
        Object primaryKey = null;
        try {
            for (int i = 0; i < values.length; i++) {
                Object value = fields.get(i).get(object);
                values[i] = value instanceof RealmObject ? (Object) write((RealmObject) value, update) : value;
                if (fields.get(i).isAnnotationPresent(PrimaryKey.class)) {
                    primaryKey = values[i];
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        long row;
        if (object.realm$ == this) {
            row = object.row$.getIndex();
        } else if (!table.hasPrimaryKey()) {
            row = table.addEmptyRow();
        } else {
            row = table.findFirst(table.getPrimaryKey(), primaryKey);
            if (row == Table.NO_MATCH) {
                row = table.addEmptyRowWithPrimaryKey(primaryKey, false);
            } else if (!update) {
                Table.throwDuplicatePrimaryKeyException(primaryKey);
            }
        }
        for (int i = 0; i < values.length; i++) {
            table.set(table.getColumnIndex(fields.get(i).getName()), row, values[i]);
        }
        return row;
    }

    /** Sets the object's fields from the row; a link becomes the managed object of its target row. */
    private void fill(RealmObject object, Table table, long row) {
        try {
            for (Field field : fields(object.getClass())) {
                long column = table.getColumnIndex(field.getName());
                Object value = table.get(column, row);
                if (table.getColumnType(column) == RealmFieldType.OBJECT) {
                    Table target = table.getLinkTarget(column);
                    value = value == null || !target.isRowAttached((Long) value) ? null : managedObject(field.getType(), target, (Long) value);
                } else if (field.getType() == int.class) {
                    value = ((Long) value).intValue();
                }
                field.set(object, value);
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The one object handed out for this row, made through the model's no-argument constructor. */
    private <E> E managedObject(Class<E> clazz, Table table, long row) {
        RealmObject object = objects(table).get(row);
        if (object == null) {
            try {
                Constructor<E> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                object = (RealmObject) constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RealmException("Could not create a " + clazz.getSimpleName() + ": " + e);
            }
            object.realm$ = this;
            object.row$ = table.getUncheckedRow(row);
            objects(table).put(row, object);
            fill(object, table, row);
        }
        return clazz.cast(object);
    }
}
