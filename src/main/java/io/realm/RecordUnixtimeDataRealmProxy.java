/*
 * Maps the RecordUnixtimeData model onto a Realm table with three columns: an integer primary key
 * savedUnixTimestamp, a nullable string videoId and an integer savedMaxTimestamp. initTable
 * creates the table when it is absent, and validateTable checks an existing table and returns the
 * column-index holder that the proxy constructor needs. Each accessor checks the Realm first and
 * then reads or writes its row through those indices. The static methods build managed objects
 * from JSON or from other objects, looking up an existing row by primary key when updating, while
 * createDetachedCopy goes the other way into a plain object. Equality and hashing depend on the
 * Realm path, table name and row index, not on field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fentevio.appMain.model.dbModel.RecordUnixtimeData;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecordUnixtimeDataRealmProxy extends RecordUnixtimeData
    implements RealmObjectProxy, RecordUnixtimeDataRealmProxyInterface {

    /**
     * Resolves the column index of each of the three fields once per table, so accessors index the
     * row directly instead of looking up names on every call. The same name-to-index pairs are
     * also handed to the base class through setIndicesMap.
     */
    static final class RecordUnixtimeDataColumnInfo extends ColumnInfo {

        public final long savedUnixTimestampIndex;
        public final long videoIdIndex;
        public final long savedMaxTimestampIndex;

        RecordUnixtimeDataColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            // The path and class name are passed along with the table so that any lookup problem
            // can be reported against this file and class.
            this.savedUnixTimestampIndex = getValidColumnIndex(path, table, "RecordUnixtimeData", "savedUnixTimestamp");
            indicesMap.put("savedUnixTimestamp", this.savedUnixTimestampIndex);
            this.videoIdIndex = getValidColumnIndex(path, table, "RecordUnixtimeData", "videoId");
            indicesMap.put("videoId", this.videoIdIndex);
            this.savedMaxTimestampIndex = getValidColumnIndex(path, table, "RecordUnixtimeData", "savedMaxTimestamp");
            indicesMap.put("savedMaxTimestamp", this.savedMaxTimestampIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast from the ColumnInfo given to the constructor, so that argument must be a
     * RecordUnixtimeDataColumnInfo or construction fails with a ClassCastException.
     */
    private final RecordUnixtimeDataColumnInfo columnInfo;
    /**
     * Field names in the same order as the columns added in initTable; the list is wrapped as
     * unmodifiable because getFieldNames hands out this one shared instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("savedUnixTimestamp");
        fieldNames.add("videoId");
        fieldNames.add("savedMaxTimestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only the column info is set here; the caller must also assign realm and row before any
     * accessor runs, as createOrUpdateUsingJsonObject and copyOrUpdate do, since every accessor
     * dereferences both.
     */
    RecordUnixtimeDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RecordUnixtimeDataColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$savedUnixTimestamp() {
        // Every getter and setter starts with this validity check, so no read or write reaches the
        // row without it.
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.savedUnixTimestampIndex);
    }

    @Override
    public void realmSet$savedUnixTimestamp(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.savedUnixTimestampIndex, (long) value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$videoId() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.videoIdIndex);
    }

    @Override
    public void realmSet$videoId(String value) {
        realm.checkIfValid();
        // videoId is the only column added as nullable in initTable, so null is stored with
        // setNull rather than passed to setString.
        if (value == null) {
            row.setNull(columnInfo.videoIdIndex);
            return;
        }
        row.setString(columnInfo.videoIdIndex, (String) value);
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$savedMaxTimestamp() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.savedMaxTimestampIndex);
    }

    @Override
    public void realmSet$savedMaxTimestamp(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.savedMaxTimestampIndex, (long) value);
    }

    /**
     * Creates the table and its columns only when the table is missing; the boolean after each
     * column is its nullability, so only videoId accepts null. When the table already exists it is
     * returned as is, without any check of its shape; validateTable does that.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RecordUnixtimeData")) {
            Table table = transaction.getTable("class_RecordUnixtimeData");
            table.addColumn(RealmFieldType.INTEGER, "savedUnixTimestamp", false);
            table.addColumn(RealmFieldType.STRING, "videoId", true);
            table.addColumn(RealmFieldType.INTEGER, "savedMaxTimestamp", false);
            // The search index on the key column is required: validateTable rejects a table whose
            // savedUnixTimestamp column has no search index.
            table.addSearchIndex(table.getColumnIndex("savedUnixTimestamp"));
            table.setPrimaryKey("savedUnixTimestamp");
            return table;
        }
        return transaction.getTable("class_RecordUnixtimeData");
    }

    /**
     * Checks in order that the table exists, has exactly three columns, and that each field has
     * the expected name, type and nullability, plus the primary key and search index for
     * savedUnixTimestamp. The first failing check throws RealmMigrationNeededException carrying
     * the file path. On success it returns the column info that the proxy constructor takes.
     */
    public static RecordUnixtimeDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RecordUnixtimeData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RecordUnixtimeData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RecordUnixtimeData");
        if (table.getColumnCount() != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // The column count is already known to be 3, so indices 0 to 2 cover every column; a
        // renamed column then shows up below as a missing key.
        for (long i = 0; i < 3; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because isColumnNullable below needs the indices it
        // resolves.
        final RecordUnixtimeDataColumnInfo columnInfo = new RecordUnixtimeDataColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("savedUnixTimestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'savedUnixTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("savedUnixTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'savedUnixTimestamp' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.savedUnixTimestampIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'savedUnixTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'savedUnixTimestamp' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // Compares the table's primary key column with the index of savedUnixTimestamp, so a key
        // set on any other column also fails.
        if (table.getPrimaryKey() != table.getColumnIndex("savedUnixTimestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'savedUnixTimestamp' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("savedUnixTimestamp"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'savedUnixTimestamp' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("videoId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'videoId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("videoId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'videoId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.videoIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'videoId' is required. Either set @Required to field 'videoId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("savedMaxTimestamp")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'savedMaxTimestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("savedMaxTimestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'savedMaxTimestamp' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.savedMaxTimestampIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'savedMaxTimestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'savedMaxTimestamp' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_RecordUnixtimeData";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * When update is true and the JSON holds a non-null savedUnixTimestamp, looks for a row with
     * that key and wraps it in a new proxy; otherwise it creates a new object, keyed if the key is
     * present. It then copies only the fields present in the JSON, leaving absent columns
     * untouched. Example: update true and {"savedUnixTimestamp":5,"videoId":null} with an existing
     * row keyed 5 sets that row's videoId to null and keeps its savedMaxTimestamp.
     */
    @SuppressWarnings("cast")
    public static RecordUnixtimeData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RecordUnixtimeData obj = null;
        if (update) {
            Table table = realm.getTable(RecordUnixtimeData.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("savedUnixTimestamp")) {
                long rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("savedUnixTimestamp"));
                // findFirstLong gives -1 when no row matches, which leaves obj null and falls
                // through to creating a new object.
                if (rowIndex != -1) {
                    obj = new RecordUnixtimeDataRealmProxy(realm.schema.getColumnInfo(RecordUnixtimeData.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        if (obj == null) {
            if (json.has("savedUnixTimestamp")) {
                if (json.isNull("savedUnixTimestamp")) {
                    // For a JSON null key, createObject is still called with null; the field copy
                    // below then rejects null for savedUnixTimestamp with
                    // IllegalArgumentException.
                    obj = (RecordUnixtimeDataRealmProxy) realm.createObject(RecordUnixtimeData.class, null);
                } else {
                    obj = (RecordUnixtimeDataRealmProxy) realm.createObject(RecordUnixtimeData.class, json.getLong("savedUnixTimestamp"));
                }
            } else {
                obj = (RecordUnixtimeDataRealmProxy) realm.createObject(RecordUnixtimeData.class);
            }
        }
        // The key is written again even on a freshly created row; the value is the same one passed
        // to createObject.
        if (json.has("savedUnixTimestamp")) {
            if (json.isNull("savedUnixTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field savedUnixTimestamp to null.");
            } else {
                ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$savedUnixTimestamp((long) json.getLong("savedUnixTimestamp"));
            }
        }
        // A JSON null here stores null, since videoId is the one nullable field.
        if (json.has("videoId")) {
            if (json.isNull("videoId")) {
                ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$videoId(null);
            } else {
                ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$videoId((String) json.getString("videoId"));
            }
        }
        // Unlike videoId, a JSON null for savedMaxTimestamp throws, because its column is not
        // nullable.
        if (json.has("savedMaxTimestamp")) {
            if (json.isNull("savedMaxTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field savedMaxTimestamp to null.");
            } else {
                ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$savedMaxTimestamp((long) json.getLong("savedMaxTimestamp"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object before reading, with no primary-key lookup, then sets fields in
     * the order the stream gives them. A null for either long field throws
     * IllegalArgumentException, and the object already made by createObject is not removed here.
     */
    public static RecordUnixtimeData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RecordUnixtimeData obj = realm.createObject(RecordUnixtimeData.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("savedUnixTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is left positioned
                    // after that value.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field savedUnixTimestamp to null.");
                } else {
                    ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$savedUnixTimestamp((long) reader.nextLong());
                }
            } else if (name.equals("videoId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$videoId(null);
                } else {
                    ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$videoId((String) reader.nextString());
                }
            } else if (name.equals("savedMaxTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field savedMaxTimestamp to null.");
                } else {
                    ((RecordUnixtimeDataRealmProxyInterface) obj).realmSet$savedMaxTimestamp((long) reader.nextLong());
                }
            } else {
                // Names other than the three fields are skipped along with their whole value,
                // including nested objects or arrays.
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a Realm with the same path, and
     * rejects objects whose Realm is on another thread. With update true, it finds a row by the
     * object's savedUnixTimestamp and overwrites that row's other fields through update. If no row
     * matches, or update is false, it calls copy, which inserts a new row. The cache maps each
     * source object to its managed proxy.
     */
    public static RecordUnixtimeData copyOrUpdate(Realm realm, RecordUnixtimeData object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Matching is by file path, so an object from another instance of the same file on this
        // thread is returned as is rather than copied.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        RecordUnixtimeData realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(RecordUnixtimeData.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, ((RecordUnixtimeDataRealmProxyInterface) object).realmGet$savedUnixTimestamp());
            if (rowIndex != -1) {
                realmObject = new RecordUnixtimeDataRealmProxy(realm.schema.getColumnInfo(RecordUnixtimeData.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so the object is inserted instead of updated.
                canUpdate = false;
            }
        }
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a row keyed by the source's savedUnixTimestamp and records it in the cache before
     * copying fields, then sets all three fields, the key included.
     */
    public static RecordUnixtimeData copy(Realm realm, RecordUnixtimeData newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        RecordUnixtimeData realmObject = realm.createObject(RecordUnixtimeData.class, ((RecordUnixtimeDataRealmProxyInterface) newObject).realmGet$savedUnixTimestamp());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((RecordUnixtimeDataRealmProxyInterface) realmObject).realmSet$savedUnixTimestamp(((RecordUnixtimeDataRealmProxyInterface) newObject).realmGet$savedUnixTimestamp());
        ((RecordUnixtimeDataRealmProxyInterface) realmObject).realmSet$videoId(((RecordUnixtimeDataRealmProxyInterface) newObject).realmGet$videoId());
        ((RecordUnixtimeDataRealmProxyInterface) realmObject).realmSet$savedMaxTimestamp(((RecordUnixtimeDataRealmProxyInterface) newObject).realmGet$savedMaxTimestamp());
        return realmObject;
    }

    /**
     * Builds a plain RecordUnixtimeData from a managed one, returning null past maxDepth or for
     * null input. The cache, keyed by the managed object, holds the plain copy and the shallowest
     * depth at which it was seen. A hit at the same or a deeper depth returns the cached copy as
     * is. A hit at a shallower depth recopies the fields and lowers minDepth; for example, an
     * entry cached at depth 2 and reached again at depth 1 is refilled and gets minDepth 1.
     */
    public static RecordUnixtimeData createDetachedCopy(RecordUnixtimeData realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        RecordUnixtimeData standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }

        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (RecordUnixtimeData) cachedObject.object;
            } else {
                standaloneObject = (RecordUnixtimeData) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new RecordUnixtimeData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((RecordUnixtimeDataRealmProxyInterface) standaloneObject).realmSet$savedUnixTimestamp(((RecordUnixtimeDataRealmProxyInterface) realmObject).realmGet$savedUnixTimestamp());
        ((RecordUnixtimeDataRealmProxyInterface) standaloneObject).realmSet$videoId(((RecordUnixtimeDataRealmProxyInterface) realmObject).realmGet$videoId());
        ((RecordUnixtimeDataRealmProxyInterface) standaloneObject).realmSet$savedMaxTimestamp(((RecordUnixtimeDataRealmProxyInterface) realmObject).realmGet$savedMaxTimestamp());
        return standaloneObject;
    }

    /**
     * Writes only videoId and savedMaxTimestamp from newObject onto the matched row; the key is
     * not rewritten because the row was found by that same value. The cache is not touched here.
     */
    static RecordUnixtimeData update(Realm realm, RecordUnixtimeData realmObject, RecordUnixtimeData newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((RecordUnixtimeDataRealmProxyInterface) realmObject).realmSet$videoId(((RecordUnixtimeDataRealmProxyInterface) newObject).realmGet$videoId());
        ((RecordUnixtimeDataRealmProxyInterface) realmObject).realmSet$savedMaxTimestamp(((RecordUnixtimeDataRealmProxyInterface) newObject).realmGet$savedMaxTimestamp());
        return realmObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Validity is checked first, so an invalid object prints the placeholder without any
        // getter touching its row.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RecordUnixtimeData = [");
        stringBuilder.append("{savedUnixTimestamp:");
        stringBuilder.append(realmGet$savedUnixTimestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{videoId:");
        // A null videoId is printed as the text null.
        stringBuilder.append(realmGet$videoId() != null ? realmGet$videoId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{savedMaxTimestamp:");
        stringBuilder.append(realmGet$savedMaxTimestamp());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines the Realm file path, the table name and the row index with the 17/31 scheme, so two
     * proxies on the same row hash alike whatever their field values. The row index is folded into
     * an int by XOR of its high and low 32 bits; for example, row 3 contributes 3.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class comparison means a proxy never equals a plain RecordUnixtimeData, even
        // one with identical field values.
        if (o == null || getClass() != o.getClass()) return false;

        RecordUnixtimeDataRealmProxy aRecordUnixtimeData = (RecordUnixtimeDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRecordUnixtimeData.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRecordUnixtimeData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table already equal, only the row index separates two proxies; different
        // rows in the same table are unequal.
        if (row.getIndex() != aRecordUnixtimeData.row.getIndex()) return false;

        return true;
    }

}
