/*
 * Maps the FileMetaData model onto a Realm table of eighteen columns: one nullable string and
 * seventeen booleans that cannot hold null. It moves values between plain Java objects, JSON input
 * and table rows. FileMetaDataColumnInfo looks up each column's index by name once. The instance
 * accessors then read and write the bound Row through those indices, after
 * realm$injectObjectContext has taken the Realm, row and column info from BaseRealm's object
 * context. The static methods build the schema and the table, check an existing file against the
 * expected layout, and copy, insert or detach objects. The copy and batch paths share
 * caller-supplied identity maps, so one source object is handled only once per call. Equality and
 * hashing depend only on the Realm path, the table name and the row index.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.melrevo.lucidapp.module.core.tabs.camera.communication.data.FileMetaData;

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
 * Each instance stands for one row of the FileMetaData table. Every field read or write goes
 * through the realmGet$ and realmSet$ methods declared by FileMetaDataRealmProxyInterface, so the
 * values live in the row and not in Java fields inherited from FileMetaData.
 */
public class FileMetaDataRealmProxy extends FileMetaData
        implements RealmObjectProxy, FileMetaDataRealmProxyInterface {

    /**
     * Holds the column index of every FileMetaData property as a plain long, so the accessors
     * never look up names on the hot path. An instance is tied to one table layout; a file whose
     * columns sit in another order yields different numbers.
     */
    static final class FileMetaDataColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * Index of mColorSpace, the only String column; each other index in this class points at a
         * BOOLEAN column.
         */
        public long mColorSpaceIndex;
        public long mComponentsConfigurationIndex;
        public long mCompressionIndex;
        public long mExifVersionIndex;
        public long mFlashPixVersionIndex;
        public long mJPEGInterchangeFormatIndex;
        public long mJPEGInterchangeFormatLengthIndex;
        public long mPixelXDimensionIndex;
        public long mPixelYDimensionIndex;
        public long mResolutionUnitIndex;
        public long mXResolutionIndex;
        public long mYCbCrPositioningIndex;
        public long mYResolutionIndex;
        public long mBitrateIndex;
        public long mDurationIndex;
        public long mFramerateIndex;
        public long mVideoHeightIndex;
        public long mVideoWidthIndex;

        /**
         * Resolves every column by name through getValidColumnIndex, passing the Realm path and
         * class name along with the table. Because lookups go by name, these indices follow the
         * physical column order of the opened file, which need not match the order used in
         * initTable.
         */
        FileMetaDataColumnInfo(String path, Table table) {
            // An initial capacity of 18 makes HashMap round up to 32 buckets with a resize
            // threshold of 24 at the default load factor of 0.75, so the eighteen puts below never
            // trigger a rehash.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(18);

            // Each column is recorded twice: once in a typed field for the accessors and once in
            // the name-keyed map, which ColumnInfo exposes for lookups by property name. A new
            // model property needs both entries here and a matching line in copyColumnInfoFrom.
            this.mColorSpaceIndex = getValidColumnIndex(path, table, "FileMetaData", "mColorSpace");
            indicesMap.put("mColorSpace", this.mColorSpaceIndex);

            this.mComponentsConfigurationIndex = getValidColumnIndex(path, table, "FileMetaData", "mComponentsConfiguration");
            indicesMap.put("mComponentsConfiguration", this.mComponentsConfigurationIndex);

            this.mCompressionIndex = getValidColumnIndex(path, table, "FileMetaData", "mCompression");
            indicesMap.put("mCompression", this.mCompressionIndex);

            this.mExifVersionIndex = getValidColumnIndex(path, table, "FileMetaData", "mExifVersion");
            indicesMap.put("mExifVersion", this.mExifVersionIndex);

            this.mFlashPixVersionIndex = getValidColumnIndex(path, table, "FileMetaData", "mFlashPixVersion");
            indicesMap.put("mFlashPixVersion", this.mFlashPixVersionIndex);

            this.mJPEGInterchangeFormatIndex = getValidColumnIndex(path, table, "FileMetaData", "mJPEGInterchangeFormat");
            indicesMap.put("mJPEGInterchangeFormat", this.mJPEGInterchangeFormatIndex);

            this.mJPEGInterchangeFormatLengthIndex = getValidColumnIndex(path, table, "FileMetaData", "mJPEGInterchangeFormatLength");
            indicesMap.put("mJPEGInterchangeFormatLength", this.mJPEGInterchangeFormatLengthIndex);

            this.mPixelXDimensionIndex = getValidColumnIndex(path, table, "FileMetaData", "mPixelXDimension");
            indicesMap.put("mPixelXDimension", this.mPixelXDimensionIndex);

            this.mPixelYDimensionIndex = getValidColumnIndex(path, table, "FileMetaData", "mPixelYDimension");
            indicesMap.put("mPixelYDimension", this.mPixelYDimensionIndex);

            this.mResolutionUnitIndex = getValidColumnIndex(path, table, "FileMetaData", "mResolutionUnit");
            indicesMap.put("mResolutionUnit", this.mResolutionUnitIndex);

            this.mXResolutionIndex = getValidColumnIndex(path, table, "FileMetaData", "mXResolution");
            indicesMap.put("mXResolution", this.mXResolutionIndex);

            this.mYCbCrPositioningIndex = getValidColumnIndex(path, table, "FileMetaData", "mYCbCrPositioning");
            indicesMap.put("mYCbCrPositioning", this.mYCbCrPositioningIndex);

            this.mYResolutionIndex = getValidColumnIndex(path, table, "FileMetaData", "mYResolution");
            indicesMap.put("mYResolution", this.mYResolutionIndex);

            // The five remaining columns follow the same field-plus-map pattern. Their order here
            // only has to match nothing else, since every entry is keyed by name.
            this.mBitrateIndex = getValidColumnIndex(path, table, "FileMetaData", "mBitrate");
            indicesMap.put("mBitrate", this.mBitrateIndex);

            this.mDurationIndex = getValidColumnIndex(path, table, "FileMetaData", "mDuration");
            indicesMap.put("mDuration", this.mDurationIndex);

            this.mFramerateIndex = getValidColumnIndex(path, table, "FileMetaData", "mFramerate");
            indicesMap.put("mFramerate", this.mFramerateIndex);

            this.mVideoHeightIndex = getValidColumnIndex(path, table, "FileMetaData", "mVideoHeight");
            indicesMap.put("mVideoHeight", this.mVideoHeightIndex);

            this.mVideoWidthIndex = getValidColumnIndex(path, table, "FileMetaData", "mVideoWidth");
            indicesMap.put("mVideoWidth", this.mVideoWidthIndex);

            // Publishes the map only after all eighteen entries are in it, so readers of the
            // indices map never see a partly filled layout.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites this instance in place rather than replacing it, so every proxy that already
         * holds this object sees the new indices at once. The cast throws ClassCastException if
         * another ColumnInfo subclass is passed in.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final FileMetaDataColumnInfo otherInfo = (FileMetaDataColumnInfo) other;
            this.mColorSpaceIndex = otherInfo.mColorSpaceIndex;
            this.mComponentsConfigurationIndex = otherInfo.mComponentsConfigurationIndex;
            this.mCompressionIndex = otherInfo.mCompressionIndex;
            this.mExifVersionIndex = otherInfo.mExifVersionIndex;
            this.mFlashPixVersionIndex = otherInfo.mFlashPixVersionIndex;
            this.mJPEGInterchangeFormatIndex = otherInfo.mJPEGInterchangeFormatIndex;
            this.mJPEGInterchangeFormatLengthIndex = otherInfo.mJPEGInterchangeFormatLengthIndex;
            this.mPixelXDimensionIndex = otherInfo.mPixelXDimensionIndex;
            this.mPixelYDimensionIndex = otherInfo.mPixelYDimensionIndex;
            this.mResolutionUnitIndex = otherInfo.mResolutionUnitIndex;
            this.mXResolutionIndex = otherInfo.mXResolutionIndex;
            this.mYCbCrPositioningIndex = otherInfo.mYCbCrPositioningIndex;
            this.mYResolutionIndex = otherInfo.mYResolutionIndex;
            this.mBitrateIndex = otherInfo.mBitrateIndex;
            this.mDurationIndex = otherInfo.mDurationIndex;
            this.mFramerateIndex = otherInfo.mFramerateIndex;
            this.mVideoHeightIndex = otherInfo.mVideoHeightIndex;
            this.mVideoWidthIndex = otherInfo.mVideoWidthIndex;

            // Takes the other instance's indices map as well, so name-based lookups agree with the
            // typed fields copied just above.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the result of ColumnInfo.clone to this type so callers need no cast. The
         * override is final, like copyColumnInfoFrom, so subclasses cannot change how the indices
         * are duplicated.
         */
        @Override
        public final FileMetaDataColumnInfo clone() {
            return (FileMetaDataColumnInfo) super.clone();
        }

    }
    /**
     * Column indices for this proxy's table. The field stays null until realm$injectObjectContext
     * assigns it from the object context.
     */
    private FileMetaDataColumnInfo columnInfo;
    /**
     * Per-object binding to its Realm, row, construction flag, default-value flag and excluded
     * fields. Every accessor below dereferences it, so it must be set before any getter or setter
     * runs.
     */
    private ProxyState<FileMetaData> proxyState;
    /**
     * Property names in the same order as the columns created by initTable and the properties
     * added by createRealmObjectSchema.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mColorSpace");
        fieldNames.add("mComponentsConfiguration");
        fieldNames.add("mCompression");
        fieldNames.add("mExifVersion");
        fieldNames.add("mFlashPixVersion");
        fieldNames.add("mJPEGInterchangeFormat");
        fieldNames.add("mJPEGInterchangeFormatLength");
        fieldNames.add("mPixelXDimension");
        fieldNames.add("mPixelYDimension");
        fieldNames.add("mResolutionUnit");
        fieldNames.add("mXResolution");
        fieldNames.add("mYCbCrPositioning");
        fieldNames.add("mYResolution");
        fieldNames.add("mBitrate");
        fieldNames.add("mDuration");
        fieldNames.add("mFramerate");
        fieldNames.add("mVideoHeight");
        fieldNames.add("mVideoWidth");
        // Wrapped as unmodifiable because getFieldNames hands out this very list. A caller that
        // tries to add or remove an entry gets UnsupportedOperationException instead of corrupting
        // the shared copy.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body runs after the superclass constructor, so proxyState must already have been
     * assigned through realm$injectObjectContext by then. Setter calls made earlier in
     * construction take the isUnderConstruction branch; this call closes that window, and later
     * setter calls take the managed path.
     */
    FileMetaDataRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        // Returns early once bound, so a second call cannot rebind the proxy to a different row or
        // Realm taken from a later context.
        if (this.proxyState != null) {
            return;
        }
        // Reads everything the proxy needs from one context object, so the column info, Realm, row
        // and flags stay consistent with each other.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled for the FileMetaData class; a context carrying
        // another class's column info makes it throw ClassCastException.
        this.columnInfo = (FileMetaDataColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<FileMetaData>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setter calls made while the object is still under construction
        // reach the row or are dropped. See the construction branch in each realmSet$ method.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Copies the excluded-field list into the proxy state. No code shown in this class reads
        // it back.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$mColorSpace() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.mColorSpaceIndex);
    }

    /**
     * Takes one of two paths. While the object is under construction, it writes through the table
     * at the row's index with a trailing true argument. Once construction has finished, it checks
     * validity and writes through the Row object itself.
     */
    public void realmSet$mColorSpace(String value) {
        if (proxyState.isUnderConstruction()) {
            // With default values refused, any value assigned during construction is discarded,
            // and the column keeps whatever the new row already held.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // This branch does not call checkIfValid before writing; only the managed branch below
            // does.
            final Row row = proxyState.getRow$realm();
            // Null is stored with setNull instead of setString, because the column was created
            // nullable. A null here never reaches setString.
            if (value == null) {
                row.getTable().setNull(columnInfo.mColorSpaceIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.mColorSpaceIndex, row.getIndex(), value, true);
            return;
        }
        // Fails before any write if the Realm can no longer be used, so no partial update happens
        // on an invalid object.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mColorSpaceIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mColorSpaceIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mComponentsConfiguration() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mComponentsConfigurationIndex);
    }

    /**
     * There is no null branch, because a primitive boolean cannot carry null. The two paths
     * otherwise mirror realmSet$mColorSpace: a table write during construction, and a validated
     * row write afterwards.
     */
    public void realmSet$mComponentsConfiguration(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes at the row's index through its table, passing true as the last argument just
            // as the String setter does in its construction branch.
            row.getTable().setBoolean(columnInfo.mComponentsConfigurationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mComponentsConfigurationIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mCompression() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mCompressionIndex);
    }

    /**
     * Follows the boolean setter pattern. If default values are refused, a value set during
     * construction is dropped and the row keeps its initial value.
     */
    public void realmSet$mCompression(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mCompressionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mCompressionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mExifVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mExifVersionIndex);
    }

    public void realmSet$mExifVersion(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mExifVersionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mExifVersionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mFlashPixVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mFlashPixVersionIndex);
    }

    /**
     * Construction writes go through the table; later writes go through the Row after
     * checkIfValid. This is the same two-way split as every other setter.
     */
    public void realmSet$mFlashPixVersion(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mFlashPixVersionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mFlashPixVersionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mJPEGInterchangeFormat() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mJPEGInterchangeFormatIndex);
    }

    public void realmSet$mJPEGInterchangeFormat(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mJPEGInterchangeFormatIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mJPEGInterchangeFormatIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mJPEGInterchangeFormatLength() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mJPEGInterchangeFormatLengthIndex);
    }

    public void realmSet$mJPEGInterchangeFormatLength(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mJPEGInterchangeFormatLengthIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mJPEGInterchangeFormatLengthIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mPixelXDimension() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mPixelXDimensionIndex);
    }

    public void realmSet$mPixelXDimension(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mPixelXDimensionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mPixelXDimensionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mPixelYDimension() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mPixelYDimensionIndex);
    }

    public void realmSet$mPixelYDimension(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mPixelYDimensionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mPixelYDimensionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mResolutionUnit() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mResolutionUnitIndex);
    }

    /**
     * Same construction and managed paths as the other boolean setters, keyed by
     * mResolutionUnitIndex.
     */
    public void realmSet$mResolutionUnit(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mResolutionUnitIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mResolutionUnitIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mXResolution() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mXResolutionIndex);
    }

    public void realmSet$mXResolution(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mXResolutionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mXResolutionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mYCbCrPositioning() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mYCbCrPositioningIndex);
    }

    public void realmSet$mYCbCrPositioning(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mYCbCrPositioningIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mYCbCrPositioningIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mYResolution() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mYResolutionIndex);
    }

    public void realmSet$mYResolution(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mYResolutionIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mYResolutionIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mBitrate() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mBitrateIndex);
    }

    public void realmSet$mBitrate(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mBitrateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mBitrateIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mDuration() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mDurationIndex);
    }

    /**
     * Writes mDuration. During construction, the acceptDefaultValue flag alone decides whether the
     * value is kept.
     */
    public void realmSet$mDuration(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mDurationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mDurationIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mFramerate() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mFramerateIndex);
    }

    /**
     * Follows the same two-path pattern for mFramerate; only the column index differs.
     */
    public void realmSet$mFramerate(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mFramerateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mFramerateIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mVideoHeight() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mVideoHeightIndex);
    }

    public void realmSet$mVideoHeight(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mVideoHeightIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mVideoHeightIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$mVideoWidth() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mVideoWidthIndex);
    }

    /**
     * Last of the eighteen setters. Any new property needs a getter and setter pair like this one,
     * plus entries in FIELD_NAMES, the schema, initTable, validateTable, the column info, the JSON
     * readers, the copy and insert methods, and toString.
     */
    public void realmSet$mVideoWidth(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.mVideoWidthIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mVideoWidthIndex, value);
    }

    /**
     * Adds the FileMetaData class to the given schema only when it is absent. An existing class is
     * returned as it is, without comparing its properties against the list below.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        final RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("FileMetaData")) {
            realmObjectSchema = realmSchema.create("FileMetaData");
            // The last Property argument is false for the String property and true for every
            // boolean. This is the inverse of the nullable flag passed to addColumn in initTable,
            // and it is the rule validateTable enforces.
            realmObjectSchema.add(new Property("mColorSpace", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("mComponentsConfiguration", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mCompression", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mExifVersion", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mFlashPixVersion", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mJPEGInterchangeFormat", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mJPEGInterchangeFormatLength", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mPixelXDimension", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mPixelYDimension", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mResolutionUnit", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mXResolution", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mYCbCrPositioning", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mYResolution", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mBitrate", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mDuration", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mFramerate", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mVideoHeight", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("mVideoWidth", RealmFieldType.BOOLEAN, false, false, true));
            return realmObjectSchema;
        }
        return realmSchema.get("FileMetaData");
    }

    /**
     * Creates the table and its columns only on the first call for a file. An existing table is
     * returned without any column check; validateTable is what compares its layout.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        final Table table;
        if (!sharedRealm.hasTable("class_FileMetaData")) {
            table = sharedRealm.getTable("class_FileMetaData");
            // The third addColumn argument is the nullable flag: true only for mColorSpace, false
            // for the seventeen boolean columns.
            table.addColumn(RealmFieldType.STRING, "mColorSpace", true);
            table.addColumn(RealmFieldType.BOOLEAN, "mComponentsConfiguration", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mCompression", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mExifVersion", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mFlashPixVersion", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mJPEGInterchangeFormat", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mJPEGInterchangeFormatLength", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mPixelXDimension", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mPixelYDimension", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mResolutionUnit", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mXResolution", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mYCbCrPositioning", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mYResolution", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mBitrate", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mDuration", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mFramerate", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mVideoHeight", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mVideoWidth", false);
            // validateTable later throws if the table reports any primary key, so this table must
            // keep running without one.
            table.setPrimaryKey("");
            return table;
        }
        // Existing table path: the table is fetched by the same name that hasTable tested, and
        // returned as it is.
        table = sharedRealm.getTable("class_FileMetaData");
        return table;
    }

    /**
     * Confirms that an existing table matches the model before any proxy uses it. Every mismatch
     * throws RealmMigrationNeededException carrying the file path. On success, it returns the
     * column indices that the accessors will use.
     */
    public static FileMetaDataColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.hasTable("class_FileMetaData")) {
            Table table = sharedRealm.getTable("class_FileMetaData");
            final long columnCount = table.getColumnCount();
            // Example: 17 columns always throws "less than expected". 20 columns only logs at
            // debug level when allowExtraColumns is true, and throws otherwise. Exactly 18 skips
            // this block.
            if (columnCount != 18) {
                if (columnCount < 18) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 18 but was " + columnCount);
                }
                if (allowExtraColumns) {
                    // The debug call uses a %1$d format specifier with columnCount as its
                    // argument, unlike the concatenated exception messages.
                    RealmLog.debug("Field count is more than expected - expected 18 but was %1$d", columnCount);
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 18 but was " + columnCount);
                }
            }
            // Builds a name-to-type map of every column, extras included. The checks below look up
            // only the eighteen model names, so extra columns are never examined.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Column info is built before the per-field checks, so the nullability tests below can
            // use the resolved indices rather than positions.
            final FileMetaDataColumnInfo columnInfo = new FileMetaDataColumnInfo(sharedRealm.getPath(), table);

            // Any primary key on this table is rejected, since the model defines none; the message
            // names the column that currently holds the key.
            if (table.hasPrimaryKey()) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
            }

            // Each property gets three checks in turn: the column must exist, must have the
            // expected type, and must have the expected nullability. For mColorSpace the column
            // must be nullable, because the model field is a String that may hold null.
            if (!columnTypes.containsKey("mColorSpace")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mColorSpace' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mColorSpace") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'mColorSpace' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.mColorSpaceIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mColorSpace' is required. Either set @Required to field 'mColorSpace' or migrate using RealmObjectSchema.setNullable().");
            }

            // Boolean properties get the opposite nullability rule: a nullable column is rejected,
            // because a primitive boolean field cannot represent null.
            if (!columnTypes.containsKey("mComponentsConfiguration")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mComponentsConfiguration' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mComponentsConfiguration") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mComponentsConfiguration' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mComponentsConfigurationIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mComponentsConfiguration' does support null values in the existing Realm file. Use corresponding boxed type for field 'mComponentsConfiguration' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mCompression")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mCompression' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mCompression") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mCompression' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mCompressionIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mCompression' does support null values in the existing Realm file. Use corresponding boxed type for field 'mCompression' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mExifVersion")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mExifVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mExifVersion") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mExifVersion' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mExifVersionIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mExifVersion' does support null values in the existing Realm file. Use corresponding boxed type for field 'mExifVersion' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mFlashPixVersion")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mFlashPixVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mFlashPixVersion") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mFlashPixVersion' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mFlashPixVersionIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mFlashPixVersion' does support null values in the existing Realm file. Use corresponding boxed type for field 'mFlashPixVersion' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mJPEGInterchangeFormat")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mJPEGInterchangeFormat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mJPEGInterchangeFormat") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mJPEGInterchangeFormat' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mJPEGInterchangeFormatIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mJPEGInterchangeFormat' does support null values in the existing Realm file. Use corresponding boxed type for field 'mJPEGInterchangeFormat' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mJPEGInterchangeFormatLength")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mJPEGInterchangeFormatLength' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mJPEGInterchangeFormatLength") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mJPEGInterchangeFormatLength' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mJPEGInterchangeFormatLengthIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mJPEGInterchangeFormatLength' does support null values in the existing Realm file. Use corresponding boxed type for field 'mJPEGInterchangeFormatLength' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mPixelXDimension")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mPixelXDimension' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mPixelXDimension") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mPixelXDimension' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mPixelXDimensionIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mPixelXDimension' does support null values in the existing Realm file. Use corresponding boxed type for field 'mPixelXDimension' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mPixelYDimension")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mPixelYDimension' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mPixelYDimension") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mPixelYDimension' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mPixelYDimensionIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mPixelYDimension' does support null values in the existing Realm file. Use corresponding boxed type for field 'mPixelYDimension' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mResolutionUnit")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mResolutionUnit' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mResolutionUnit") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mResolutionUnit' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mResolutionUnitIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mResolutionUnit' does support null values in the existing Realm file. Use corresponding boxed type for field 'mResolutionUnit' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mXResolution")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mXResolution' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mXResolution") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mXResolution' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mXResolutionIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mXResolution' does support null values in the existing Realm file. Use corresponding boxed type for field 'mXResolution' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mYCbCrPositioning")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mYCbCrPositioning' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mYCbCrPositioning") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mYCbCrPositioning' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mYCbCrPositioningIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mYCbCrPositioning' does support null values in the existing Realm file. Use corresponding boxed type for field 'mYCbCrPositioning' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mYResolution")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mYResolution' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mYResolution") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mYResolution' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mYResolutionIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mYResolution' does support null values in the existing Realm file. Use corresponding boxed type for field 'mYResolution' or migrate using RealmObjectSchema.setNullable().");
            }

            // The same three checks repeat for mBitrate, mDuration, mFramerate, mVideoHeight and
            // mVideoWidth. The first failure ends validation, so only one problem is reported per
            // call.
            if (!columnTypes.containsKey("mBitrate")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mBitrate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mBitrate") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mBitrate' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mBitrateIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mBitrate' does support null values in the existing Realm file. Use corresponding boxed type for field 'mBitrate' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mDuration")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mDuration' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mDuration") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mDuration' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mDurationIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mDuration' does support null values in the existing Realm file. Use corresponding boxed type for field 'mDuration' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mFramerate")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mFramerate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mFramerate") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mFramerate' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mFramerateIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mFramerate' does support null values in the existing Realm file. Use corresponding boxed type for field 'mFramerate' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mVideoHeight")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mVideoHeight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mVideoHeight") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mVideoHeight' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mVideoHeightIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mVideoHeight' does support null values in the existing Realm file. Use corresponding boxed type for field 'mVideoHeight' or migrate using RealmObjectSchema.setNullable().");
            }

            if (!columnTypes.containsKey("mVideoWidth")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'mVideoWidth' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("mVideoWidth") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'mVideoWidth' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.mVideoWidthIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'mVideoWidth' does support null values in the existing Realm file. Use corresponding boxed type for field 'mVideoWidth' or migrate using RealmObjectSchema.setNullable().");
            }

            // Reached only when all eighteen properties passed, so every index in columnInfo
            // refers to a column of the right type and nullability.
            return columnInfo;
        }
        // The file has no FileMetaData table at all. That is also treated as a migration case, not
        // as an empty table to create here.
        throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'FileMetaData' class is missing from the schema for this Realm.");
    }

    /**
     * Returns the same literal that initTable and validateTable use. Changing the name in one
     * place only would make those methods look at different tables.
     */
    public static String getTableName() {
        return "class_FileMetaData";
    }

    /**
     * Returns the shared unmodifiable list, so no copy is made per call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object first, then applies only the keys present in the JSON. Absent
     * keys leave the new row's initial values in place, and keys that are not model fields are
     * ignored, because only the eighteen names are tested.
     */
    @SuppressWarnings("cast")
    public static FileMetaData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded when the object is created.
        final List<String> excludeFields = Collections.emptyList();
        // Passes true as the second argument to createObjectInternal, whereas copy passes false.
        // The object is managed from this point on, so each setter below writes straight to its
        // row.
        FileMetaData obj = realm.createObjectInternal(FileMetaData.class, true, excludeFields);
        // A JSON null for mColorSpace stores null, which the nullable column accepts. A string
        // value is read with getString.
        if (json.has("mColorSpace")) {
            if (json.isNull("mColorSpace")) {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mColorSpace(null);
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mColorSpace((String) json.getString("mColorSpace"));
            }
        }
        // A JSON null for a boolean throws IllegalArgumentException. Fields handled earlier in
        // this method have already been written to the row by then.
        if (json.has("mComponentsConfiguration")) {
            if (json.isNull("mComponentsConfiguration")) {
                // The message names the property, so the caller can tell which key held the null.
                throw new IllegalArgumentException("Trying to set non-nullable field 'mComponentsConfiguration' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mComponentsConfiguration((boolean) json.getBoolean("mComponentsConfiguration"));
            }
        }
        // Boolean values come from JSONObject.getBoolean, which in org.json also accepts the
        // strings "true" and "false" and throws JSONException for anything else.
        if (json.has("mCompression")) {
            if (json.isNull("mCompression")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mCompression' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mCompression((boolean) json.getBoolean("mCompression"));
            }
        }
        if (json.has("mExifVersion")) {
            if (json.isNull("mExifVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mExifVersion' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mExifVersion((boolean) json.getBoolean("mExifVersion"));
            }
        }
        if (json.has("mFlashPixVersion")) {
            if (json.isNull("mFlashPixVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mFlashPixVersion' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mFlashPixVersion((boolean) json.getBoolean("mFlashPixVersion"));
            }
        }
        if (json.has("mJPEGInterchangeFormat")) {
            if (json.isNull("mJPEGInterchangeFormat")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mJPEGInterchangeFormat' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mJPEGInterchangeFormat((boolean) json.getBoolean("mJPEGInterchangeFormat"));
            }
        }
        if (json.has("mJPEGInterchangeFormatLength")) {
            if (json.isNull("mJPEGInterchangeFormatLength")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mJPEGInterchangeFormatLength' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mJPEGInterchangeFormatLength((boolean) json.getBoolean("mJPEGInterchangeFormatLength"));
            }
        }
        if (json.has("mPixelXDimension")) {
            if (json.isNull("mPixelXDimension")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mPixelXDimension' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mPixelXDimension((boolean) json.getBoolean("mPixelXDimension"));
            }
        }
        // Same presence, null-rejection and boolean-read sequence as the keys above, for
        // mPixelYDimension.
        if (json.has("mPixelYDimension")) {
            if (json.isNull("mPixelYDimension")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mPixelYDimension' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mPixelYDimension((boolean) json.getBoolean("mPixelYDimension"));
            }
        }
        if (json.has("mResolutionUnit")) {
            if (json.isNull("mResolutionUnit")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mResolutionUnit' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mResolutionUnit((boolean) json.getBoolean("mResolutionUnit"));
            }
        }
        if (json.has("mXResolution")) {
            if (json.isNull("mXResolution")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mXResolution' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mXResolution((boolean) json.getBoolean("mXResolution"));
            }
        }
        if (json.has("mYCbCrPositioning")) {
            if (json.isNull("mYCbCrPositioning")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mYCbCrPositioning' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mYCbCrPositioning((boolean) json.getBoolean("mYCbCrPositioning"));
            }
        }
        if (json.has("mYResolution")) {
            if (json.isNull("mYResolution")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mYResolution' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mYResolution((boolean) json.getBoolean("mYResolution"));
            }
        }
        // Handles mBitrate like every other boolean key: absent means unchanged, null throws, and
        // any other value must parse as a boolean.
        if (json.has("mBitrate")) {
            if (json.isNull("mBitrate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mBitrate' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mBitrate((boolean) json.getBoolean("mBitrate"));
            }
        }
        if (json.has("mDuration")) {
            if (json.isNull("mDuration")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mDuration' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mDuration((boolean) json.getBoolean("mDuration"));
            }
        }
        if (json.has("mFramerate")) {
            if (json.isNull("mFramerate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mFramerate' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mFramerate((boolean) json.getBoolean("mFramerate"));
            }
        }
        if (json.has("mVideoHeight")) {
            if (json.isNull("mVideoHeight")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mVideoHeight' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mVideoHeight((boolean) json.getBoolean("mVideoHeight"));
            }
        }
        if (json.has("mVideoWidth")) {
            if (json.isNull("mVideoWidth")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'mVideoWidth' to null.");
            } else {
                ((FileMetaDataRealmProxyInterface) obj).realmSet$mVideoWidth((boolean) json.getBoolean("mVideoWidth"));
            }
        }
        // Returns the managed object, so later changes to it are written to the Realm.
        return obj;
    }

    /**
     * Unlike the JSONObject variant, this fills an unmanaged FileMetaData first and copies it into
     * the Realm only after the whole JSON object has been read. A failure partway through
     * therefore leaves nothing written.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static FileMetaData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Plain model instance: the realmSet$ calls below act on its own implementation of
        // FileMetaDataRealmProxyInterface, not on a row.
        final FileMetaData obj = new FileMetaData();
        // The reader must be positioned at the start of a JSON object. Android's JsonReader throws
        // IllegalStateException from beginObject otherwise.
        reader.beginObject();
        // Names may arrive in any order, and the same name may repeat; a later value overwrites an
        // earlier one on the unmanaged object.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mColorSpace")) {
                // Peeking lets a JSON null be handled without trying to read it as a string.
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before the setter call, so the reader moves on to
                    // the next name.
                    reader.skipValue();
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mColorSpace(null);
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mColorSpace((String) reader.nextString());
                }
            } else if (name.equals("mComponentsConfiguration")) {
                // The null is consumed before the exception, so the reader is not left pointing at
                // the rejected value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mComponentsConfiguration' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mComponentsConfiguration((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mCompression")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mCompression' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mCompression((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mExifVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mExifVersion' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mExifVersion((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mFlashPixVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mFlashPixVersion' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mFlashPixVersion((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mJPEGInterchangeFormat")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mJPEGInterchangeFormat' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mJPEGInterchangeFormat((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mJPEGInterchangeFormatLength")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mJPEGInterchangeFormatLength' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mJPEGInterchangeFormatLength((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mPixelXDimension")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mPixelXDimension' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mPixelXDimension((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mPixelYDimension")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mPixelYDimension' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mPixelYDimension((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mResolutionUnit")) {
                // Same null rejection and boolean read as the other keys, applied to
                // mResolutionUnit.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mResolutionUnit' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mResolutionUnit((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mXResolution")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mXResolution' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mXResolution((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mYCbCrPositioning")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mYCbCrPositioning' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mYCbCrPositioning((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mYResolution")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mYResolution' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mYResolution((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mBitrate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mBitrate' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mBitrate((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mDuration")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mDuration' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mDuration((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mFramerate")) {
                // mFramerate is read as a JSON boolean; a numeric value makes nextBoolean throw.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mFramerate' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mFramerate((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mVideoHeight")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mVideoHeight' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mVideoHeight((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mVideoWidth")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'mVideoWidth' to null.");
                } else {
                    ((FileMetaDataRealmProxyInterface) obj).realmSet$mVideoWidth((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown names are skipped together with their whole value, nested objects and
                // arrays included, so extra keys in the input are harmless.
                reader.skipValue();
            }
        }
        // Consumes the closing brace, leaving the reader after this object so a caller can
        // continue with the surrounding document.
        reader.endObject();
        // The copy into the Realm happens only here, after every field has been parsed
        // successfully.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns an object managed by realm for the given model instance. It rejects objects from
     * another thread's Realm, returns objects already in this Realm unchanged, and otherwise
     * reuses a cached copy or makes a new one.
     */
    public static FileMetaData copyOrUpdate(Realm realm, FileMetaData object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The thread check comes first, so an object bound to another thread is refused even when
        // its Realm file is the same one.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Matching by path means an object already stored in this Realm is returned as is, and no
        // duplicate row is added.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed copies, so an object reached twice in one
        // operation is copied only once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (FileMetaData) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Always creates a new row for newObject unless the cache already holds a copy of it. It then
     * copies all eighteen values through the interface getters and setters.
     */
    public static FileMetaData copy(Realm realm, FileMetaData newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (FileMetaData) cachedRealmObject;
        } else {
            final List<String> excludeFields = Collections.emptyList();
            // Passes false as the second argument, in contrast to the true used by
            // createOrUpdateUsingJsonObject.
            FileMetaData realmObject = realm.createObjectInternal(FileMetaData.class, false, excludeFields);
            // Registers the copy before any field is filled, so a reference back to newObject
            // found during copying would resolve to this same row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mColorSpace(((FileMetaDataRealmProxyInterface) newObject).realmGet$mColorSpace());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mComponentsConfiguration(((FileMetaDataRealmProxyInterface) newObject).realmGet$mComponentsConfiguration());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mCompression(((FileMetaDataRealmProxyInterface) newObject).realmGet$mCompression());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mExifVersion(((FileMetaDataRealmProxyInterface) newObject).realmGet$mExifVersion());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mFlashPixVersion(((FileMetaDataRealmProxyInterface) newObject).realmGet$mFlashPixVersion());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mJPEGInterchangeFormat(((FileMetaDataRealmProxyInterface) newObject).realmGet$mJPEGInterchangeFormat());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mJPEGInterchangeFormatLength(((FileMetaDataRealmProxyInterface) newObject).realmGet$mJPEGInterchangeFormatLength());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mPixelXDimension(((FileMetaDataRealmProxyInterface) newObject).realmGet$mPixelXDimension());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mPixelYDimension(((FileMetaDataRealmProxyInterface) newObject).realmGet$mPixelYDimension());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mResolutionUnit(((FileMetaDataRealmProxyInterface) newObject).realmGet$mResolutionUnit());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mXResolution(((FileMetaDataRealmProxyInterface) newObject).realmGet$mXResolution());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mYCbCrPositioning(((FileMetaDataRealmProxyInterface) newObject).realmGet$mYCbCrPositioning());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mYResolution(((FileMetaDataRealmProxyInterface) newObject).realmGet$mYResolution());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mBitrate(((FileMetaDataRealmProxyInterface) newObject).realmGet$mBitrate());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mDuration(((FileMetaDataRealmProxyInterface) newObject).realmGet$mDuration());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mFramerate(((FileMetaDataRealmProxyInterface) newObject).realmGet$mFramerate());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mVideoHeight(((FileMetaDataRealmProxyInterface) newObject).realmGet$mVideoHeight());
            ((FileMetaDataRealmProxyInterface) realmObject).realmSet$mVideoWidth(((FileMetaDataRealmProxyInterface) newObject).realmGet$mVideoWidth());
            // The returned object is the managed copy; newObject itself stays unmanaged.
            return realmObject;
        }
    }

    /**
     * Writes the object into a new row through the native table pointer, without creating a
     * managed proxy, and returns the row index. An object already managed by this Realm is not
     * written again; its existing index is returned.
     */
    public static long insert(Realm realm, FileMetaData object, Map<RealmModel, Long> cache) {
        // Same-path objects already have a row, so that row's index is returned and the table is
        // left untouched.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FileMetaData.class);
        long tableNativePtr = table.getNativeTablePointer();
        // Uses the column info held by the Realm's schema, rather than a proxy's own copy, to
        // locate the columns of the target table.
        FileMetaDataColumnInfo columnInfo = (FileMetaDataColumnInfo) realm.schema.getColumnInfo(FileMetaData.class);
        // Appends exactly one empty row and returns its index. The setters below fill that row.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        // Records the source object against its new row index so callers sharing the cache can
        // find where it was stored.
        cache.put(object, rowIndex);
        String realmGet$mColorSpace = ((FileMetaDataRealmProxyInterface)object).realmGet$mColorSpace();
        // A null mColorSpace is not written at all, so the column keeps the value the empty row
        // was created with. insertOrUpdate writes an explicit null instead.
        if (realmGet$mColorSpace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mColorSpaceIndex, rowIndex, realmGet$mColorSpace, false);
        }
        // Boolean columns are always written, since a primitive getter always has a value to
        // store.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mComponentsConfigurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mComponentsConfiguration(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mCompressionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mCompression(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mExifVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mExifVersion(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mFlashPixVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFlashPixVersion(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormat(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatLengthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormatLength(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelXDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelXDimension(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelYDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelYDimension(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mResolutionUnitIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mResolutionUnit(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mXResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mXResolution(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mYCbCrPositioningIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYCbCrPositioning(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mYResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYResolution(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mBitrateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mBitrate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mDurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mDuration(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mFramerateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFramerate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoHeightIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoHeight(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoWidthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoWidth(), false);
        // This is the index of the row appended above, not of any earlier row.
        return rowIndex;
    }

    /**
     * Batch variant: the table, pointer and column info are fetched once for the whole iterator
     * instead of once per object.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FileMetaData.class);
        long tableNativePtr = table.getNativeTablePointer();
        FileMetaDataColumnInfo columnInfo = (FileMetaDataColumnInfo) realm.schema.getColumnInfo(FileMetaData.class);
        FileMetaData object = null;
        while (objects.hasNext()) {
            object = (FileMetaData) objects.next();
            // Objects already in the cache are skipped, so an object that appears twice in the
            // iterator is inserted only once.
            if(!cache.containsKey(object)) {
                // Managed objects from this Realm are mapped to their existing row index, and the
                // loop moves on without writing.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Each remaining object gets its own new row, filled with the same null-skipping
                // rule as the single-object insert.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                String realmGet$mColorSpace = ((FileMetaDataRealmProxyInterface)object).realmGet$mColorSpace();
                if (realmGet$mColorSpace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mColorSpaceIndex, rowIndex, realmGet$mColorSpace, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mComponentsConfigurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mComponentsConfiguration(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mCompressionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mCompression(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mExifVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mExifVersion(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mFlashPixVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFlashPixVersion(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormat(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatLengthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormatLength(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelXDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelXDimension(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelYDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelYDimension(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mResolutionUnitIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mResolutionUnit(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mXResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mXResolution(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mYCbCrPositioningIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYCbCrPositioning(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mYResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYResolution(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mBitrateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mBitrate(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mDurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mDuration(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mFramerateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFramerate(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoHeightIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoHeight(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoWidthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoWidth(), false);
            }
        }
    }

    /**
     * Same as insert, except that a null mColorSpace is written as an explicit null. With no
     * primary key there is no existing row to match, so each call on an unmanaged object appends a
     * new row.
     */
    public static long insertOrUpdate(Realm realm, FileMetaData object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(FileMetaData.class);
        long tableNativePtr = table.getNativeTablePointer();
        FileMetaDataColumnInfo columnInfo = (FileMetaDataColumnInfo) realm.schema.getColumnInfo(FileMetaData.class);
        // A new row is appended even here, because there is no key column to look up an existing
        // row by.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        cache.put(object, rowIndex);
        String realmGet$mColorSpace = ((FileMetaDataRealmProxyInterface)object).realmGet$mColorSpace();
        if (realmGet$mColorSpace != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mColorSpaceIndex, rowIndex, realmGet$mColorSpace, false);
        } else {
            // Writes null explicitly instead of leaving the row's initial value. This is the only
            // place where the update variant differs from insert.
            Table.nativeSetNull(tableNativePtr, columnInfo.mColorSpaceIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mComponentsConfigurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mComponentsConfiguration(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mCompressionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mCompression(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mExifVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mExifVersion(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mFlashPixVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFlashPixVersion(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormat(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatLengthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormatLength(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelXDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelXDimension(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelYDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelYDimension(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mResolutionUnitIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mResolutionUnit(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mXResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mXResolution(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mYCbCrPositioningIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYCbCrPositioning(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mYResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYResolution(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mBitrateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mBitrate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mDurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mDuration(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mFramerateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFramerate(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoHeightIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoHeight(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoWidthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoWidth(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It skips cached objects, maps managed ones to their current
     * index, and appends rows for the rest, writing null for a missing mColorSpace.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(FileMetaData.class);
        long tableNativePtr = table.getNativeTablePointer();
        FileMetaDataColumnInfo columnInfo = (FileMetaDataColumnInfo) realm.schema.getColumnInfo(FileMetaData.class);
        FileMetaData object = null;
        while (objects.hasNext()) {
            object = (FileMetaData) objects.next();
            // The containsKey check makes repeated objects in one iterator cost a single row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                String realmGet$mColorSpace = ((FileMetaDataRealmProxyInterface)object).realmGet$mColorSpace();
                if (realmGet$mColorSpace != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mColorSpaceIndex, rowIndex, realmGet$mColorSpace, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.mColorSpaceIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mComponentsConfigurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mComponentsConfiguration(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mCompressionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mCompression(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mExifVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mExifVersion(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mFlashPixVersionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFlashPixVersion(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormat(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mJPEGInterchangeFormatLengthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mJPEGInterchangeFormatLength(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelXDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelXDimension(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mPixelYDimensionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mPixelYDimension(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mResolutionUnitIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mResolutionUnit(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mXResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mXResolution(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mYCbCrPositioningIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYCbCrPositioning(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mYResolutionIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mYResolution(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mBitrateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mBitrate(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mDurationIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mDuration(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mFramerateIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mFramerate(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoHeightIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoHeight(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mVideoWidthIndex, rowIndex, ((FileMetaDataRealmProxyInterface)object).realmGet$mVideoWidth(), false);
            }
        }
    }

    /**
     * Builds an unmanaged FileMetaData holding this row's current values. The cache maps each
     * managed object to its copy and the shallowest depth at which it was reached.
     */
    public static FileMetaData createDetachedCopy(FileMetaData realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Past maxDepth, or for a null input, nothing is copied. For example, with maxDepth 0, a
        // call at depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        FileMetaData unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new FileMetaData();
            // The copy is cached before its fields are filled, so a path that reaches this object
            // again during copying reuses the same instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached object, or refill it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: cached at minDepth 1 and reached again at depth 2. Since 2 is not below
                // 1, the earlier copy is returned as it is.
                return (FileMetaData)cachedObject.object;
            }
            // Reached at a shallower depth than before, for instance depth 0 after 1. The existing
            // instance is refilled and minDepth lowered, so callers holding it see the same
            // object.
            unmanagedObject = (FileMetaData)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mColorSpace(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mColorSpace());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mComponentsConfiguration(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mComponentsConfiguration());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mCompression(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mCompression());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mExifVersion(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mExifVersion());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mFlashPixVersion(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mFlashPixVersion());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mJPEGInterchangeFormat(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mJPEGInterchangeFormat());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mJPEGInterchangeFormatLength(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mJPEGInterchangeFormatLength());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mPixelXDimension(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mPixelXDimension());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mPixelYDimension(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mPixelYDimension());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mResolutionUnit(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mResolutionUnit());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mXResolution(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mXResolution());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mYCbCrPositioning(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mYCbCrPositioning());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mYResolution(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mYResolution());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mBitrate(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mBitrate());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mDuration(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mDuration());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mFramerate(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mFramerate());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mVideoHeight(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mVideoHeight());
        ((FileMetaDataRealmProxyInterface) unmanagedObject).realmSet$mVideoWidth(((FileMetaDataRealmProxyInterface) realmObject).realmGet$mVideoWidth());
        // All eighteen values are copied at this point, so the result no longer depends on the
        // Realm staying open.
        return unmanagedObject;
    }

    /**
     * Produces text like "FileMetaData =
     * [{mColorSpace:null},{mComponentsConfiguration:true},...]", reading every column through the
     * validated getters.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object yields a fixed marker instead of letting the getters throw.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("FileMetaData = [");
        stringBuilder.append("{mColorSpace:");
        // The getter is called twice; a null column is printed as the text null.
        stringBuilder.append(realmGet$mColorSpace() != null ? realmGet$mColorSpace() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mComponentsConfiguration:");
        stringBuilder.append(realmGet$mComponentsConfiguration());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mCompression:");
        stringBuilder.append(realmGet$mCompression());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mExifVersion:");
        stringBuilder.append(realmGet$mExifVersion());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mFlashPixVersion:");
        stringBuilder.append(realmGet$mFlashPixVersion());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mJPEGInterchangeFormat:");
        stringBuilder.append(realmGet$mJPEGInterchangeFormat());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mJPEGInterchangeFormatLength:");
        stringBuilder.append(realmGet$mJPEGInterchangeFormatLength());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mPixelXDimension:");
        stringBuilder.append(realmGet$mPixelXDimension());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mPixelYDimension:");
        stringBuilder.append(realmGet$mPixelYDimension());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mResolutionUnit:");
        stringBuilder.append(realmGet$mResolutionUnit());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mXResolution:");
        stringBuilder.append(realmGet$mXResolution());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mYCbCrPositioning:");
        stringBuilder.append(realmGet$mYCbCrPositioning());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mYResolution:");
        stringBuilder.append(realmGet$mYResolution());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mBitrate:");
        stringBuilder.append(realmGet$mBitrate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mDuration:");
        stringBuilder.append(realmGet$mDuration());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mFramerate:");
        stringBuilder.append(realmGet$mFramerate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mVideoHeight:");
        stringBuilder.append(realmGet$mVideoHeight());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mVideoWidth:");
        stringBuilder.append(realmGet$mVideoWidth());
        stringBuilder.append("}");
        // Closes the bracket opened in the StringBuilder constructor; each field block is
        // separated by a comma with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState realmGet$proxyState() {
        // Exposes the binding state so the static copy and insert methods can read this object's
        // Realm and row.
        return proxyState;
    }

    /**
     * Hashes the row's identity, not its values, so two proxies for one row share a hash code. The
     * result only changes if the row index moves.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Standard 17/31 accumulation: result becomes 31*(31*(31*17 + hash(path)) + hash(table)) +
        // fold(rowIndex), with a null name contributing 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits. Example: index 5 gives 5 ^ 0 = 5. Index 4294967297
        // (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, which casts to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same-named table in a
     * Realm at the same path; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class test means a proxy is never equal to an unmanaged FileMetaData, even one
        // holding identical values.
        if (o == null || getClass() != o.getClass()) return false;

        FileMetaDataRealmProxy aFileMetaData = (FileMetaDataRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aFileMetaData.proxyState.getRealm$realm().getPath();
        // Null paths count as equal only to each other; a null on one side and a value on the
        // other returns false.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aFileMetaData.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, after the path and table name have matched, so equal indices in different
        // tables or files never make two proxies equal.
        if (proxyState.getRow$realm().getIndex() != aFileMetaData.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
