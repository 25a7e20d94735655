/*
 * Click listener that forwards every click, with the clicked View, to the controller's
 * onViewClicked. One handler there can tell views apart, so one listener can be shared across
 * several views.
 */
package com.fentevio.appMain.player;

import android.view.View;

final class PlayerClickListener implements View.OnClickListener {
  private final PlayerHelperController controller;

  private PlayerClickListener(PlayerHelperController controller) {
    this.controller = controller;
  }

  private static View.OnClickListener getLambda(PlayerHelperController controller) {
    return new PlayerClickListener(controller);
  }

  public static View.OnClickListener create(PlayerHelperController controller) {
  	return new PlayerClickListener(controller);
  }

  @Override
  public void onClick(View view) {
    this.controller.onViewClicked(view);
  }
}
