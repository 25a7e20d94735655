/*
 * Backs the SavedRequestData model with a Realm table named class_SavedRequestData that has three
 * columns: a non-null, search-indexed String primary key reqName, a nullable String savedRequest
 * and a non-null integer localModifyTS. A proxy instance reads and writes its inherited row
 * through column positions held in the nested column-info class, and it checks the realm before
 * each access. Static helpers create the table, validate an existing file's schema, and turn JSON
 * objects, JSON streams or standalone objects into managed rows. copyOrUpdate updates the row that
 * has the same reqName if one exists and copies otherwise, while createDetachedCopy goes the other
 * way, out to a plain object.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fentevio.appMain.model.dbModel.SavedRequestData;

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

public class SavedRequestDataRealmProxy extends SavedRequestData
    implements RealmObjectProxy, SavedRequestDataRealmProxyInterface {

    /**
     * Looks up each field's column position in the table once, by name. It keeps the positions as
     * final fields for the accessors and also registers a name-to-position map through
     * setIndicesMap.
     */
    static final class SavedRequestDataColumnInfo extends ColumnInfo {

        public final long reqNameIndex;
        public final long savedRequestIndex;
        public final long localModifyTSIndex;

        SavedRequestDataColumnInfo(String path, Table table) {
            // Sized for exactly the three persisted fields.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.reqNameIndex = getValidColumnIndex(path, table, "SavedRequestData", "reqName");
            indicesMap.put("reqName", this.reqNameIndex);
            this.savedRequestIndex = getValidColumnIndex(path, table, "SavedRequestData", "savedRequest");
            indicesMap.put("savedRequest", this.savedRequestIndex);
            this.localModifyTSIndex = getValidColumnIndex(path, table, "SavedRequestData", "localModifyTS");
            indicesMap.put("localModifyTS", this.localModifyTSIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Names of the three persisted fields, in the order initTable adds the columns. The list is
     * wrapped as unmodifiable so getFieldNames can return the shared list without callers altering
     * it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("reqName");
        fieldNames.add("savedRequest");
        fieldNames.add("localModifyTS");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column positions for the table this proxy's row belongs to; every accessor indexes the row
     * through it.
     */
    private final SavedRequestDataColumnInfo columnInfo;

    /**
     * Because of the cast, only a SavedRequestDataColumnInfo, such as the one validateTable
     * returns, can be passed; any other ColumnInfo subclass fails here with a ClassCastException.
     */
    SavedRequestDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (SavedRequestDataColumnInfo) columnInfo;
    }

    public String realmGet$reqName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.reqNameIndex);
    }

    public void realmSet$reqName(String value) {
        realm.checkIfValid();

        // reqName is the primary key column and was created non-nullable, so null is refused
        // before the row is touched. Both JSON readers route a JSON null reqName into this same
        // exception.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field reqName to null.");
        }
        row.setString(columnInfo.reqNameIndex, value);
    }

    public String realmGet$savedRequest() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.savedRequestIndex);
    }

    public void realmSet$savedRequest(String value) {
        realm.checkIfValid();
        // savedRequest is the one nullable column, so null is written with setNull and the method
        // returns before setString.
        if (value == null) {
            row.setNull(columnInfo.savedRequestIndex);
            return;
        }
        row.setString(columnInfo.savedRequestIndex, value);
    }

    public long realmGet$localModifyTS() {
        realm.checkIfValid();
        return (long) row.getLong(columnInfo.localModifyTSIndex);
    }

    /**
     * localModifyTS is a primitive long, so there is no null case, which matches its non-nullable
     * column.
     */
    public void realmSet$localModifyTS(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.localModifyTSIndex, value);
    }

    /**
     * Creates the table and its columns only when the table is absent; an existing table is
     * returned as it is, with no schema check, which is left to validateTable. The third addColumn
     * argument is the nullable flag, and it is set only for savedRequest.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SavedRequestData")) {
            Table table = transaction.getTable("class_SavedRequestData");
            table.addColumn(RealmFieldType.STRING, "reqName", false);
            table.addColumn(RealmFieldType.STRING, "savedRequest", true);
            table.addColumn(RealmFieldType.INTEGER, "localModifyTS", false);
            // reqName gets a search index and becomes the primary key. validateTable rejects a
            // file that lacks either, and the update paths find rows by this key.
            table.addSearchIndex(table.getColumnIndex("reqName"));
            table.setPrimaryKey("reqName");
            return table;
        }
        return transaction.getTable("class_SavedRequestData");
    }

    /**
     * Confirms that an existing file's table matches this model and returns the column positions
     * for proxies. The first difference found throws RealmMigrationNeededException carrying the
     * file path, so nothing is returned for a schema that only partly matches.
     */
    public static SavedRequestDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_SavedRequestData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The SavedRequestData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_SavedRequestData");
        final long columnCount = table.getColumnCount();
        // The count must be exactly 3: a table with the three expected columns plus one extra
        // still fails here.
        if (columnCount != 3) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 3 but was " + columnCount);
        }
        // Keying types by column name lets the checks below work whatever order the columns are
        // stored in.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
           columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks read column positions
        // from it.
        final SavedRequestDataColumnInfo columnInfo = new SavedRequestDataColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("reqName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'reqName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("reqName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'reqName' in existing Realm file.");
        }
        // Nullability must match the setters: reqName and localModifyTS must be non-nullable,
        // while savedRequest, checked below, must be nullable.
        if (table.isColumnNullable(columnInfo.reqNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'reqName' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'reqName' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The primary key has to be the reqName column itself; a key on any other column fails.
        if (table.getPrimaryKey() != table.getColumnIndex("reqName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'reqName' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("reqName"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'reqName' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("savedRequest")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'savedRequest' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("savedRequest") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'savedRequest' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.savedRequestIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'savedRequest' is required. Either set @Required to field 'savedRequest' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("localModifyTS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localModifyTS' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localModifyTS") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'localModifyTS' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.localModifyTSIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localModifyTS' does support null values in the existing Realm file. Use corresponding boxed type for field 'localModifyTS' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    /**
     * The same literal that initTable and validateTable use, so all three name the one table.
     */
    public static String getTableName() {
        return "class_SavedRequestData";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or refreshes a managed object from a JSONObject. With update true and a non-null
     * reqName that matches an existing row, that row is wrapped in a new proxy; otherwise a new
     * object is created. Only keys present in the JSON are then written. So with update true, an
     * existing row "a" and JSON {"reqName":"a","localModifyTS":5}, savedRequest keeps its stored
     * value while localModifyTS becomes 5.
     */
    @SuppressWarnings("cast")
    public static SavedRequestData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        SavedRequestData obj = null;
        if (update) {
            Table table = realm.getTable(SavedRequestData.class);
            final long pkColumnIndex = table.getPrimaryKey();
            // -1 stands for no matching row, both when the lookup finds nothing and when the
            // lookup is skipped.
            long rowIndex = -1L;
            // org.json's isNull is also true for an absent key, so JSON without reqName skips the
            // lookup and falls through to creating a new object.
            if (!json.isNull("reqName")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("reqName"));
            }
            if (rowIndex != -1L) {
                obj = new SavedRequestDataRealmProxy(realm.schema.getColumnInfo(SavedRequestData.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        // Reached with update false, or when no row matched. The primary key value, if given, is
        // passed to createObject for the new row.
        if (obj == null) {
            if (json.has("reqName")) {
                if (json.isNull("reqName")) {
                    obj = (SavedRequestDataRealmProxy) realm.createObject(SavedRequestData.class, null);
                } else {
                    obj = (SavedRequestDataRealmProxy) realm.createObject(SavedRequestData.class, json.getString("reqName"));
                }
            } else {
                obj = (SavedRequestDataRealmProxy) realm.createObject(SavedRequestData.class);
            }
        }
        // reqName is written again even on a row that was found by it, where it is the same value.
        // A JSON null here is refused by the setter.
        if (json.has("reqName")) {
            if (json.isNull("reqName")) {
                ((SavedRequestDataRealmProxyInterface) obj).realmSet$reqName(null);
            } else {
                ((SavedRequestDataRealmProxyInterface) obj).realmSet$reqName((String) json.getString("reqName"));
            }
        }
        if (json.has("savedRequest")) {
            if (json.isNull("savedRequest")) {
                ((SavedRequestDataRealmProxyInterface) obj).realmSet$savedRequest(null);
            } else {
                ((SavedRequestDataRealmProxyInterface) obj).realmSet$savedRequest((String) json.getString("savedRequest"));
            }
        }
        // A JSON null for the primitive timestamp is refused outright, while a missing key leaves
        // the current value.
        if (json.has("localModifyTS")) {
            if (json.isNull("localModifyTS")) {
                throw new IllegalArgumentException("Trying to set non-nullable field localModifyTS to null.");
            } else {
                ((SavedRequestDataRealmProxyInterface) obj).realmSet$localModifyTS((long) json.getLong("localModifyTS"));
            }
        }
        return obj;
    }

    /**
     * Reads a JSON object from a stream into a newly created object. Unlike the JSONObject path,
     * it never looks up an existing row by reqName, and it sets fields in the order their names
     * arrive.
     */
    public static SavedRequestData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        SavedRequestData obj = realm.createObject(SavedRequestData.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("reqName")) {
                // A null token is consumed with skipValue before the setter runs, so the reader
                // has moved past it; realmSet$reqName then rejects the null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SavedRequestDataRealmProxyInterface) obj).realmSet$reqName(null);
                } else {
                    ((SavedRequestDataRealmProxyInterface) obj).realmSet$reqName((String) reader.nextString());
                }
            } else if (name.equals("savedRequest")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SavedRequestDataRealmProxyInterface) obj).realmSet$savedRequest(null);
                } else {
                    ((SavedRequestDataRealmProxyInterface) obj).realmSet$savedRequest((String) reader.nextString());
                }
            } else if (name.equals("localModifyTS")) {
                // The null is consumed first and then rejected, since the column cannot hold null.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field localModifyTS to null.");
                } else {
                    ((SavedRequestDataRealmProxyInterface) obj).realmSet$localModifyTS((long) reader.nextLong());
                }
            } else {
                // Names not in the model are skipped together with their whole value, so
                // {"reqName":"a","extra":[1,2]} sets only reqName.
                reader.skipValue();
            }
        }
        // Consumes the closing brace that matches beginObject above.
        reader.endObject();
        return obj;
    }

    /**
     * Makes a managed version of object in this realm. An object managed by a realm on another
     * thread is refused, and one already managed by a realm with the same path is returned
     * unchanged. Otherwise, with update true, a row that shares its reqName is updated in place;
     * when there is no such row, or update is false, a new row is copied in.
     */
    public static SavedRequestData copyOrUpdate(Realm realm, SavedRequestData object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                    " threads cannot be copied into this Realm instance.");
        }
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        SavedRequestData realmObject = null;
        // Starts as update but drops to false when no row matches, which turns the request into an
        // insert: update true with reqName "b" and no row "b" ends in copy creating row "b".
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(SavedRequestData.class);
            final long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // Update mode needs a key to search by, so a null reqName fails here before any
            // lookup.
            if (((SavedRequestDataRealmProxyInterface) object).realmGet$reqName() == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            rowIndex = table.findFirstString(pkColumnIndex, ((SavedRequestDataRealmProxyInterface) object).realmGet$reqName());
            if (rowIndex != -1L) {
                realmObject = new SavedRequestDataRealmProxy(realm.schema.getColumnInfo(SavedRequestData.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // Records which managed object the source maps to, as copy also does for new rows.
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
     * Creates a row keyed by the source's reqName and records the mapping in cache before filling
     * fields. It then copies all three values, reqName included.
     */
    public static SavedRequestData copy(Realm realm, SavedRequestData newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        SavedRequestData realmObject = realm.createObject(SavedRequestData.class, ((SavedRequestDataRealmProxyInterface) newObject).realmGet$reqName());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((SavedRequestDataRealmProxyInterface) realmObject).realmSet$reqName(((SavedRequestDataRealmProxyInterface) newObject).realmGet$reqName());
        ((SavedRequestDataRealmProxyInterface) realmObject).realmSet$savedRequest(((SavedRequestDataRealmProxyInterface) newObject).realmGet$savedRequest());
        ((SavedRequestDataRealmProxyInterface) realmObject).realmSet$localModifyTS(((SavedRequestDataRealmProxyInterface) newObject).realmGet$localModifyTS());
        return realmObject;
    }

    /**
     * Produces a plain SavedRequestData that holds the managed object's current values, for use
     * outside the realm. Returns null for a null input or when currentDepth exceeds maxDepth. The
     * cache maps each managed object to its plain copy and to the smallest depth it was filled at,
     * so meeting the same object again yields the same plain instance.
     */
    public static SavedRequestData createDetachedCopy(SavedRequestData realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        SavedRequestData standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (SavedRequestData)cachedObject.object;
            }
            standaloneObject = (SavedRequestData)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new SavedRequestData();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, standaloneObject));
        }
            ((SavedRequestDataRealmProxyInterface) standaloneObject).realmSet$reqName(((SavedRequestDataRealmProxyInterface) realmObject).realmGet$reqName());
            ((SavedRequestDataRealmProxyInterface) standaloneObject).realmSet$savedRequest(((SavedRequestDataRealmProxyInterface) realmObject).realmGet$savedRequest());
            ((SavedRequestDataRealmProxyInterface) standaloneObject).realmSet$localModifyTS(((SavedRequestDataRealmProxyInterface) realmObject).realmGet$localModifyTS());
        return standaloneObject;
    }

    /**
     * Overwrites only savedRequest and localModifyTS on the found row. reqName is left alone
     * because copyOrUpdate found this row by that same key.
     */
    static SavedRequestData update(Realm realm, SavedRequestData realmObject, SavedRequestData newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((SavedRequestDataRealmProxyInterface) realmObject).realmSet$savedRequest(((SavedRequestDataRealmProxyInterface) newObject).realmGet$savedRequest());
        ((SavedRequestDataRealmProxyInterface) realmObject).realmSet$localModifyTS(((SavedRequestDataRealmProxyInterface) newObject).realmGet$localModifyTS());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object yields fixed text instead of reading its row. A valid one prints like
        // SavedRequestData = [{reqName:a},{savedRequest:null},{localModifyTS:5}].
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SavedRequestData = [");
        stringBuilder.append("{reqName:");
        stringBuilder.append(realmGet$reqName());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{savedRequest:");
        stringBuilder.append(realmGet$savedRequest() != null ? realmGet$savedRequest() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localModifyTS:");
        stringBuilder.append(realmGet$localModifyTS());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Hashes the same three things equals compares (realm path, table name and row index), so
     * proxies that are equal by equals get equal hashes; field values play no part.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index of the
     * same-named table in a realm with the same path. Stored values are not compared, so two
     * proxies for one row are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SavedRequestDataRealmProxy aSavedRequestData = (SavedRequestDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aSavedRequestData.realm.getPath();
        // Null-aware comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aSavedRequestData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aSavedRequestData.row.getIndex()) return false;

        return true;
    }

}
