/*
 * Supplies a fresh, empty ArrayList each time call runs, so no two collections share a list;
 * lambdaFactory$ hands out one shared stateless instance.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func0;

/**
 * Creates new instances of ArrayList for Rx
 */
final class ArrayListSupplier implements Func0 {
    private static final ArrayListSupplier instance = new ArrayListSupplier();
    private ArrayListSupplier() { }
    public static Func0 lambdaFactory$() { return ArrayListSupplier.instance; }
    @Override public Object call() { return new ArrayList(); }
}
