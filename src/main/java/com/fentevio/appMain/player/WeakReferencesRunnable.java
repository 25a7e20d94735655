/*
 * Runnable that holds a controller and two WeakReferences, and when run passes both references to
 * the controller's processReferences. Because the references are weak, get() on either may return
 * null by the time this executes. The controller itself is held strongly, so it stays reachable
 * while the Runnable is pending.
 */
package com.fentevio.appMain.player;

import java.lang.ref.WeakReference;

final class WeakReferencesRunnable implements Runnable {
  private final PlayerHelperController controller;

  private final WeakReference firstReference;

  private final WeakReference secondReference;

  private WeakReferencesRunnable(PlayerHelperController controller, WeakReference firstReference, WeakReference secondReference) {
    this.controller = controller;
    this.firstReference = firstReference;
    this.secondReference = secondReference;
  }

  private static Runnable getLambda(PlayerHelperController controller, WeakReference firstReference, WeakReference secondReference) {
    return new WeakReferencesRunnable(controller, firstReference, secondReference);
  }

  public static Runnable create(PlayerHelperController controller, WeakReference firstReference, WeakReference secondReference) {
  	return new WeakReferencesRunnable(controller, firstReference, secondReference);
  }

  @Override
  public void run() {
    this.controller.processReferences(this.firstReference, this.secondReference);
  }
}
