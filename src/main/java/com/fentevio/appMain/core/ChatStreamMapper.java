/*
 * Maps each ChatGetRecentParser.ChatTypedData through RXFactory._lambda$chatListObservable$652,
 * along with an RXFactory.ChatStreamContainer fixed when of builds the mapper.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.server.handlers.ChatGetRecentParser;

import rx.functions.Func1;

final class ChatStreamMapper implements Func1 {

  /**
   * The caller's container object; every call shares this one reference.
   */
  private final RXFactory.ChatStreamContainer container;

  private ChatStreamMapper(RXFactory.ChatStreamContainer container) {
    this.container = container;
  }

  private static Func1 create(RXFactory.ChatStreamContainer container) {
    return new ChatStreamMapper(container);
  }

  public static Func1 of(RXFactory.ChatStreamContainer container) {
    return new ChatStreamMapper(container);
  }

  @Override
  public Object call(Object o) {
    return RXFactory._lambda$chatListObservable$652(this.container, (ChatGetRecentParser.ChatTypedData) o);
  }
}
