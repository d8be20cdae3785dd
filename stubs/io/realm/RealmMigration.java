// Stand-in for Realm's io.realm.RealmMigration (the real library needs Android native code).
package io.realm;

/** Brings a store saved at an older schema version up to the configured one. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
