// Stand-in for Realm's io.realm.RealmModel (the real library needs Android native code).
package io.realm;

/** Marker for classes Realm can store. */
public interface RealmModel {
}
