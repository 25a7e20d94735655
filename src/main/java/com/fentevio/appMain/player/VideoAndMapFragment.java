/*
 * A fragment for one video page in a pager that plays a video beside a map and keeps the map and
 * live messages in step with playback. onCreateView inflates the layout, subscribes to the player
 * helper's observables and registers with the event bus, which onDestroy later unregisters. It
 * then runs the first load, which sets incognito GPS, initialises the map, fetches per-second
 * coordinate and live message timelines for recorded videos, and refreshes the rating panel.
 * During playback each reported second is looked up in those timelines and passed to the host
 * activity. For live videos, coordinates arrive instead as bus events filtered by video id. Every
 * activity call casts the host to VideoActivityFlavors.
 */
package com.fentevio.appMain.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.BaseFragment;
import com.fentevio.appMain.events.parser.ObserveAcceptParser;
import com.fentevio.appMain.events.parser.VideoObserveBeginParser;
import com.fentevio.appMain.events.parser.VideoSetGpsParser;
import com.fentevio.appMain.internelEventBus.LiveMessage;
import com.fentevio.appMain.model.Coordinates;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.videoListViews.GridDataFlavors;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio.appMain.videoListViews.videoPreviewElement.VideoRatePanelFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class VideoAndMapFragment extends BaseFragment {
    public static final String AUTO_PLAY = "auto_play";
    public static final String TAG = "player_base";
    @SuppressLint("UseSparseArrays")
    public static final float INCOGNITO_MAX_ZOOM = 9;
    public View view;

    /**
     * The same parameters object is handed to the helper below, so flags such as isStarted, isLive
     * and videoId are shared between this fragment and the helper; this file reads videoId and
     * isLive but never assigns them.
     */
    public PlayerHelperParameters playerHelperParameters = new PlayerHelperParameters();
    public PlayerHelperController playerHelper = new PlayerHelperController(playerHelperParameters, base);
    /**
     * Index of this page in the pager; only page 0 signals onFragmentReady to the activity.
     */
    private int position;

    public boolean hideControlsFirstTime;

    /**
     * Keyed by the playback second as a decimal string, such as "12" for second 12; onLoad swaps
     * in a fresh map on the first load.
     */
    private Map<String, Coordinates> coordinateMap = new HashMap<>();
    /**
     * Unlike coordinateMap this map is never replaced or cleared, so each fetched timeline merges
     * into it.
     */
    private final Map<String, LiveMessage> liveMessageMap = new HashMap<>();
    /**
     * Starts at -1 so that a first report of second 0 still counts as a new second.
     */
    private int lastSecondIndex = -1;

    @Override
    @SuppressLint({"UseSparseArrays", "InflateParams"})
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setRetainInstance(false);
        view = inflater.inflate(R.layout.video_and_map_fragment, null);
        if (getActivity() != null) {
            if (getPosition() == 0) {
                ((VideoActivityFlavors) getActivity()).onFragmentReady();
            }
        }
        setCallbacks();
        // Copied before init so the helper already has the flag when it sets up the view.
        playerHelper.hideControlsFirstTime = hideControlsFirstTime;
        playerHelper.init(new WeakReference<View>(view));

        // onLoad subscribes to the helper's load observable before loadFirstScreen is called.
        onLoad();
        playerHelper.loadFirstScreen();
        // In landscape the user icon row and the icon row are hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switchToLandscape();
        }
        setRefreshGesture();
        // Live coordinates reach answerAvailable through the bus.
        MainApplication.bus().register(this);
        return view;
    }

    // Errors from the player callbacks are ignored.
    private void setCallbacks() {
        playerHelper.onMenuClickObservable.subscribe(this::onMenuClick, throwable -> {});
        playerHelper.onNextSecondCallbackObservable.subscribe(this::onNextSecond, throwable -> {});
        playerHelper.onStopAndWaitNextObservable.subscribe(ignored -> onStopAndWaitingForNext(), throwable -> {});
        playerHelper.onStopEventObservable.subscribe(ignored -> onStopEvent(), throwable -> {});
    }

    /**
     * Live videos skip the timelines; their position comes from bus events through
     * answerAvailable.
     */
    void onNextSecond(Integer second) {
        if (!playerHelperParameters.isLive) {
            updateStaticCoordinate(second);
            updateLiveMessage(second);
        }
    }

    private void updateLiveMessage(int second) {
        final String stringIndex = String.valueOf(second);
        // A repeated second animates its message only once: ticks 5, 5, 6 animate the message at
        // "5" once, then the one at "6". Coordinates are not deduplicated this way and move the
        // map on every tick.
        if (lastSecondIndex != second) {
            final LiveMessage liveMessage = liveMessageMap.get(stringIndex);
            if (liveMessage != null) {
                updateLiveMessage(liveMessage);
            }

        }
        // Recorded even when the second has no message, so the next tick compares against it.
        lastSecondIndex = second;
    }

    private void updateStaticCoordinate(int second) {
        final String stringIndex = String.valueOf(second);
        final Coordinates coordinates = coordinateMap.get(stringIndex);
        if (coordinates != null) {
            moveToCoordinate(coordinates);
        }
    }

    public void onUpdateCoordinates(final Coordinates coordinates) {
        // Posting to the main looper makes the activity call run on the main thread whatever
        // thread delivered the event; events with a null or different eventVideoId are dropped.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            String eventVideoId = coordinates.eventVideoId;
            if (eventVideoId != null && eventVideoId.equals(playerHelperParameters.videoId)) {
                moveToCoordinate(coordinates);
            }
        });
    }

    public Observable<Void> getOnPostMessageObservable() {
        return playerHelper.onPostMessageObservable;
    }

    /**
     * Empty hook that subclasses can override; called for each item from the helper's stop
     * observable.
     */
    protected void onStopEvent() {

    }

    private void setRefreshGesture() {
        final SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // Swipe-to-refresh reloads the whole hosting activity, not just this page.
        swipeLayout.setOnRefreshListener(() -> reloadActivity());
    }

    void reloadActivity() {
        if (getActivity() != null) {
            ((VideoActivityFlavors) getActivity()).reloadActivity();
        }
    }

    private void switchToLandscape() {
        final RelativeLayout layoutWithUserIcon = ((RelativeLayout) view.findViewById(R.id.layoutWithUserIcon));
        layoutWithUserIcon.setVisibility(View.GONE);

        final RelativeLayout layoutForIcons = (RelativeLayout) view.findViewById(R.id.layoutForIcons);
        layoutForIcons.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Listeners are only removed once onLoad has marked the player started.
        if (playerHelperParameters.isStarted) {
            removeListenersFromScreen();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no bus event can reach this fragment while the rest of
        // teardown runs.
        MainApplication.bus().unregister(this);
        removeListenersFromScreen();
        unloadImage();
        ((RelativeLayout) view.findViewById(R.id.layoutWithUserIcon)).setOnClickListener(null);
        super.onDestroy();
    }

    private void removeListenersFromScreen() {
        if (view != null) {
            RelativeLayout videoPreview = (RelativeLayout) view.findViewById(R.id.videoPreview);
            videoPreview.setOnTouchListener(null);
            videoPreview.setOnClickListener(null);
        }
    }

    private void unloadImage() {
        if (view != null) {
            ImageView image1 = (ImageView) view.findViewById(R.id.image1);
            VideoItemsFragmentBase.initImageView(image1, true);
        }
    }

    public void handleClose() {
        playerHelper.handleClose();
    }

    void onMenuClick(View view) {
        // The context menu opens only when makeGeneralRestrictedWarning returns false.
        if (!CutVersion.makeGeneralRestrictedWarning()) {
            registerForContextMenu(view);
            if (getActivity() != null) {
                getActivity().openContextMenu(view);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        playerHelper.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The chosen item reaches every page of the pager: only the page in view acts on it. The
        // helper handles the item first. The framework's result is still returned.
        if (!getUserVisibleHint()) {
            return false;
        }
        playerHelper.onContextItemSelectedCustom(item);
        return super.onContextItemSelected(item);
    }

    /**
     * Empty hook that subclasses can override; called from the helper's stop-and-wait observable.
     */
    protected void onStopAndWaitingForNext() {

    }

    public void onStartRecord(ObserveAcceptParser observeAccept) {
        playerHelper.onStartRecord(observeAccept);
    }

    public void onConfirmRecord(final String videoID) {
        playerHelper.onConfirmRecord(videoID);
    }

    public void onObserveBegin(VideoObserveBeginParser observeBeginEvent) {
        playerHelper.onObserveBegin(observeBeginEvent);
    }

    private void updateLiveMessage(LiveMessage liveMessage) {
        if (getActivity() != null) {
            ((VideoActivityFlavors) getActivity()).animateLiveMessage(liveMessage);
        }
    }

    private void moveToCoordinate(final Coordinates coordinates) {
        if (getActivity() != null) {
            ((VideoActivityFlavors) getActivity()).moveToCoordinate(coordinates);
        }
    }

    /**
     * Returns the running fragment of the current activity when that activity is a
     * VideoActivityFlavors, otherwise null; the instanceof test also rejects a null activity.
     */
    private static VideoAndMapFragment getRunning() {
        Activity currentActivity = MainApplication.getCurrentActivity();
        if (currentActivity != null && currentActivity instanceof VideoActivityFlavors) {
            VideoActivityFlavors videoActivityFlavors = (VideoActivityFlavors) currentActivity;
            if (videoActivityFlavors.getRunning() != null) {
                return videoActivityFlavors.getRunning();
            }
        }
        return null;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public VideoAndMapFragment setPosition(final int position) {
        this.position = position;
        return this;
    }

    public int getPosition() {
        return position;
    }

    public void onLoad() {
        // A repeated call after the first load only refreshes the rating panel.
        if (playerHelperParameters.isStarted) {
            updateRatePanel();
        } else {
            // A fresh map drops any coordinates left over from an earlier load.
            coordinateMap = new HashMap<>();
            // The order matters: incognito GPS is applied before the map is initialised, which
            // draws a circle instead of the marker for it, then coordinates are fetched, and the
            // rate panel is refreshed last. The coordinate and live message timelines are fetched
            // only for recorded (non-live) videos.
            playerHelper.getOnLoadObservable()
                    .doOnNext(videoData -> setGpsIncognito(videoData.getVideoIncognito()))
                    .doOnNext(this::initMap)
                    .doOnNext(videoData -> {
                        if (!playerHelperParameters.isLive) {
                            getCoordsForStaticVideo();
                            getLiveMessagesForVideo();
                        }
                    })
                    .doOnNext(this::onVideoData)
                    .subscribe(videoData -> updateRatePanel(), throwable -> {});
            // Set right after subscribing, without waiting for video data to arrive, so any later
            // onLoad takes the refresh-only branch.
            playerHelperParameters.isStarted = true;
            playerHelper.showView();
        }
    }

    private void getCoordsForStaticVideo() {
        if (playerHelperParameters.videoId != null) {
            TypedRequests.RecordedCoords recordedCoords = new TypedRequests.RecordedCoords();
            recordedCoords.setVideoId(playerHelperParameters.videoId).getObservable()
                    .map(recordedCoordsParser -> recordedCoordsParser.resultMap)
                    .subscribe(coordinates -> {
                        // Entries merge into the existing map; a second key already present is
                        // overwritten by the new value.
                        for (String sId : coordinates.keySet()) {
                            Coordinates c = coordinates.get(sId);
                            coordinateMap.put(sId, c);
                        }
                    }, throwable -> {});
        }
    }

    private void getLiveMessagesForVideo() {
        if (playerHelperParameters.videoId != null) {
            TypedRequests.VideoLiveMsgTimeline timeline = new TypedRequests.VideoLiveMsgTimeline();
            timeline.setVideoId(playerHelperParameters.videoId).getObservable()
                    .map(resultProducer -> resultProducer.resultMap)
                    .subscribe(timelineMap -> {
                        // Merged the same way as coordinates, but into a map that is never reset
                        // between loads.
                        for (String sId : timelineMap.keySet()) {
                            LiveMessage c = timelineMap.get(sId);
                            liveMessageMap.put(sId, c);
                        }
                    }, throwable -> {});
        }
    }

    /**
     * Empty hook that subclasses can override; receives the loaded video data after the timelines
     * are requested and before the rating panel is refreshed.
     */
    protected void onVideoData(VideoData videoData) {
    }

    /**
     * Guava's EventBus delivers every posted VideoSetGpsParser to this method because of its
     * parameter type.
     */
    @Subscribe
    public void answerAvailable(VideoSetGpsParser event) {
        VideoSetGpsParser videoSetGpsParser = event;
        onUpdateCoordinates(new Coordinates(videoSetGpsParser));
    }

    public void updateRatePanel() {
        // A fresh view holder is tagged on the root view each time; the panel is only built once
        // grid data is emitted, and errors are printed rather than rethrown.
        if (playerHelperParameters.videoId != null && view != null) {
            VideoItemsFragmentBase.ViewHolderFlavors viewHolderFlavors = new VideoItemsFragmentBase.ViewHolderFlavors(view);
            view.setTag(viewHolderFlavors);
            getGridDataObservable(playerHelperParameters.videoId, viewHolderFlavors)
                    .subscribe(gridDataFlavors -> {
                        new VideoRatePanelFlavors() {
                            @Override
                            protected void openComments() {
                                // Opening comments runs the panel's own handling first, then the
                                // fragment's openVideoComments, which subclasses can override.
                                super.openComments();
                                VideoAndMapFragment.this.openVideoComments();
                            }

                            @Override
                            protected void initOpenedComments(final VideoItemsFragmentBase.ViewHolderFlavors viewHolder) {

                            }
                        }.start(new WeakReference<>(view), playerHelperParameters.videoId, null, gridDataFlavors);
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * The default emits a single GridDataFlavors carrying only the video id; subclasses can
     * override this to supply fuller data for the panel.
     */
    protected Observable<GridDataFlavors> getGridDataObservable(final String videoId, VideoItemsFragmentBase.ViewHolderFlavors viewHolderFlavors) {
        return Observable.just(new GridDataFlavors()).doOnNext(gridDataFlavors -> gridDataFlavors.setVideoId(videoId));
    }

    protected void openVideoComments() {
        ActivityLauncher.constructVideoCommentsActivity(playerHelperParameters.videoId);
    }

    public void autoPlay() {
        playerHelper.autoPlay();
    }

    /**
     * Forwarded to the host activity, which onLoad calls before initMap.
     */
    public void setGpsIncognito(boolean on) {
        if (getActivity() != null) {
            ((VideoActivityFlavors) getActivity()).setGpsIncognito(on);
        }
    }

    void initMap(VideoData videoData) {
        if (getActivity() != null) {
            ((VideoActivityFlavors) getActivity()).initMap(videoData);
        }
    }

    public void onUnload() {
        playerHelper.onUnload();
    }

    public void setAutoPlay(final boolean autoPlay) {
        // Stored on the shared parameters object rather than on the fragment.
        playerHelperParameters.autoPlay = autoPlay;
    }

}
