/*
 * Forwards each VideoCreationData to _lambda$renameUploaderFiles$929 on a bound Call. Unlike the
 * 927 and 928 renaming actions, it captures no extra value.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Action1;

final class RenameUploaderFiles929Action implements Action1<VideoCreationData> {

  private final Call target;

  private RenameUploaderFiles929Action(Call target) {
    this.target = target;
  }

  private static Action1<VideoCreationData> create(Call target) {
    return new RenameUploaderFiles929Action(target);
  }

  /**
   * Builds a new action on each call, so every caller binds its own Call target.
   */
  public static Action1<VideoCreationData> lambdaFactory$(Call target) {
    return new RenameUploaderFiles929Action(target);
  }

  @Override
  public void call(VideoCreationData videoCreationData) {
    target._lambda$renameUploaderFiles$929(videoCreationData);
  }
}
