// Stand-in for Realm's io.realm.exceptions.RealmMigrationNeededException (the real library needs
// Android native code).
package io.realm.exceptions;

/** Thrown when the stored schema doesn't match the models and no migration brings it up to date. */
public final class RealmMigrationNeededException extends RuntimeException {
    public RealmMigrationNeededException(String canonicalRealmPath, String detailMessage) {
        super(detailMessage + " (" + canonicalRealmPath + ")");
    }
}
