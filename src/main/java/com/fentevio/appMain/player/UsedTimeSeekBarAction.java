/*
 * Captures a used-time and total-time pair at creation. For each SeekBar emitted, call passes
 * those fixed values and the bar to PlayerHelperController.updateUsedTime, so one pair of numbers
 * is applied whenever the bar arrives.
 */
package com.fentevio.appMain.player;

import android.widget.SeekBar;

import rx.functions.Action1;

final class UsedTimeSeekBarAction implements Action1 {
  private final long usedTime;

  private final long totalTime;

  private UsedTimeSeekBarAction(long usedTime, long totalTime) {
    this.usedTime = usedTime;
    this.totalTime = totalTime;
  }

  private static Action1 getLambda(long usedTime, long totalTime) {
    return new UsedTimeSeekBarAction(usedTime, totalTime);
  }

  public static Action1 create(long usedTime, long totalTime) {
  	return new UsedTimeSeekBarAction(usedTime, totalTime);
  }

  @Override
  public void call(Object seekBar) {
    PlayerHelperController.updateUsedTime(usedTime, totalTime, (SeekBar) seekBar);
  }
}
