/*
 * Receives GCM push messages, parses their bundle into one PushData, and hands it to a handler
 * chosen by the message's event name. The constructor registers handlers keyed by event string.
 * onMessageReceived runs an Rx chain that fills the PushData step by step: the body_loc_args JSON
 * array, then user, video id, event and image from the message JSON. It then logs the result and,
 * on the main thread, calls init on the matching handler. Any error in the chain reaches a single
 * error callback that only logs.
 */
package com.fentevio.appMain.gcmPush;

import android.os.Bundle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.gcm.GcmListenerService;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.kernel.MLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class GcmListenerServiceImplementation extends GcmListenerService {
	private static final String NEW_PUSH_NOTIFICATION = "new_push_notification";
	public static final String BODY_LOC_ARGS = "body_loc_args";

	public static final String IMG = "img";
	public static final String MESSAGE = "message";
	public static final String GOOGLE_PUSH = "google push";

	/**
	 * Keyed by the message JSON's "event" value; an event with no entry here is dropped in
	 * onMessageReceived.
	 */
	private final Map<String, PushBase> pushHandlers = new HashMap<>();

	public GcmListenerServiceImplementation() {
		pushHandlers.put("video:create", new NewVideoPush());
		pushHandlers.put("chat:message_new", new NewPmPush());
		GcmListenerProjectSpecific.addExtraHandlers(pushHandlers);
	}

	@Override
	public void onMessageReceived(String from, final Bundle data) {
		if (data == null) {
			MLog.i(GOOGLE_PUSH, "google push null");
			return;
		}
		FlurryUtils.logEvent(NEW_PUSH_NOTIFICATION);
		MLog.i(GOOGLE_PUSH, data.toString());
		final PushData googlePushData = new PushData();
		// Observable.just starts the chain synchronously on the calling thread, and every step
		// writes into the same googlePushData, so later steps rely on fields set by earlier ones.
		// Only the subscribe callback is moved to the main thread.
		Observable.just("")
				.map(s -> googlePushData)
				.doOnNext(pushData -> pushData.stringJsonData = data.getString(BODY_LOC_ARGS))
				.flatMap(this::bodyReadObservable)
				.filter(pushData -> AssertAssertTrue.assertion(pushData.stringJsonData != null))
				.map(pushData1 -> data.getString(MESSAGE))
				.map(ServerObject::FromJSONString)
				.doOnNext(messageServerObject -> googlePushData.userId = messageServerObject.optString("event_user_id"))
				.flatMap(messageServerObject -> parseVideoId(messageServerObject, googlePushData))
				.doOnNext(messageServerObject -> googlePushData.serverMethod = messageServerObject.optString("event"))
				.doOnNext(messageServerObject -> googlePushData.img = messageServerObject.optString(IMG))
				.doOnNext(messageServerObject -> logPushData(googlePushData))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(messageServerObject -> {
							// An event with no registered handler, including an empty one, gives
							// null here and the push is ignored without any log.
							PushBase pushHandler = pushHandlers.get(StringUtils.getOrEmpty(googlePushData.serverMethod));
							if (pushHandler != null) {
								pushHandler.init(googlePushData);
							}
						},
						throwable -> MLog.e(GOOGLE_PUSH, "such type of push is not implemented"));
	}

	/**
	 * If the "data" object is absent, videoId is simply left unset.
	 */
	private Observable<ServerObject> parseVideoId(final ServerObject messageServerObject, final PushData googlePushData) {
		// a missing "data" payload is not an error: the original object is passed on unchanged
		return Observable.just("")
				.map(rubbish -> messageServerObject.optServerObject("data"))
				.doOnNext(data1 -> googlePushData.videoId = data1.optString("video_id"))
				.map(data1 -> messageServerObject)
				.onErrorResumeNext(throwable -> Observable.just(messageServerObject));
	}

	/**
	 * Parses stringJsonData as a JSON string array into valuesArray and passes the same PushData
	 * on; for example ["Ann","hi"] gives two values. On an IOException the stack trace is printed,
	 * valuesArray becomes null and the chain continues.
	 */
	final Observable<PushData> bodyReadObservable(final PushData pushData) {
		return Observable.just(pushData)
				.map(pushData1 -> {
					ObjectMapper mapper = new ObjectMapper();
					String[] strings = null;
					try {
						strings = mapper.readValue(pushData.stringJsonData, String[].class);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return strings;
				})
				.doOnNext(strings -> pushData.valuesArray = strings)
				.map(strings -> pushData);
	}

	/**
	 * Only logs: an empty event or user id is reported but does not stop dispatch.
	 */
	private void logPushData(PushData googlePushData) {
		Logger.i(GOOGLE_PUSH, "push data parsed >>" + googlePushData.toString(), true);
		if (StringUtils.isEmpty(googlePushData.serverMethod)){
			MLog.e(GOOGLE_PUSH, "event is empty");
		}
		if (StringUtils.isEmpty(googlePushData.userId)){
			MLog.e(GOOGLE_PUSH, "userId is empty");
		}
	}
}
