// Stand-in for Realm's io.realm.RealmFieldType (the real library needs Android native code).
package io.realm;

/** Column types of the store: INTEGER holds int and long, OBJECT is a link to a row of another table. */
public enum RealmFieldType {
    INTEGER, BOOLEAN, STRING, OBJECT
}
