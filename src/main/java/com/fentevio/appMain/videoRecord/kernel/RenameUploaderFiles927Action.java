/*
 * Passes each VideoCreationData, together with a String captured at construction, to
 * _lambda$renameUploaderFiles$927 on a bound Call. The action produces no value of its own.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Action1;

final class RenameUploaderFiles927Action implements Action1<VideoCreationData> {

  private final Call target;
  private final String value;

  private RenameUploaderFiles927Action(Call target, String value) {
    this.target = target;
    this.value = value;
  }

  private static Action1<VideoCreationData> create(Call target, String value) {
    return new RenameUploaderFiles927Action(target, value);
  }

  public static Action1<VideoCreationData> lambdaFactory$(Call target, String value) {
    return new RenameUploaderFiles927Action(target, value);
  }

  @Override
  public void call(VideoCreationData videoCreationData) {
    // The captured String goes first, matching the parameter order of the target method, and the
    // item follows it.
    target._lambda$renameUploaderFiles$927(value, videoCreationData);
  }
}
