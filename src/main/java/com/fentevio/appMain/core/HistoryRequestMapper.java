/*
 * Maps a HistoryCountParser through RXFactory._lambda$dataHistoryObservable$676, combining it with
 * a text, an index and a RequestsGenerator.REQUESTS value that are all fixed when of builds the
 * mapper.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.server.handlers.HistoryCountParser;

import rx.functions.Func1;

final class HistoryRequestMapper implements Func1 {

  /**
   * These three fields are set once and are passed, in declaration order, ahead of the parser on
   * every call.
   */
  private final String text;
  private final int index;
  private final RequestsGenerator.REQUESTS request;

  private HistoryRequestMapper(String text, int index, RequestsGenerator.REQUESTS request) {
    this.text = text;
    this.index = index;
    this.request = request;
  }

  private static Func1 create(String text, int index, RequestsGenerator.REQUESTS request) {
    return new HistoryRequestMapper(text, index, request);
  }

  public static Func1 of(String text, int index, RequestsGenerator.REQUESTS request) {
    return new HistoryRequestMapper(text, index, request);
  }

  @Override
  public Object call(Object o) {
    // The argument order must match the helper's parameter order: text, index, request, then the
    // parser.
    return RXFactory._lambda$dataHistoryObservable$676(this.text, this.index, this.request, (HistoryCountParser) o);
  }
}
