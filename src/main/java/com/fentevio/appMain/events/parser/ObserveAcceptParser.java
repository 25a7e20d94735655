/*
 * Reads an observe-accept event into four fields: recording id, observer token, proxy port and
 * proxy host. It does this by mapping baseObservable through one setter per field, and each step
 * discards its input and emits this same parser. Nothing is read until the returned Observable is
 * subscribed. Every parse call writes into the same instance, so a later parse overwrites the
 * values of an earlier one.
 */
package com.fentevio.appMain.events.parser;

import com.fentevio.appMain.events.eventsMappers.observe__accept__e;
import com.fentevio.appMain.server.ServerObject;

import rx.Observable;

public class ObserveAcceptParser extends BaseEventsParser<ObserveAcceptParser> {


    private String recordingId;
    private String observerToken;
    private int proxyPort;
    private String proxyHost;

    @Override
    public Observable<ObserveAcceptParser> parse(ServerObject eventData) {

        return baseObservable
                .map(observer -> setRecordingId(eventData.optString(observe__accept__e.id.toString())))
                .map(observer -> setObserverToken(eventData.optString(observe__accept__e.observer_token.toString())))
                .map(observer -> setProxyPort(eventData.optInt(observe__accept__e.proxy_port_video.toString())))
                .map(observer -> setProxyHost(eventData.optString(observe__accept__e.proxy_host.toString())))
                ;
    }

    public String getRecordingId() {
        return recordingId;
    }

    private ObserveAcceptParser setRecordingId(String recordingId) {
        this.recordingId = recordingId;
        return this;
    }

    public String getObserverToken() {
        return observerToken;
    }

    private ObserveAcceptParser setObserverToken(String observerToken) {
        this.observerToken = observerToken;
        return this;
    }

    public int getProxyPort() {
        return proxyPort;
    }

    private ObserveAcceptParser setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
        return this;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    private ObserveAcceptParser setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
        return this;
    }
}
