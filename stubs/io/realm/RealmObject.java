// Stand-in for Realm (io.realm), whose native core can't run here: the base class of the model
// classes. An object a query hands out remembers the stored object it was read from (see Realm).
package io.realm;

public abstract class RealmObject {

    /**
     * Set only on objects a Realm hands out: that Realm and the stored object. Not stored, and
     * not copied.
     */
    transient Realm realm;
    transient RealmObject row;

    /**
     * Deletes the stored object this one was read from. Its Realm must be in a transaction.
     */
    public void removeFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Only an object read from a Realm can be removed from it.");
        }
        realm.checkInTransaction();
        Realm.remove(row);
    }
}
