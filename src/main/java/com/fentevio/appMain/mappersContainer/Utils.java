/*
 * Builds a JSON description of a class by reflection: enum constants become strings, and each
 * nested type becomes a one-key object named after it, whose array is filled recursively through
 * describe for enums and describeInterface for the rest.
 */
package com.fentevio.appMain.mappersContainer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    public static String describe(Class<?> mClass, JSONArray classDescripors) {

        Object[] constants = mClass.getEnumConstants();
        if (constants != null)
            for (Object constant : constants) {
                classDescripors.put(constant.toString());
            }

        // Only member types declared directly in mClass are visited; inherited ones are not.
        Class<?>[] classes = mClass.getDeclaredClasses();
        for (Class<?> clazz : classes) {
            JSONArray jsonArray = new JSONArray();

            String key = clazz.getSimpleName();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(key, jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            classDescripors.put(jsonObject);

            if (clazz.isEnum()) {
                describe(clazz, jsonArray);
            } else {
                describeInterface(clazz, jsonArray);
            }
        }
        return classDescripors.toString();
    }

    private static void describeInterface(Class<?> mClass, JSONArray classDescripors) {

        Field[] dFields = mClass.getDeclaredFields();
        if (dFields != null)
            for (Field field : dFields) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && Modifier.isPublic(modifiers) && Modifier.isFinal(modifiers)) {
                    // Only public static final fields are followed. The cast assumes each such
                    // field's declared type is a plain Class, and that type is described into the
                    // same array rather than a nested one.
                    Class<?> mType = (Class<?>) field.getGenericType();
                    String type = mType.toString();

                    describe(mType, classDescripors);
                }
            }
    }
}
