// Stand-in for Realm's io.realm.RealmObjectSchema (the real library needs Android native code): the
// fields of one stored class, edited on its table.
package io.realm;

import io.realm.internal.Table;

public class RealmObjectSchema {
    final Table table;

    RealmObjectSchema(Table table) {
        this.table = table;
    }

    /** Adds a column for a new field; rows already stored read 0, false or null in it. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        add(new Property(fieldName, Realm.fieldType(fieldType), false, false, fieldType.isPrimitive()));
        return this;
    }

    RealmObjectSchema add(Property property) {
        long column = property.linkedTo != null
                ? table.addColumnLink(property.type, property.name, property.linkedTo.table)
                : table.addColumn(property.type, property.name, !property.required);
        if (property.indexed) {
            table.addSearchIndex(column);
        }
        if (property.primary) {
            table.setPrimaryKey(property.name);
        }
        return this;
    }
}
