/*
 * An immutable key and value pair; RequestFactory expands a Map value into a base64 photo field.
 */
package com.fentevio.appMain.server;

public class ComplexParameter<ComplexValue> {
    public final String key;
    public final ComplexValue value;

    public ComplexParameter(String key, ComplexValue value) {
        this.key = key;
        this.value = value;
    }
}
