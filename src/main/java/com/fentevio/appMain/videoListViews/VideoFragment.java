/*
 * Loads pages of video ids for a scrolling list and turns them into rows in dataList. A cached
 * comma-separated id string is used only when the API is unreachable; the server request always
 * runs and refreshes that cache. Both sources are linked to video data, deduplicated and appended,
 * paired two per row in grid mode. Tapping a card tears down the open inline viewer and builds a
 * new one in the card's player placeholder: a photo viewer for photo-mode items, otherwise a
 * player that starts once its video loads. The viewer field is the shared state, so unloadIfExist
 * runs before any new viewer, on refresh and when more items load.
 */
package com.fentevio.appMain.videoListViews;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.model.db.DbWorker;
import com.fentevio.appMain.model.db.SavedRequests;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.player.PlayView;
import com.fentevio.appMain.player.PlayerHelperController;
import com.fentevio.appMain.player.PlayerHelperParameters;
import com.fentevio.appMain.player.VideoActivity;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.videoPreviewElement.BaseViewer;
import com.fentevio.appMain.videoListViews.videoPreviewElement.PhotoInReelViewer;
import com.fentevio.appMain.videoListViews.videoPreviewElement.PlayerControllerHolder;
import com.fentevio.appMain.views.player.PlayerQuality;
import com.fentevio30.R;
import com.trello.navi.internal.NaviEmitter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public abstract class VideoFragment extends VideoItemsFragmentBase {

    /**
     * Fraction of display height given to the scroll listener as offsetToUpdate; for example, a
     * 1920-pixel-tall display gives 960.
     */
    public static final float SCREEN_PORTION_TO_UPDATE_VIDEO = 0.5f;
    /**
     * Number of header rows at the top of dataList, subtracted from the video count when computing
     * the request offset.
     */
    public static final int HEADERS_AMOUNT = 1;
    /**
     * Wait before the landscape activity's player is checked and started by the crop callback.
     */
    public static final int SECONDS_BEFORE_AUTOPLAY = 3;
    public static final int ANIMATION_DURATION = 1000;
    /**
     * The one inline viewer open in a card, or null; openVideo sets it and unloadIfExist destroys
     * and clears it.
     */
    private BaseViewer viewer;

    @Override
    public String getVideoType(){return  null;}

    @Override
    protected void addData(final OnListReadyCallback onListReadyCallback, final boolean isRefreshing, final boolean thisActionIsNotReloadActionAfterNoInternet) {
        // Stays false until the merged stream emits or fails; both the success and the error path
        // set it back to true.
        isIdleNow = false;
        // Cache key is the video type plus the user part, the same key saveVideoIdsInDb writes, so
        // each type and user pair keeps its own id string.
        final String savedResult = SavedRequests.getRequest(getVideoType() + getUserPart());

        if(noElementsText != null) noElementsText.setVisibility(View.GONE);

        // Both steps are posted to the main looper in this order, so the list drops to alpha 0 and
        // then fades back to 1 over ANIMATION_DURATION. This happens only on a first, non-refresh
        // load while getSize() is 0.
        makeListInvisible(isRefreshing);
        fadeInAnimation(isRefreshing);

        // savedRequest records the request behind this list; getViewer hands it to photo viewers
        // and the crop callback passes it to the video activity.
        savedRequest = getRequestUrlPart();
        setLoadingProgressIfNeed();

        // cached ids are shown only while there is no connection to the api
        Observable<RXFactory.VideoMapper> savedObservable = Observable.just(savedResult)
                .filter(savedIds -> thisActionIsNotReloadActionAfterNoInternet)
                .filter(savedIds -> enabledCacheForWindow())
                .filter(savedIds -> !StringUtils.isEmpty(savedResult))
                .filter(savedIds -> !isRefreshing)
                .filter(savedIds -> getSize() != 0)
                .flatMap(s -> Observable.from(s.split(",")))
                .map(s -> new DbWorker.TsItem(s))
                .collect(ArrayList<DbWorker.TsItem>::new, ArrayList::add)
                .map(list -> new RXFactory.VideoMapper(list))
                .filter(videoMapper -> !MainApplication.loginController().isConnectedToApi())
                .filter(videoMapper -> videoMapper.videoIdsTs.size() != 0);

        // Each page the server returns overwrites the cached id string before being wrapped for
        // linking.
        Observable<RXFactory.VideoMapper> serverObservable = getRequestObservable(isRefreshing)
                .doOnNext(ids -> saveVideoIdsInDb(ids))
                .map(list -> new RXFactory.VideoMapper(list));

        // Either stream can emit, and every emission runs the subscriber once, so one load can
        // append rows twice; the ImmutableSet copies below drop rows that compare equal.
        Observable.merge(savedObservable, serverObservable)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(videoMapper -> RXFactory.linkVideoDataForVideoList(videoMapper, isRefreshing, list -> collectExtraDataInFlavors(list, isRefreshing)))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(videoMapper -> {
            isIdleNow = true;
            fireOnListReadyCallback(onListReadyCallback);

            // The empty texts appear only when nothing new arrived and the list holds at most one
            // row, the header counted by HEADERS_AMOUNT.
            if (videoMapper.newItems.size() == 0 && (getSize() == 0 || getSize() == 1)){
                showNoVideoText();
                showNoElementsText();
            }

            if (videoMapper.newItems.size() != 0) {
                // Deduplicating before pairing keeps a repeated item from taking a grid slot;
                // ImmutableSet keeps first-appearance order.
                videoMapper.newItems = ImmutableSet.copyOf(videoMapper.newItems).asList();

                videoMapper.newItems = splitInGridIfGridMode(videoMapper.newItems);

                // New rows go after the existing ones; the second copy removes rows already in
                // dataList, for example when cache and server deliver the same page.
                dataList = ImmutableList.<GridDataFlavors>builder().addAll(dataList).addAll(videoMapper.newItems).build();
                dataList = ImmutableSet.copyOf(dataList).asList();
            }

            // The adapter is notified even when nothing was added, so it reflects the empty state
            // too.
            notifyAdapterOnUi();

            disableProgress();
        },
                throwable -> {
                    // On failure dataList is left unchanged; the empty text and a Snackbar
                    // offering a reload are shown instead.
                    throwable.printStackTrace();
                    Pref.mainLoopHandler.post(() -> {
                        isIdleNow = true;
                        showNoElementsText();

                        makeReloadBtnVisible();
                    });

                });
    }

    /**
     * Example: in grid mode items A, B, C become [Decorator(A, right B), Decorator(C, right
     * null)]; an odd count leaves the last row without a right item.
     */
    private List<GridDataFlavors> splitInGridIfGridMode(List<GridDataFlavors> newItems) {
        if (isGidMode){
            List <GridDataFlavors> resultArray = new ArrayList<>();

            // pairs items into rows of two: left item in the decorator, right item attached to it
            GridDataDecorator decorator = null;
            for (GridDataFlavors gridDataFlavors : newItems){

                if (decorator == null) {
                    decorator = new GridDataDecorator(gridDataFlavors);
                    resultArray.add(decorator);
                } else {
                    decorator.rightVideoData = gridDataFlavors;
                    decorator = null;
                }
            }
            return resultArray;
        }else{
            return newItems;
        }

    }

    /**
     * Passes the list through unchanged. It only sets the scroll listener to load more half a
     * screen before the end, and to unload the open viewer whenever more loads.
     */
    protected Observable<ArrayList<GridDataFlavors>> collectExtraDataInFlavors(ArrayList<GridDataFlavors> gridDataFlavors, boolean isRefreshing) {
        if(endlessRecyclerOnScrollListener != null){
            Point p = new Point();
            WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(p);
            endlessRecyclerOnScrollListener.offsetToUpdate = (int) (p.y * SCREEN_PORTION_TO_UPDATE_VIDEO);
            endlessRecyclerOnScrollListener.setOnScrollMoreCallback(() -> {
                unloadIfExist();
            });
        }

        return  Observable.just(gridDataFlavors);
    }

    protected Observable<ArrayList<DbWorker.TsItem>> getRequestObservable(final boolean isRefreshing) {
        // The offset counts the videos shown, not the header. For example, 21 rows give offset 20
        // with page size 20 (40 in grid mode, two videos a row), an empty list gives 0 through
        // Math.max, and a refresh always starts at 0.
        return  Observable.just("")
                .doOnNext(s -> {
                    // A refresh resets previousTotal, so the scroll listener counts pages from
                    // zero again.
                    if (isRefreshing && endlessRecyclerOnScrollListener != null) {
                        endlessRecyclerOnScrollListener.previousTotal = 0;
                    }
                })
                .flatMap(s -> setExtraDataForServer(getRequestUrlPart()
                                .setLimit(VIDEOS_LOAD_LIMIT)
                                .setOffset(isRefreshing == false ? Math.max(0, getVideoCount() - HEADERS_AMOUNT) : 0))
                                .getObservable()
                )
                .map(videoItemsParser -> videoItemsParser.tsList);
    }

    /**
     * Videos in the list, the header row counted as one: a grid row holds one or two.
     */
    private int getVideoCount() {
        // Example: a header, two full grid rows and one half row give 1 + 2 + 2 + 1 = 6, so the
        // next offset is 5.
        int count = 0;
        for (GridDataFlavors row : dataList) {
            count += row instanceof GridDataDecorator && ((GridDataDecorator) row).rightVideoData != null ? 2 : 1;
        }
        return count;
    }

    /**
     * Stores the page's ids as one comma-separated string under the key addData reads. Nothing is
     * stored while getSize() is 0, and storage errors are ignored.
     */
    final void saveVideoIdsInDb(ArrayList<DbWorker.TsItem> videosIds)  {
        Observable.from(videosIds)
                .map(tsItem -> tsItem.id)
                .collect(ArrayList::new, ArrayList::add)
                .filter(strings -> getSize() != 0)
                .map(ids -> TextUtils.join(",", ids))
                .subscribe(ids -> SavedRequests.setRequest(getVideoType() + getUserPart(), ids), throwable -> {});
    }

    /**
     * Runs on the main looper; it also hides the loading progress before revealing the empty text.
     */
    private void showNoElementsText() {
        new Handler(Looper.getMainLooper()).post(() -> {
            disableProgress();
            if(noElementsText != null) noElementsText.setVisibility(View.VISIBLE);
        });
    }

    private void makeReloadBtnVisible() {

        // The Snackbar appears only while the activity exists and is not finishing; otherwise the
        // filters drop it.
        Observable.just(topView)
                .filter(view -> getActivity() != null)
                .filter(view -> !getActivity().isFinishing())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(view -> {
                    Snackbar.make(topView, R.string.txt_no_internet, Snackbar.LENGTH_LONG)
                            .setAction(R.string.txt_refresh, v -> onReloadOnBadInternet())
                            .setActionTextColor(getResources().getColor(R.color.yellow_tost_color))
                            .show();
                }, throwable -> {});
    }

    /**
     * A null callback is ignored; otherwise it runs on the activity's UI thread.
     */
    private void fireOnListReadyCallback(OnListReadyCallback onListReadyCallback) {
        if(onListReadyCallback != null){
            activity.runOnUiThread(() -> onListReadyCallback.onReady());
        }
    }

    /**
     * Empty here, so the cache key is just the video type; subclasses can add a user-specific
     * part.
     */
    protected String getUserPart() {return "";}

    private void fadeInAnimation(final boolean isRefreshing) {
        if (!isProfileFragment()) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (getSize() == 0 && topView != null && !isRefreshing) {
                    topView.animate().setDuration(ANIMATION_DURATION).alpha(1);
                }
            });
        }

    }

    private void makeListInvisible(final boolean isRefreshing) {
        if (!isProfileFragment()) {

            new Handler(Looper.getMainLooper()).post(() -> {
                if (getSize() == 0 && topView != null && !isRefreshing) {
                    topView.setAlpha(0);
                }
            });
        }
    }

    private void setLoadingProgressIfNeed() {
        Utils.setLoadingProgressIfNeed(swipeLayout, contentProgress);
    }

    /**
     * Besides hiding progress, it tells resourceCallback, if set, that loading has gone idle.
     */
    private void disableProgress() {
        Utils.disableProgress(swipeLayout, contentProgress);

        if(resourceCallback != null) {
            resourceCallback.onTransitionToIdle();
        }
    }

    /**
     * Scope is set to "reelcam" on every request; the resulting map is kept in requestMap for
     * viewers and the video activity.
     */
    public TypedRequests.GetVideoItemsBase setExtraDataForServer(TypedRequests.GetVideoItemsBase requestUrlPart) {
        requestUrlPart.setScope("reelcam");
        requestMap = requestUrlPart.getRequestMap();
        return requestUrlPart;
    }

    @Override
    protected void refreshList() {
        // The open viewer is unloaded first so it is not left inside a row that the refresh
        // replaces.
        unloadIfExist();
        super.refreshList();
    }

    /**
     * Order matters: destroy the viewer, read its holder, let subclasses drop panels, empty the
     * placeholder, then clear the field. With no viewer open it does nothing.
     */
    private void unloadIfExist() {
        if (viewer != null){
            viewer.destroy();
            ViewHolderFlavors holder = viewer.getViewHolder();

            unloadPanelsInPlayer(holder);

            RelativeLayout layoutForPlayerPlace = (RelativeLayout) holder.itemView.findViewById(R.id.layoutForPlayerPlace);
            layoutForPlayerPlace.removeAllViews();
            viewer = null;
        }
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void unloadPanelsInPlayer(final ViewHolderFlavors holder) {
    }

    @Override
    protected void openVideo(String videoId, final ViewHolderFlavors holder, GridDataFlavors data) {
        // Only one card plays at a time: any earlier viewer is torn down before this one is built.
        unloadIfExist();
        NaviEmitter emitter = NaviEmitter.createFragmentEmitter();

        PlayerHelperParameters params = new PlayerHelperParameters();
        params.videoId = videoId;
        params.isStarted = true;

        RelativeLayout layoutForPlayerPlace = (RelativeLayout) holder.itemView.findViewById(R.id.layoutForPlayerPlace);
        // A freshly inflated player_place_layout replaces whatever the placeholder held.
        layoutForPlayerPlace.removeAllViews();

        View view = View.inflate(MainApplication.getContext(), R.layout.player_place_layout, null);

        layoutForPlayerPlace.addView(view);

        if (endlessRecyclerOnScrollListener != null) {
            // Resetting totalDy makes the listener count scroll distance from the moment this card
            // opened.
            endlessRecyclerOnScrollListener.totalDy = 0;
        }

        // The card's quality badge is filled in from the video's database record.
        setupVideoStatus(holder, data.getVideoId());


        // The holder must be set before init, which receives the params, emitter, inflated view
        // and data.
        viewer = getViewer(data);
        viewer.setViewHolder(holder);
        viewer.init(params, emitter, view, data);
        // CREATE_VIEW registers the card's player on the bus, so the server's pause and resume
        // events reach it.
        emitter.onCreateView(null);

        // Only player viewers get callbacks and wait for loading before starting; photo viewers
        // are just shown.
        if (viewer instanceof PlayerControllerHolder){
            PlayerControllerHolder holder1 = ((PlayerControllerHolder)viewer);

            PlayerHelperController playerHelper = holder1.getPlayerHelper();

            if (isNeedToHideQualityOnPlayer()){
                holder1.hideQuality();
            }
            setCallbacks(playerHelper, holder, data);

            Observable<VideoData> observable = playerHelper.getOnLoadObservable();
            // When the player reports its video loaded, the emitter gets onStart and the current
            // viewer starts, unless it was unloaded meanwhile.
            observable.subscribe(videoData -> {
                        emitter.onStart();
                        if (viewer != null)
                            viewer.start();
                    }
                    , throwable -> {
                    });
        }
        viewer.show();
    }

    /**
     * Hook; false keeps the quality control visible on the inline player.
     */
    protected boolean isNeedToHideQualityOnPlayer() {return false;}

    private BaseViewer getViewer(GridDataFlavors data) {
        BaseViewer viewer;
        // Photo-mode items get a PhotoInReelViewer carrying the list's request, map and tab name;
        // anything else, including null data, gets a player.
        if (data != null && data.videoData != null && data.videoData.isPhotoMode()){
            PhotoInReelViewer photoViewer = new PhotoInReelViewer();
            viewer = photoViewer;
            photoViewer.setSavedRequest(savedRequest);
            photoViewer.setRequestMap(requestMap);
            photoViewer.setTabReadableName(tabReadableName);
        }else {
            viewer = new PlayerControllerHolder();
        }
        return viewer;
    }

    private void setupVideoStatus(final ViewHolderFlavors holder, String videoId) {
        Observable.just(videoId)
                .flatMap(s -> new VideoDbWorker().getObservable(videoId))
                .subscribe(videoData -> {
                    // The badge shows live state, and good quality when PlayerQuality does not
                    // judge the video URL bad.
                    PlayerQuality.updateQuality(holder.itemView, videoData.getVideoIsLive(), !PlayerQuality.isBadQuality(videoData.getVideoUrl()));
                }, throwable -> {});

    }

    private void setCallbacks(PlayerHelperController playerHelper, ViewHolderFlavors holder, GridDataFlavors currentData) {
        // The subclass hook runs before the player callbacks are wired.
        setUserNameInCaseOfOpen(holder, currentData);


        // The player's menu button forwards a click to the card's own context menu.
        playerHelper.onMenuClickObservable
                .subscribe(o -> holder.contextMenuForVideo.performClick(), throwable -> {});
        playerHelper.setCropVideoCallback(() -> {
            if (viewer != null) {
                // The time already played lets the landscape activity continue where the inline
                // player stopped.
                long usedTime = viewer.getUsedTime();

                ActivityLauncher.constructVideoActivity(new VideoLaunchParameters()
                        .setVideoId(currentData.videoId)
                        .setSavedRequest(savedRequest)
                        .setRequestMap(requestMap)
                        .setWindowTitle(tabReadableName)
                        .setLandscape(true)
                        .setAlreadyPlayedTime(usedTime).setHideControlsFirstTime(true));
                // After the landscape activity opens, this waits 3 seconds and then presses start
                // on its player unless it has started by itself (auto_play): playUrl toggles, so a
                // second start would stop it. If the current activity is not a VideoActivity, the
                // cast fails and the error is ignored.
                Observable.just("")
                        .delay(SECONDS_BEFORE_AUTOPLAY, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .map(s -> MainApplication.getCurrentActivity())
                        .cast(VideoActivity.class)
                        .map(videoActivity -> videoActivity.getRunning())
                        .map(running -> running.playerHelper)
                        .subscribe(controller -> {
                            if (controller.playViewRef.get().state == PlayView.STOP) {
                                controller.onVideoStartButtonClick();
                            }
                            // In the landscape activity, pressing crop again finishes it and
                            // returns to this list.
                            controller.setCropVideoCallback(() -> {
                                finishVideo();
                            });
                        }, throwable -> {});
            }
        });
    }

    protected void setUserNameInCaseOfOpen(ViewHolderFlavors holder, GridDataFlavors currentData) {
    }

    /**
     * Finishes the current activity on the main thread; if that activity is not a VideoActivity,
     * the cast fails and the error is ignored.
     */
    private void finishVideo() {
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> MainApplication.getCurrentActivity())
                .map(activity1 -> (VideoActivity) activity1)
                .subscribe(videoActivity -> videoActivity.finish(), throwable -> {});
    }

    @Override
    public void onTabUnload() {
            // Only a loaded tab clears its list and leaves the bus, once; isTabLoaded ends false
            // either way.
            if (isTabLoaded){
                clearList();
                if(isEventsRegistered){
                    MainApplication.bus().unregister(this);
                    isEventsRegistered = false;
                }
            }
            isTabLoaded = false;
    }

    /**
     * Called on every load for a new request; setExtraDataForServer then adds the scope, limit and
     * offset are set, and its map is stored.
     */
    protected abstract TypedRequests.GetVideoItemsBase getRequestUrlPart();
}
