// Stand-in for Realm's io.realm.RealmObject (the real library needs Android native code). Its only
// state is transient and package-private, so Gson, Firebase and Java serialization of the models
// never see it.
package io.realm;

import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

/**
 * A model object is managed once a query or copyToRealmOrUpdate has handed it out: it then knows
 * its Realm and row, and what its setters change inside a transaction is stored at commit.
 */
public abstract class RealmObject implements RealmModel {
    transient Realm realm$;
    transient Row row$;

    public RealmObject() {
        // A generated proxy takes its realm and row here, before its own constructor body runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public boolean isManaged() {
        return isManaged(this);
    }

    /** Removes the object's row; the object stays managed but is no longer valid. */
    public final void deleteFromRealm() {
        if (realm$ == null) {
            throw new IllegalStateException("Only an object stored in a Realm can be deleted from it.");
        }
        realm$.delete(this);
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        if (object instanceof RealmObjectProxy) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null;
        }
        return object instanceof RealmObject && ((RealmObject) object).realm$ != null;
    }

    /** An unmanaged object is always valid, a managed one while its row hasn't been deleted. */
    public static <E extends RealmModel> boolean isValid(E object) {
        Row row = object instanceof RealmObjectProxy ? ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm()
                : object instanceof RealmObject ? ((RealmObject) object).row$ : null;
        return row == null || row.isAttached();
    }
}
