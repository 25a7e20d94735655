/*
 * Supplies a new, empty ArrayList on every call, so no two calls share an accumulator.
 */
package com.fentevio.appMain.core;

import java.util.ArrayList;

import rx.functions.Func0;

final class NewArrayListSupplier implements Func0 {

  private static final NewArrayListSupplier instance = new NewArrayListSupplier();

  private NewArrayListSupplier() {
    //empty
  }

  public static Func0 get() {
    return instance;
  }

  @Override
  public Object call() {
    return new ArrayList();
  }
}
