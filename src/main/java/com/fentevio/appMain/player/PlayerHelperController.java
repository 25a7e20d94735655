/*
 * Drives an embedded video player from its hosting screen: it builds a PlayView, binds the
 * on-screen controls, loads the video record, and starts, pauses, seeks, mutes, crops and recolors
 * playback. getOnLoadObservable reads the record, marks live streams and loads the preview image,
 * and playUrl then hands the video URL to PlayView through playAfterValidate. PlayView events
 * return through MyPlayCallback, which updates the time labels, seek bar and buffering spinner and
 * forwards events to the public observables. init must run before getOnLoadObservable and
 * showView, since both read the view reference it stores. NaviEmitter lifecycle events register
 * the instance on the application bus and later tear down playback, audio publishing and the
 * registration, while live streams also run an observer flow that publishes audio through
 * PlayView.
 */
package com.fentevio.appMain.player;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.davidmoten.rx.RetryWhen;
import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.appSettings.CONST_CUSTOM;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.events.parser.ObserveAcceptParser;
import com.fentevio.appMain.events.parser.VideoObserveBeginParser;
import com.fentevio.appMain.events.parser.VideoPauseParser;
import com.fentevio.appMain.events.parser.VideoReanimateParser;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.images.PicassoTarget;
import com.fentevio.appMain.internelEventBus.OnFollowersNeedUpdate;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.DoubleClickListener;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.FormatDate;
import com.fentevio.appMain.utils.MD5Hash;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.kernel.Audio;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio.appMain.views.player.PlayerQuality;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;
import com.squareup.picasso.Picasso;
import com.trello.navi.Event;
import com.trello.navi.internal.NaviEmitter;
import com.trello.navi.rx.RxNavi;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import ooo.oxo.library.widget.TouchImageView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PlayerHelperController {

	/**
	 * Log tag passed to Logger when the observer audio loop starts.
	 */
	public static final String TAG = "player_base";
	/**
	 * Context-menu item id; onContextItemSelectedCustom sends it to recordAudio. It and the ids 0,
	 * 2 and 3 below must stay distinct, because one switch routes all of them.
	 */
	public static final int OBSERVER_RECORD_NOW = 1;

	private static final String USER_PRESSED_TO_CROP_VIDEO_IN_PLAYER = "user_pressed_to_crop_video_in_player";
	private static final String STARTED_RECORD_SOUND = "started_record_sound";
	private static final String USER_STOPPED_RECORDING_AUDIO = "user_stopped_recording_audio";
	public static final String STARTED_OBSERVER_AUDIO = "started_observer_audio_(audio_loop)";

	/**
	 * Spacing in seconds between retries of playUrl's record load. Together with
	 * VIDEO_GET_RETRIES, a failing load is resubscribed up to 10 times, 10 seconds apart.
	 */
	public static final long VIDEO_GET_DELAY = 10l;
	private static final int VIDEO_GET_RETRIES = 10;

	private static final int OBSERVER_BECOME_OBSERVER = 2;
	private static final int OBSERVER_STOP_OBSERVER = 3;
	private static final int ADD_TO_BOOKMARKS = 0;

	/**
	 * Fade duration in milliseconds for the controls. In power-save mode it is also added to the
	 * start delay before the fade is posted: a hide with CONTROLLS_DISAPEAR_DELAY waits 1200 +
	 * 3000 = 4200 ms, then the animation applies its own 3000 ms start delay.
	 */
	private static final int CONTROLS_DELAY = 1200;
	/**
	 * Milliseconds that showVideoContentAfterDelay waits before swapping the preview for the
	 * player.
	 */
	private static final int DELEY_PRELOADER_REMOVE = 500;
	/**
	 * Start delay in milliseconds before visible controls fade out again.
	 */
	protected static final int CONTROLLS_DISAPEAR_DELAY = 3000;
	/**
	 * Player height as a fraction of its width, 0.5625 being 9/16.
	 */
	private static final float SCALE_FACTOR = 0.5625f;
	/**
	 * Event 10001 is forwarded only once usedTime is above this many seconds.
	 */
	public static final int NEXT_SLIDE_THRESHOLD = 5;
	private static final String VIDEO_RESUMED_FROM_BACKEND = "video_resumed_from_backend";
	private static final String VIDEO_ID = "video_id";

	/**
	 * Weak reference to the current PlayView, replaced on each getOnLoadObservable call. Nearly
	 * every method returns early when it is null or cleared.
	 */
	public WeakReference<PlayView> playViewRef;
	private ImageView startVideoBtn;
	private ImageButton playerSound;
	private ImageButton playerColor;
	/**
	 * Set by handleErrorCode for 403 and 404 responses, after which playUrl returns at once.
	 * Nothing in this class clears it.
	 */
	protected boolean cantBePlayed;
	private ImageButton playerFormat;
	private ImageButton playerMenu;
	private TextView endTime;
	private TextView beginTime;
	private FrameLayout flVideo;
	private RelativeLayout controllsButtons;
	/**
	 * Seconds left, computed as the total length minus the current second on each position event.
	 */
	public long totalLeftTime;
	/**
	 * Whole seconds played so far. It feeds onBeginPlay and the event-10001 threshold.
	 */
	public long usedTime;
	private RelativeLayout playerPlace;
	/**
	 * Random hash made fresh on every load. It is appended to live URLs and to the audio-publish
	 * token, so each load gets its own suffix.
	 */
	protected String sess;
	private RelativeLayout videoPreview;
	/**
	 * True while the user is dragging the seek bar, so updateUsedTime does not move the thumb
	 * under their finger.
	 */
	private boolean isUserWorkingWithSeek = false;
	private SeekBar progressSeekBar;
	/**
	 * Becomes true on the first hide-buffering emission after a load that has a restore position.
	 * Event 6 consumes it once and performs the seek.
	 */
	private boolean isAllowedToSeek;
	/**
	 * Restore position in seconds; event 6 multiplies it by 1000 before seeking.
	 */
	public long seekTimeToRestore;
	/**
	 * Guards event 3 so observer audio starts only once per playback. Event 1 and playUrl reset
	 * it.
	 */
	private boolean isPlayerForObserverStarted;
	/**
	 * Observer audio URL, taken from the video record or from a matching VideoObserveBeginParser.
	 */
	private String observerAudio;
	/**
	 * Inverse of isBadQuality for the loaded record. Passed to PlayerQuality.updateQuality.
	 */
	private boolean isImproved = true;
	/**
	 * Makes playUrl send the NewView request only once for the lifetime of this controller.
	 */
	private boolean alreadyPlayed = false;
	private String observerToken = null;

	/**
	 * Set by autoPlay and consumed by hidePreloader on event 6, so only an autoplayed start swaps
	 * in the player UI from the event.
	 */
	private boolean needUpdateAutoplayUi = false;

	/**
	 * The proxy fields and audioMuted are static, so they are shared by every controller instance.
	 * onStartRecord overwrites the proxy pair before each audio publish.
	 */
	private static Integer proxyPort = null;
	private static String proxyHost = null;
	private static boolean audioMuted = false;
	private WeakReference<ContentLoadingProgressBar> contentProgressRef;
	private CropVideoCallback cropVideoCallback;
	private WeakReference<View> mContextRef;
	/**
	 * True from autoPlay until the first buffering-hide or stop event. While it is true, preview
	 * taps through startVideoIfNotAutoplay are ignored.
	 */
	private boolean controllsBlockedBeforeAutoPlay = false;
	/**
	 * Video id whose audio is being published, or null. isRecordingAudio compares it with the
	 * current id.
	 */
	private String soundRecordVideoId;
	/**
	 * Whether the controls were last faded to visible. Tapping the player toggles from this value.
	 */
	private boolean isControllsOn = true;
	public final NaviEmitter naviEmitter;
	private boolean isBlackAndWhite;
	private boolean isBusSubscribed = false;
	private boolean isDestroyed = false;
	/**
	 * Starts true to match setZoomAndCrop(true) on the new PlayView. onCropVideo flips it.
	 */
	private boolean isCropped = true;
	private Subscriber<? super View> onMenuClickSubscriber;
	private Subscriber<? super Void> onPublishCloseSubscriber;
	private Subscriber<? super Void> onPostMessageSubscriber;
	private Subscriber<? super Integer> onNextSecondCallbackSubscriber;
	private Subscriber<? super Integer> onBeginPlaySubscriber;
	private Subscriber<? super Void> onStopEventSubscriber;
	private Subscriber<? super Void> onStopAndWaitNextSubscriber;
	private Subscriber<? super Void> hideBufferingCallbackSubscriber;
	/**
	 * Subscribing to any of these observables emits nothing at that moment. It only stores the
	 * subscriber in the matching field, so onNext calls made elsewhere reach the most recent
	 * subscriber alone, and unSubscribeObservables completes them on destroy.
	 */
	public Observable<View> onMenuClickObservable = Observable.create(new rx.Observable.OnSubscribe<View>() {
		@Override
		public void call(Subscriber<? super View> subscriber) {
			onMenuClickSubscriber = subscriber;
		}
	});
	public Observable<Void> onPublishCloseObservable = Observable.create(new rx.Observable.OnSubscribe<Void>() {
		@Override
		public void call(Subscriber<? super Void> subscriber) {
			onPublishCloseSubscriber = subscriber;
		}
	});
	public Observable<Void> onPostMessageObservable = Observable.create(new rx.Observable.OnSubscribe<Void>() {
		@Override
		public void call(Subscriber<? super Void> subscriber) {
			onPostMessageSubscriber = subscriber;
		}
	});
	public Observable<Integer> onNextSecondCallbackObservable = Observable.create(new rx.Observable.OnSubscribe<Integer>() {
		@Override
		public void call(Subscriber<? super Integer> subscriber) {
			onNextSecondCallbackSubscriber = subscriber;
		}
	});
	public Observable<Integer> onBeginPlayObservable = Observable.create(new rx.Observable.OnSubscribe<Integer>() {
		@Override
		public void call(Subscriber<? super Integer> subscriber) {
			onBeginPlaySubscriber = subscriber;
		}
	});
	public Observable<Void> onStopEventObservable = Observable.create(new rx.Observable.OnSubscribe<Void>() {
		@Override
		public void call(Subscriber<? super Void> subscriber) {
			onStopEventSubscriber = subscriber;
		}
	});
	public Observable<Void> onStopAndWaitNextObservable = Observable.create(new rx.Observable.OnSubscribe<Void>() {
		@Override
		public void call(Subscriber<? super Void> subscriber) {
			onStopAndWaitNextSubscriber = subscriber;
		}
	});
	public Observable<Void> hideBufferingObservable = Observable.create(new rx.Observable.OnSubscribe<Void>() {
		@Override
		public void call(Subscriber<? super Void> subscriber) {
			hideBufferingCallbackSubscriber = subscriber;
		}
	});

	/**
	 * When set, the next setControllsVisibility call hides the controls instantly with no
	 * animation and clears the flag.
	 */
	public boolean hideControlsFirstTime = false;
	CustomRecordNowCallback customRecordNowCallback;
	PlayerHelperParameters playerHelperParameters = null;

	/**
	 * Must run before getOnLoadObservable, showView and the other methods that dereference
	 * mContextRef.
	 */
	public void init(WeakReference<View> viewWeakReference) {
		this.mContextRef = viewWeakReference;
	}

	/**
	 * Routes the item ids that onCreateContextMenu adds. Unknown ids do nothing.
	 */
	public void onContextItemSelectedCustom(MenuItem item) {
		switch (item.getItemId()) {
			case ADD_TO_BOOKMARKS:
				addToBookmarks();
				break;
			case OBSERVER_RECORD_NOW:
				recordAudio();
				break;
			case OBSERVER_BECOME_OBSERVER:
				onBecomeObserver();
				break;
			case OBSERVER_STOP_OBSERVER:
				onStopRecordAudio();
				break;
		}
	}

	/**
	 * Reads the record and asks the server to add a bookmark. On success it reads the record again
	 * with the two-flag overload, shows a toast and posts VideoUpdater on the bus. An error
	 * anywhere in the chain, including the add request itself, surfaces only as the
	 * already-bookmarked toast.
	 */
	private void addToBookmarks() {
		new VideoDbWorker()
				.getObservable(playerHelperParameters.videoId)
				.map(VideoData::getInBookmarks)
				.map(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean isContains) {
						new AssertAssertTrue(!isContains);
						return true;
					}
				})
				.filter(new Func1<Boolean, Boolean>() {
					@Override
					public Boolean call(Boolean isOk) {
						return isOk;
					}
				})
				.flatMap(new Func1<Boolean, Observable<EmptyParser>>() {
					@Override
					public Observable<EmptyParser> call(Boolean o) {
						return new TypedRequests.BookmarksAdd().setVideoId(playerHelperParameters.videoId).getObservable();
					}
				})
				.flatMap(new Func1<EmptyParser, Observable<VideoData>>() {
					@Override
					public Observable<VideoData> call(EmptyParser emptyParser) {
						return new VideoDbWorker().getObservable(playerHelperParameters.videoId, true, true);
					}
				})
				.subscribe(new Action1<VideoData>() {
							   @Override
							   public void call(VideoData videoData) {
								   Utils.makeTaost(Utils.getString(R.string.txt_bookmarked_video));
								   MainApplication.bus().post(new VideoUpdater());
							   }
						   }
						, new Action1<Throwable>() {
							@Override
							public void call(Throwable ex) {
								Utils.makeTaost(Utils.getString(R.string.txt_already_in_bookmarks));
							}
						}

				);
	}

	/**
	 * Translates numeric PlayView events into UI updates and observable emissions. The play button
	 * is refreshed only when the player state differs from the state seen at the previous event;
	 * lastState is stored on every event.
	 */
	public class MyPlayCallback implements PlayView.Callback {

		@Override
		public void event(int event, long value) {
			if (playViewRef == null) {
				return;
			}
			PlayView playView = playViewRef.get();
			if (playView == null) {
				return;
			}
			if (lastState != playView.state) {
				updatePlayBtn();
			}
			lastState = playView.state;
			switch (event) {
				case 1:
					// After a stop, clearing the observer flag lets the next playback start
					// observer audio again. onStopEvent is skipped once onDestroy has run.
					hideBuffering();
					isPlayerForObserverStarted = false;
					if (!isDestroyed) {
						onStopEvent();
					}
					break;
				case 11:
					// A value of 0 hides the spinner; any other value shows it.
					if (value == 0) {
						hideBuffering();
					} else {
						showBuffering();
					}
					break;
				case 6:
					hidePreloader();
					// With a restore position of 12 and seeking allowed, this seeks to 12000 ms
					// exactly once, because isAllowedToSeek is cleared first.
					if (seekTimeToRestore != 0 && isAllowedToSeek) {
						isAllowedToSeek = false;
						onSeekMsec((int) seekTimeToRestore * 1000);
					}
					break;
				case 9: {
					// value is divided by 1000 and truncated: 30500 gives 30.
					long currentTimeInSeconds = (long) (value / 1000.0f);
					long newLeftTimeInSeconds = playView.totallength - currentTimeInSeconds;
					// UI updates happen only when the whole second changes, so many events within
					// second 30 cause one label and seek-bar refresh and one onNextSecond emission
					// of 30.
					if (currentTimeInSeconds != usedTime) {
						updateUsedTime(currentTimeInSeconds, playView.totallength);
						if (newLeftTimeInSeconds != totalLeftTime) {
							updateTotalTime(playView.totallength);
						}
						if (onNextSecondCallbackSubscriber != null) {
							onNextSecondCallbackSubscriber.onNext((int) currentTimeInSeconds);
						}
					}
					totalLeftTime = newLeftTimeInSeconds;
					usedTime = currentTimeInSeconds;
					break;
				}
				case 10001:
					// Forwarded only after more than 5 played seconds; at usedTime 5 nothing is
					// emitted.
					if (onStopAndWaitNextSubscriber != null && usedTime > NEXT_SLIDE_THRESHOLD /* Count of seconds */) {
						onStopAndWaitNextSubscriber.onNext(null);
					}
					break;
				case 103: {
					if (onPublishCloseSubscriber != null) {
						onPublishCloseSubscriber.onNext(null);
					}
					break;
				}
				case 3: {
					// Starts observer audio at most once per playback, and only when a non-empty
					// URL is known. It uses the same live suffix as the video URL.
					if (!isPlayerForObserverStarted && observerAudio != null && !observerAudio.isEmpty()) {
						logAudioLoop(observerAudio);
						playView.startNativeAudio(observerAudio + getExtraParams());
						isPlayerForObserverStarted = true;
					}
					break;
				}
				default:
					break;
			}
		}
	}

	protected void logAudioLoop(String observerAudio) {
		Logger.i(TAG, STARTED_OBSERVER_AUDIO + observerAudio, true);
	}

	/**
	 * Re-enables manual start, shows the start button for live streams only, then notifies the
	 * stop subscriber.
	 */
	private void onStopEvent() {
		controllsBlockedBeforeAutoPlay = false;
		if (startVideoBtn != null && playerHelperParameters.isLive) {
			startVideoBtn.setVisibility(View.VISIBLE);
		}
		if (onStopEventSubscriber != null) {
			onStopEventSubscriber.onNext(null);
		}
	}

	/**
	 * Acts only after autoPlay, clearing its flag first so later events of this kind do not re-run
	 * the swap.
	 */
	private void hidePreloader() {
		if (needUpdateAutoplayUi) {
			needUpdateAutoplayUi = false;
			showVideoContentAfterDelay();
		}
	}

	private void updateTotalTime(long newLength) {
		if (endTime != null) {
			endTime.setText(FormatDate.convertPlayTime(newLength));
		}
	}


	/**
	 * Progress is a percentage: second 30 of 120 gives 30 / 120 * 100 = 25. A zero total length is
	 * filtered out before the division, and updates pause while the user drags.
	 */
	private void updateUsedTime(final long currentTime, final long totalLength) {
		if (beginTime != null) {
			beginTime.setText(FormatDate.convertPlayTime(currentTime));
		}

		Observable.just(progressSeekBar)
				.filter(new Func1<SeekBar, Boolean>() {
					@Override
					public Boolean call(SeekBar seekBar) {
						return totalLength != 0;
					}
				})
				.filter(new Func1<SeekBar, Boolean>() {
					@Override
					public Boolean call(SeekBar seekBar) {
						return !isUserWorkingWithSeek;
					}
				})
				.subscribe(new Action1<SeekBar>() {
							   @Override
							   public void call(SeekBar seekBar) {
								   seekBar.setProgress((int) ((float) currentTime / totalLength * 100));
							   }
						   }
						, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
							}
						});

	}

	/**
	 * Ignores ids other than the current video. For a match it resets the controls, stops any
	 * non-idle player, restarts through Play and shows a resumed toast.
	 */
	private void reanimateVideo(String reanimatedId) {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		if (reanimatedId.equals(playerHelperParameters.videoId)) {
			returnButtonsToInitState();
			setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
			if (playView.state != 0) {
				playViewStop();
			}
			FlurryUtils.logEvent(VIDEO_RESUMED_FROM_BACKEND, FlurryUtils.track(VIDEO_ID, reanimatedId, null));
			Play();
			Log.i("fentevio-UI", "video resumed");
			Utils.makeTaost(Utils.getString(R.string.txt_life_stream_resumed));
		}
	}

	/**
	 * Acts only while the player area is visible. It restores the preview, rebinds the preview tap
	 * so the user can start again, and stops playback.
	 */
	public void handleClose() {

		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null || playerPlace == null || videoPreview == null || playerPlace.getVisibility() != View.VISIBLE) {
			return;
		}
		returnToScreenShotState();
		videoPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startVideoIfNotAutoplay();
			}
		});
		playView.stop();
	}

	/**
	 * Marks the player as not started, which stops onStart from rebinding the preview. It removes
	 * the preview tap, ends audio publishing and stops playback.
	 */
	public void onUnload() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		playerHelperParameters.isStarted = false;
		returnToScreenShotState();
		if (videoPreview != null) {
			videoPreview.setOnClickListener(null);
		}
		onStopRecordAudio();
		playViewStop();
	}

	/**
	 * Hides the player area and shows the preview screenshot in its place.
	 */
	private void returnToScreenShotState() {
		if (playerPlace != null) {
			playerPlace.setVisibility(View.INVISIBLE);
		}
		if (videoPreview != null) {
			videoPreview.setVisibility(View.VISIBLE);
		}
	}

	public void setCustomRecordNowCallback(CustomRecordNowCallback value) {
		customRecordNowCallback = value;
	}

	/**
	 * Empty video ids are ignored.
	 */
	private void onLifeReanimated(VideoReanimateParser videoReanimate) {
		if (!videoReanimate.getVideoId().isEmpty()) {
			reanimateVideo(videoReanimate.getVideoId());
		}
	}

	/**
	 * The order matters: manual taps are blocked first, any current playback is stopped, then Play
	 * starts. The flag set last makes event 6 reveal the player.
	 */
	public void autoPlay() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		controllsBlockedBeforeAutoPlay = true;
		playViewStop();
		Play();
		needUpdateAutoplayUi = true;
	}

	/**
	 * Each call removes the previous PlayView, creates a new one with a fresh session hash and
	 * shows the start button unless autoplay is set. The returned chain is cold, so the view
	 * lookups, the record read and everything after them run only when a caller subscribes.
	 */
	public Observable<VideoData> getOnLoadObservable() {
		Audio.SetRecordMute(false);
		final View view = mContextRef.get();
		removeLastPlayerView();
		final PlayView pv = new PlayView(MainApplication.getContext())
				.setCallback(new MyPlayCallback())
				.setOnSurfaceChangeCallback(getOnSurfaceChangeCallback())
				.setZoomAndCrop(true);
		playViewRef = new WeakReference<>(pv);
		sess = MD5Hash.getHash(String.valueOf(Math.random()));
		videoPreview = (RelativeLayout) view.findViewById(R.id.videoPreview);
		if (videoPreview != null) {
			videoStartBtnOnScreen = (ImageView) videoPreview.findViewById(R.id.videoStartBtn);
		}
		boolean autoPlay = playerHelperParameters.autoPlay;
		if (!autoPlay && videoStartBtnOnScreen != null) {
			videoStartBtnOnScreen.setVisibility(View.VISIBLE);
		}
		// The placeholder id stops the chain here, so the subscriber completes without any record.
		return Observable.just("")
				.filter(new Func1<String, Boolean>() {
					@Override
					public Boolean call(String blank) {
						return !"____blank_____".equals(playerHelperParameters.videoId);
					}
				})
				.doOnNext(new Action1<String>() {
					@Override
					public void call(String blank) {
						if (videoPreview != null) {
							videoPreview.setClickable(true);
							videoPreview.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startVideoIfNotAutoplay();
								}
							});
						}
					}
				})
				.doOnNext(new Action1<String>() {
					@Override
					public void call(String blank) {
						flVideo = (FrameLayout) view.findViewById(R.id.flPlay);
					}
				})
				.doOnNext(new Action1<String>() {
					@Override
					public void call(String blank) {
						playerPlace = (RelativeLayout) view.findViewById(R.id.playerPlace);
					}
				})
				.doOnNext(new Action1<String>() {
					@Override
					public void call(String blank) {
						// Attaches the new PlayView to the flPlay container. The container then
						// holds the view the weak playViewRef points to.
						if (flVideo != null && pv != null) {
							flVideo.addView(pv);
						}
					}
				})
				.flatMap(new Func1<String, Observable<VideoData>>() {
					@Override
					public Observable<VideoData> call(String blank) {
						return new VideoDbWorker().getObservable(playerHelperParameters.videoId, true, true);
					}
				})
				.filter(new Func1<VideoData, Boolean>() {
					@Override
					public Boolean call(VideoData videoData) {
						// A null record, or one without a subject, ends the chain silently with no
						// UI setup.
						return videoData != null && videoData.getVideoSubjectSafe() != null;
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						// A stream counts as live when the global all-live setting is on or when
						// the record says so. Live mode also hides the seek and start controls and
						// sends a start-view request.
						if (getIsLiveFromVideoData(videoData) && playViewRef != null) {
							PlayView playView = playViewRef.get();
							if (playView != null) {
								playView.setLivewViewMode();
								playerHelperParameters.isLive = true;
								disableControlsForLive();
								trackLive();
							}
						}
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						playerHelperParameters.reporterID = videoData.getReporterIdSafe();
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						observerAudio = videoData.getObserveUrl();
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						isImproved = !isBadQuality(videoData);
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						loadFirstScreen();
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						subscribeToVideo();
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						qualitySign = (ImageView) mContextRef.get().findViewById(R.id.qualitySign);
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						PlayerQuality.updateQuality(view, playerHelperParameters.isLive, isImproved);
					}
				})
				.doOnNext(new Action1<VideoData>() {
					@Override
					public void call(VideoData videoData) {
						// Resume from the stored position once buffering has finished
						if (seekTimeToRestore != 0) {
							onVideoStartButtonClick();
							hideBufferingObservable.first()
									.subscribe(new Action1<Void>() {
												   @Override
												   public void call(Void aVoid) {
													   isAllowedToSeek = true;
												   }
											   }
											, new Action1<Throwable>() {
												@Override
												public void call(Throwable throwable) {
												}
											});
						}
					}
				})
				.onErrorResumeNext(new Func1<Throwable, Observable<? extends VideoData>>() {
					@Override
					public Observable<? extends VideoData> call(Throwable throwable) {
						if (throwable instanceof BaseErrorParser) {
							handleErrorCode(((BaseErrorParser) throwable).getCode());
						}
						return Observable.<VideoData>error(throwable);
					}
				});
	}

	/**
	 * Loads the first screenshot of the record into the preview, or into the photo viewer in photo
	 * mode. The placeholder and null ids are skipped, and load errors are dropped.
	 */
	public void loadFirstScreen() {
		if (playerHelperParameters.videoId != null && !"____blank_____".equals(playerHelperParameters.videoId)) {
			new VideoDbWorker()
					.getObservable(playerHelperParameters.videoId)
					.subscribe(new Action1<VideoData>() {
								   @Override
								   public void call(VideoData videoData) {
									   if (videoData != null && videoData.getScreen1() != null) {
										   videoImage(videoData.getScreen1(), videoData.isPhotoMode());
									   }
								   }
							   }
							, new Action1<Throwable>() {
								@Override
								public void call(Throwable e) {
								}
							});
		}
	}

	public void setCropVideoCallback(CropVideoCallback param) {
		this.cropVideoCallback = param;
	}

	/**
	 * Ordinary videos load the screenshot straight into image1; photo-mode records go through
	 * loadPhoto instead.
	 */
	private void videoImage(String screen, boolean isPhotoMode) {
		if (mContextRef == null) return;
		View contextView = mContextRef.get();
		if (contextView == null) return;

		ImageView videoImage = (ImageView) contextView.findViewById(R.id.image1);

		if (!isPhotoMode) {
			PicassoImage.load(screen, videoImage);
		} else {
			loadPhoto(screen);
		}
	}

	/**
	 * Shows the bitmap in the zoomable photo view and removes the player area from its parent,
	 * since photo mode never plays. A failed removal, for example when playerPlace is null, is
	 * caught and ignored.
	 */
	private void loadPhoto(String screen) {
		PicassoImage.getObservable(screen)
				.doOnNext(new Action1<Bitmap>() {
					@Override
					public void call(Bitmap bitmap) {
						if (mContextRef == null) return;
						View contextView = mContextRef.get();
						if (contextView == null) return;
						TouchImageView photoImageView = (TouchImageView) contextView.findViewById(R.id.photoImageView);
						if (photoImageView != null) {
							photoImageView.setVisibility(View.VISIBLE);
							photoImageView.setImageBitmap(bitmap);
						}
						try {
							ViewGroup parent = (ViewGroup) playerPlace.getParent();
							parent.removeView(playerPlace);
						} catch (Exception e) {
						}
					}
				}).subscribe(new Action1<Bitmap>() {
					@Override
					public void call(Bitmap bitmap) {
					}
				}
				, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
					}
				});
	}

	/**
	 * Acts as a toggle: a non-idle player (state not 0) is stopped. Otherwise it sends the
	 * one-time view request, reloads the record while skipping photo-mode records and empty URLs,
	 * retries failed loads, and continues on the main thread.
	 */
	protected void playUrl() {
		if (playViewRef == null) {
			return;
		}
		final PlayView playView = playViewRef.get();
		if (playView == null || cantBePlayed) {
			return;
		}
		if (playView.state != 0) {
			playViewStop();
		} else {
			if (!alreadyPlayed && playerHelperParameters.videoId != null) {
				alreadyPlayed = true;
				new TypedRequests.NewView()
						.setVideoId(playerHelperParameters.videoId)
						.setUserAgent("android")
						.getObservable()
						.subscribe(new Action1<EmptyParser>() {
									   @Override
									   public void call(EmptyParser emptyParser) {
									   }
								   }
								, new Action1<Throwable>() {
									@Override
									public void call(Throwable throwable) {
									}
								});
			}
			isPlayerForObserverStarted = false;
			new VideoDbWorker()
					.getObservable(playerHelperParameters.videoId, true, true)
					.filter(new Func1<VideoData, Boolean>() {
						@Override
						public Boolean call(VideoData videoData) {
							return !(videoData.isPhotoMode());
						}
					})
					.filter(new Func1<VideoData, Boolean>() {
						@Override
						public Boolean call(VideoData videoData) {
							return AssertAssertTrue.assertion(!videoData.getVideoUrl().isEmpty());
						}
					})
					.retryWhen(RetryWhen
							.delay(VIDEO_GET_DELAY, TimeUnit.SECONDS)
							.maxRetries(VIDEO_GET_RETRIES)
							.build())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<VideoData>() {
								   @Override
								   public void call(VideoData videoData) {
									   // Plays only when the record is live or the global all-live
									   // setting is off. Otherwise the player is stopped.
									   if (videoData != null && (videoData.getVideoIsLive() || !CONST_CUSTOM.getAllVideoLive())) {
										   playAfterValidate(videoData);
									   } else {
										   playView.stop();
									   }
								   }
							   }
							, new Action1<Throwable>() {
								@Override
								public void call(Throwable throwable) {
								}
							});
		}
	}

	/**
	 * Reads the weak reference at emission time and starts the URL with the live suffix. It then
	 * reports the current usedTime through onBeginPlay, so a restart reports the last played
	 * second.
	 */
	private void playAfterValidate(final VideoData videoData) {
		Observable.just(playViewRef)
				.map(new Func1<WeakReference<PlayView>, PlayView>() {
					@Override
					public PlayView call(WeakReference<PlayView> playViewWeakReference) {
						return playViewRef.get();
					}
				})
				.doOnNext(new Action1<PlayView>() {
							  @Override
							  public void call(PlayView player) {
								  player.start(videoData.getVideoUrl() + getExtraParams());
							  }
						  }
				).subscribe(new Action1<PlayView>() {
					@Override
					public void call(PlayView p) {
						if (onBeginPlaySubscriber != null) {
							onBeginPlaySubscriber.onNext((int) usedTime);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				});
	}

	/**
	 * Reloads the reporter's user data through UserViewDbMapper. The loaded user is not used in
	 * this method.
	 */
	@Subscribe
	public void answerAvailable(final OnFollowersNeedUpdate event) {
		View contextView = mContextRef.get();
		if (contextView == null) return;
		new UserViewDbMapper(contextView)
				.getUserObservable(playerHelperParameters.reporterID)
				.subscribe(new Action1<UserData>() {
							   @Override
							   public void call(UserData userData) {
							   }
						   }
						, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
							}
						}
				);
	}

	@Subscribe
	public void answerAvailable(VideoPauseParser event) {
		// Pause commands apply only when the global all-live setting is off and the id matches.
		// The pause is posted to Pref.mainLoopHandler rather than run on the delivering thread.
		if (!CONST_CUSTOM.getAllVideoLive()) {
			String videoId = playerHelperParameters.videoId;
			if (videoId != null && videoId.equals(event.getVideoId())) {
				Pref.mainLoopHandler.post(new Runnable() {
					@Override
					public void run() {
						pauseVideoByCommand();
					}
				});
			}
		}
	}

	@Subscribe
	public void answerAvailable(VideoReanimateParser event) {
		onLifeReanimated(event);
	}

	/**
	 * Replaces the observer audio URL only for the current video. The next event 3 after a reset
	 * then starts that URL.
	 */
	public void onObserveBegin(VideoObserveBeginParser observeBeginEvent) {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		if (observeBeginEvent.getVideoId() != null && observeBeginEvent.getVideoId().equals(playerHelperParameters.videoId)) {
			observerAudio = observeBeginEvent.getAudioUrl();
		}

	}

	private void updatePlayBtn() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (startVideoBtn == null || playView == null) {
			return;
		}
		// States 4, 0 and 3 show the play icon; every other state shows the pause icon.
		boolean isPlaying = playView.state != 4 && playView.state != 0 && playView.state != 3;
		if (isPlaying) {
			startVideoBtn.setImageResource(R.drawable.player_pause);
		} else {
			startVideoBtn.setImageResource(R.drawable.play_video);
		}
	}

	/**
	 * Sends a subscribe request for the current video; null and placeholder ids are skipped.
	 */
	private void subscribeToVideo() {
		if (playerHelperParameters.videoId != null && !playerHelperParameters.videoId.equals("____blank_____")) {
			new TypedRequests.VideoSubscribe()
					.setVideoId(playerHelperParameters.videoId)
					.make();
		}
	}

	/**
	 * Stores the token and the static proxy pair whatever the recording id is. Confirmation is
	 * posted to the main looper only when the recording id is non-empty and equals the current
	 * video.
	 */
	public void onStartRecord(ObserveAcceptParser observeAccept) {
		FlurryUtils.logEvent(STARTED_RECORD_SOUND);
		observerToken = observeAccept.getObserverToken();
		proxyPort = observeAccept.getProxyPort();
		proxyHost = observeAccept.getProxyHost();
		if (!observeAccept.getRecordingId().isEmpty() && observeAccept.getRecordingId().equals(playerHelperParameters.videoId)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onConfirmRecord(playerHelperParameters.videoId);
				}
			});
		}
	}

	private boolean isMute() {
		return audioMuted;
	}

	/**
	 * Replaces the preview with the player area and schedules the controls to fade out after
	 * CONTROLLS_DISAPEAR_DELAY.
	 */
	final void turnPlayerControlsToPlayState() {
		if (videoPreview != null) {
			videoPreview.setOnClickListener(null);
			videoPreview.setVisibility(View.INVISIBLE);
		}
		setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
		if (playerPlace != null) {
			playerPlace.setVisibility(View.VISIBLE);
		}
		if (flVideo != null) {
			flVideo.invalidate();
		}
	}

	/**
	 * Mutes or unmutes the device-wide music stream. The shared flag changes only when an
	 * AudioManager is available.
	 */
	private void setMute(boolean value) {
		AudioManager audioManager = (AudioManager) MainApplication.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		audioMuted = value;
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, value);
	}

	/**
	 * Ignored while autoplay is pending, so a tap does not toggle the player that autoPlay just
	 * started.
	 */
	public void startVideoIfNotAutoplay() {
		if (controllsBlockedBeforeAutoPlay) {
			return;
		}
		onVideoStartButtonClick();
	}


	/**
	 * playUrl either starts or stops playback; the UI swap is scheduled in both cases.
	 */
	public void onVideoStartButtonClick() {
		playUrl();
		showVideoContentAfterDelay();
	}

	protected PlayView.OnSurfaceChangeCallback getOnSurfaceChangeCallback() {
		return new PlayView.OnSurfaceChangeCallback() {
			@Override
			public void onChange(SurfaceHolder holder, int format, int width, int height) {
				onSurfaceChange(holder);
			}
		};
	}

	/**
	 * On every surface change it loads the screenshot and paints it onto the surface from a new
	 * thread. Weak references keep that thread from holding the holder or bitmap alive, and the
	 * canvas is unlocked in finally only if it was locked.
	 */
	private void onSurfaceChange(final SurfaceHolder holder) {
		final WeakReference<SurfaceHolder> surfaceHolderRef = new WeakReference<SurfaceHolder>(holder);

		View contextView = mContextRef.get();
		if (contextView == null) return;

		new ScreenImageLoader().load(new OnBitmapLoadCallback() {
			@Override
			public void onLoad(final WeakReference<Bitmap> bitmapRef) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SurfaceHolder surfaceHolder = surfaceHolderRef.get();
						Bitmap bitmap = bitmapRef.get();
						if (surfaceHolder == null || bitmap == null) {
							return;
						}
						Canvas canvas = null;
						try {
							canvas = surfaceHolder.lockCanvas(null);
							if (canvas != null) {
								synchronized (surfaceHolder) {
									Matrix matrix = getMatrixForScreenShot(bitmap);
									canvas.setMatrix(matrix);
									canvas.drawBitmap(bitmap, 0, 0, null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (canvas != null) {
								surfaceHolder.unlockCanvasAndPost(canvas);
							}
						}
					}
				}).start();
			}
		});
	}

	/**
	 * Stretches the bitmap to the player size on each axis separately, anchored at the top-left
	 * corner. A 540 x 304 bitmap on a 1080 x 608 player gets scales of 2.0 and 2.0.
	 */
	private Matrix getMatrixForScreenShot(Bitmap bitmap) {
		int destinationWidth = getPlayerWidth();
		int destinationHeight = getPlayerHeight();
		float scaleX = 1.0f;
		float scaleY = 1.0f;

		float centerX = 0;
		float centerY = 0;
		scaleX = (float) destinationWidth / bitmap.getWidth();
		scaleY = (float) destinationHeight / bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.setScale(scaleX, scaleY, centerX, centerY);
		return matrix;
	}

	public interface OnBitmapLoadCallback {
		void onLoad(WeakReference<Bitmap> ref);
	}

	/**
	 * Picasso keeps its targets only weakly, so the screen image's target is held here.
	 */
	private PicassoTarget screenTarget;

	/**
	 * Looks up the first screenshot URL and loads it with Picasso. The callback receives a weak
	 * reference to the bitmap; placeholder and null ids load nothing.
	 */
	public final class ScreenImageLoader {

		public void load(final OnBitmapLoadCallback onBitmapLoadCallback) {
			if (playerHelperParameters.videoId != null && !"____blank_____".equals(playerHelperParameters.videoId)) {
				new VideoDbWorker()
						.getObservable(playerHelperParameters.videoId)
						.map(new Func1<VideoData, String>() {
							@Override
							public String call(VideoData videoData) {
								return videoData.getScreen1();
							}
						})
						.subscribe(new Action1<String>() {
									   @Override
									   public void call(String s) {
										   // Assigning the target to screenTarget inside the call
										   // keeps it strongly referenced until the bitmap
										   // arrives.
										   Picasso.with(MainApplication.getContext()).load(s).into(screenTarget = new PicassoTarget(new PicassoTarget.OnPicassoBitampLoad() {
											   @Override
											   public void onLoad(Bitmap bitmap) {
												   if (onBitmapLoadCallback != null) {
													   onBitmapLoadCallback.onLoad(new WeakReference<Bitmap>(bitmap));
												   }
											   }
										   }));
									   }
								   }
								, new Action1<Throwable>() {
									@Override
									public void call(Throwable e) {
									}
								});
			}
		}
	}

	/**
	 * Derived from the display width: 1080 * 0.5625 = 607.5, which rounds to 608.
	 */
	protected int getPlayerHeight() {
		return (int) Math.round(getPlayerWidth() * SCALE_FACTOR);
	}

	/**
	 * Uses the full display width in pixels as the player width.
	 */
	protected int getPlayerWidth() {
		Point size = new Point();
		WindowManager wm = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getSize(size);

		return size.x;
	}

	/**
	 * State 1 pauses; state 4 resumes and returns at once. After the state-1 branch the player
	 * state is read again, and states 0 and 3 restart through Play.
	 */
	protected void onPlayOnVideoClick() {
		if (playViewRef == null) {
			return;
		}
		final PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		if (playView.state == 1) {
			returnButtonsToInitState();
			playView.pause();
		} else if (playView.state == 4) {
			returnButtonsToInitState();
			setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
			playView.resume();
			return;
		}
		if (playView.state == 0 || playView.state == 3) {
			returnButtonsToInitState();
			setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
			Play();
		}
	}

	/**
	 * A null record counts as good quality.
	 */
	public boolean isBadQuality(VideoData videoData) {
		boolean isBad = false;
		if (videoData != null) {
			isBad = PlayerQuality.isBadQuality(videoData.getVideoUrl());
		}
		return isBad;
	}

	/**
	 * Any running fade is cancelled before a new one starts. In power-save mode the animation is
	 * posted after CONTROLS_DELAY + startDelay, e.g. 0 + 1200 ms for a tap.
	 */
	protected void setControllsVisibility(final boolean nextIsVisible, final long startDelay) {
		if (controllsButtons == null) {
			return;
		}
		if (hideControlsFirstTime) {
			hideControlsFirstTime = false;
			controllsButtons.setAlpha(0);
			isControllsOn = false;
		} else {
			controllsButtons.animate().cancel();

			if (!Utils.isPowerSave()) {
				animateControlls(startDelay, nextIsVisible);
			} else {
				new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						animateControlls(startDelay, nextIsVisible);
					}
				}, CONTROLS_DELAY + startDelay);
			}
		}
	}

	/**
	 * Live streams hide the start button before playUrl runs.
	 */
	private void Play() {
		if (startVideoBtn != null && playerHelperParameters.isLive) {
			startVideoBtn.setVisibility(View.GONE);
		}
		playUrl();
	}

	/**
	 * Live URLs get "?" plus a random double, "-" and the session hash, so each request differs.
	 * Non-live URLs get an empty suffix.
	 */
	public String getExtraParams() {
		String pars = "";
		if (playerHelperParameters.isLive) {
			pars = "?" + Math.random() + "-" + sess;
		}
		return pars;
	}

	private boolean getIsLiveFromVideoData(VideoData tempVideoD) {
		return CONST_CUSTOM.getAllVideoLive() || tempVideoD.getVideoIsLive();
	}

	/**
	 * Confirms the pending recording if one exists. Both the waiting flag and the pending id are
	 * cleared in every case.
	 */
	private void recordAudio() {
		if (pendingForRecordAudioId != null) {
			onConfirmRecord(pendingForRecordAudioId);
		}
		isWaitingForRecordAudio = false;
		pendingForRecordAudioId = null;
	}

	public PlayerHelperController(PlayerHelperParameters playerHelperParameters, NaviEmitter naviEmitter) {
		this.playerHelperParameters = playerHelperParameters;
		this.naviEmitter = naviEmitter;
		{
			RxNavi.observe(naviEmitter, Event.DESTROY).subscribe(new Action1<Void>() {
				@Override
				public void call(Void aVoid) {
					onDestroy();
				}
			});

		}
		{
			RxNavi.observe (naviEmitter, Event.START).subscribe (new Action1<Void>() {

				@Override
				public void call(Void aVoid) {
					onStart();
				}
			});
		}
		{
			RxNavi.observe(naviEmitter, Event.CREATE_VIEW).subscribe(new Action1<Bundle>() {

				@Override
				public void call(Bundle bundle) {
					MainApplication.bus().register(PlayerHelperController.this);
					isBusSubscribed = true;
				}
			});
		}
	}

	/**
	 * Package-visible recording state. onCreateContextMenu reads the flag to choose the menu item,
	 * recordAudio reads the id, and this class only ever clears them.
	 */
	boolean isWaitingForRecordAudio;
	private int lastState;
	String pendingForRecordAudioId;

	/**
	 * Runs only after a load has marked the player as started. It reloads the screenshot and
	 * restores the preview tap removed by onUnload.
	 */
	private void onStart() {
		if (playerHelperParameters.isStarted && videoPreview != null) {
			loadFirstScreen();
			videoPreview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startVideoIfNotAutoplay();
				}
			});
		}
	}

	/**
	 * Codes other than 403 and 404 are ignored. Those two stop playback, block further playUrl
	 * calls and show a dialog whose OK does nothing more.
	 */
	private void handleErrorCode(int errorCode) {
		if (errorCode == 403 || errorCode == 404) {
			playViewStop();
			cantBePlayed = true;
			new FailToPlayDialog(Utils.getString(R.string.txt_was_deleted_or_not_loaded)
					, new FailToPlayDialog.OnOkPressCallback() {
				@Override
				public void onOk() {
				}
			});
		}
	}

	/**
	 * Ends any existing observation first, then requests observer status whether the end request
	 * succeeds or fails.
	 */
	private void onBecomeObserver() {
		if (playerHelperParameters.videoId != null) {
			new TypedRequests.ObserveEnd()
					.setVideoId(playerHelperParameters.videoId)
					.getObservable()
					.subscribe(new Action1<EmptyParser>() {
								   @Override
								   public void call(EmptyParser emptyParser) {
									   makeObserverRequest(playerHelperParameters.videoId);
								   }
							   }
							, new Action1<Throwable>() {
								@Override
								public void call(Throwable e) {
									makeObserverRequest(playerHelperParameters.videoId);
								}
							});
		}
	}

	private void makeObserverRequest(String videoId) {
		new TypedRequests.ObserveRequest().setVideoId(videoId).make();
	}

	/**
	 * Non-live videos get only the bookmark item, with id 0. Live videos get one of stop,
	 * record-now or become-observer, chosen in that order of priority.
	 */
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		if (!playerHelperParameters.isLive) {
			menu.add(Menu.NONE, 0, Menu.NONE, Utils.getString(R.string.txt_bookmark));
		} else {
			if (this.isRecordingAudio()) {
				menu.add(Menu.NONE, OBSERVER_STOP_OBSERVER, Menu.NONE, Utils.getString(R.string.txt_stop_oserving));
			} else {
				if (isWaitingForRecordAudio) {
					menu.add(Menu.NONE, OBSERVER_RECORD_NOW, Menu.NONE, Utils.getString(R.string.txt_record_now));
				} else {
					menu.add(Menu.NONE, OBSERVER_BECOME_OBSERVER, Menu.NONE, Utils.getString(R.string.txt_become_observer));
				}
			}
		}
	}

	/**
	 * When a fade-in ends, a fade-out is scheduled at once. A tap at 0 ms fades in over 0 to 1200
	 * ms, and the controls then fade out over 4200 to 5400 ms. Button clickability follows the
	 * final state.
	 */
	private void animateControlls(long startDelay, final boolean nextIsVisible) {
		controllsButtons
				.animate()
				.setStartDelay(startDelay)
				.alpha(nextIsVisible ? 1 : 0)
				.setDuration(CONTROLS_DELAY)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animator) {
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						isControllsOn = nextIsVisible;
						if (isControllsOn) {
							setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
						}
						setControlsClickability(isControllsOn);
					}

					@Override
					public void onAnimationCancel(Animator animator) {
					}

					@Override
					public void onAnimationRepeat(Animator animator) {
					}
				});
	}

	/**
	 * Expects showView to have bound all four buttons.
	 */
	private void setControlsClickability(boolean isButtonAllowed) {
		playerFormat.setClickable(isButtonAllowed);
		playerColor.setClickable(isButtonAllowed);
		playerSound.setClickable(isButtonAllowed);
		startVideoBtn.setClickable(isButtonAllowed);
	}

	/**
	 * Cancels any fade and makes the controls fully visible and clickable. Callers usually then
	 * schedule the fade-out.
	 */
	private void returnButtonsToInitState() {
		if (controllsButtons == null) {
			return;
		}
		controllsButtons.animate().cancel();
		playerFormat.setClickable(true);
		playerColor.setClickable(true);
		playerSound.setClickable(true);
		startVideoBtn.setClickable(true);
		controllsButtons.setAlpha(1);
	}

	/**
	 * Seeks in milliseconds and reports the target in whole seconds through onBeginPlay: 12500 ms
	 * reports 12.
	 */
	private void onSeekMsec(int posInMillisec) {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		playView.seek(posInMillisec);
		if (onBeginPlaySubscriber != null) {
			onBeginPlaySubscriber.onNext(posInMillisec / 1000);
		}
	}

	/**
	 * progress is a percentage of the length in seconds, so multiplying by 10 gives milliseconds:
	 * 120 s at 25% gives 120 * 25 * 10 = 30000 ms.
	 */
	public void onSeekVideo(int progress) {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView.totallength != 0) {
			int posInMillisec = (int) (playView.totallength * progress * 10);
			returnButtonsToInitState();
			onSeekMsec(posInMillisec);
		}
	}

	/**
	 * Binds every control and listener, but only when the playerFormat button exists in the
	 * layout. A player in state 1 starts its fade-out timer right away.
	 */
	public void showView() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		final View view = mContextRef.get();
		if (playView != null && view != null) {
			playerFormat = (ImageButton) view.findViewById(R.id.playerFormat);
			qualitySign = (ImageView) view.findViewById(R.id.qualitySign);
			if (playerFormat != null) {
				playerFormat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onCropVideo();
					}
				});
				ContentLoadingProgressBar contentProgress = (ContentLoadingProgressBar) view.findViewById(R.id.contentProgress);
				contentProgressRef = new WeakReference<>(contentProgress);
				contentProgress.setVisibility(View.GONE);
				playerColor = (ImageButton) view.findViewById(R.id.playerColor);
				playerColor.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onChangePlayerColor();
					}
				});
				playerSound = (ImageButton) view.findViewById(R.id.playerSound);
				playerSound.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onSoundClick();
					}
				});
				playerPlace = (RelativeLayout) view.findViewById(R.id.playerPlace);
				// A single tap toggles the controls; a double tap emits to the post-message
				// subscriber.
				playerPlace.setOnClickListener(new DoubleClickListener() {
					@Override
					public void onSingleClick(View view) {
						onPlayerClick();
					}

					@Override
					public void onDoubleClick(View view) {
						if (onPostMessageSubscriber != null) {
							onPostMessageSubscriber.onNext(null);
						}
					}
				});

				startVideoBtn = (ImageView) view.findViewById(R.id.startVideoBtn);
				startVideoBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						onPlayOnVideoClick();
					}

				});

				playerMenu = (ImageButton) view.findViewById(R.id.playerMenu);
				playerMenu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onMenuClickSubscriber != null) {
							onMenuClickSubscriber.onNext(view);
						}
					}
				});

				endTime = (TextView) view.findViewById(R.id.endTime);
				beginTime = (TextView) view.findViewById(R.id.beginTime);
				controllsButtons = (RelativeLayout) view.findViewById(R.id.controllsButtons);
				progressSeekBar = (SeekBar) view.findViewById(R.id.progressSeekBar);
				progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						isUserWorkingWithSeek = false;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						isUserWorkingWithSeek = true;
					}

					// Only user drags seek, so the programmatic setProgress calls in
					// updateUsedTime do not feed back into seeking.
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						if (fromUser) {
							onSeekVideo(progress);
							returnButtonsToInitState();
							setControllsVisibility(false, PlayerHelperController.CONTROLLS_DISAPEAR_DELAY);
						}
					}
				});
				if (playView.state == 1) {
					setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
				}
				PlayerQuality.updateQuality(view, playerHelperParameters.isLive, isImproved);
				updateSoundStatus();
			}
		}
	}

	public void hideQualityStatus() {
		View view = mContextRef.get();
		if (view == null) {
			return;
		}
		// Hides the quality badge shown on the player.
		view.findViewById(R.id.qualitySignOnPlayer).setVisibility(View.GONE);
	}

	private void onPlayerClick() {
		setControllsVisibility(!isControllsOn, 0);
	}

	private void updateSoundStatus() {
		playerSound.setImageResource(isMute() ? R.drawable.sound_off : R.drawable.sound_on);
	}

	/**
	 * Toggles black-and-white rendering and resets the control fade timer.
	 */
	private void onChangePlayerColor() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		returnButtonsToInitState();
		setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
		isBlackAndWhite = !isBlackAndWhite;
		playView.setBlackAndWhite(isBlackAndWhite);
	}

	/**
	 * A registered crop callback replaces the default zoom toggle, which also logs an analytics
	 * event.
	 */
	private void onCropVideo() {
		if (cropVideoCallback != null) {
			cropVideoCallback.onCrop();
		} else {
			if (playViewRef == null) {
				return;
			}
			PlayView playView = playViewRef.get();
			if (playView == null) {
				return;
			}
			returnButtonsToInitState();
			setControllsVisibility(false, CONTROLLS_DISAPEAR_DELAY);
			isCropped = !isCropped;
			playView.setZoomAndCrop(isCropped);
			FlurryUtils.logEvent(USER_PRESSED_TO_CROP_VIDEO_IN_PLAYER);
		}
	}

	/**
	 * Releases the autoplay tap block and notifies the hide-buffering subscriber. That is what
	 * allows the restore-position seek in getOnLoadObservable.
	 */
	private void hideBuffering() {
		controllsBlockedBeforeAutoPlay = false;
		ContentLoadingProgressBar contentProgress = getContentProgress();
		if (contentProgress != null) {
			Log.i(getClass().getName(), "EVENT HIDE Buffering: " + (contentProgress.getVisibility() != View.VISIBLE));
		}
		if (contentProgress != null) {
			contentProgress.hide();
		}
		if (hideBufferingCallbackSubscriber != null) {
			hideBufferingCallbackSubscriber.onNext(null);
		}
	}

	/**
	 * Looks views up lazily, since this can run from the load chain before showView has bound
	 * them. It hides the seek bar, start button, end time and preview length views.
	 */
	private void disableControlsForLive() {
		View view = mContextRef.get();
		if (view == null) {
			return;
		}
		if (progressSeekBar == null) {
			progressSeekBar = (SeekBar) view.findViewById(R.id.progressSeekBar);
		}
		if (progressSeekBar != null) {
			progressSeekBar.setVisibility(View.GONE);
		}

		if (startVideoBtn == null) {
			startVideoBtn = (ImageView) view.findViewById(R.id.startVideoBtn);
		}
		if (startVideoBtn != null) {
			startVideoBtn.setVisibility(View.GONE);
		}
		if (endTime == null) {
			endTime = (TextView) view.findViewById(R.id.endTime);
		}
		if (endTime != null) {
			endTime.setVisibility(View.INVISIBLE);
		}


		ImageView videoLengthImage = (ImageView) view.findViewById(R.id.videoLengthImage);
		if (videoLengthImage != null) {
			videoLengthImage.setVisibility(View.GONE);
		}
		TextView videoPreviewLength = (TextView) view.findViewById(R.id.videoPreviewLength);
		if (videoPreviewLength != null) {
			videoPreviewLength.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the server to begin observation and starts publishing audio only on success. Failures
	 * are dropped.
	 */
	public void onConfirmRecord(final String videoID) {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		new TypedRequests.ObserveBegin().setVideoId(videoID).getObservable()
				.subscribe(new Action1<EmptyParser>() {
							   @Override
							   public void call(EmptyParser emptyParser) {
								   onSuccessConfirmRecord(videoID);
							   }
						   }
						, new Action1<Throwable>() {
							@Override
							public void call(Throwable throwable) {
							}
						});
	}

	/**
	 * Sends a start-view request for live videos; null, empty and placeholder ids are skipped.
	 */
	private void trackLive() {
		if (playerHelperParameters.videoId != null && !playerHelperParameters.videoId.isEmpty() && !playerHelperParameters.videoId.equals("____blank_____")) {
			new TypedRequests.VideoStartView().setVideoId(playerHelperParameters.videoId).make();
		}
	}

	/**
	 * Publishes through the stored proxy with the observer token joined to the session hash by
	 * "-". It records the current video id so isRecordingAudio becomes true.
	 */
	private void onSuccessConfirmRecord(String videoID) {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		soundRecordVideoId = playerHelperParameters.videoId;
		playView.startAudioPublish(proxyHost, proxyPort, videoID, observerToken + "-" + sess);
		isWaitingForRecordAudio = false;
	}

	/**
	 * Stops playback and audio publishing and detaches the old view from its parent before a new
	 * PlayView replaces it. Detach errors are only printed.
	 */
	private void removeLastPlayerView() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		playViewStop();
		onStopRecordAudio();
		try {
			if (playView.getParent() != null) {
				ViewGroup parent = (ViewGroup) playView.getParent();
				parent.removeView(playView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exceptions from PlayView.stop are logged and swallowed, so callers can stop in any state.
	 */
	public void playViewStop() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		try {
			playView.stop();
		} catch (Exception e) {
			MLog.e("PlayerBaseFragment", "fail to stopUploader kernel  playView" + e.getMessage());
		}
	}

	/**
	 * For a live video being recorded, audio publishing stops without a toast. Otherwise a paused
	 * toast is shown, and playback stops in both cases.
	 */
	public void pauseVideoByCommand() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			return;
		}
		returnButtonsToInitState();
		Log.i("fentevio-UI", "video stopped");
		if (playerHelperParameters.isLive && isRecordingAudio()) {
			onStopRecordAudio();
		} else {
			Utils.makeTaost(Utils.getString(R.string.txt_life_stream_paused));
		}
		playViewStop();
	}

	/**
	 * True only when the recorded id equals the current, non-null video id.
	 */
	public boolean isRecordingAudio() {
		return soundRecordVideoId != null && playerHelperParameters.videoId != null && soundRecordVideoId.equals(playerHelperParameters.videoId);
	}

	/**
	 * Makes the spinner visible before show(), so it appears even when showView left it GONE.
	 */
	private void showBuffering() {
		ContentLoadingProgressBar contentProgress = getContentProgress();
		if (contentProgress != null) {
			Log.i(getClass().getName(), "EVENT Buffering: " + (contentProgress.getVisibility() != View.VISIBLE));
		}
		if (contentProgress != null) {
			if (contentProgress.getVisibility() != View.VISIBLE) {
				contentProgress.setVisibility(View.VISIBLE);
			}
			contentProgress.show();
		}
	}

	private ContentLoadingProgressBar getContentProgress() {
		return contentProgressRef != null ? contentProgressRef.get() : null;
	}

	/**
	 * A cleared player reference still resets the recording id. ObserveEnd is sent only when a
	 * recording was active.
	 */
	public void onStopRecordAudio() {
		if (playViewRef == null) {
			return;
		}
		PlayView playView = playViewRef.get();
		if (playView == null) {
			soundRecordVideoId = null;
			return;
		}
		playView.stopAudioPublish();
		if (soundRecordVideoId != null) {
			FlurryUtils.logEvent(USER_STOPPED_RECORDING_AUDIO);
			new TypedRequests.ObserveEnd().setVideoId(soundRecordVideoId).make();
		}
		soundRecordVideoId = null;
	}

	/**
	 * Toggles the shared mute flag and the device music stream, then updates the icon.
	 */
	private void onSoundClick() {
		AudioManager audioManager = (AudioManager) MainApplication.getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager == null) {
			return;
		}
		setMute(!isMute());
		updateSoundStatus();
	}

	private void showVideoContentAfterDelay() {
		// The no-argument Handler binds to the calling thread's looper, so this must be called
		// from a looper thread such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				turnPlayerControlsToPlayState();
			}
		}, DELEY_PRELOADER_REMOVE);
	}

	/**
	 * A controller that never loaded a player only unregisters from the bus. Otherwise it
	 * completes the observables, stops audio publishing, stops a player in state 1 and ends the
	 * live view, then marks itself destroyed so later stop events skip onStopEvent.
	 */
	private void onDestroy() {
		if (playViewRef == null) {
			if (isBusSubscribed) {
				MainApplication.bus().unregister(PlayerHelperController.this);
			}
			isBusSubscribed = false;
			return;
		}
		unSubscribeObservables();
		PlayView playView = playViewRef.get();
		onStopRecordAudio();
		if (playView != null && playView.state == 1) {
			playViewStop();
		}

		if (playerHelperParameters.isLive && playerHelperParameters.videoId != null && !playerHelperParameters.videoId.isEmpty() && !playerHelperParameters.videoId.equals("____blank_____")) {
			new TypedRequests.VideoStopView().setVideoId(playerHelperParameters.videoId).make();
		}


		if (isBusSubscribed) {
			MainApplication.bus().unregister(PlayerHelperController.this);
		}
		isBusSubscribed = false;
		if (videoStartBtnOnScreen != null) {
			videoStartBtnOnScreen.setVisibility(View.GONE);
		}
		isDestroyed = true;
		cropVideoCallback = null;

	}

	/**
	 * Completes each stored subscriber before unsubscribing it, so consumers receive onCompleted.
	 */
	private void unSubscribeObservables() {
		if (onMenuClickSubscriber != null) {
			onMenuClickSubscriber.onCompleted();
			onMenuClickSubscriber.unsubscribe();
		}
		if (onPublishCloseSubscriber != null) {
			onPublishCloseSubscriber.onCompleted();
			onPublishCloseSubscriber.unsubscribe();
		}
		if (onPostMessageSubscriber != null) {
			onPostMessageSubscriber.onCompleted();
			onPostMessageSubscriber.unsubscribe();
		}
		if (onNextSecondCallbackSubscriber != null) {
			onNextSecondCallbackSubscriber.onCompleted();
			onNextSecondCallbackSubscriber.unsubscribe();
		}
		if (onBeginPlaySubscriber != null) {
			onBeginPlaySubscriber.onCompleted();
			onBeginPlaySubscriber.unsubscribe();
		}
		if (onStopEventSubscriber != null) {
			onStopEventSubscriber.onCompleted();
			onStopEventSubscriber.unsubscribe();
		}
		if (onStopAndWaitNextSubscriber != null) {
			onStopAndWaitNextSubscriber.onCompleted();
			onStopAndWaitNextSubscriber.unsubscribe();
		}
		if (hideBufferingCallbackSubscriber != null) {
			hideBufferingCallbackSubscriber.onCompleted();
			hideBufferingCallbackSubscriber.unsubscribe();
		}
	}

	/**
	 * Start button inside the preview. getOnLoadObservable shows it when autoplay is off, and
	 * onDestroy hides it.
	 */
	private ImageView videoStartBtnOnScreen;

	/**
	 * Quality badge view, looked up during loading and again in showView.
	 */
	protected ImageView qualitySign;

	/**
	 * When set, replaces the built-in crop toggle on the format button.
	 */
	public interface CropVideoCallback {
		void onCrop();
	}

	public interface CustomRecordNowCallback {
		void onRequest(String VideoId);
	}
}
