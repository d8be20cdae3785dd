// Stand-in for Realm's io.realm.DynamicRealm (the real library needs Android native code).
package io.realm;

/** The store as a migration sees it: its schema, edited by class name. */
public class DynamicRealm {
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
