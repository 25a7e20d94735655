/*
 * Hands each FindVideoWithSameNameBase.ReanimateDataHolder to
 * _lambda$processReanimateObservable$930 on a bound Call, acting as an RxJava Action1 over the
 * reanimate data values.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.FindVideoWithSameNameBase;

import rx.functions.Action1;

final class ProcessReanimate930Action implements Action1<FindVideoWithSameNameBase.ReanimateDataHolder> {

  private final Call target;

  private ProcessReanimate930Action(Call target) {
    this.target = target;
  }

  private static Action1<FindVideoWithSameNameBase.ReanimateDataHolder> create(Call target) {
    return new ProcessReanimate930Action(target);
  }

  /**
   * Creates a new action on each request, so each bound Call gets its own wrapper; the private
   * create builds the same object.
   */
  public static Action1<FindVideoWithSameNameBase.ReanimateDataHolder> lambdaFactory$(Call target) {
    return new ProcessReanimate930Action(target);
  }

  @Override
  public void call(FindVideoWithSameNameBase.ReanimateDataHolder reanimateDataHolder) {
    target._lambda$processReanimateObservable$930(reanimateDataHolder);
  }
}
