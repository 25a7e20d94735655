/*
 * Converts a VideoCreateParser into a new VideoCreationData as an RxJava Func1. It keeps no state,
 * so one shared instance serves every caller.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.server.handlers.VideoCreateParser;
import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Func1;

final class CreateParserToDataFunc implements Func1<VideoCreateParser, VideoCreationData> {

  /**
   * Created once when the class loads and shared by all callers, since the function holds no
   * fields.
   */
  private static final Func1<VideoCreateParser, VideoCreationData> instance = new CreateParserToDataFunc();

  private CreateParserToDataFunc() {
  }

  public static Func1<VideoCreateParser, VideoCreationData> lambdaFactory$() {
    return instance;
  }

  @Override
  public VideoCreationData call(VideoCreateParser videoCreateParser) {
    return new VideoCreationData(videoCreateParser);
  }
}
