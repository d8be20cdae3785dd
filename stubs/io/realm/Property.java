// Stand-in for Realm's io.realm.Property (the real library needs Android native code): one field of
// a RealmObjectSchema.
package io.realm;

class Property {
    final String name;
    final RealmFieldType type;
    final boolean primary;
    final boolean indexed;
    final boolean required;
    final RealmObjectSchema linkedTo;

    Property(String name, RealmFieldType type, boolean primary, boolean indexed, boolean required) {
        this.name = name;
        this.type = type;
        this.primary = primary;
        this.indexed = indexed;
        this.required = required;
        this.linkedTo = null;
    }

    Property(String name, RealmFieldType type, RealmObjectSchema linkedTo) {
        this.name = name;
        this.type = type;
        this.primary = false;
        this.indexed = false;
        this.required = false;
        this.linkedTo = linkedTo;
    }
}
