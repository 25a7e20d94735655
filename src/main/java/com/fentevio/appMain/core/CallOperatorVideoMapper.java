/*
 * Maps each VideoData to the result of RXFactory._lambda$callOperatorObservable$697, passing along
 * the CallOperatorParser captured by lambdaFactory$.
 */
package com.fentevio.appMain.core;

import com.fentevio.appMain.help.CallOperatorParser;
import com.fentevio.appMain.model.dbModel.VideoData;

import rx.functions.Func1;

/**
 * maps videoData using {@link CallOperatorParser}
 */
final class CallOperatorVideoMapper implements Func1 {
    /**
     * The same parser is passed for every VideoData this mapper handles, so any state the parser
     * keeps carries across items.
     */
    private final CallOperatorParser parser;
    private CallOperatorVideoMapper(CallOperatorParser parser) {
        this.parser = parser;
    }

    public static Func1 lambdaFactory$(CallOperatorParser parser) {
        return new CallOperatorVideoMapper(parser);
    }

    @Override public Object call(Object videoData) {
        return RXFactory._lambda$callOperatorObservable$697(parser, (VideoData) videoData);
    }
}
