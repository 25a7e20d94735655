/*
 * Turns a VideoReanimateParser into a new VideoCreationData as an RxJava Func1, mirroring the
 * create-parser conversion. It is stateless, so one shared instance is used.
 */
package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio.appMain.server.handlers.VideoReanimateParser;
import com.fentevio.appMain.videoRecord.VideoCreationData;

import rx.functions.Func1;

final class ReanimateParserToDataFunc implements Func1<VideoReanimateParser, VideoCreationData> {

  private static final Func1<VideoReanimateParser, VideoCreationData> instance = new ReanimateParserToDataFunc();

  private ReanimateParserToDataFunc() {
  }

  public static Func1<VideoReanimateParser, VideoCreationData> lambdaFactory$() {
    return instance;
  }

  @Override
  public VideoCreationData call(VideoReanimateParser videoReanimateParser) {
    // A new VideoCreationData is built for every parser, so two emitted items never share one
    // object.
    return new VideoCreationData(videoReanimateParser);
  }
}
