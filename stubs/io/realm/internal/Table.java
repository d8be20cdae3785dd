// Stand-in for Realm's io.realm.internal.Table (the real library needs Android native code): an
// in-memory table of rows whose cells are Long (int, long and link columns), Boolean, String or
// null. A deleted row leaves a null in its place, so row indices (and links) stay valid.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.List;

public class Table {
    public static final long NO_MATCH = -1;

    /** Every table ever made; a table's "native pointer" is its position here. */
    private static final List<Table> TABLES = new ArrayList<Table>();

    static final class Column {
        final String name;
        final RealmFieldType type;
        final boolean nullable;
        final Table linkTarget;
        boolean indexed;

        Column(String name, RealmFieldType type, boolean nullable, Table linkTarget) {
            this.name = name;
            this.type = type;
            this.nullable = nullable;
            this.linkTarget = linkTarget;
        }

        Object defaultValue() {
            if (nullable) {
                return null;
            }
            return type == RealmFieldType.BOOLEAN ? (Object) Boolean.FALSE : type == RealmFieldType.STRING ? "" : (Object) 0L;
        }
    }

    private final String name;
    private final long nativePtr;
    final List<Column> columns = new ArrayList<Column>();
    final List<Object[]> rows = new ArrayList<Object[]>();
    long primaryKey = NO_MATCH;

    Table(String name) {
        this.name = name;
        synchronized (TABLES) {
            nativePtr = TABLES.size();
            TABLES.add(this);
        }
    }

    private static Table of(long nativePtr) {
        synchronized (TABLES) {
            return TABLES.get((int) nativePtr);
        }
    }

    public String getName() {
        return name;
    }

    public long getNativeTablePointer() {
        return nativePtr;
    }

    // Columns

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        return add(new Column(name, type, isNullable || type == RealmFieldType.OBJECT, null));
    }

    public long addColumnLink(RealmFieldType type, String name, Table table) {
        return add(new Column(name, type, true, table));
    }

    private long add(Column column) {
        if (getColumnIndex(column.name) != NO_MATCH) {
            throw new IllegalArgumentException("Field already exists in '" + name + "': " + column.name);
        }
        columns.add(column);
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = rows.get(i);
            if (row != null) {
                row = java.util.Arrays.copyOf(row, columns.size());
                row[columns.size() - 1] = column.defaultValue();
                rows.set(i, row);
            }
        }
        return columns.size() - 1;
    }

    public long getColumnCount() {
        return columns.size();
    }

    public long getColumnIndex(String columnName) {
        for (int i = 0; i < columns.size(); i++) {
            if (columns.get(i).name.equals(columnName)) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public String getColumnName(long columnIndex) {
        return columns.get((int) columnIndex).name;
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columns.get((int) columnIndex).type;
    }

    public boolean isColumnNullable(long columnIndex) {
        return columns.get((int) columnIndex).nullable;
    }

    public Table getLinkTarget(long columnIndex) {
        return columns.get((int) columnIndex).linkTarget;
    }

    public void addSearchIndex(long columnIndex) {
        columns.get((int) columnIndex).indexed = true;
    }

    public boolean hasSearchIndex(long columnIndex) {
        return columns.get((int) columnIndex).indexed;
    }

    /** An empty name removes the primary key. */
    public void setPrimaryKey(String columnName) {
        primaryKey = columnName.isEmpty() ? NO_MATCH : getColumnIndex(columnName);
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public boolean hasPrimaryKey() {
        return primaryKey != NO_MATCH;
    }

    /** Same column names, types, nullability and link targets, in the same order. */
    public boolean hasSameSchema(Table other) {
        if (other.columns.size() != columns.size()) {
            return false;
        }
        for (int i = 0; i < columns.size(); i++) {
            Column a = columns.get(i);
            Column b = other.columns.get(i);
            if (!a.name.equals(b.name) || a.type != b.type || a.nullable != b.nullable
                    || (a.linkTarget == null ? b.linkTarget != null : b.linkTarget == null || !a.linkTarget.name.equals(b.linkTarget.name))) {
                return false;
            }
        }
        return true;
    }

    // Rows

    /** Number of row slots, deleted ones included. */
    public long size() {
        // Unlike Realm, where size counts only the rows still present and a removal moves other
        // rows to new indices, deleted slots stay here and are counted.
        return rows.size();
    }

    public boolean isRowAttached(long rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() && rows.get((int) rowIndex) != null;
    }

    public long addEmptyRow() {
        Object[] row = new Object[columns.size()];
        for (int i = 0; i < row.length; i++) {
            row[i] = columns.get(i).defaultValue();
        }
        rows.add(row);
        return rows.size() - 1;
    }

    /** The key is checked for duplicates whatever validation says. */
    public long addEmptyRowWithPrimaryKey(Object primaryKeyValue, boolean validation) {
        if (findFirst(primaryKey, primaryKeyValue) != NO_MATCH) {
            throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        long row = addEmptyRow();
        set(primaryKey, row, primaryKeyValue);
        return row;
    }

    public void removeRow(long rowIndex) {
        rows.set((int) rowIndex, null);
    }

    public Row getUncheckedRow(long rowIndex) {
        return new Row(this, rowIndex);
    }

    public Object get(long columnIndex, long rowIndex) {
        return row(rowIndex)[(int) columnIndex];
    }

    /** Numbers are kept as Long. */
    public void set(long columnIndex, long rowIndex, Object value) {
        Column column = columns.get((int) columnIndex);
        if (value == null && !column.nullable) {
            throw new IllegalArgumentException("Trying to set non-nullable field '" + column.name + "' to null.");
        }
        // The value's type is never checked against the column's type: any object is stored, with
        // numbers turned into Long. Realm's typed native setters instead throw
        // IllegalArgumentException when the column has another type.
        row(rowIndex)[(int) columnIndex] = value instanceof Number ? (Object) ((Number) value).longValue() : value;
    }

    private Object[] row(long rowIndex) {
        Object[] row = rows.get((int) rowIndex);
        if (row == null) {
            throw new IllegalStateException("Row " + rowIndex + " of " + name + " has been deleted.");
        }
        return row;
    }

    /** Index of the first row whose cell equals value (null matches null), or NO_MATCH. */
    public long findFirst(long columnIndex, Object value) {
        if (value instanceof Number) {
            value = ((Number) value).longValue();
        }
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = rows.get(i);
            if (row != null && (value == null ? row[(int) columnIndex] == null : value.equals(row[(int) columnIndex]))) {
                return i;
            }
        }
        return NO_MATCH;
    }

    public long findFirstLong(long columnIndex, long value) {
        return findFirst(columnIndex, value);
    }

    public long findFirstNull(long columnIndex) {
        return findFirst(columnIndex, null);
    }

    public void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setBoolean(long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rowIndex, null);
    }

    public void setLink(long columnIndex, long rowIndex, long value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public static void throwDuplicatePrimaryKeyException(Object value) {
        throw new IllegalArgumentException("Value already exists: " + value);
    }

    // The same operations addressed by native pointer.

    public static long nativeFindFirstInt(long nativeTablePtr, long columnIndex, long value) {
        return of(nativeTablePtr).findFirst(columnIndex, value);
    }

    /** Adds rowCount empty rows and returns the index of the first. */
    public static long nativeAddEmptyRow(long nativeTablePtr, long rowCount) {
        Table table = of(nativeTablePtr);
        long first = table.size();
        for (long i = 0; i < rowCount; i++) {
            table.addEmptyRow();
        }
        return first;
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        of(nativeTablePtr).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetBoolean(long nativeTablePtr, long columnIndex, long rowIndex, boolean value, boolean isDefault) {
        of(nativeTablePtr).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        of(nativeTablePtr).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        of(nativeTablePtr).set(columnIndex, rowIndex, null);
    }

    public static void nativeSetLink(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        of(nativeTablePtr).set(columnIndex, rowIndex, value);
    }

    public static void nativeNullifyLink(long nativeTablePtr, long columnIndex, long rowIndex) {
        of(nativeTablePtr).set(columnIndex, rowIndex, null);
    }
}
