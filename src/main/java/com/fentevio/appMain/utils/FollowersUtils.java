/*
 * Wraps the follow, unfollow and remove-follower server requests as RxJava Observables that also
 * show toasts. Each request is built with the target user id, and its result is paired with a
 * UserDbWorker lookup of that user so a toast can show the user's name. Subscribers receive the
 * server's parser object, not the user data.
 */
package com.fentevio.appMain.utils;

import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.server.handlers.FollowNewParser;
import com.fentevio30.R;

import rx.Observable;

public class FollowersUtils {

	public static Observable<FollowNewParser> addFollower(String selectedFollowId) {
		return new TypedRequests.FollowNew()
				.setUserId(selectedFollowId)
				.getObservable()
				.onErrorResumeNext(throwable -> {
					Utils.makeTaost(Utils.getString(R.string.txt_error));
					return Observable.error(throwable);
				})
				.flatMap(followNewParser -> getToastObservable(followNewParser, selectedFollowId));
	}

	private static Observable<FollowNewParser> getToastObservable(FollowNewParser followNewParser, String selectedFollowId) {
		return Observable.just(followNewParser).
				doOnNext((FollowNewParser parser) -> {
					// Status 3 adds its own toast before the user lookup below.
					if (parser.status == 3)
						Utils.makeTaost(Utils.getString(R.string.txt_follow_added));
					new AssertAssertTrue(parser.status != 3);
				})
				.flatMap(parser -> new UserDbWorker().getObservable(selectedFollowId, true, true))
				.doOnNext(userData -> Utils.makeTaost(Utils.getString(R.string.txt_now_you_follow) + " " + userData.getFullnameSafe()))
				.map(userData -> followNewParser);
	}

	public static Observable<EmptyParser> removeFollower(String selectedFollowId) {
		return new TypedRequests.FollowRemove()
				.setUserId(selectedFollowId)
				.getObservable()
				.zipWith(
						new UserDbWorker().getObservable(selectedFollowId, true, true)
								.doOnNext(userData -> Utils.makeTaost(Utils.getString(R.string.txt_you_unfollowed_from) + " " + userData.getFullnameSafe())),
						(emptyParser, userData) -> emptyParser);
	}

	public static Observable<EmptyParser> removeFollowerFromMe(String selectedFollowId) {
		return new TypedRequests.FollowUnfollowFromMe()
				.setUserId(selectedFollowId)
				.getObservable()
				.zipWith(
						new UserDbWorker().getObservable(selectedFollowId, true, true),
						(emptyParser, userData) -> emptyParser)
				.doOnNext(emptyParser -> Utils.makeTaost(Utils.getString(R.string.txt_user_successfully_unfollowed)));
	}
}
