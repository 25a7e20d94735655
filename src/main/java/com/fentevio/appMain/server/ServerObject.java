/*
 * Wraps a single twitter4j JSON value, either an object or an array, chosen once through isArray,
 * behind one API of chainable put calls and forgiving opt reads. The public overloads all pass
 * into private put and opt cores that take a name, an index and a default. On put, index -1 means
 * append, and -2 means a name-based call. Reads wrap nested JSONObject and JSONArray values in new
 * ServerObject instances that share the underlying data. The typed opt methods coerce strings and
 * numbers and return the caller's default instead of throwing.
 */
package com.fentevio.appMain.server;

import com.fentevio.appMain.appSettings.Pref;

import java.util.Iterator;

import twitter4j.JSONArray;
import twitter4j.JSONObject;

public class ServerObject {
    /**
     * The constructors assign only the field that matches isArray, and the other stays null.
     */
    private JSONObject obj;
    private JSONArray arr;
    /**
     * Defaults to false, which is why the JSONObject constructor does not set it; every read and
     * write branches on it.
     */
    private boolean isArray;

    private void init(boolean isArray) {
        if(isArray)
            arr = new JSONArray();
        else
            obj = new JSONObject();

        this.isArray = isArray;
    }

    // create empty json object
    public ServerObject() {
        init(false);
    }

    // create empty json object or array (depending on parameter)
    public ServerObject(boolean isArray) {
        init(isArray);
    }

    // create from existing JSONObject
    private ServerObject(JSONObject d) {
        obj = d;
    }

    // create from existing JSONArray
    private ServerObject(JSONArray d) {
        isArray = true;
        arr = d;
    }

    /**
     * Any parse failure gives an empty object wrapper instead of an exception, so to the caller,
     * text that is not a JSON object, such as "[1,2]", looks the same as "{}".
     */
    public static ServerObject FromJSONString(String str) {
        try {
            return new ServerObject(new JSONObject(str));
        } catch (Exception e) {
            return new ServerObject(false);
        }
    }

    /**
     * Returns the wrapped instance itself, so changes made to it show in this wrapper; null means
     * the wrapper holds an array.
     */
    public JSONObject toJSONObject() {
        if (isArray)
            return null;

        if (obj != null)
            return obj;

        // Fallback when obj is null; the new instance is detached, so writes to it are lost.
        return new JSONObject();
    }

    public JSONArray toJSONArray() {
        if (!isArray)
            return null;

        if (arr != null)
            return arr;

        return new JSONArray();
    }

    /**
     * Each getter returns non-null for its matching kind, so this never dereferences null.
     */
    public String toJSONString() {
        if (isArray)
            return toJSONArray().toString();

        return toJSONObject().toString();
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /**
     * Returns this so calls can be chained, or null when the write is refused or the library
     * throws. Callers chaining puts must therefore expect null after a failure.
     */
    private ServerObject put(String name, int index, Object val) {
        // Unwraps a nested ServerObject to its raw JSONObject or JSONArray, so the library stores
        // plain JSON rather than the wrapper.
        if (val != null && val instanceof ServerObject) {
            ServerObject v = (ServerObject) val;

            if (v.isArray)
                val = v.arr;
            else
                val = v.obj;
        }

        try {
            // On an array, index -1 appends and index >= 0 sets that slot; an object uses only
            // name. A name-based call on an array (index -2) reaches the final else and returns
            // null.
            if (isArray && index == -1)
                arr.put(val);
            else if (isArray && index >= 0)
                arr.put(index, val);
            else if (!isArray)
                obj.put(name, val);
            else
                return null;
        } catch (Exception e) {
            return null;
        }

        return this;
    }

    // put value to object
    public ServerObject put(String name, Object val) {
        // -2 marks a name-based write; on an array wrapper it returns null.
        return put(name, -2, val);
    }

    // put value to array
    public ServerObject put(int index, Object val) {
        return put(null, index, val);
    }

    // put next value of array
    public ServerObject put(Object val) {
        return put(null, -1, val);
    }

    // put value by name
    public ServerObject put(String name, int val) {
        // Boxing sends the call to put(String, Object); passing the raw int would pick this same
        // overload again and recurse forever.
        return put(name, Integer.valueOf(val));
    }

    public ServerObject put(String name, long val) {
        return put(name, Long.valueOf(val));
    }

    public ServerObject put(String name, double val) {
        return put(name, Double.valueOf(val));
    }

    public ServerObject put(String name, boolean val) {
        return put(name, Boolean.valueOf(val));
    }

    // put value by index
    public ServerObject put(int index, int val) {
        // Same boxing rule: put(int, Object) is chosen, not this overload.
        return put(index, Integer.valueOf(val));
    }

    public ServerObject put(int index, long val) {
        return put(index, Long.valueOf(val));
    }

    public ServerObject put(int index, double val) {
        return put(index, Double.valueOf(val));
    }

    public ServerObject put(int index, boolean val) {
        return put(index, Boolean.valueOf(val));
    }

    // put next value
    public ServerObject put(int val) {
        // Boxed so put(Object) appends; without it, this overload would call itself.
        return put(Integer.valueOf(val));
    }

    public ServerObject put(long val) {
        return put(Long.valueOf(val));
    }

    public ServerObject put(double val) {
        return put(Double.valueOf(val));
    }

    public ServerObject put(boolean val) {
        return put(Boolean.valueOf(val));
    }

    /**
     * Arrays are read only by index >= 0, so any negative index on an array gives the default,
     * while objects are read by name and ignore the index. Example: on ["a",{"k":1}], opt(1) gives
     * a wrapper around {"k":1} and opt(-1) gives the default.
     */
    private Object opt(String name, int index, Object default_value) {
        Object val = null;

        if (isArray && index >= 0)
            val = arr.opt(index);
        else if (isArray)
            return default_value;
        else
            val = obj.opt(name);

        if (val == null)
            return default_value;

        // The new wrapper shares this JSONObject or JSONArray, so writes through it change this
        // data too.
        if (val instanceof JSONObject)
            return new ServerObject((JSONObject) val);
        if (val instanceof JSONArray)
            return new ServerObject((JSONArray) val);

        return val;
    }

    /**
     * Passes index -1, so on an array wrapper this always returns null.
     */
    public Object opt(String name) {
        return opt(name, -1, null);
    }

    public Object opt(String name, Object default_value) {
        return opt(name, -1, default_value);
    }

    public Object opt(int index) {
        return opt(null, index, null);
    }

    public Object opt(int index, Object default_value) {
        return opt(null, index, default_value);
    }

    /**
     * Only Boolean values and strings count. A string is true only when it equals "true" ignoring
     * case, so "TRUE" gives true and "yes" gives false, while a number such as 1 gives the
     * default.
     */
    private boolean optBoolean(String name, int index, boolean default_value) {
        Object val = opt(name, index, null);
        if (val == null)
            return default_value;

        if (val instanceof Boolean)
            return (Boolean) val;
        if (val instanceof String)
            return ((String) val).equalsIgnoreCase("true");

        return default_value;
    }

    public boolean optBoolean(String name, boolean default_value) {
        return optBoolean(name, -2, default_value);
    }

    public boolean optBoolean(String name) {
        return optBoolean(name, -2, false);
    }

    public boolean optBoolean(int index, boolean default_value) {
        return optBoolean(null, index, default_value);
    }

    public boolean optBoolean(int index) {
        return optBoolean(null, index, false);
    }


    /**
     * Numbers are truncated by intValue, so 3.9 gives 3. Strings are parsed by Pref.intValue with
     * the same default, and any other type gives the default.
     */
    private int optInt(String name, int index, int default_value) {
        Object val = opt(name, index, null);
        if (val == null)
            return getDefaultValue(default_value);

        if (val instanceof Number)
            return ((Number) val).intValue();
        if (val instanceof String)
            return Pref.intValue((String) val, default_value);

        return default_value;
    }

    /**
     * Returns its argument unchanged.
     */
    public static int getDefaultValue(int defaultValue) {
        return defaultValue;
    }

    public int optInt(String name, int default_value) {
        return optInt(name, -2, default_value);
    }

    public int optInt(String name) {
        return optInt(name, -2, 0);
    }

    public int optInt(int index, int default_value) {
        return optInt(null, index, default_value);
    }

    public int optInt(int index) {
        return optInt(null, index, 0);
    }

    /**
     * Strings go through Long.valueOf, so "42" gives 42, but "2.5" throws, the exception is
     * swallowed, and the result is the default.
     */
    private long optLong(String name, int index, long default_value) {
        Object val = opt(name, index, null);
        if (val == null)
            return default_value;

        if (val instanceof Number)
            return ((Number) val).longValue();

        if (val instanceof String) {
            try {
                return Long.valueOf((String) val);
            } catch (Exception e) {
            } // do nothing
        }

        return default_value;
    }

    public long optLong(String name, long default_value) {
        return optLong(name, -2, default_value);
    }

    public long optLong(String name) {
        return optLong(name, -2, 0);
    }

    public long optLong(int index, long default_value) {
        return optLong(null, index, default_value);
    }

    public long optLong(int index) {
        return optLong(null, index, 0);
    }

    /**
     * Strings go through Double.valueOf, so "1e3" gives 1000.0; an unparsable string falls through
     * to the default.
     */
    private double optDouble(String name, int index, double default_value) {
        Object val = opt(name, index, null);
        if (val == null)
            return default_value;

        if (val instanceof Number)
            return ((Number) val).doubleValue();

        if (val instanceof String) {
            try {
                return Double.valueOf((String) val);
            } catch (Exception e) {
            } // do nothing
        }

        return default_value;
    }

    public double optDouble(String name, double default_value) {
        return optDouble(name, -2, default_value);
    }

    public double optDouble(String name) {
        return optDouble(name, -2, 0);
    }

    public double optDouble(int index, double default_value) {
        return optDouble(null, index, default_value);
    }

    public double optDouble(int index) {
        return optDouble(null, index, 0);
    }

    /**
     * Strings pass as they are and numbers use toString, so 5 gives "5". Booleans and nested
     * wrappers give the default, so a stored true does not become "true".
     */
    private String optString(String name, int index, String default_value) {
        Object val = opt(name, index, null);
        String valStr = null;
        if (val == null)
            valStr = getDefaultValue(default_value);
        else if (val instanceof String)
            valStr = (String) val;
        else if (val instanceof Number)
            valStr = val.toString();
        else
            valStr = default_value;
        return valStr;
    }

    public static String getDefaultValue(String default_value) {
        return default_value;
    }

    public String optString(String name, String default_value) {
        return optString(name, -2, default_value);
    }

    /**
     * Defaults to an empty string, so a missing key never yields null here.
     */
    public String optString(String name) {
        return optString(name, -2, "");
    }

    public String optString(int index, String default_value) {
        return optString(null, index, default_value);
    }

    public String optString(int index) {
        return optString(null, index, "");
    }

    /**
     * type 0 accepts either kind, 1 only objects and 2 only arrays. The test parses as (type == 2)
     * != sobj.isArray: asking for 1 on an array gives false != true, so it returns null.
     */
    private ServerObject optServerObject(String name, int index, int type) {
        Object val = opt(name, index, null);
        if (val == null || !(val instanceof ServerObject))
            return null;

        ServerObject sobj = (ServerObject) val;
        if (type != 0 && (type == 2 != sobj.isArray))
            return null;

        return sobj;
    }

    public ServerObject optJSONObject(String name) {
        return optServerObject(name, -2, 1);
    }

    public ServerObject optJSONObject(int index) {
        return optServerObject(null, index, 1);
    }

    public ServerObject optJSONArray(String name) {
        return optServerObject(name, -2, 2);
    }

    public ServerObject optJSONArray(int index) {
        return optServerObject(null, index, 2);
    }

    /**
     * A missing or non-container value gives a new empty object that is never stored, so writes to
     * it do not reach this wrapper.
     */
    public ServerObject optServerObjectOrEmpty(String name) {
        ServerObject ret = optServerObject(name);
        return ret == null ? new ServerObject() : ret;
    }

    public ServerObject optServerObject(String name) {
        return optServerObject(name, -2, 0);
    }

    public ServerObject optServerObject(int index) {
        return optServerObject(null, index, 0);
    }

    public ServerObject optServerObject(String name, boolean isArray) {
        // true maps to array-only (2) and false to object-only (1).
        return optServerObject(name, -2, isArray ? 2 : 1);
    }

    public ServerObject optServerObject(int index, boolean isArray) {
        return optServerObject(null, index, isArray ? 2 : 1);
    }

    /**
     * Reads the old value first so it can be returned, wrapped if it is a container; an array
     * wrapper is left untouched and returns null.
     */
    public Object remove(String name) {
        if (isArray)
            return null;

        Object ret = opt(name);

        if (obj != null)
            obj.remove(name);

        return ret;
    }

    /**
     * Checks arr before obj and gives 0 when neither is set.
     */
    public int length() {
        return arr != null ? arr.length() : obj != null ? obj.length() : 0;
    }

    // get keys if server object is json object
    public Iterator keys() {
        // Null for array wrappers, since only obj has keys.
        return obj != null ? obj.keys() : null;
    }
}
