/*
 * Binds the ReanimateBackendData model to a stored table with two non-nullable columns: a string
 * videoId that is the indexed primary key, and a long savedMaxTimestamp. initTable creates the
 * table on first use, and validateTable checks an existing one. validateTable returns the column
 * indices that each proxy instance then uses to read and write its row, so validation has to run
 * before proxies are built. The static JSON, copy and update helpers find or create rows by
 * videoId and push values through the realmSet$ accessors. createDetachedCopy goes the other way,
 * filling a plain model object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fentevio.appMain.model.dbModel.ReanimateBackendData;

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

@SuppressWarnings("all")
public class ReanimateBackendDataRealmProxy extends ReanimateBackendData
    implements RealmObjectProxy, ReanimateBackendDataRealmProxyInterface {

    /**
     * Resolves each field's column index once from the given table, so the accessors never look
     * columns up by name, and it registers the same name-to-index map with the base class through
     * setIndicesMap.
     */
    static final class ReanimateBackendDataColumnInfo extends ColumnInfo {

        public final long videoIdIndex;
        public final long savedMaxTimestampIndex;

        ReanimateBackendDataColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(2);
            this.videoIdIndex = getValidColumnIndex(path, table, "ReanimateBackendData", "videoId");
            indicesMap.put("videoId", this.videoIdIndex);

            this.savedMaxTimestampIndex = getValidColumnIndex(path, table, "ReanimateBackendData", "savedMaxTimestamp");
            indicesMap.put("savedMaxTimestamp", this.savedMaxTimestampIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indices shared with the table, cast from the ColumnInfo the constructor receives;
     * passing info built for any other class fails the cast with ClassCastException.
     */
    private final ReanimateBackendDataColumnInfo columnInfo;
    /**
     * Field names in declaration order, handed out read-only by getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("videoId");
        fieldNames.add("savedMaxTimestamp");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Callers build the column info from the schema, as createOrUpdateUsingJsonObject and
     * copyOrUpdate do, then assign realm and row before any accessor is used.
     */
    ReanimateBackendDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ReanimateBackendDataColumnInfo)columnInfo;
    }

    @Override
    public String realmGet$videoId() {
        // Every accessor validates the owning instance first and then goes straight to the stored
        // row, so values live in the table rather than in Java fields.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.videoIdIndex);
    }

    @Override
    public void realmSet$videoId(String value) {
        realm.checkIfValid();
        // Null is refused because initTable creates this column non-nullable and makes it the
        // primary key.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field videoId to null.");
        }
        row.setString(columnInfo.videoIdIndex, value);
    }

    @Override
    public long realmGet$savedMaxTimestamp() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.savedMaxTimestampIndex);
    }

    @Override
    public void realmSet$savedMaxTimestamp(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.savedMaxTimestampIndex, value);
    }

    /**
     * Builds both non-nullable columns, a search index on videoId and the primary key, but only
     * when the table is absent. An existing table is returned unchanged and unchecked; checking it
     * is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ReanimateBackendData")) {
            Table table = transaction.getTable("class_ReanimateBackendData");
            table.addColumn(RealmFieldType.STRING, "videoId", false);
            table.addColumn(RealmFieldType.INTEGER, "savedMaxTimestamp", false);
            table.addSearchIndex(table.getColumnIndex("videoId"));
            table.setPrimaryKey("videoId");
            return table;
        }
        return transaction.getTable("class_ReanimateBackendData");
    }

    /**
     * Compares an existing table with the model and throws RealmMigrationNeededException, carrying
     * the file path, on the first difference found. On success it returns the column info the
     * proxy constructor expects.
     */
    public static ReanimateBackendDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ReanimateBackendData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ReanimateBackendData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ReanimateBackendData");
        // Exactly two columns are required, so an extra column fails just as a missing one does.
        if (table.getColumnCount() != 2) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 2 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps column names to types so the checks below find fields by name whatever their column
        // order.
        for (long i = 0; i < 2; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the named checks because the nullability checks below need the indices it
        // resolves.
        final ReanimateBackendDataColumnInfo columnInfo = new ReanimateBackendDataColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("videoId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'videoId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("videoId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'videoId' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.videoIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'videoId' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'videoId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // videoId must be both primary key and search-indexed, matching the layout initTable
        // creates.
        if (table.getPrimaryKey() != table.getColumnIndex("videoId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'videoId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("videoId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'videoId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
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
        return "class_ReanimateBackendData";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static ReanimateBackendData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // With update set and a non-null videoId, an existing row holding that key is wrapped in a
        // fresh proxy instead of creating a new row.
        ReanimateBackendData obj = null;
        if (update) {
            Table table = realm.getTable(ReanimateBackendData.class);
            long pkColumnIndex = table.getPrimaryKey();
            if (!json.isNull("videoId")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("videoId"));
                // -1 means no row has this primary key
                if (rowIndex != -1) {
                    obj = new io.realm.ReanimateBackendDataRealmProxy(realm.schema.getColumnInfo(ReanimateBackendData.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // No matching row, so one is created, with the key passed in when the JSON has one; a JSON
        // null key is passed to createObject as null.
        if (obj == null) {
            if (json.has("videoId")) {
                if (json.isNull("videoId")) {
                    obj = (io.realm.ReanimateBackendDataRealmProxy) realm.createObject(ReanimateBackendData.class, null);
                } else {
                    obj = (io.realm.ReanimateBackendDataRealmProxy) realm.createObject(ReanimateBackendData.class, json.getString("videoId"));
                }
            } else {
                obj = (io.realm.ReanimateBackendDataRealmProxy) realm.createObject(ReanimateBackendData.class);
            }
        }
        // The key is written again even on a row just created with it; a JSON null here would make
        // realmSet$videoId throw IllegalArgumentException.
        if (json.has("videoId")) {
            if (json.isNull("videoId")) {
                ((ReanimateBackendDataRealmProxyInterface) obj).realmSet$videoId(null);
            } else {
                ((ReanimateBackendDataRealmProxyInterface) obj).realmSet$videoId((String) json.getString("videoId"));
            }
        }
        // An absent field leaves the row's current value; only an explicit null is an error, since
        // the column holds a primitive long.
        if (json.has("savedMaxTimestamp")) {
            if (json.isNull("savedMaxTimestamp")) {
                throw new IllegalArgumentException("Trying to set non-nullable field savedMaxTimestamp to null.");
            } else {
                ((ReanimateBackendDataRealmProxyInterface) obj).realmSet$savedMaxTimestamp((long) json.getLong("savedMaxTimestamp"));
            }
        }
        return obj;
    }

    @SuppressWarnings("cast")
    public static ReanimateBackendData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The row is created before any input is read, without a key, and videoId is set only when
        // its entry appears; unknown names are skipped. Example: {"videoId":"a1","extra":5} sets
        // videoId to a1, skips extra, and leaves savedMaxTimestamp as createObject left it.
        ReanimateBackendData obj = realm.createObject(ReanimateBackendData.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("videoId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ReanimateBackendDataRealmProxyInterface) obj).realmSet$videoId(null);
                } else {
                    ((ReanimateBackendDataRealmProxyInterface) obj).realmSet$videoId((String) reader.nextString());
                }
            } else if (name.equals("savedMaxTimestamp")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field savedMaxTimestamp to null.");
                } else {
                    ((ReanimateBackendDataRealmProxyInterface) obj).realmSet$savedMaxTimestamp((long) reader.nextLong());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static ReanimateBackendData copyOrUpdate(Realm realm, ReanimateBackendData object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Objects held by an instance on another thread are refused, while an object already
        // stored in a file at the same path is returned as is, without copying.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                    " threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        ReanimateBackendData realmObject = null;
        // Drops to false when no row has the key, so update mode falls back to copy and a new row
        // is created.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(ReanimateBackendData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // A null key cannot be looked up, so update mode refuses it before searching.
            if (((ReanimateBackendDataRealmProxyInterface) object).realmGet$videoId() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, ((ReanimateBackendDataRealmProxyInterface) object).realmGet$videoId());
            if (rowIndex != -1) {
                realmObject = new io.realm.ReanimateBackendDataRealmProxy(realm.schema.getColumnInfo(ReanimateBackendData.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records the source-to-stored mapping in the caller's cache, as copy does for new
                // rows.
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

    public static ReanimateBackendData copy(Realm realm, ReanimateBackendData newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // Creates the row with its key up front, records it in the cache, then copies both fields,
        // so videoId is written twice.
        ReanimateBackendData realmObject = realm.createObject(ReanimateBackendData.class, ((ReanimateBackendDataRealmProxyInterface) newObject).realmGet$videoId());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((ReanimateBackendDataRealmProxyInterface) realmObject).realmSet$videoId(((ReanimateBackendDataRealmProxyInterface) newObject).realmGet$videoId());
        ((ReanimateBackendDataRealmProxyInterface) realmObject).realmSet$savedMaxTimestamp(((ReanimateBackendDataRealmProxyInterface) newObject).realmGet$savedMaxTimestamp());
        return realmObject;
    }

    public static ReanimateBackendData createDetachedCopy(ReanimateBackendData realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        ReanimateBackendData standaloneObject;
        // Returns null past maxDepth or for a null input. The cache keeps one plain object per
        // stored object, tagged with the shallowest depth at which it was reached. A later visit
        // at the same or a deeper level returns it unchanged, while a shallower visit refills it
        // and lowers minDepth. Example: reached first at depth 3 and then at depth 1, the second
        // visit refills the same object and minDepth becomes 1.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or refill it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ReanimateBackendData)cachedObject.object;
            } else {
                standaloneObject = (ReanimateBackendData)cachedObject.object; // Reuse standalone object
                cachedObject.minDepth = currentDepth;
            }
        } else {
            standaloneObject = new ReanimateBackendData();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((ReanimateBackendDataRealmProxyInterface) standaloneObject).realmSet$videoId(((ReanimateBackendDataRealmProxyInterface) realmObject).realmGet$videoId());
        ((ReanimateBackendDataRealmProxyInterface) standaloneObject).realmSet$savedMaxTimestamp(((ReanimateBackendDataRealmProxyInterface) realmObject).realmGet$savedMaxTimestamp());
        return standaloneObject;
    }

    /**
     * Only savedMaxTimestamp is written; videoId is the key that located realmObject, so it
     * already matches.
     */
    static ReanimateBackendData update(Realm realm, ReanimateBackendData realmObject, ReanimateBackendData newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((ReanimateBackendDataRealmProxyInterface) realmObject).realmSet$savedMaxTimestamp(((ReanimateBackendDataRealmProxyInterface) newObject).realmGet$savedMaxTimestamp());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed marker instead of reading its row; otherwise the output
        // looks like ReanimateBackendData = [{videoId:a1},{savedMaxTimestamp:42}].
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ReanimateBackendData = [");
        stringBuilder.append("{videoId:");
        stringBuilder.append(realmGet$videoId() != null ? realmGet$videoId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{savedMaxTimestamp:");
        stringBuilder.append(realmGet$savedMaxTimestamp());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the file path, the table name and the row index, not the field values, to stay
        // consistent with equals, so two proxies on one row hash alike. The long index is folded
        // to an int by XOR of its upper and lower 32 bits.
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
        // Only another proxy of exactly this class can be equal; a plain ReanimateBackendData
        // never is.
        if (o == null || getClass() != o.getClass()) return false;

        ReanimateBackendDataRealmProxy aReanimateBackendData = (ReanimateBackendDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aReanimateBackendData.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aReanimateBackendData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Equality means the same file path, table and row index, whatever the field contents are.
        if (row.getIndex() != aReanimateBackendData.row.getIndex()) return false;

        return true;
    }

}
