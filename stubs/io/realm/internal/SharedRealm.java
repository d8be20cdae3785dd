// Stand-in for Realm's io.realm.internal.SharedRealm (the real library needs Android native code):
// the tables of one store and its schema version, saved to and loaded from a JSON file.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File layout: {"schemaVersion": n, "tables": [{"name", "primaryKey" (column name or null),
 * "columns": [{"name", "type", "nullable", "indexed", "linkTarget" (table name or null)}],
 * "rows": [[cell, ...] or null for a deleted row]}]}.
 */
public final class SharedRealm {
    private final File file;
    private final Map<String, Table> tables = new LinkedHashMap<String, Table>();
    private long schemaVersion;

    private SharedRealm(File file) {
        this.file = file;
    }

    /** Loads the store saved in file, or starts an empty one at schema version -1 when there is none. */
    public static SharedRealm open(File file) throws IOException, JSONException {
        SharedRealm shared = new SharedRealm(file);
        shared.schemaVersion = -1;
        if (!file.exists()) {
            return shared;
        }
        byte[] bytes = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(bytes);
        } finally {
            in.close();
        }
        JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
        shared.schemaVersion = json.getLong("schemaVersion");
        JSONArray tables = json.getJSONArray("tables");
        for (int t = 0; t < tables.length(); t++) {
            JSONObject jsonTable = tables.getJSONObject(t);
            Table table = shared.getTable(jsonTable.getString("name"));
            JSONArray columns = jsonTable.getJSONArray("columns");
            for (int c = 0; c < columns.length(); c++) {
                JSONObject column = columns.getJSONObject(c);
                RealmFieldType type = RealmFieldType.valueOf(column.getString("type"));
                long index = column.isNull("linkTarget")
                        ? table.addColumn(type, column.getString("name"), column.getBoolean("nullable"))
                        : table.addColumnLink(type, column.getString("name"), shared.getTable(column.getString("linkTarget")));
                if (column.getBoolean("indexed")) {
                    table.addSearchIndex(index);
                }
            }
            table.setPrimaryKey(jsonTable.isNull("primaryKey") ? "" : jsonTable.getString("primaryKey"));
            JSONArray rows = jsonTable.getJSONArray("rows");
            for (int r = 0; r < rows.length(); r++) {
                JSONArray row = rows.optJSONArray(r);
                Object[] cells = null;
                if (row != null) {
                    cells = new Object[table.columns.size()];
                    for (int c = 0; c < cells.length; c++) {
                        RealmFieldType type = table.columns.get(c).type;
                        cells[c] = row.isNull(c) ? null : type == RealmFieldType.STRING ? row.getString(c)
                                : type == RealmFieldType.BOOLEAN ? (Object) row.getBoolean(c) : (Object) row.getLong(c);
                    }
                }
                table.rows.add(cells);
            }
        }
        return shared;
    }

    /** Writes the whole store to a temporary file, then renames it over the store's file. */
    public void save() throws IOException, JSONException {
        // Unlike Realm, which keeps its store in a native binary file and commits changes through
        // write transactions, this stub writes to disk only when save is called, and each call
        // rewrites every table.
        JSONArray jsonTables = new JSONArray();
        for (Table table : tables.values()) {
            JSONArray columns = new JSONArray();
            for (Table.Column column : table.columns) {
                columns.put(new JSONObject().put("name", column.name).put("type", column.type.name())
                        .put("nullable", column.nullable).put("indexed", column.indexed)
                        .put("linkTarget", column.linkTarget == null ? JSONObject.NULL : column.linkTarget.getName()));
            }
            JSONArray rows = new JSONArray();
            for (Object[] cells : table.rows) {
                JSONArray row = new JSONArray();
                if (cells != null) {
                    for (Object cell : cells) {
                        row.put(cell == null ? JSONObject.NULL : cell);
                    }
                }
                rows.put(cells == null ? JSONObject.NULL : row);
            }
            jsonTables.put(new JSONObject().put("name", table.getName()).put("columns", columns).put("rows", rows)
                    .put("primaryKey", table.hasPrimaryKey() ? table.getColumnName(table.getPrimaryKey()) : JSONObject.NULL));
        }
        JSONObject json = new JSONObject().put("schemaVersion", schemaVersion).put("tables", jsonTables);
        File temp = new File(file.getPath() + ".tmp");
        Writer out = new OutputStreamWriter(new FileOutputStream(temp), "UTF-8");
        try {
            out.write(json.toString());
        } finally {
            out.close();
        }
        if (!temp.renameTo(file)) {
            throw new IOException("Could not replace " + file);
        }
    }

    public String getPath() {
        return file.getPath();
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public void setSchemaVersion(long schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /** The table with this name, created empty if there is none. */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
