// Stand-in for Realm (io.realm), whose native core can't run here: a query over the stored objects
// of one model class, by field name (see Realm).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    /**
     * The first match in the order objects were stored, or null.
     */
    public E findFirst() {
        synchronized (Realm.tables) {
            for (RealmObject row : Realm.table(clazz)) {
                if (matches(row)) {
                    // A copy of the stored object, taken now. In Realm, the object that findFirst
                    // returns stays tied to the database and shows later changes to it, but this
                    // copy does not.
                    return realm.managed(row);
                }
            }
        }
        return null;
    }

    public RealmResults<E> findAll() {
        synchronized (Realm.tables) {
            return results(matchingRows());
        }
    }

    /**
     * Nulls come first in ascending order, last in descending order.
     */
    public RealmResults<E> findAllSorted(String fieldName, Sort sortOrder) {
        Field field = Realm.field(clazz, fieldName);
        Comparator<RealmObject> order = (a, b) -> compare(Realm.read(field, a), Realm.read(field, b));
        synchronized (Realm.tables) {
            List<RealmObject> rows = matchingRows();
            Collections.sort(rows, sortOrder == Sort.DESCENDING ? order.reversed() : order);
            return results(rows);
        }
    }

    public long count() {
        synchronized (Realm.tables) {
            return matchingRows().size();
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(Realm.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    private boolean matches(RealmObject row) {
        for (int i = 0; i < fields.size(); i++) {
            if (!Objects.equals(Realm.read(fields.get(i), row), values.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Caller holds the tables lock.
     */
    private List<RealmObject> matchingRows() {
        List<RealmObject> rows = new ArrayList<>();
        for (RealmObject row : Realm.table(clazz)) {
            if (matches(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Caller holds the tables lock.
     */
    private RealmResults<E> results(List<RealmObject> rows) {
        List<E> objects = new ArrayList<>();
        for (RealmObject row : rows) {
            objects.add(realm.managed(row));
        }
        // A fixed list of copies, built once at the time of the query. In Realm, RealmResults is a
        // live view that updates itself as the stored objects change, but this list does not.
        return new RealmResults<>(realm, objects);
    }
}
