// Stand-in for Realm's io.realm.internal.Row (the real library needs Android native code): one row
// of a Table, read and written in place.
package io.realm.internal;

public class Row {
    private final Table table;
    private final long index;

    Row(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    /** False once the row has been deleted. */
    public boolean isAttached() {
        return table.isRowAttached(index);
    }

    public long getLong(long columnIndex) {
        return (Long) table.get(columnIndex, index);
    }

    public void setLong(long columnIndex, long value) {
        table.set(columnIndex, index, value);
    }

    public boolean getBoolean(long columnIndex) {
        return (Boolean) table.get(columnIndex, index);
    }

    public void setBoolean(long columnIndex, boolean value) {
        table.set(columnIndex, index, value);
    }

    public String getString(long columnIndex) {
        return (String) table.get(columnIndex, index);
    }

    public void setString(long columnIndex, String value) {
        table.set(columnIndex, index, value);
    }

    public void setNull(long columnIndex) {
        table.set(columnIndex, index, null);
    }

    /** True when the link is unset or its target row has been deleted. */
    public boolean isNullLink(long columnIndex) {
        Object target = table.get(columnIndex, index);
        return target == null || !table.getLinkTarget(columnIndex).isRowAttached((Long) target);
    }

    public long getLink(long columnIndex) {
        return (Long) table.get(columnIndex, index);
    }

    public void setLink(long columnIndex, long value) {
        table.set(columnIndex, index, value);
    }

    public void nullifyLink(long columnIndex) {
        table.set(columnIndex, index, null);
    }
}
