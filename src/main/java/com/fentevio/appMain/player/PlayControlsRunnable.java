/*
 * Wraps the controller's turnPlayerControlsToPlayState in a Runnable so the state change can be
 * posted or scheduled. The change runs on whichever thread executes the Runnable.
 */
package com.fentevio.appMain.player;

final class PlayControlsRunnable implements Runnable {
  private final PlayerHelperController controller;

  private PlayControlsRunnable(PlayerHelperController playerHelperController) {
    this.controller = playerHelperController;
  }

  private static Runnable getLambda(PlayerHelperController controller) {
    return new PlayControlsRunnable( controller);
  }

  public static Runnable create(PlayerHelperController controller) {
  	return new PlayControlsRunnable( controller);
  }

  @Override
  public void run() {
    this.controller.turnPlayerControlsToPlayState();
  }
}
