// Stand-in for Realm's io.realm.internal.RealmObjectProxy (the real library needs Android native
// code): what the generated *RealmProxy classes implement.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    /** Takes realm, row and column info from BaseRealm's per-thread object context. */
    void realm$injectObjectContext();

    ProxyState realmGet$proxyState();

    /** An unmanaged copy and the smallest depth it was filled at (createDetachedCopy). */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
