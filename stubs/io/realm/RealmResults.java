// Stand-in for Realm (io.realm), whose native core can't run here: the objects a query found, as
// a List of copies (see Realm). clear() deletes their stored objects.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    private final List<E> objects;

    RealmResults(Realm realm, List<E> objects) {
        this.realm = realm;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /**
     * Deletes every object found from the store, then empties this list. Needs a transaction.
     */
    @Override
    public void clear() {
        realm.checkInTransaction();
        for (E object : objects) {
            Realm.remove(object.row);
        }
        objects.clear();
    }
}
