/*
 * Maps a Realm model whose only field is a non-null, indexed String primary key onto a native
 * table row. initTable creates the table when it is absent, and validateTable checks an existing
 * one and returns the column info that the proxy constructor takes. Each accessor checks the
 * owning Realm and then reads or writes the row through the cached column index, so realm and row
 * must be set before any accessor runs. Static helpers build managed objects from a JSONObject or
 * a JsonReader, copy standalone objects into a Realm (reusing a row found by primary key when
 * updating), and make detached copies. equals and hashCode identify a proxy by Realm path, table
 * name and row index.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fentevio.appMain.model.dbModel.VideoColumnNeedUpdateData;

import io.realm.Realm;
import io.realm.RealmFieldType;
import io.realm.RealmObject;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.TableOrView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoColumnNeedUpdateDataRealmProxy extends VideoColumnNeedUpdateData
        implements RealmObjectProxy, VideoColumnNeedUpdateDataRealmProxyInterface {

    /**
     * Resolves the index of the single columnNeedUpdate column for one table and exposes it both
     * as a field and through the indices map.
     */
    static final class VideoColumnNeedUpdateDataColumnInfo extends ColumnInfo {

        public final long columnNeedUpdateIndex;

        VideoColumnNeedUpdateDataColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(1);
            // The index is looked up by column name, so it stays correct whatever position the
            // column has in the table.
            this.columnNeedUpdateIndex = getValidColumnIndex(path, table, "VideoColumnNeedUpdateData", "columnNeedUpdate");
            indicesMap.put("columnNeedUpdate", this.columnNeedUpdateIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cached column indices for this class; every row access in the accessors goes through
     * columnNeedUpdateIndex.
     */
    private final VideoColumnNeedUpdateDataColumnInfo columnInfo;

    /**
     * Unmodifiable list, so callers of getFieldNames cannot change the field set seen by other
     * callers.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("columnNeedUpdate");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The argument must be the column info for this class; info for any other model makes the cast
     * throw ClassCastException.
     */
    VideoColumnNeedUpdateDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (VideoColumnNeedUpdateDataColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$columnNeedUpdate() {
        // Checked before the row is read, so use of a closed or wrong-thread Realm fails here
        // instead of inside the row read.
        realm.checkIfValid();
        return (java.lang.String) (row.getString(columnInfo.columnNeedUpdateIndex));
    }

    @Override
    public void realmSet$columnNeedUpdate(String value) {
            realm.checkIfValid();
        // The column is created non-nullable by initTable and validateTable insists on that, so
        // null is refused before it reaches the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field columnNeedUpdate to null.");
        }
        row.setString(columnInfo.columnNeedUpdateIndex, value);
    }

    /**
     * Only a missing table is built, and the order is fixed: the column must exist before the
     * search index and primary key can refer to it. An existing table is returned untouched; its
     * shape is checked separately by validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_VideoColumnNeedUpdateData")) {
            Table table = transaction.getTable("class_VideoColumnNeedUpdateData");
            table.addColumn(RealmFieldType.STRING, "columnNeedUpdate", false);
            table.addSearchIndex(table.getColumnIndex("columnNeedUpdate"));
            table.setPrimaryKey("columnNeedUpdate");
            return table;
        }
        return transaction.getTable("class_VideoColumnNeedUpdateData");
    }

    /**
     * Checks run in a fixed order: table exists, exactly one column, that column is present, is
     * STRING, is not nullable, is the primary key and has a search index. The first mismatch
     * throws RealmMigrationNeededException carrying the Realm path.
     */
    public static VideoColumnNeedUpdateDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_VideoColumnNeedUpdateData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The VideoColumnNeedUpdateData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_VideoColumnNeedUpdateData");
        if (table.getColumnCount() != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // The bound of 1 matches the column count already enforced above, so only column 0 is
        // collected.
        for (long i = 0; i < 1; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the field checks because the nullability check below needs its column
        // index.
        final VideoColumnNeedUpdateDataColumnInfo columnInfo = new VideoColumnNeedUpdateDataColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("columnNeedUpdate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'columnNeedUpdate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("columnNeedUpdate") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'columnNeedUpdate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.columnNeedUpdateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'columnNeedUpdate' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'columnNeedUpdate' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (table.getPrimaryKey() != table.getColumnIndex("columnNeedUpdate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'columnNeedUpdate' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("columnNeedUpdate"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'columnNeedUpdate' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_VideoColumnNeedUpdateData";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    public static VideoColumnNeedUpdateData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        VideoColumnNeedUpdateData obj = null;
        if (update) {
            Table table = realm.getTable(VideoColumnNeedUpdateData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // JSONObject.isNull is also true for an absent key, so a missing or null key skips the
            // lookup and falls through to creating a new object.
            if (!json.isNull("columnNeedUpdate")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("columnNeedUpdate"));
                if (rowIndex != TableOrView.NO_MATCH) {
                    // A proxy for an existing row is wired by hand: column info from the schema,
                    // then realm and row assigned directly. Example: update=true with
                    // {"columnNeedUpdate":"a"} and a row keyed "a" reuses that row instead of
                    // inserting.
                    obj = new VideoColumnNeedUpdateDataRealmProxy(realm.schema.getColumnInfo(VideoColumnNeedUpdateData.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // No matching row: the new object is created with the JSON key value (or null) as its
        // primary key, or with no key at all when the field is absent; afterwards the field is
        // written again from the JSON.
        if (obj == null) {
            if (json.has("columnNeedUpdate")) {
                if (json.isNull("columnNeedUpdate")) {
                    obj = realm.createObject(VideoColumnNeedUpdateData.class, null);
                } else {
                    obj = realm.createObject(VideoColumnNeedUpdateData.class, json.getString("columnNeedUpdate"));
                }
            } else {
                obj = realm.createObject(VideoColumnNeedUpdateData.class);
            }
        }
        if (json.has("columnNeedUpdate")) {
            if (json.isNull("columnNeedUpdate")) {
                ((VideoColumnNeedUpdateDataRealmProxyInterface) obj).realmSet$columnNeedUpdate(null);
            } else {
                ((VideoColumnNeedUpdateDataRealmProxyInterface) obj).realmSet$columnNeedUpdate((String) json.getString("columnNeedUpdate"));
            }
        }
        return obj;
    }

    /**
     * Always inserts a new object before reading, with no primary-key lookup, then consumes
     * exactly one JSON object; unknown names are skipped so the reader stays aligned on the next
     * name.
     */
    public static VideoColumnNeedUpdateData createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        VideoColumnNeedUpdateData obj = realm.createObject(VideoColumnNeedUpdateData.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("columnNeedUpdate")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed before moving on, otherwise the next
                    // nextName call would meet a value instead of a name.
                    reader.skipValue();
                    ((VideoColumnNeedUpdateDataRealmProxyInterface) obj).realmSet$columnNeedUpdate(null);
                } else {
                    ((VideoColumnNeedUpdateDataRealmProxyInterface) obj).realmSet$columnNeedUpdate((String) reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static VideoColumnNeedUpdateData copyOrUpdate(Realm realm, VideoColumnNeedUpdateData object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Objects tied to a Realm on another thread are refused; an object already managed by a
        // Realm with the same path is returned as is.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        VideoColumnNeedUpdateData realmObject = null;
        // Starts as the caller's update flag and drops to false when no row has the key, so the
        // object is then inserted by copy.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(VideoColumnNeedUpdateData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // The key is needed for findFirstString, so a null key is refused before the lookup.
            if (((VideoColumnNeedUpdateDataRealmProxyInterface) object).realmGet$columnNeedUpdate() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((VideoColumnNeedUpdateDataRealmProxyInterface) object).realmGet$columnNeedUpdate());
            if (rowIndex != TableOrView.NO_MATCH) {
                realmObject = new VideoColumnNeedUpdateDataRealmProxy(realm.schema.getColumnInfo(VideoColumnNeedUpdateData.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Recording the pair lets later copies of the same standalone object resolve to
                // this managed object.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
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
     * Inserts a row keyed by the standalone object's value and records the mapping in the cache
     * before the field is copied.
     */
    public static VideoColumnNeedUpdateData copy(Realm realm, VideoColumnNeedUpdateData newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        VideoColumnNeedUpdateData realmObject = realm.createObject(VideoColumnNeedUpdateData.class, ((VideoColumnNeedUpdateDataRealmProxyInterface) newObject).realmGet$columnNeedUpdate());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((VideoColumnNeedUpdateDataRealmProxyInterface) realmObject).realmSet$columnNeedUpdate(((VideoColumnNeedUpdateDataRealmProxyInterface) newObject).realmGet$columnNeedUpdate());
        return realmObject;
    }

    public static VideoColumnNeedUpdateData createDetachedCopy(VideoColumnNeedUpdateData realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        VideoColumnNeedUpdateData standaloneObject;
        // Depth limit: with maxDepth 1, calls at depth 0 and 1 produce copies while depth 2
        // returns null; a null source also returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (VideoColumnNeedUpdateData)cachedObject.object;
            }
            // The object was cached at a deeper level, so the same instance is kept, its minDepth
            // lowered, and its field filled again below.
            standaloneObject = (VideoColumnNeedUpdateData) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new VideoColumnNeedUpdateData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((VideoColumnNeedUpdateDataRealmProxyInterface) standaloneObject).realmSet$columnNeedUpdate(((VideoColumnNeedUpdateDataRealmProxyInterface) realmObject).realmGet$columnNeedUpdate());
        return standaloneObject;
    }

    /**
     * The class's only field is the primary key, which already equals the key used to find
     * realmObject, so the managed object is returned unchanged.
     */
    static VideoColumnNeedUpdateData update(Realm realm, VideoColumnNeedUpdateData realmObject, VideoColumnNeedUpdateData newObject, Map<RealmObject, RealmObjectProxy> cache) {
        return realmObject;
    }

    @Override
    public String toString() {
        // Guards against reading the row of a deleted object or a closed Realm.
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("VideoColumnNeedUpdateData = [");
        stringBuilder.append("{columnNeedUpdate:");
        stringBuilder.append(realmGet$columnNeedUpdate());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the same three values that equals compares, so equal proxies produce equal
        // hashes.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves; for example
        // index 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact proxy class, so a standalone model object never equals a proxy even
        // with the same key.
        if (o == null || getClass() != o.getClass()) return false;

        VideoColumnNeedUpdateDataRealmProxy aVideoColumnNeedUpdateData = (VideoColumnNeedUpdateDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aVideoColumnNeedUpdateData.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aVideoColumnNeedUpdateData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aVideoColumnNeedUpdateData.row.getIndex()) return false;

        return true;
    }

}
