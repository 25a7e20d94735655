/*
 * Backs the ChatData model with one row of the class_ChatData table in a Realm file, so each
 * getter and setter reads or writes a column of that row instead of a Java field.
 * ChatDataColumnInfo resolves every field name to its column index once, and each proxy holds
 * those indices in columnInfo while reaching the data through the realm and row fields it
 * inherits. initTable creates the table with messageId as an indexed, non-null primary key, and
 * validateTable checks an existing table against that same shape before it hands out column
 * indices. The static JSON, copy and detach methods move field values between JSON, standalone
 * ChatData objects and managed rows, using messageId to find a row to update.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import com.fentevio.appMain.model.dbModel.ChatData;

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

/**
 * Managed ChatData whose accessors all go through the Realm row. Its realm and row fields must be
 * assigned after construction and before any accessor runs, because each accessor starts with
 * realm.checkIfValid and then reads row.
 */
public class ChatDataRealmProxy extends ChatData
    implements RealmObjectProxy, ChatDataRealmProxyInterface {

    /**
     * Holds the column index of each of the eight ChatData fields in one table, found by field
     * name so the accessors do not depend on the order the columns were added.
     */
    static final class ChatDataColumnInfo extends ColumnInfo {

        /**
         * Each index is set once in the constructor and read by the matching accessor and by
         * validateTable's nullability checks.
         */
        public final long messageIdIndex;
        public final long messageIndex;
        public final long authorNameIndex;
        public final long authorIdIndex;
        public final long isEmptyIndex;
        public final long modifyTSIndex;
        public final long localModifyTSIndex;
        public final long idIndex;

        /**
         * Resolves each field through getValidColumnIndex with the file path, the class name
         * ChatData and the field name, and records the same index twice: in a typed final field
         * and by name in indicesMap.
         */
        ChatDataColumnInfo(String path, Table table) {
            // Initial capacity 8 matches the eight entries put below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(8);
            this.messageIdIndex = getValidColumnIndex(path, table, "ChatData", "messageId");
            indicesMap.put("messageId", this.messageIdIndex);

            this.messageIndex = getValidColumnIndex(path, table, "ChatData", "message");
            indicesMap.put("message", this.messageIndex);

            this.authorNameIndex = getValidColumnIndex(path, table, "ChatData", "authorName");
            indicesMap.put("authorName", this.authorNameIndex);

            this.authorIdIndex = getValidColumnIndex(path, table, "ChatData", "authorId");
            indicesMap.put("authorId", this.authorIdIndex);

            this.isEmptyIndex = getValidColumnIndex(path, table, "ChatData", "isEmpty");
            indicesMap.put("isEmpty", this.isEmptyIndex);

            this.modifyTSIndex = getValidColumnIndex(path, table, "ChatData", "modifyTS");
            indicesMap.put("modifyTS", this.modifyTSIndex);

            this.localModifyTSIndex = getValidColumnIndex(path, table, "ChatData", "localModifyTS");
            indicesMap.put("localModifyTS", this.localModifyTSIndex);

            this.idIndex = getValidColumnIndex(path, table, "ChatData", "id");
            indicesMap.put("id", this.idIndex);

            // Registers the name-to-index pairs with the ColumnInfo base, so the indices can be
            // looked up by name as well as through the typed fields.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Cast once in the constructor to the typed subclass so every accessor reads its index as a
     * plain field.
     */
    private final ChatDataColumnInfo columnInfo;

    /**
     * Field names in the same order as the columns added in initTable and the indices resolved in
     * ChatDataColumnInfo.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("messageId");
        fieldNames.add("message");
        fieldNames.add("authorName");
        fieldNames.add("authorId");
        fieldNames.add("isEmpty");
        fieldNames.add("modifyTS");
        fieldNames.add("localModifyTS");
        fieldNames.add("id");
        // Wrapped unmodifiable so getFieldNames can return this one shared list without callers
        // being able to change it.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The cast throws ClassCastException when given column info that is not a ChatDataColumnInfo.
     * realm and row stay unset here; createOrUpdateUsingJsonObject and copyOrUpdate assign both
     * right after construction.
     */
    ChatDataRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (ChatDataColumnInfo) columnInfo;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$messageId() {
        // realm.checkIfValid is the first step of every accessor, so a proxy whose Realm can no
        // longer be used fails before row is touched.
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.messageIdIndex);
    }

    @Override
    public void realmSet$messageId(String value) {
        realm.checkIfValid();
        // messageId is the primary key and its column is created non-nullable in initTable, so
        // null is rejected here with IllegalArgumentException instead of reaching the row.
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field messageId to null.");
        }
        row.setString(columnInfo.messageIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$message() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.messageIndex);
    }

    @Override
    public void realmSet$message(String value) {
        realm.checkIfValid();
        // message is a nullable column, so null clears the cell with setNull and returns early.
        // authorName, authorId, modifyTS, localModifyTS and id follow the same pattern.
        if (value == null) {
            row.setNull(columnInfo.messageIndex);
            return;
        }
        row.setString(columnInfo.messageIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$authorName() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.authorNameIndex);
    }

    @Override
    public void realmSet$authorName(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.authorNameIndex);
            return;
        }
        row.setString(columnInfo.authorNameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$authorId() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.authorIdIndex);
    }

    @Override
    public void realmSet$authorId(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.authorIdIndex);
            return;
        }
        row.setString(columnInfo.authorIdIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$isEmpty() {
        realm.checkIfValid();
        // isEmpty is a non-null boolean column, so neither accessor has a null branch; the cast to
        // boolean has no effect.
        return (boolean) row.getBoolean(columnInfo.isEmptyIndex);
    }

    @Override
    public void realmSet$isEmpty(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.isEmptyIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$modifyTS() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.modifyTSIndex);
    }

    @Override
    public void realmSet$modifyTS(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.modifyTSIndex);
            return;
        }
        row.setString(columnInfo.modifyTSIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$localModifyTS() {
        realm.checkIfValid();
        return (java.lang.String) row.getString(columnInfo.localModifyTSIndex);
    }

    @Override
    public void realmSet$localModifyTS(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.localModifyTSIndex);
            return;
        }
        row.setString(columnInfo.localModifyTSIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        realm.checkIfValid();
        // id is an ordinary nullable string column, separate from the messageId primary key, and
        // this class puts no uniqueness rule on it.
        return (java.lang.String) row.getString(columnInfo.idIndex);
    }

    @Override
    public void realmSet$id(String value) {
        realm.checkIfValid();
        if (value == null) {
            row.setNull(columnInfo.idIndex);
            return;
        }
        row.setString(columnInfo.idIndex, value);
    }

    /**
     * Creates class_ChatData with its eight columns if the transaction lacks it, and returns the
     * table in either case. A table that already exists is returned as found, with no check of its
     * columns; that check is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ChatData")) {
            Table table = transaction.getTable("class_ChatData");
            // The third addColumn argument is nullability. Only messageId and isEmpty are created
            // non-null, which matches the checks in validateTable and the setters that reject
            // null.
            table.addColumn(RealmFieldType.STRING, "messageId", false);
            table.addColumn(RealmFieldType.STRING, "message", true);
            table.addColumn(RealmFieldType.STRING, "authorName", true);
            table.addColumn(RealmFieldType.STRING, "authorId", true);
            table.addColumn(RealmFieldType.BOOLEAN, "isEmpty", false);
            table.addColumn(RealmFieldType.STRING, "modifyTS", true);
            table.addColumn(RealmFieldType.STRING, "localModifyTS", true);
            table.addColumn(RealmFieldType.STRING, "id", true);
            // messageId gets a search index and is then made the primary key. validateTable
            // requires both, and the update paths look rows up in this column with
            // findFirstString.
            table.addSearchIndex(table.getColumnIndex("messageId"));
            table.setPrimaryKey("messageId");
            return table;
        }
        return transaction.getTable("class_ChatData");
    }

    /**
     * Checks an existing class_ChatData against the expected shape and returns its resolved column
     * indices. It throws RealmMigrationNeededException with the file path at the first mismatch.
     * The order of checks is: the table exists, it has exactly eight columns, then for each field
     * its presence, type and nullability, plus the primary key and search index for messageId.
     */
    public static ChatDataColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_ChatData")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The ChatData class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_ChatData");
        // The count must be exactly 8, so a table with one extra column fails here even when every
        // expected field is present.
        if (table.getColumnCount() != 8) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 8 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps the name to the type for columns 0 through 7. The count check above guarantees that
        // these eight indices exist.
        for (long i = 0; i < 8; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks below read their column
        // indices from it.
        final ChatDataColumnInfo columnInfo = new ChatDataColumnInfo(transaction.getPath(), table);

        if (!columnTypes.containsKey("messageId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'messageId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("messageId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'messageId' in existing Realm file.");
        }
        // messageId must be non-nullable in the file, which is the opposite of the rule for the
        // optional string fields below.
        if (table.isColumnNullable(columnInfo.messageIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'messageId' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'messageId' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // getPrimaryKey returns a column index, and it must equal messageId's index. A primary key
        // on any other column fails.
        if (table.getPrimaryKey() != table.getColumnIndex("messageId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'messageId' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("messageId"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'messageId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("message")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'message' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("message") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'message' in existing Realm file.");
        }
        // Optional string fields must be nullable in the file. A non-null column fails with a
        // message that points to @Required or convertColumnToNullable.
        if (!table.isColumnNullable(columnInfo.messageIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'message' is required. Either set @Required to field 'message' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("authorName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'authorName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("authorName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'authorName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.authorNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'authorName' is required. Either set @Required to field 'authorName' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("authorId")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'authorId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("authorId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'authorId' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.authorIdIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'authorId' is required. Either set @Required to field 'authorId' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("isEmpty")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'isEmpty' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("isEmpty") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'isEmpty' in existing Realm file.");
        }
        // isEmpty is a primitive boolean in the model, so a nullable column in the file is
        // rejected.
        if (table.isColumnNullable(columnInfo.isEmptyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'isEmpty' does support null values in the existing Realm file. Use corresponding boxed type for field 'isEmpty' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("modifyTS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'modifyTS' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("modifyTS") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'modifyTS' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.modifyTSIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'modifyTS' is required. Either set @Required to field 'modifyTS' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("localModifyTS")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'localModifyTS' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("localModifyTS") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'localModifyTS' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.localModifyTSIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'localModifyTS' is required. Either set @Required to field 'localModifyTS' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'id' is required. Either set @Required to field 'id' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        return columnInfo;
    }

    /**
     * The same class_-prefixed name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_ChatData";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a ChatData from a JSONObject. When update is true and messageId is
     * non-null in the JSON, a row already holding that key is wrapped in a new proxy; otherwise a
     * new object is created, keyed by messageId if the JSON has it. After that, every key present
     * in the JSON is written, and absent keys leave stored values alone. Example: update true,
     * {"messageId":"m1","message":null} matching a row, sets only messageId and message (to null);
     * authorName and the other fields keep their stored values.
     */
    @SuppressWarnings("cast")
    public static com.fentevio.appMain.model.dbModel.ChatData createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        com.fentevio.appMain.model.dbModel.ChatData obj = null;
        if (update) {
            Table table = realm.getTable(com.fentevio.appMain.model.dbModel.ChatData.class);
            long pkColumnIndex = table.getPrimaryKey();
            // org.json's isNull is true both for an explicit null and for a missing key, so an
            // absent messageId skips the lookup and falls through to creation.
            if (!json.isNull("messageId")) {
                long rowIndex = table.findFirstString(pkColumnIndex, json.getString("messageId"));
                // findFirstString returns -1 when no row holds the key. On a match, the proxy is
                // wired by hand with this realm and the unchecked row at the found index.
                if (rowIndex != -1L) {
                    obj = new ChatDataRealmProxy(realm.schema.getColumnInfo(com.fentevio.appMain.model.dbModel.ChatData.class));
                    obj.realm = realm;
                    obj.row = table.getUncheckedRow(rowIndex);
                }
            }
        }
        // obj is still null when update is false, when messageId is absent or null, or when the
        // lookup found no row.
        if (obj == null) {
            if (json.has("messageId")) {
                if (json.isNull("messageId")) {
                    obj = (ChatDataRealmProxy) realm.createObject(com.fentevio.appMain.model.dbModel.ChatData.class, null);
                } else {
                    obj = (ChatDataRealmProxy) realm.createObject(com.fentevio.appMain.model.dbModel.ChatData.class, json.getString("messageId"));
                }
            } else {
                // With no messageId key at all, the object is created through the createObject
                // overload that takes no key value.
                obj = (ChatDataRealmProxy) realm.createObject(com.fentevio.appMain.model.dbModel.ChatData.class);
            }
        }
        // On a row found by lookup, this writes back the same key value the row was found by; on a
        // new row it repeats the key passed to createObject.
        if (json.has("messageId")) {
            if (json.isNull("messageId")) {
                ((ChatDataRealmProxyInterface) obj).realmSet$messageId(null);
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$messageId((String) json.getString("messageId"));
            }
        }
        if (json.has("message")) {
            if (json.isNull("message")) {
                ((ChatDataRealmProxyInterface) obj).realmSet$message(null);
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$message((String) json.getString("message"));
            }
        }
        if (json.has("authorName")) {
            if (json.isNull("authorName")) {
                ((ChatDataRealmProxyInterface) obj).realmSet$authorName(null);
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$authorName((String) json.getString("authorName"));
            }
        }
        if (json.has("authorId")) {
            if (json.isNull("authorId")) {
                ((ChatDataRealmProxyInterface) obj).realmSet$authorId(null);
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$authorId((String) json.getString("authorId"));
            }
        }
        // isEmpty has no null form, so an explicit JSON null throws. A missing isEmpty key leaves
        // the stored value unchanged.
        if (json.has("isEmpty")) {
            if (json.isNull("isEmpty")) {
                throw new IllegalArgumentException("Trying to set non-nullable field isEmpty to null.");
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$isEmpty((boolean) json.getBoolean("isEmpty"));
            }
        }
        if (json.has("modifyTS")) {
            if (json.isNull("modifyTS")) {
                ((ChatDataRealmProxyInterface) obj).realmSet$modifyTS(null);
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$modifyTS((String) json.getString("modifyTS"));
            }
        }
        if (json.has("localModifyTS")) {
            if (json.isNull("localModifyTS")) {
                ((ChatDataRealmProxyInterface) obj).realmSet$localModifyTS(null);
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$localModifyTS((String) json.getString("localModifyTS"));
            }
        }
        if (json.has("id")) {
            if (json.isNull("id")) {
                ((ChatDataRealmProxyInterface) obj).realmSet$id(null);
            } else {
                ((ChatDataRealmProxyInterface) obj).realmSet$id((String) json.getString("id"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object, then reads the JSON object one name at a time and writes each
     * known field as it arrives. This path has no lookup or update branch. Fields not present in
     * the stream are not written.
     */
    @SuppressWarnings("cast")
    public static com.fentevio.appMain.model.dbModel.ChatData createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before any field is read, so all writes below go to this one new
        // row.
        com.fentevio.appMain.model.dbModel.ChatData obj = realm.createObject(com.fentevio.appMain.model.dbModel.ChatData.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("messageId")) {
                if (reader.peek() == JsonToken.NULL) {
                    // skipValue consumes the null token. Without it, the next nextName call would
                    // meet a value where a name is expected.
                    reader.skipValue();
                    ((ChatDataRealmProxyInterface) obj).realmSet$messageId(null);
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$messageId((String) reader.nextString());
                }
            } else if (name.equals("message")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataRealmProxyInterface) obj).realmSet$message(null);
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$message((String) reader.nextString());
                }
            } else if (name.equals("authorName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataRealmProxyInterface) obj).realmSet$authorName(null);
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$authorName((String) reader.nextString());
                }
            } else if (name.equals("authorId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataRealmProxyInterface) obj).realmSet$authorId(null);
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$authorId((String) reader.nextString());
                }
            } else if (name.equals("isEmpty")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null token is consumed first, and then the parse stops with an
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("Trying to set non-nullable field isEmpty to null.");
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$isEmpty((boolean) reader.nextBoolean());
                }
            } else if (name.equals("modifyTS")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataRealmProxyInterface) obj).realmSet$modifyTS(null);
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$modifyTS((String) reader.nextString());
                }
            } else if (name.equals("localModifyTS")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataRealmProxyInterface) obj).realmSet$localModifyTS(null);
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$localModifyTS((String) reader.nextString());
                }
            } else if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ChatDataRealmProxyInterface) obj).realmSet$id(null);
                } else {
                    ((ChatDataRealmProxyInterface) obj).realmSet$id((String) reader.nextString());
                }
            } else {
                // A name that matches no field is skipped together with its whole value, including
                // any nested object or array.
                reader.skipValue();
            }
        }
        // endObject succeeds only once the loop has consumed every member; it closes the
        // beginObject above.
        reader.endObject();
        return obj;
    }

    /**
     * Returns a ChatData managed by realm for the given object. An object in a Realm on another
     * thread is rejected, and one already in a Realm at the same path is returned unchanged. With
     * update true, the messageId key picks an existing row that update then overwrites; if no row
     * matches, or update is false, copy inserts a new row. The cache maps each source object to
     * its managed proxy.
     */
    public static com.fentevio.appMain.model.dbModel.ChatData copyOrUpdate(Realm realm, com.fentevio.appMain.model.dbModel.ChatData object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // The thread check comes first, so an object from another thread is rejected even when its
        // path equals this realm's.
        if (object.realm != null && object.realm.threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // A matching path means the object is already managed in this file, so no copy is made and
        // the same instance is returned.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        com.fentevio.appMain.model.dbModel.ChatData realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.fentevio.appMain.model.dbModel.ChatData.class);
            long pkColumnIndex = table.getPrimaryKey();
            String value = ((ChatDataRealmProxyInterface) object).realmGet$messageId();
            // With update on, a null key throws before any lookup is made.
            if (value == null) {
                throw new IllegalArgumentException("Primary key value must not be null.");
            }
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex != -1L) {
                realmObject = new ChatDataRealmProxy(realm.schema.getColumnInfo(com.fentevio.appMain.model.dbModel.ChatData.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The source is mapped to the found row in the cache before update writes the
                // fields.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No row has this key, so canUpdate is cleared and the copy branch creates one;
                // copy still receives update as true.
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
     * Creates a row keyed by the source's messageId, caches it, then copies all eight fields
     * through the accessor interface, so a standalone source and a managed source are handled
     * alike.
     */
    public static com.fentevio.appMain.model.dbModel.ChatData copy(Realm realm, com.fentevio.appMain.model.dbModel.ChatData newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        // Passing the key to createObject sets the primary key when the row is inserted, before
        // the field copies below.
        com.fentevio.appMain.model.dbModel.ChatData realmObject = realm.createObject(com.fentevio.appMain.model.dbModel.ChatData.class, ((ChatDataRealmProxyInterface) newObject).realmGet$messageId());
        // The cache entry is added right after creation, before the fields are copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((ChatDataRealmProxyInterface) realmObject).realmSet$messageId(((ChatDataRealmProxyInterface) newObject).realmGet$messageId());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$message(((ChatDataRealmProxyInterface) newObject).realmGet$message());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$authorName(((ChatDataRealmProxyInterface) newObject).realmGet$authorName());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$authorId(((ChatDataRealmProxyInterface) newObject).realmGet$authorId());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$isEmpty(((ChatDataRealmProxyInterface) newObject).realmGet$isEmpty());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$modifyTS(((ChatDataRealmProxyInterface) newObject).realmGet$modifyTS());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$localModifyTS(((ChatDataRealmProxyInterface) newObject).realmGet$localModifyTS());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$id(((ChatDataRealmProxyInterface) newObject).realmGet$id());
        return realmObject;
    }

    /**
     * Builds a standalone ChatData holding the current values of a managed one. It returns null
     * past maxDepth or for a null input. The cache keys each managed object to its copy and the
     * smallest depth at which it was copied. Example: an object first copied at depth 2 and met
     * again at depth 1 has the same instance refilled, and its minDepth drops to 1.
     */
    public static com.fentevio.appMain.model.dbModel.ChatData createDetachedCopy(com.fentevio.appMain.model.dbModel.ChatData realmObject, int currentDepth, int maxDepth, Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache) {
        com.fentevio.appMain.model.dbModel.ChatData standaloneObject;
        // Example: with maxDepth 0, currentDepth 1 returns null, while currentDepth 0 still makes
        // the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmObject> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // At the same or a greater depth than before, the earlier copy is returned without
                // being refilled.
                return (com.fentevio.appMain.model.dbModel.ChatData)cachedObject.object;
            }
            // The existing instance is kept so earlier references to it stay the same; only its
            // fields and minDepth are updated.
            standaloneObject = (com.fentevio.appMain.model.dbModel.ChatData)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new com.fentevio.appMain.model.dbModel.ChatData();
            // The new object is cached with currentDepth as its minDepth before its fields are
            // filled.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$messageId(((ChatDataRealmProxyInterface)realmObject).realmGet$messageId());
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$message(((ChatDataRealmProxyInterface)realmObject).realmGet$message());
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$authorName(((ChatDataRealmProxyInterface)realmObject).realmGet$authorName());
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$authorId(((ChatDataRealmProxyInterface)realmObject).realmGet$authorId());
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$isEmpty(((ChatDataRealmProxyInterface)realmObject).realmGet$isEmpty());
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$modifyTS(((ChatDataRealmProxyInterface)realmObject).realmGet$modifyTS());
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$localModifyTS(((ChatDataRealmProxyInterface)realmObject).realmGet$localModifyTS());
        ((ChatDataRealmProxyInterface)standaloneObject).realmSet$id(((ChatDataRealmProxyInterface)realmObject).realmGet$id());
        return standaloneObject;
    }

    /**
     * Overwrites the seven non-key fields of an existing managed row with the source's values.
     * messageId is not written because the row was found by that key. Null values in the source
     * clear the matching nullable columns.
     */
    static com.fentevio.appMain.model.dbModel.ChatData update(Realm realm, com.fentevio.appMain.model.dbModel.ChatData realmObject, com.fentevio.appMain.model.dbModel.ChatData newObject, Map<RealmObject, RealmObjectProxy> cache) {
        ((ChatDataRealmProxyInterface) realmObject).realmSet$message(((ChatDataRealmProxyInterface) newObject).realmGet$message());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$authorName(((ChatDataRealmProxyInterface) newObject).realmGet$authorName());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$authorId(((ChatDataRealmProxyInterface) newObject).realmGet$authorId());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$isEmpty(((ChatDataRealmProxyInterface) newObject).realmGet$isEmpty());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$modifyTS(((ChatDataRealmProxyInterface) newObject).realmGet$modifyTS());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$localModifyTS(((ChatDataRealmProxyInterface) newObject).realmGet$localModifyTS());
        ((ChatDataRealmProxyInterface) realmObject).realmSet$id(((ChatDataRealmProxyInterface) newObject).realmGet$id());
        return realmObject;
    }

    @Override
    public String toString() {
        // Returns "Invalid object" when the proxy's row is no longer valid, before any accessor is
        // called.
        if (!isValid()) {
            return "Invalid object";
        }
        // The result looks like ChatData = [{messageId:m1},{message:null},...], with fields in
        // column order.
        StringBuilder stringBuilder = new StringBuilder("ChatData = [");
        stringBuilder.append("{messageId:");
        // No null check here, since messageId's column is non-null; StringBuilder would print
        // "null" regardless.
        stringBuilder.append(realmGet$messageId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{message:");
        stringBuilder.append(realmGet$message() != null ? realmGet$message() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{authorName:");
        stringBuilder.append(realmGet$authorName() != null ? realmGet$authorName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{authorId:");
        stringBuilder.append(realmGet$authorId() != null ? realmGet$authorId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isEmpty:");
        // Appends true or false.
        stringBuilder.append(realmGet$isEmpty());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{modifyTS:");
        stringBuilder.append(realmGet$modifyTS() != null ? realmGet$modifyTS() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{localModifyTS:");
        stringBuilder.append(realmGet$localModifyTS() != null ? realmGet$localModifyTS() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id() != null ? realmGet$id() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * The hash depends only on the Realm file path, the table name and the row index, the same
     * three values equals compares, so equal proxies hash alike. Field values play no part.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        // Seeds 17 and 31 drive the usual multiply-and-add combination. A null path or table name
        // contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its high and low halves. Example: row
        // index 5 gives 5, and 2^32 + 5 gives 4 (1 XOR 5).
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in the same Realm
     * file, whatever their field values. An instance of any other class, including a standalone
     * ChatData, is never equal, because of the getClass check.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChatDataRealmProxy aChatData = (ChatDataRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aChatData.realm.getPath();
        // Null-safe path comparison: two null paths count as equal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aChatData.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Same file and table, so only the row index is left to compare.
        if (row.getIndex() != aChatData.row.getIndex()) return false;

        return true;
    }

}
