/*
 * Has the same shape as the 927 action but calls _lambda$renameUploaderFiles$928. Each
 * VideoCreationData, plus a String fixed at construction, reaches the bound Call, and no value
 * comes back.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Action1;

final class RenameUploaderFiles928Action implements Action1<VideoCreationData> {

  private final Call target;
  /**
   * Set once per instance; a different String needs a new action from lambdaFactory$.
   */
  private final String value;

  private RenameUploaderFiles928Action(Call target, String value) {
    this.target = target;
    this.value = value;
  }

  private static Action1<VideoCreationData> create(Call target, String value) {
    return new RenameUploaderFiles928Action(target, value);
  }

  public static Action1<VideoCreationData> lambdaFactory$(Call target, String value) {
    return new RenameUploaderFiles928Action(target, value);
  }

  @Override
  public void call(VideoCreationData videoCreationData) {
    target._lambda$renameUploaderFiles$928(value, videoCreationData);
  }
}
