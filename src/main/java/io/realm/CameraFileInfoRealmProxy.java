/*
 * Maps CameraFileInfo objects onto rows of the Realm table "class_CameraFileInfo", keyed by the
 * long mTimeStamp primary key, with an optional link to a FileMetaData row. Static methods define
 * the schema and create the table, creating the FileMetaData table first when it is missing. They
 * also check an existing file's table against the six expected columns and return their indices,
 * and bring data in from JSON objects or streams, by copy or update from unmanaged instances, or
 * by bulk insert that writes columns directly. Each proxy instance is a view on one row:
 * realm$injectObjectContext must bind the Realm, row and column indices from the shared object
 * context before any accessor runs. Outside construction, accessors check that the Realm is valid
 * before touching the row, and equality is by Realm path, table name and row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.CameraFileInfo;
import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileMetaData;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed counterpart of CameraFileInfo: each accessor reads or writes the bound row instead of a
 * Java field, so values are only as current as the row and the Realm that owns it.
 */
public class CameraFileInfoRealmProxy extends CameraFileInfo implements RealmObjectProxy, CameraFileInfoRealmProxyInterface {

    /**
     * Caches the column index of each of the six persisted fields, so accessors do not look
     * columns up by name on every call; one instance is shared through the schema and handed to
     * each proxy by realm$injectObjectContext.
     */
    static final class CameraFileInfoColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Column positions in the table, resolved by name in the constructor; the accessor and
         * insert code always addresses cells through these rather than fixed positions, so the
         * order of columns in the file does not matter.
         */
        public long mFileIndexIndex;
        public long mFilePathIndex;
        public long mLocalFilePathIndex;
        public long mFileSizeIndex;
        public long mTimeStampIndex;
        public long mFileMetaDataIndex;

        /**
         * Resolves each column by name in the given table and records it under the same field name
         * in a six-entry map, so the map and the typed fields always agree; path is the Realm file
         * path, passed through for error reporting.
         */
        CameraFileInfoColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.mFileIndexIndex = getValidColumnIndex(path, table, "CameraFileInfo", "mFileIndex");
            indicesMap.put("mFileIndex", this.mFileIndexIndex);
            this.mFilePathIndex = getValidColumnIndex(path, table, "CameraFileInfo", "mFilePath");
            indicesMap.put("mFilePath", this.mFilePathIndex);
            this.mLocalFilePathIndex = getValidColumnIndex(path, table, "CameraFileInfo", "mLocalFilePath");
            indicesMap.put("mLocalFilePath", this.mLocalFilePathIndex);
            this.mFileSizeIndex = getValidColumnIndex(path, table, "CameraFileInfo", "mFileSize");
            indicesMap.put("mFileSize", this.mFileSizeIndex);
            this.mTimeStampIndex = getValidColumnIndex(path, table, "CameraFileInfo", "mTimeStamp");
            indicesMap.put("mTimeStamp", this.mTimeStampIndex);
            this.mFileMetaDataIndex = getValidColumnIndex(path, table, "CameraFileInfo", "mFileMetaData");
            indicesMap.put("mFileMetaData", this.mFileMetaDataIndex);

            // Publishes the name-to-index map to the ColumnInfo base, which the typed fields above
            // do not do on their own.
            setIndicesMap(indicesMap);
        }

        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            // The cast requires other to be a CameraFileInfoColumnInfo; any other ColumnInfo
            // subtype throws ClassCastException here.
            final CameraFileInfoColumnInfo otherInfo = (CameraFileInfoColumnInfo) other;
            this.mFileIndexIndex = otherInfo.mFileIndexIndex;
            this.mFilePathIndex = otherInfo.mFilePathIndex;
            this.mLocalFilePathIndex = otherInfo.mLocalFilePathIndex;
            this.mFileSizeIndex = otherInfo.mFileSizeIndex;
            this.mTimeStampIndex = otherInfo.mTimeStampIndex;
            this.mFileMetaDataIndex = otherInfo.mFileMetaDataIndex;

            // The map is taken from other as well, so lookups by name and the typed fields stay in
            // step after the copy.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        @Override
        public final CameraFileInfoColumnInfo clone() {
            // Relies on Object.clone through the base class, giving a field-by-field copy; the
            // long indices are copied by value, while the indices map is the same reference as in
            // the source.
            return (CameraFileInfoColumnInfo) super.clone();
        }

    }
    /**
     * Set only by realm$injectObjectContext; every accessor dereferences it, so an accessor called
     * before injection fails with a NullPointerException.
     */
    private CameraFileInfoColumnInfo columnInfo;
    /**
     * Holds the Realm, row, accept-default-value flag and excluded fields for this proxy; null
     * until realm$injectObjectContext runs.
     */
    private ProxyState<CameraFileInfo> proxyState;
    /**
     * Persisted field names in table order, wrapped unmodifiable so callers of getFieldNames
     * cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mFileIndex");
        fieldNames.add("mFilePath");
        fieldNames.add("mLocalFilePath");
        fieldNames.add("mFileSize");
        fieldNames.add("mTimeStamp");
        fieldNames.add("mFileMetaData");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Marks construction as finished so later setter calls take the normal write path instead of
     * the under-construction path; this body needs proxyState to be set already, so injection must
     * have happened before it runs.
     */
    CameraFileInfoRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row and settings staged in the shared object context, which callers
     * such as copyOrUpdate set just before constructing a proxy and clear right after.
     */
    @Override
    public void realm$injectObjectContext() {
        // Makes injection run at most once per instance; a second call keeps the first binding
        // even if the context now holds another row.
        if (this.proxyState != null) {
            return;
        }
        // Reads whatever the caller last staged with objectContext.set; if nothing is staged the
        // proxy is bound to empty values, so construction must be wrapped in a set and clear pair.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CameraFileInfoColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CameraFileInfo>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * The column stores a long, so the value is narrowed to int; a stored 4294967297 (2^32 + 1)
     * would come back as 1, but values written through the int setter always fit.
     */
    @SuppressWarnings("cast")
    public int realmGet$mFileIndex() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mFileIndexIndex);
    }

    /**
     * While the object is being constructed, the assignment is a default value from a field
     * initializer or constructor, and it is written only when the proxy was created to accept
     * defaults.
     */
    public void realmSet$mFileIndex(int value) {
        if (proxyState.isUnderConstruction()) {
            // copy creates objects with acceptDefaultValue false, so defaults are dropped here and
            // the source's value is written after construction instead.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // The trailing true marks the write as a default value, which the table handles
            // differently from an ordinary set.
            row.getTable().setLong(columnInfo.mFileIndexIndex, row.getIndex(), value, true);
            return;
        }
        // Throws if the Realm is closed or the wrong thread is using it, before any write to the
        // row.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mFileIndexIndex, value);
    }

    /**
     * Returns null when the cell is null; the column is nullable, matching initTable and the
     * nullable check in validateTable.
     */
    public String realmGet$mFilePath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mFilePathIndex);
    }

    /**
     * Same two-stage logic as realmSet$mFileIndex, with null stored as an explicit null cell
     * rather than an empty string.
     */
    public void realmSet$mFilePath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            // A null default is written as a null cell so the row holds null rather than keeping
            // whatever it held before.
            if (value == null) {
                row.getTable().setNull(columnInfo.mFilePathIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mFilePathIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mFilePathIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mFilePathIndex, value);
        }
    }

    /**
     * Nullable like mFilePath; returns null when the cell is null.
     */
    public String realmGet$mLocalFilePath() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mLocalFilePathIndex);
    }

    /**
     * Mirrors realmSet$mFilePath for the mLocalFilePath column, including the null handling in
     * both paths.
     */
    public void realmSet$mLocalFilePath(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.mLocalFilePathIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.mLocalFilePathIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mLocalFilePathIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.mLocalFilePathIndex, value);
        }
    }

    /**
     * The column is a non-nullable integer, so no null check is needed and the full long range is
     * returned unchanged.
     */
    public long realmGet$mFileSize() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.mFileSizeIndex);
    }

    /**
     * Same two-stage write as realmSet$mFileIndex, without narrowing since the column already
     * holds long values.
     */
    public void realmSet$mFileSize(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.mFileSizeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mFileSizeIndex, value);
    }

    /**
     * mTimeStamp is the primary key; its value is fixed when the row is created by
     * createObjectInternal or addEmptyRowWithPrimaryKey.
     */
    public long realmGet$mTimeStamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.mTimeStampIndex);
    }

    /**
     * Primary-key setter: under construction the assignment is dropped because the key was already
     * supplied when the row was created; afterwards any change is refused.
     */
    public void realmSet$mTimeStamp(long value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // Checks validity first so a closed Realm reports that problem rather than this one, then
        // always throws, even when value equals the current key.
        throw new RealmException("Primary key field 'mTimeStamp' cannot be changed after object was created.");
    }

    /**
     * Returns null for an empty link, otherwise a new managed FileMetaData bound to the linked
     * row; each call builds a fresh proxy, so two calls return equal but distinct objects.
     */
    public FileMetaData realmGet$mFileMetaData() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNullLink(columnInfo.mFileMetaDataIndex)) {
            return null;
        }
        // false and the empty list mean the returned proxy does not accept default values and
        // excludes no fields.
        return proxyState.getRealm$realm().get(FileMetaData.class, proxyState.getRow$realm().getLink(columnInfo.mFileMetaDataIndex), false, Collections.<String>emptyList());
    }

    /**
     * Accepts null, a managed FileMetaData from this same Realm, or, only during construction, an
     * unmanaged one, which is first copied into the Realm.
     */
    public void realmSet$mFileMetaData(FileMetaData value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // createOrUpdateUsingJsonObject excludes this field when the JSON supplies it, so a
            // default link set by the constructor is skipped and the JSON value written later
            // wins.
            if (proxyState.getExcludeFields$realm().contains("mFileMetaData")) {
                return;
            }
            // An unmanaged default value is copied into the Realm first, because a link can only
            // point at an existing row.
            if (value != null && !RealmObject.isManaged(value)) {
                value = ((Realm) proxyState.getRealm$realm()).copyToRealm(value);
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.mFileMetaDataIndex);
            } else {
                // A managed object that was deleted or whose Realm was closed has no usable row to
                // link to.
                if (!RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                // Compares Realm instances by reference, so an object from another instance of the
                // same file is also rejected.
                if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                // Links by row index; the trailing true marks the write as a default value.
                row.getTable().setLink(columnInfo.mFileMetaDataIndex, row.getIndex(), ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex(), true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().nullifyLink(columnInfo.mFileMetaDataIndex);
            return;
        }
        // Outside construction no copy is made, so an unmanaged value is refused here; callers
        // such as copy and update convert it with copyOrUpdate before calling this setter.
        if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
            throw new IllegalArgumentException("'value' is not a valid managed object.");
        }
        // Links are stored as row indices inside one file, so the target must belong to this exact
        // Realm instance.
        if (((RealmObjectProxy) value).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
            throw new IllegalArgumentException("'value' belongs to a different Realm.");
        }
        proxyState.getRow$realm().setLink(columnInfo.mFileMetaDataIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getIndex());
    }

    /**
     * Registers the CameraFileInfo class in the schema if absent and returns its object schema;
     * the FileMetaData class is registered first because the link property needs its schema
     * object.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("CameraFileInfo")) {
            realmObjectSchema = realmSchema.create("CameraFileInfo");
            // Property flags are primary key, indexed and required: the two int columns are
            // required, and the two strings are optional.
            realmObjectSchema.add(new Property("mFileIndex", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("mFilePath", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("mLocalFilePath", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("mFileSize", RealmFieldType.INTEGER, false, false, true));
            // mTimeStamp is the only property marked primary key and indexed; it is also required,
            // so it can never hold null.
            realmObjectSchema.add(new Property("mTimeStamp", RealmFieldType.INTEGER, true, true, true));
            // Ensures the link target exists before it is referenced, so callers need not register
            // classes in dependency order.
            if (!realmSchema.contains("FileMetaData")) {
                FileMetaDataRealmProxy.createRealmObjectSchema(realmSchema);
            }
            realmObjectSchema.add(new Property("mFileMetaData", RealmFieldType.OBJECT, realmSchema.get("FileMetaData")));
        } else {
            realmObjectSchema = realmSchema.get("CameraFileInfo");
        }
        return realmObjectSchema;
    }

    /**
     * Creates and lays out the table on first use, or returns the existing one untouched; nothing
     * here alters the layout of an existing table, which validateTable checks instead.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_CameraFileInfo")) {
            table = sharedRealm.getTable("class_CameraFileInfo");
            // The last argument is nullability: integers are non-nullable and strings are
            // nullable, the same rules validateTable later enforces.
            table.addColumn(RealmFieldType.INTEGER, "mFileIndex", false);
            table.addColumn(RealmFieldType.STRING, "mFilePath", true);
            table.addColumn(RealmFieldType.STRING, "mLocalFilePath", true);
            table.addColumn(RealmFieldType.INTEGER, "mFileSize", false);
            table.addColumn(RealmFieldType.INTEGER, "mTimeStamp", false);
            // The link column needs the target table to exist, so FileMetaData's table is created
            // first when absent.
            if (!sharedRealm.hasTable("class_FileMetaData")) {
                FileMetaDataRealmProxy.initTable(sharedRealm);
            }
            table.addColumnLink(RealmFieldType.OBJECT, "mFileMetaData", sharedRealm.getTable("class_FileMetaData"));
            // The index is added before the key is set on mTimeStamp, matching validateTable,
            // which requires both an index on mTimeStamp and that it be the primary key.
            table.addSearchIndex(table.getColumnIndex("mTimeStamp"));
            table.setPrimaryKey("mTimeStamp");
        } else {
            table = sharedRealm.getTable("class_CameraFileInfo");
        }
        return table;
    }

    /**
     * Checks an existing table against the expected layout and returns resolved column indices,
     * throwing RealmMigrationNeededException for any mismatch; checks run in a fixed order, so the
     * first failing rule is the one reported.
     */
    public static CameraFileInfoColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.hasTable("class_CameraFileInfo")) {
            Table table = sharedRealm.getTable("class_CameraFileInfo");
            final long columnCount = table.getColumnCount();
            // Fewer than six columns always fails; more than six fails unless allowExtraColumns is
            // set, e.g. seven columns with the flag only logs a debug message and validation
            // continues.
            if (columnCount != 6) {
                if (columnCount < 6) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 6 but was " + columnCount);
                }
                if (allowExtraColumns) {
                    RealmLog.debug("Field count is more than expected - expected 6 but was %1$d", columnCount);
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 6 but was " + columnCount);
                }
            }
            // Name-to-type map of the actual columns, used below for the presence and type checks.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Built before the checks below so they can use the resolved indices, e.g. for
            // nullability and the primary key column.
            final CameraFileInfoColumnInfo columnInfo = new CameraFileInfoColumnInfo(sharedRealm.getPath(), table);

            // The table must have a primary key, and it must be exactly the mTimeStamp column; a
            // key on any other column is reported with that column's name.
            if (!table.hasPrimaryKey()) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'mTimeStamp' in existing Realm file. @PrimaryKey was added.");
            } else {
                if (table.getPrimaryKey() != columnInfo.mTimeStampIndex) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field mTimeStamp");
                }
            }

            // Each field is checked in three steps: the column exists, has the expected type, and
            // has the expected nullability.
            if (!columnTypes.containsKey("mFileIndex")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mFileIndex' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mFileIndex") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'mFileIndex' in existing Realm file.");
            }
            // Primitive int cannot hold null, so a nullable column here means the file and the
            // class disagree.
            if (table.isColumnNullable(columnInfo.mFileIndexIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mFileIndex' does support null values in the existing Realm file. Use corresponding boxed type for field 'mFileIndex' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mFilePath")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mFilePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mFilePath") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'mFilePath' in existing Realm file.");
            }
            // The String fields are optional, so their columns must be nullable; a required column
            // would reject the nulls the setters can write.
            if (!table.isColumnNullable(columnInfo.mFilePathIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mFilePath' is required. Either set @Required to field 'mFilePath' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mLocalFilePath")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mLocalFilePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mLocalFilePath") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'mLocalFilePath' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.mLocalFilePathIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mLocalFilePath' is required. Either set @Required to field 'mLocalFilePath' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mFileSize")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mFileSize' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mFileSize") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'mFileSize' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mFileSizeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mFileSize' does support null values in the existing Realm file. Use corresponding boxed type for field 'mFileSize' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mTimeStamp")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mTimeStamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mTimeStamp") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'long' for field 'mTimeStamp' in existing Realm file.");
            }
            // A nullable key column is tolerated only if no row actually holds null; a null key
            // throws IllegalStateException rather than requesting migration.
            if (table.isColumnNullable(columnInfo.mTimeStampIndex)) {
                if (table.findFirstNull(columnInfo.mTimeStampIndex) != Table.NO_MATCH) {
                    throw new IllegalStateException("Cannot migrate an object with null value in field 'mTimeStamp'. Either maintain the same type for primary key field 'mTimeStamp', or remove the object with null value before migration.");
                }
            }
            // initTable always indexes the primary key column, so a missing index means the file
            // was built from another layout.
            if (!table.hasSearchIndex(table.getColumnIndex("mTimeStamp"))) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'mTimeStamp' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }

            if (!columnTypes.containsKey("mFileMetaData")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mFileMetaData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mFileMetaData") != RealmFieldType.OBJECT) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'FileMetaData' for field 'mFileMetaData'");
            }
            // The link column alone is not enough; the target table must exist and have the same
            // schema as the table the column links to.
            if (!sharedRealm.hasTable("class_FileMetaData")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_FileMetaData' for field 'mFileMetaData'");
            }
            Table table_2 = sharedRealm.getTable("class_FileMetaData");
            if (!table.getLinkTarget(columnInfo.mFileMetaDataIndex).hasSameSchema(table_2)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmObject for field 'mFileMetaData': '" + table.getLinkTarget(columnInfo.mFileMetaDataIndex).getName() + "' expected - was '" + table_2.getName() + "'");
            }

            return columnInfo;
        } else {
            // A file without this class cannot be used until a migration adds it.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'CameraFileInfo' class is missing from the schema for this Realm.");
        }
    }

    /**
     * Table names carry the "class_" prefix, the same name used by initTable and validateTable.
     */
    public static String getTableName() {
        return "class_CameraFileInfo";
    }

    /**
     * Returns the shared unmodifiable list, in the same order as the table columns.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed CameraFileInfo from a JSONObject: with update true it first
     * looks for a row with the same mTimeStamp, otherwise a new row is created. After that, only
     * keys present in the JSON are written, so absent keys keep their current or default values.
     */
    public static CameraFileInfo createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = new ArrayList<String>(1);
        CameraFileInfo obj = null;
        // Update mode reuses an existing row by key, e.g. JSON with mTimeStamp 1000 matching a
        // stored row rewrites that row instead of adding one.
        if (update) {
            Table table = realm.getTable(CameraFileInfo.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            // A null or missing key skips the lookup, so rowIndex stays NO_MATCH and a new object
            // is created below.
            if (!json.isNull("mTimeStamp")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("mTimeStamp"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Stages the found row in the shared context so the proxy constructor binds to
                    // it; acceptDefaultValue false keeps constructor defaults from overwriting the
                    // stored values.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(CameraFileInfo.class), false, Collections.<String> emptyList());
                    obj = new io.realm.CameraFileInfoRealmProxy();
                } finally {
                    // Clearing in finally keeps a failed construction from leaving a stale row
                    // staged for the next proxy.
                    objectContext.clear();
                }
            }
        }
        // No existing row was reused, either because update is false or because no row matched, so
        // a new one is created.
        if (obj == null) {
            // The link is excluded from defaults because it is set from the JSON further down; a
            // default link would create a row that is immediately replaced.
            if (json.has("mFileMetaData")) {
                excludeFields.add("mFileMetaData");
            }
            if (json.has("mTimeStamp")) {
                if (json.isNull("mTimeStamp")) {
                    // A JSON null key is passed on as a null primary key; creation accepts default
                    // values (true), unlike copy.
                    obj = (io.realm.CameraFileInfoRealmProxy) realm.createObjectInternal(CameraFileInfo.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.CameraFileInfoRealmProxy) realm.createObjectInternal(CameraFileInfo.class, json.getLong("mTimeStamp"), true, excludeFields);
                }
            } else {
                // Creating a new row needs a primary key, so JSON lacking mTimeStamp is rejected
                // before any field is written.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mTimeStamp'.");
            }
        }
        // Non-nullable int: an explicit JSON null throws, while a missing key leaves the value
        // untouched.
        if (json.has("mFileIndex")) {
            if (json.isNull("mFileIndex")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mFileIndex' to null.");
            } else {
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileIndex((int) json.getInt("mFileIndex"));
            }
        }
        // String fields accept JSON null and store a null cell.
        if (json.has("mFilePath")) {
            if (json.isNull("mFilePath")) {
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFilePath(null);
            } else {
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFilePath((String) json.getString("mFilePath"));
            }
        }
        if (json.has("mLocalFilePath")) {
            if (json.isNull("mLocalFilePath")) {
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mLocalFilePath(null);
            } else {
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mLocalFilePath((String) json.getString("mLocalFilePath"));
            }
        }
        // Like mFileIndex, a null mFileSize throws because the column cannot hold null.
        if (json.has("mFileSize")) {
            if (json.isNull("mFileSize")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mFileSize' to null.");
            } else {
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileSize((long) json.getLong("mFileSize"));
            }
        }
        // The nested object goes through FileMetaData's own JSON handling with the same update
        // flag, and the result is then linked.
        if (json.has("mFileMetaData")) {
            if (json.isNull("mFileMetaData")) {
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileMetaData(null);
            } else {
                FileMetaData mFileMetaDataObj = io.realm.FileMetaDataRealmProxy.createOrUpdateUsingJsonObject(realm, json.getJSONObject("mFileMetaData"), update);
                ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileMetaData(mFileMetaDataObj);
            }
        }
        return obj;
    }

    /**
     * Streams one JSON object into an unmanaged CameraFileInfo and copies it into the Realm only
     * after the whole object is read, so a missing key or a null in a required field aborts before
     * anything is written.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static CameraFileInfo createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        boolean jsonHasPrimaryKey = false;
        // Plain CameraFileInfo, not a proxy, so its mTimeStamp setter stores the value instead of
        // throwing as this proxy's setter would.
        CameraFileInfo obj = new CameraFileInfo();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mFileIndex")) {
                // The null token is consumed before throwing so the reader does not stay on the
                // null value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mFileIndex' to null.");
                } else {
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileIndex((int) reader.nextInt());
                }
            } else if (name.equals("mFilePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFilePath(null);
                } else {
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFilePath((String) reader.nextString());
                }
            } else if (name.equals("mLocalFilePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mLocalFilePath(null);
                } else {
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mLocalFilePath((String) reader.nextString());
                }
            } else if (name.equals("mFileSize")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mFileSize' to null.");
                } else {
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileSize((long) reader.nextLong());
                }
            } else if (name.equals("mTimeStamp")) {
                // The key is required, so a JSON null fails here rather than at copyToRealm.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mTimeStamp' to null.");
                } else {
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mTimeStamp((long) reader.nextLong());
                }
                // Set after a successful read, so later duplicates of the key simply overwrite the
                // unmanaged field.
                jsonHasPrimaryKey = true;
            } else if (name.equals("mFileMetaData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileMetaData(null);
                } else {
                    // Reads the nested object from the same reader, which advances past it before
                    // the loop continues.
                    FileMetaData mFileMetaDataObj = io.realm.FileMetaDataRealmProxy.createUsingJsonStream(realm, reader);
                    ((CameraFileInfoRealmProxyInterface) obj).realmSet$mFileMetaData(mFileMetaDataObj);
                }
            } else {
                // Unknown names have their values skipped so the loop stays aligned with the next
                // field name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check comes after endObject, so the whole object is consumed even when it then
        // fails.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'mTimeStamp'.");
        }
        // The returned object is the managed copy; the unmanaged one built above is discarded.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed CameraFileInfo for object: the object itself if already managed by a Realm
     * at the same path, a cached copy from this pass, the updated existing row when update is set
     * and the key matches, or else a new copy.
     */
    public static CameraFileInfo copyOrUpdate(Realm realm, CameraFileInfo object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Objects held by a Realm open on another thread cannot be read here, so copying them is
        // refused.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Compares file paths rather than instances, so any Realm opened on the same file counts
        // as the same one and no copy is made.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to managed results across one copy pass, so an object
        // reached twice, e.g. through two links, is copied once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CameraFileInfo) cachedRealmObject;
        } else {
            CameraFileInfo realmObject = null;
            boolean canUpdate = update;
            // canUpdate starts from the caller's flag and drops to false when no row has the key,
            // which routes to copy below.
            if (canUpdate) {
                Table table = realm.getTable(CameraFileInfo.class);
                long pkColumnIndex = table.getPrimaryKey();
                // mTimeStamp is a non-nullable long, so the lookup always searches for a concrete
                // key value.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((CameraFileInfoRealmProxyInterface) object).realmGet$mTimeStamp());
                if (rowIndex != Table.NO_MATCH) {
                    try {
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(CameraFileInfo.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.CameraFileInfoRealmProxy();
                        // Cached before update writes any fields, so a cycle leading back to
                        // object finds this proxy instead of copying again.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.clear();
                    }
                } else {
                    // No matching row, so a fresh row is created by copy, which still receives
                    // update for nested objects.
                    canUpdate = false;
                }
            }
            // update rewrites the reused row's non-key fields from object; copy creates a new row
            // keyed by object's mTimeStamp.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new managed row keyed by newObject's mTimeStamp and copies every other field into
     * it; the key itself is set at creation since its setter refuses changes.
     */
    public static CameraFileInfo copy(Realm realm, CameraFileInfo newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CameraFileInfo) cachedRealmObject;
        } else {
            // default values are rejected when creating the object.
            CameraFileInfo realmObject = realm.createObjectInternal(CameraFileInfo.class, ((CameraFileInfoRealmProxyInterface) newObject).realmGet$mTimeStamp(), false, Collections.<String>emptyList());
            // Cached before links are copied, so a link chain that leads back to newObject during
            // this pass resolves to this row instead of recursing.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileIndex(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFileIndex());
            ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFilePath(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFilePath());
            ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mLocalFilePath(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mLocalFilePath());
            ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileSize(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFileSize());
            // The linked FileMetaData is taken from the cache if already copied in this pass,
            // otherwise copied or updated with the same update flag.
            FileMetaData mFileMetaDataObj = ((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFileMetaData();
            if (mFileMetaDataObj != null) {
                FileMetaData cachemFileMetaData = (FileMetaData) cache.get(mFileMetaDataObj);
                if (cachemFileMetaData != null) {
                    ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileMetaData(cachemFileMetaData);
                } else {
                    ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileMetaData(io.realm.FileMetaDataRealmProxy.copyOrUpdate(realm, mFileMetaDataObj, update, cache));
                }
            } else {
                ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileMetaData(null);
            }
            return realmObject;
        }
    }

    /**
     * Writes object as a new row with minimal overhead and returns its row index; already-managed
     * objects of the same file return their row index unchanged, and a key already present throws
     * through throwDuplicatePrimaryKeyException.
     */
    public static long insert(Realm realm, CameraFileInfo object, Map<RealmModel, Long> cache) {
        // Managed by a Realm on the same file: nothing to write, the existing row index is the
        // result.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CameraFileInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        CameraFileInfoColumnInfo columnInfo = (CameraFileInfoColumnInfo) realm.schema.getColumnInfo(CameraFileInfo.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        // The boxed key is used both for the lookup and in the duplicate-key error message.
        Object primaryKeyValue = ((CameraFileInfoRealmProxyInterface) object).realmGet$mTimeStamp();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp());
        }
        // Only a key absent from the table gets a new row; insert never overwrites, unlike
        // insertOrUpdate.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp(), false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the link is written so FileMetaData's insert can find this row if its
        // graph leads back here.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.mFileIndexIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileIndex(), false);
        String realmGet$mFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFilePath();
        // A null string is simply not written; the new row already holds null in its nullable
        // string column.
        if (realmGet$mFilePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mFilePathIndex, rowIndex, realmGet$mFilePath, false);
        }
        String realmGet$mLocalFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mLocalFilePath();
        if (realmGet$mLocalFilePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mLocalFilePathIndex, rowIndex, realmGet$mLocalFilePath, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mFileSizeIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileSize(), false);
        FileMetaData mFileMetaDataObj = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileMetaData();
        // Reuses the row index of a FileMetaData already inserted in this pass, otherwise inserts
        // it and links to the new index.
        if (mFileMetaDataObj != null) {
            Long cachemFileMetaData = cache.get(mFileMetaDataObj);
            if (cachemFileMetaData == null) {
                cachemFileMetaData = io.realm.FileMetaDataRealmProxy.insert(realm, mFileMetaDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mFileMetaDataIndex, rowIndex, cachemFileMetaData, false);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insert that resolves the table, native pointer, column info and key column once
     * and then processes each object from the iterator.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CameraFileInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        CameraFileInfoColumnInfo columnInfo = (CameraFileInfoColumnInfo) realm.schema.getColumnInfo(CameraFileInfo.class);
        long pkColumnIndex = table.getPrimaryKey();
        CameraFileInfo object = null;
        while (objects.hasNext()) {
            object = (CameraFileInfo) objects.next();
            // Objects already in the cache, e.g. inserted earlier in this pass as a link target,
            // are skipped rather than inserted again, which would hit the duplicate-key check.
            if(!cache.containsKey(object)) {
                // Same-file managed objects are only recorded with their row index so later links
                // to them resolve.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((CameraFileInfoRealmProxyInterface) object).realmGet$mTimeStamp();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp(), false);
                } else {
                    // Throws on the first duplicate key, leaving rows from earlier items in place.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.mFileIndexIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileIndex(), false);
                String realmGet$mFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFilePath();
                if (realmGet$mFilePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mFilePathIndex, rowIndex, realmGet$mFilePath, false);
                }
                String realmGet$mLocalFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mLocalFilePath();
                if (realmGet$mLocalFilePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mLocalFilePathIndex, rowIndex, realmGet$mLocalFilePath, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.mFileSizeIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileSize(), false);
                FileMetaData mFileMetaDataObj = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileMetaData();
                if (mFileMetaDataObj != null) {
                    Long cachemFileMetaData = cache.get(mFileMetaDataObj);
                    if (cachemFileMetaData == null) {
                        cachemFileMetaData = io.realm.FileMetaDataRealmProxy.insert(realm, mFileMetaDataObj, cache);
                    }
                    // Same link write as single insert, here through the Table wrapper rather than
                    // the native static call.
                    table.setLink(columnInfo.mFileMetaDataIndex, rowIndex, cachemFileMetaData, false);
                }
            }
        }
    }

    /**
     * Like insert, but an existing row with the same mTimeStamp is reused and fully overwritten
     * instead of causing an error.
     */
    public static long insertOrUpdate(Realm realm, CameraFileInfo object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CameraFileInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        CameraFileInfoColumnInfo columnInfo = (CameraFileInfoColumnInfo) realm.schema.getColumnInfo(CameraFileInfo.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((CameraFileInfoRealmProxyInterface) object).realmGet$mTimeStamp();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp());
        }
        // Only a missing key adds a row; a found row keeps its index and gets every field
        // rewritten below.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp(), false);
        }
        // Cached before nested writes, as in insert, so links back to this object resolve to
        // rowIndex.
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.mFileIndexIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileIndex(), false);
        String realmGet$mFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFilePath();
        if (realmGet$mFilePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mFilePathIndex, rowIndex, realmGet$mFilePath, false);
        } else {
            // A reused row may hold an old string, so null must be written explicitly, unlike
            // insert, whose new rows already start null.
            Table.nativeSetNull(tableNativePtr, columnInfo.mFilePathIndex, rowIndex, false);
        }
        String realmGet$mLocalFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mLocalFilePath();
        if (realmGet$mLocalFilePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mLocalFilePathIndex, rowIndex, realmGet$mLocalFilePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.mLocalFilePathIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.mFileSizeIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileSize(), false);
        FileMetaData mFileMetaDataObj = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileMetaData();
        if (mFileMetaDataObj != null) {
            Long cachemFileMetaData = cache.get(mFileMetaDataObj);
            if (cachemFileMetaData == null) {
                cachemFileMetaData = io.realm.FileMetaDataRealmProxy.insertOrUpdate(realm, mFileMetaDataObj, cache);
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.mFileMetaDataIndex, rowIndex, cachemFileMetaData, false);
        } else {
            // Clears any link the reused row had when the source has no FileMetaData.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.mFileMetaDataIndex, rowIndex);
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: table lookups are done once, then each uncached object is
     * written or overwritten in turn.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CameraFileInfo.class);
        long tableNativePtr = table.getNativeTablePointer();
        CameraFileInfoColumnInfo columnInfo = (CameraFileInfoColumnInfo) realm.schema.getColumnInfo(CameraFileInfo.class);
        long pkColumnIndex = table.getPrimaryKey();
        CameraFileInfo object = null;
        while (objects.hasNext()) {
            object = (CameraFileInfo) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.NO_MATCH;
                Object primaryKeyValue = ((CameraFileInfoRealmProxyInterface) object).realmGet$mTimeStamp();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp());
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(((CameraFileInfoRealmProxyInterface)object).realmGet$mTimeStamp(), false);
                }
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.mFileIndexIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileIndex(), false);
                String realmGet$mFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFilePath();
                if (realmGet$mFilePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mFilePathIndex, rowIndex, realmGet$mFilePath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mFilePathIndex, rowIndex, false);
                }
                String realmGet$mLocalFilePath = ((CameraFileInfoRealmProxyInterface)object).realmGet$mLocalFilePath();
                if (realmGet$mLocalFilePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mLocalFilePathIndex, rowIndex, realmGet$mLocalFilePath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mLocalFilePathIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.mFileSizeIndex, rowIndex, ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileSize(), false);
                FileMetaData mFileMetaDataObj = ((CameraFileInfoRealmProxyInterface)object).realmGet$mFileMetaData();
                if (mFileMetaDataObj != null) {
                    Long cachemFileMetaData = cache.get(mFileMetaDataObj);
                    if (cachemFileMetaData == null) {
                        cachemFileMetaData = io.realm.FileMetaDataRealmProxy.insertOrUpdate(realm, mFileMetaDataObj, cache);
                    }
                    Table.nativeSetLink(tableNativePtr, columnInfo.mFileMetaDataIndex, rowIndex, cachemFileMetaData, false);
                } else {
                    Table.nativeNullifyLink(tableNativePtr, columnInfo.mFileMetaDataIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following links to at most maxDepth levels,
     * with a cache that maps each managed object to its copy and the shallowest depth it was
     * filled at.
     */
    public static CameraFileInfo createDetachedCopy(CameraFileInfo realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Depth past the limit or a null link yields null, e.g. with maxDepth 0 the top object is
        // copied but its mFileMetaData becomes null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CameraFileInfo unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CameraFileInfo();
            // Cached before fields are filled so a cycle back to realmObject returns this same
            // copy.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CameraFileInfo) cachedObject.object;
            }
            // The object was first met deeper than now, e.g. depth 2 then depth 1, so it is
            // refilled from the current depth and its links may reach one level further.
            unmanagedObject = (CameraFileInfo) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((CameraFileInfoRealmProxyInterface) unmanagedObject).realmSet$mFileIndex(((CameraFileInfoRealmProxyInterface) realmObject).realmGet$mFileIndex());
        ((CameraFileInfoRealmProxyInterface) unmanagedObject).realmSet$mFilePath(((CameraFileInfoRealmProxyInterface) realmObject).realmGet$mFilePath());
        ((CameraFileInfoRealmProxyInterface) unmanagedObject).realmSet$mLocalFilePath(((CameraFileInfoRealmProxyInterface) realmObject).realmGet$mLocalFilePath());
        ((CameraFileInfoRealmProxyInterface) unmanagedObject).realmSet$mFileSize(((CameraFileInfoRealmProxyInterface) realmObject).realmGet$mFileSize());
        ((CameraFileInfoRealmProxyInterface) unmanagedObject).realmSet$mTimeStamp(((CameraFileInfoRealmProxyInterface) realmObject).realmGet$mTimeStamp());
        ((CameraFileInfoRealmProxyInterface) unmanagedObject).realmSet$mFileMetaData(io.realm.FileMetaDataRealmProxy.createDetachedCopy(((CameraFileInfoRealmProxyInterface) realmObject).realmGet$mFileMetaData(), currentDepth + 1, maxDepth, cache));
        // The mTimeStamp setter used above is the unmanaged class's own, so copying the key does
        // not throw.
        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of a managed row with newObject's values; the key is left
     * alone since both already share it, as copyOrUpdate found the row by that key.
     */
    static CameraFileInfo update(Realm realm, CameraFileInfo realmObject, CameraFileInfo newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileIndex(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFileIndex());
        ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFilePath(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFilePath());
        ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mLocalFilePath(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mLocalFilePath());
        ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileSize(((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFileSize());
        FileMetaData mFileMetaDataObj = ((CameraFileInfoRealmProxyInterface) newObject).realmGet$mFileMetaData();
        if (mFileMetaDataObj != null) {
            // Uses the link target copied earlier in this pass, otherwise copies or updates it
            // with update forced to true.
            FileMetaData cachemFileMetaData = (FileMetaData) cache.get(mFileMetaDataObj);
            if (cachemFileMetaData != null) {
                ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileMetaData(cachemFileMetaData);
            } else {
                ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileMetaData(io.realm.FileMetaDataRealmProxy.copyOrUpdate(realm, mFileMetaDataObj, true, cache));
            }
        } else {
            ((CameraFileInfoRealmProxyInterface) realmObject).realmSet$mFileMetaData(null);
        }
        return realmObject;
    }

    @Override
    public String toString() {
        // Deleted rows or closed Realms can't be read, so a fixed text is returned instead of
        // throwing from a getter.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CameraFileInfo = [");
        stringBuilder.append("{mFileIndex:");
        stringBuilder.append(realmGet$mFileIndex());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mFilePath:");
        stringBuilder.append(realmGet$mFilePath() != null ? realmGet$mFilePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mLocalFilePath:");
        stringBuilder.append(realmGet$mLocalFilePath() != null ? realmGet$mLocalFilePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mFileSize:");
        stringBuilder.append(realmGet$mFileSize());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mTimeStamp:");
        stringBuilder.append(realmGet$mTimeStamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mFileMetaData:");
        // Only the link's presence is shown, not its contents, which keeps the text short and
        // avoids following links.
        stringBuilder.append(realmGet$mFileMetaData() != null ? "FileMetaData" : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        // Used by other proxies and copy code to reach this object's Realm and row.
        return proxyState;
    }

    /**
     * Combines Realm path, table name and row index in the 17/31 pattern, matching the fields
     * equals compares; the row index is folded to 32 bits, e.g. index 2^32 + 1 gives (2^32 + 1) ^
     * 1 = 2^32, which casts to 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another CameraFileInfoRealmProxy can be equal; an unmanaged CameraFileInfo with the
        // same values never is.
        if (o == null || getClass() != o.getClass()) return false;

        CameraFileInfoRealmProxy aCameraFileInfo = (CameraFileInfoRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCameraFileInfo.proxyState.getRealm$realm().getPath();
        // Null-safe comparisons: two null paths or two null table names count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCameraFileInfo.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table plus same row index means both proxies view the same row.
        if (proxyState.getRow$realm().getIndex() != aCameraFileInfo.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
