// Stand-in for Realm (io.realm), a database engine whose native core can't run here. Objects are
// kept in memory, one table per model class, shared by every Realm instance of the process. Each
// thread gets its own instance from getDefaultInstance(), and with it its own write transaction:
// a change outside beginTransaction()/commitTransaction() throws IllegalStateException, as in
// Realm. A change is stored at once, under one lock, rather than at commit.
// No caller ever holds a stored object: what is stored is a copy, and what a query hands out is a
// copy that remembers the stored object it was read from, so removeFromRealm() and
// RealmResults.clear() delete that one. Changing a handed-out object does not change the stored
// one; storing it again with copyToRealmOrUpdate() does.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class Realm {

    /**
     * Stored objects per model class. Every read and write of a table, or of a stored object,
     * holds this map's lock.
     */
    static final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();

    /**
     * The stored fields of each model class: those declared below RealmObject, less the static
     * ones and those marked @Ignore.
     */
    private static final Map<Class<?>, List<Field>> storedFields = new ConcurrentHashMap<>();

    private static final ThreadLocal<Realm> instances = new ThreadLocal<>();

    private static volatile RealmConfiguration defaultConfiguration;

    /**
     * Only the thread that owns this instance reads or sets it.
     */
    private boolean inTransaction;

    private Realm() {
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /**
     * The calling thread's instance; the same one on every call from that thread.
     */
    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found. Call setDefaultConfiguration() first");
        }
        Realm realm = instances.get();
        if (realm == null) {
            realm = new Realm();
            instances.set(realm);
        }
        return realm;
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /**
     * Ends the transaction. Each change is stored at once, so what was stored in it stays.
     */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /**
     * The objects live in memory for the whole process and the thread keeps its instance, so
     * there is nothing to release.
     */
    public void close() {
    }

    /**
     * Stores a copy. When an object of the class with the same @PrimaryKey value is stored, its
     * fields are overwritten in place; otherwise the copy is added.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        if (key == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey field cannot be updated: " + object.getClass().getName());
        }
        checkRequired(object);
        synchronized (tables) {
            List<RealmObject> table = table(object.getClass());
            RealmObject stored = find(table, key, read(key, object));
            if (stored == null) {
                stored = copy(object);
                table.add(stored);
            } else {
                copyFields(object, stored);
            }
            return managed(stored);
        }
    }

    /**
     * Stores a copy as a new object; an object with the same @PrimaryKey value must not be stored
     * yet.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        Field key = primaryKey(object.getClass());
        checkRequired(object);
        synchronized (tables) {
            List<RealmObject> table = table(object.getClass());
            if (key != null && find(table, key, read(key, object)) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + read(key, object));
            }
            RealmObject stored = copy(object);
            table.add(stored);
            return managed(stored);
        }
    }

    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        List<E> result = new ArrayList<>();
        for (E object : objects) {
            result.add(copyToRealm(object));
        }
        return result;
    }

    /**
     * A copy that knows no Realm, read from the stored object when the argument came from a
     * query.
     */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        synchronized (tables) {
            @SuppressWarnings("unchecked")
            E source = realmObject.row != null ? (E) realmObject.row : realmObject;
            return copy(source);
        }
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> result = new ArrayList<>();
        for (E realmObject : realmObjects) {
            result.add(copyFromRealm(realmObject));
        }
        return result;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void deleteAll() {
        checkInTransaction();
        synchronized (tables) {
            tables.clear();
        }
    }

    public void clear(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (tables) {
            tables.remove(clazz);
        }
    }

    void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Caller holds the tables lock.
     */
    static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /**
     * A copy of a stored object that remembers it and this instance. Caller holds the tables lock.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmObject> E managed(RealmObject stored) {
        E copy = (E) copy(stored);
        copy.realm = this;
        copy.row = stored;
        return copy;
    }

    /**
     * Deletes a stored object, found by identity.
     */
    static void remove(RealmObject stored) {
        synchronized (tables) {
            List<RealmObject> table = tables.get(stored.getClass());
            if (table != null) {
                table.removeIf(row -> row == stored);
            }
        }
    }

    /**
     * A stored field of the class by name; Realm queries name fields this way.
     */
    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject find(List<RealmObject> table, Field key, Object value) {
        for (RealmObject row : table) {
            if (Objects.equals(read(key, row), value)) {
                return row;
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    private static void checkRequired(RealmObject object) {
        for (Field field : fields(object.getClass())) {
            if (field.isAnnotationPresent(Required.class) && read(field, object) == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + field.getName() + "' to null.");
            }
        }
    }

    /**
     * A new object of the same class, made with its no-argument constructor, holding the stored
     * fields of the source.
     */
    @SuppressWarnings("unchecked")
    private static <E extends RealmObject> E copy(E source) {
        try {
            Constructor<?> constructor = source.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            E copy = (E) constructor.newInstance();
            copyFields(source, copy);
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("A RealmObject needs a no-argument constructor: " + source.getClass().getName(), e);
        }
    }

    private static void copyFields(Object from, Object to) {
        for (Field field : fields(from.getClass())) {
            try {
                field.set(to, field.get(from));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = storedFields.get(clazz);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
            storedFields.put(clazz, fields);
        }
        return fields;
    }
}
