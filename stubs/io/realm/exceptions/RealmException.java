// Stand-in for Realm's io.realm.exceptions.RealmException (the real library needs Android native code).
package io.realm.exceptions;

public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }
}
