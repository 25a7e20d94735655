/*
 * Receives each EmptyParser and passes it to _lambda$tryToStartCall$922 on a bound Call. Its input
 * type matches the output of the 921 function.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.server.handlers.EmptyParser;

import rx.functions.Action1;

final class TryToStartCall922Action implements Action1<EmptyParser> {

  private final Call target;

  private TryToStartCall922Action(Call target) {
    this.target = target;
  }

  private static Action1<EmptyParser> create(Call target) {
    return new TryToStartCall922Action(target);
  }

  /**
   * Builds a new instance that binds the given target.
   */
  public static Action1<EmptyParser> lambdaFactory$(Call target) {
    return new TryToStartCall922Action(target);
  }

  @Override
  public void call(EmptyParser emptyParser) {
    target._lambda$tryToStartCall$922(emptyParser);
  }
}
