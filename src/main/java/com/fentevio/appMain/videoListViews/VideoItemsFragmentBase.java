/*
 * Base fragment for one tab of video lists, shown in a RecyclerView whose first row is a header
 * with a list/grid switch and whose other rows are either extended video cells or two-up grid
 * rows. Subclasses supply getVideoType and the three-argument addData, which fills dataList. The
 * first onTabSwitched call installs a new endless-scroll listener, resets the list to its single
 * header placeholder, asks addData for rows and registers on the event bus. Swipe refresh,
 * onResume and the static updateRunning reload through refreshList. Each adapter change is posted
 * to the main looper, and the static runningInstance reference lets outside code reach the tab
 * most recently switched to.
 */
package com.fentevio.appMain.videoListViews;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.test.espresso.IdlingResource;
import android.support.v4.app.Fragment;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.MainTabActivity;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.internelEventBus.OnFollowersNeedUpdate;
import com.fentevio.appMain.internelEventBus.OnUserClickList;
import com.fentevio.appMain.model.db.ChatDbWorker;
import com.fentevio.appMain.model.db.IResponseData;
import com.fentevio.appMain.model.db.VideoDbMapper;
import com.fentevio.appMain.model.dbModel.ChatData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.CommentsParser;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Smiles;
import com.fentevio.appMain.utils.SpanForText;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.utils.EndlessRecyclerOnScrollListener;
import com.fentevio.appMain.videoListViews.videoPreviewElement.VideoImageScroller;
import com.fentevio.appMain.videoListViews.videoPreviewElement.VideoRatePanelFlavors;
import com.fentevio.appMain.views.videoCell.VideoViewHolderFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also serves as an Espresso IdlingResource. It reports whatever the public isIdleNow field holds
 * and stores the callback that Espresso registers.
 */
public abstract class VideoItemsFragmentBase extends Fragment implements IMainScreenList<VideoItemsFragmentBase>, IdlingResource {
    public static final String USER_ID = "user_id";
    public static final String VIDEO_ID = "video_id";
    public static final int VIDEOS_LOAD_LIMIT = 20;
    /**
     * Color of the plain, non-hashtag words in a cell's tags line, applied in
     * setTextAroundTagSpan.
     */
    public static final int TAG_COLOR = 0x314B66;
    private static final String CLICK_ON_VIDEO_IN_VIDEO_BLOCK = "click_on_video_in_video_block";
    private static final String OPEN_USER_PROFILE_FROM_VIDEO_LISTS = "open_user_profile_from_video_lists";
    private static final String TAB_READABLE_NAME = "tab_readable_name";
    /**
     * Palette for hashtag spans, indexed by currentColor modulo its eight entries, so the ninth
     * tag drawn reuses the first color.
     */
    private static final int[] buttonColors = new int[] {4556516, 504366, 8508666, 15623008, 13951319, 11166883, 10586239, 16024919};
    /**
     * Static and synchronized, so it is shared by every instance of this fragment. It holds the
     * video ids already sent a VideoSubscribe request. The shown code only adds to it, so each id
     * is subscribed at most once per process.
     */
    private static final Set<String> subscribedChat = Collections.synchronizedSet(new HashSet<>());
    /**
     * Weak so that a destroyed fragment can still be collected. Static callers must check both the
     * reference and the result of get().
     */
    public static WeakReference<VideoItemsFragmentBase> runningInstance;
    /**
     * Longer comment bodies are cut to this length and get "..." added, so a 100-character body is
     * shown as 83 characters.
     */
    private static final int MAX_COMMENT_LETTERS = 80;
    /**
     * View types returned by getItemViewType. Position 0 is always TYPE_HEADER, and every later
     * position is TYPE_GRID or TYPE_ITEM depending on isGidMode.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_GRID = 2;
    /**
     * Forwarded unchanged, together with savedRequest and tabReadableName, to the video screen by
     * openVideo. Nothing in this class assigns it.
     */
    public Map<String, Object> requestMap;
    public IdlingResource.ResourceCallback resourceCallback;
    public boolean isIdleNow;
    public TypedRequests.GetVideoItemsBase savedRequest;
    public View topView;
    public EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    public String tabReadableName = null;
    protected boolean isEventsRegistered;
    /**
     * Replaced as a whole and never changed in place. Element 0 is the empty placeholder from
     * createEmpty that holds the header position, so the list is never shorter than one after
     * addExtraData.
     */
    protected ImmutableList<GridDataFlavors> dataList = ImmutableList.of();
    protected Activity activity;
    protected SwipeRefreshLayout swipeLayout;
    protected TextView noElementsText;
    protected ContentLoadingProgressBar contentProgress;
    /**
     * Set to true by the first onTabSwitched. Until then, endless-scroll callbacks are ignored and
     * onStart does not claim runningInstance.
     */
    protected Boolean isTabLoaded = false;
    protected boolean isDestroyed = false;
    /**
     * Chooses between grid rows and extended cells for every position after the header. The header
     * button flips it and then rebuilds the list.
     */
    protected boolean isGidMode = false;
    private SpanForText spanForText;
    /**
     * Keeps counting across every tag this fragment draws, so tag colors carry on from cell to
     * cell instead of starting over in each one.
     */
    private long currentColor = 0;
    private RecyclerView cellList;
    private LinearLayoutManager mLayoutManager;
    private MainListAdapter simpleAdapter;

    /**
     * Returns this so calls can be chained. The value survives recreation through
     * onSaveInstanceState and onCreateView.
     */
    @Override
    public VideoItemsFragmentBase setTabReadableName(String text) {
        tabReadableName = text;
        return this;
    }

    public boolean isProfileFragment() {
        return false;
    }

    @Override
    public String getName() {
        return "videoFragmentIdling";
    }

    @Override
    public boolean isIdleNow() {
        return isIdleNow;
    }

    @Override
    public void registerIdleTransitionCallback(IdlingResource.ResourceCallback resourceCallback) {
        this.resourceCallback = resourceCallback;
    }

    /**
     * Reuses a holder already stored in the cell's tag, or else creates one and tags the cell with
     * it. In both cases the three comment lines are hidden and every field is blanked, so a new
     * cell starts empty.
     */
    private ViewHolderFlavors addViewHolderToCell(ViewGroup cell) {
        VideoItemsFragmentBase.ViewHolderFlavors viewData;
        if (cell.getTag() != null && cell.getTag() instanceof VideoItemsFragmentBase.ViewHolderFlavors) {
            viewData = (ViewHolderFlavors) cell.getTag();
        } else {
            viewData = new ViewHolderFlavors(cell);
            cell.setTag(viewData);
        }
        hideComments(viewData);
        initView(viewData);
        return viewData;
    }

    /**
     * Always scrolls to adapter position 1, the first row under the header, and uses x as that
     * row's pixel offset from the top. It does nothing before onCreateView has created the layout
     * manager.
     */
    protected void smoothScrollToPosition(int x) {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(1, x);
        }
    }

    private void hideComments(ViewHolderFlavors convertView) {
        for (View comment : convertView.commentMessageViewHolders) {
            comment.setVisibility(View.GONE);
        }
    }

    /**
     * The button shows the mode it will switch to: list_mode_extended while in grid mode,
     * list_mode_grid otherwise. The drawable id is kept in the view tag so the click handler can
     * read the current state from the view.
     */
    protected void initViewChangeButton(View topView) {
        if (topView != null) {
            ImageView viewChangeButton = (ImageView) topView.findViewById(R.id.viewChangeButton);
            if (viewChangeButton != null) {
                int res1 = R.drawable.list_mode_extended;
                int res2 = R.drawable.list_mode_grid;
                viewChangeButton.setImageResource(isGidMode ? res1 : res2);
                viewChangeButton.setTag(isGidMode ? res1 : res2);
                viewChangeButton.setOnClickListener((v) -> {
                    ImageView viewChangeButton1 = (ImageView) v;
                    // A grid icon means the list is in extended mode, so the click switches to
                    // grid mode, and the reverse. reInitScroller then reloads, because the view
                    // type of every row has changed.
                    if (((int)v.getTag()) == R.drawable.list_mode_grid) {
                        viewChangeButton1.setImageResource(R.drawable.list_mode_extended);
                        viewChangeButton1.setTag(R.drawable.list_mode_extended);
                        isGidMode = true;
                    } else {
                        viewChangeButton1.setImageResource(R.drawable.list_mode_grid);
                        viewChangeButton1.setTag(R.drawable.list_mode_grid);
                        isGidMode = false;
                    }
                    reInitScroller();
                });
            }
        }
    }

    /**
     * Resets to the header placeholder, so no row is bound under the old view type. It attaches a
     * new endless-scroll listener and makes a forced addData call to refill the list in the new
     * mode.
     */
    private void reInitScroller() {
        clearList();
        if (cellList != null) {
            // The old listener goes first, or every one left behind would ask for the next page too.
            cellList.removeOnScrollListener(endlessRecyclerOnScrollListener);
            endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, () -> addNewData());
            cellList.addOnScrollListener(endlessRecyclerOnScrollListener);
        }
        addData(null, true);
    }

    /**
     * Posts an adapter refresh on each start. The tab reclaims runningInstance only after it has
     * been loaded, so a started tab that was never shown does not take the updates meant for the
     * visible one.
     */
    @Override
    public void onStart() {
        notifyAdapterOnUi();
        if (isTabLoaded) {
            runningInstance = new WeakReference<>(this);
        }
        super.onStart();
    }

    /**
     * Resets every part of a cell to a blank default and removes its click and touch listeners. A
     * recycled cell then neither shows the previous video nor reacts to taps while its new data
     * loads.
     */
    protected void initView(ViewHolderFlavors viewData) {
        initImageView(viewData.image1, true);
        initImageView(viewData.image2, true);
        viewData.type = null;
        viewData.layoutWithUserIcon.clearAnimation();
        viewData.layoutWithUserIcon.setOnClickListener(null);
        viewData.reporterNameAndVideowName.setText(" ");
        viewData.videoPreviewTitle.setText(" ");
        viewData.videoPreviewLength.setText("");
        viewData.avatarIconOnVideo.clearImage();
        viewData.privacyVimpelLayout.setVisibility(View.GONE);
        viewData.videoPreviewViewCount.setText("0");
        viewData.commentsLayout.setVisibility(View.VISIBLE);
        RelativeLayout videoPreviewLayout = viewData.partVideoPreview;
        videoPreviewLayout.setOnClickListener(null);
        videoPreviewLayout.setOnTouchListener(null);
        videoPreviewLayout.clearAnimation();
    }

    /**
     * The animator listener is removed before cancel(), so cancelling does not fire the old
     * listener's callbacks on a view that is being reused.
     */
    public static void initImageView(ImageView imageView, boolean clearBitmap) {
        imageView.animate().setListener(null);
        imageView.animate().cancel();
        if (clearBitmap) {
            imageView.setImageBitmap(null);
        }
    }

    public TextView getNoElementsText(View topView) {
        return (TextView) topView.findViewById(R.id.noElementsText);
    }

    //OVerridable
    protected void setUpperButtonAction(final View topView) {
        ImageView viewChangeButton = (ImageView) topView.findViewById(R.id.viewChangeButton);
        RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(-2, -2);
        newParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewChangeButton.setLayoutParams(newParams);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup bottomBar, Bundle bundle) {
        // The tab name is restored before notifyParent runs at the end of this method, so the
        // hosting activity receives the saved name.
        setRetainInstance(false);
        if (bundle != null) {
            String tabName = bundle.getString(TAB_READABLE_NAME);
            if (tabName != null) {
                tabReadableName = tabName;
            }
        }
        // Inflated without a parent. The Fragment machinery attaches the returned view, which is
        // why the InflateParams lint warning is suppressed.
        topView = inflater.inflate(R.layout.popular_tab, null);
        int videoUser = MainApplication.getContext().getResources().getColor(R.color.button_font_color);
        // Clickable span for the author name in the comment lines. updateComments stores the
        // author's user id in the comment TextView's tag, and this span reads that tag to open the
        // profile.
        spanForText = new SpanForText(videoUser, true) {
            @Override
            public void onClick(View v) {
                FlurryUtils.logEvent(OPEN_USER_PROFILE_FROM_VIDEO_LISTS);
                ActivityLauncher.constructProfileActivity((String) v.getTag());
            }
        };
        contentProgress = (ContentLoadingProgressBar) topView.findViewById(R.id.contentProgress);
        swipeLayout = (SwipeRefreshLayout) topView.findViewById(R.id.swipe_container);
        swipeLayout.setProgressViewOffset(false, 0, (int)getResources().getDimension(R.dimen.swipe_refresh_position_top));

        noElementsText = getNoElementsText(topView);
        swipeLayout.setOnRefreshListener(() -> {
            refreshList();
        });
        Utils.setColorScheme(swipeLayout);
        activity = getActivity();

        cellList = (RecyclerView) topView.findViewById(R.id.listToScroll);
        mLayoutManager = new LinearLayoutManager(getContext());
        cellList.setLayoutManager(mLayoutManager);
        cellList.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
        // Tags the list with the tab's video type so that code working only with the view can tell
        // which tab it belongs to.
        cellList.setTag(getVideoType());
        // Each time the scroller reaches the end it calls addNewData, which does nothing until the
        // tab has been loaded.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, () -> addNewData());
        cellList.addOnScrollListener(endlessRecyclerOnScrollListener);
        simpleAdapter = new MainListAdapter();
        cellList.setAdapter(simpleAdapter);
        notifyParent();
        return topView;
    }

    /**
     * Also serves as the adapter's item count, so the header placeholder is counted as a row. It
     * returns 0 while dataList is null.
     */
    protected int getSize() {
        return dataList != null ? dataList.size() : 0;
    }

    protected void initHeaderView(RelativeLayout upperHeaderView) {
        setUpperButtonAction(upperHeaderView);
        initViewChangeButton(upperHeaderView);
    }

    /**
     * The only caller in this class that asks addData not to force the database path (isForceDb
     * false).
     */
    protected void onReloadOnBadInternet() {
        addData(null, false, false);
    }

    /**
     * Guava EventBus handler. It runs only between registration in onTabSwitched and
     * unregistration in onDestroy.
     */
    @Subscribe
    public void answerAvailable(OnFollowersNeedUpdate event) {
        notifyAdapterOnUi();
    }

    @Subscribe
    public void answerAvailable(OnUserClickList event) {
        onUserClick(event);
    }

    /**
     * Default reaction to a user tap on the bus: open that user's profile. Subclasses can override
     * it.
     */
    protected void onUserClick(OnUserClickList event) {
        ActivityLauncher.constructProfileActivity(event.userId);
    }

    /**
     * Tells the host about this fragment and its tab name only when the host is a MainTabActivity.
     * Any other host is ignored.
     */
    @Override
    public void notifyParent() {
        if (getActivity() instanceof MainTabActivity) {
            ((MainTabActivity) getActivity()).onVideoFragmentCreated(this, tabReadableName);
        }
    }

    private void addNewItems() {
        addData(null, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        requestListUpdateIfNeed();
    }

    /**
     * Reloads only when the tab has a video type and VideoDbMapper reports that data of that type
     * needs an update.
     */
    private void requestListUpdateIfNeed() {
        if (getVideoType() != null && VideoDbMapper.isNeedUpdate(getVideoType())) {
            refreshList();
        }
    }

    /**
     * Static entry point that runs the update check on the tab most recently switched to, if it is
     * still alive.
     */
    public static void updateRunning() {
        if (runningInstance != null) {
            VideoItemsFragmentBase instance = runningInstance.get();
            if (instance != null) {
                instance.requestListUpdateIfNeed();
            }
        }
    }

    /**
     * The clearing step is handed to addData as its callback with forceUpdate true, not run here.
     * The current rows therefore stay until the subclass invokes onReady. Nothing happens while
     * the fragment has no activity.
     */
    protected void refreshList() {
        Activity activity = getActivity();
        if (activity != null) {
            addData(() -> {
                prepareListForUpdate();
            }, true);
        }
    }

    /**
     * Resets the list to the header placeholder and notifies the adapter. Passed as the ready
     * callback by refreshList.
     */
    final void prepareListForUpdate() {
        clearList();
        addExtraData();
    }

    protected void showList() {
        Activity activity = getActivity();
        if (null != activity) {
            if (cellList != null) {
                // Runs once per tab load, because onTabSwitched calls showList only while
                // isTabLoaded is false. The listener of the last load is replaced, not kept.
                cellList.removeOnScrollListener(endlessRecyclerOnScrollListener);
                endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager, () -> addNewData());
                cellList.addOnScrollListener(endlessRecyclerOnScrollListener);
            }

            // The placeholder is installed before the first request, so the header is the only row
            // shown while the list loads.
            addExtraData();
            addData(null, false);
        }
    }

    /**
     * Despite its name, it replaces dataList with a one-element list holding only the header
     * placeholder, so any loaded rows are dropped.
     */
    public void addExtraData() {
        dataList = ImmutableList.<GridDataFlavors>builder().add(createEmpty()).build();
        notifyAdapterOnUi();
    }

    /**
     * Uses empty strings instead of nulls. Position 0 is bound as a header, so these fields are
     * never used to load a video.
     */
    private GridDataFlavors createEmpty() {
        GridDataFlavors result = new GridDataFlavors();
        result.setImageUrl("");
        result.setVideoId("");
        return result;
    }

    /**
     * Always posts to the main looper, even when called there. Callers on background threads can
     * use it, and the refresh runs after the current main-thread work.
     */
    public void notifyAdapterOnUi() {
        new Handler(Looper.getMainLooper()).post(() -> {
               notifyAdapterToChange();
        });
    }

    /**
     * Skipped while the fragment is detached or before onCreateView has created the adapter.
     */
    final void notifyAdapterToChange() {
        if (isAdded() && simpleAdapter != null) {
            simpleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only GridDataDecorator entries carry a pair of videos. Any other entry, and any position
     * past the end of dataList, leaves the row untouched.
     */
    private void bindGrid(GridHolder holder, int position) {
        if (position < dataList.size()) {
            GridDataFlavors videoData = dataList.get(position);
            if (videoData instanceof GridDataDecorator) {
                GridDataDecorator gridData = (GridDataDecorator) videoData;
                fillGridView(holder, gridData.leftVideoData, gridData.rightVideoData);
            }
        }
    }

    /**
     * Runs on every bind of the header, so the mode icon is set again from the current isGidMode.
     */
    protected void bindAnotherHeader(RecyclerView.ViewHolder convertView) {
        if (convertView instanceof  ModeSwitchHolder) {
            initHeaderView((RelativeLayout) ((ModeSwitchHolder)convertView).itemView);
        }
    }

    protected RecyclerView.ViewHolder getHeader() {
        LayoutInflater vi = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.upper_header_view, null, false);
        return new ModeSwitchHolder(v);
    }

    /**
     * Callback of the endless-scroll listener. Before the first onTabSwitched it does nothing, so
     * an unloaded tab never pages.
     */
    final void addNewData() {
        if (isTabLoaded) {
            addNewItems();
        }
    }

    /**
     * The right image is cleared and its click listener removed first, because the right entry may
     * be null. In that case showGridImages skips it and a recycled row would otherwise keep its
     * old picture. When the left entry is null, the row is not changed at all.
     */
    private void fillGridView(GridHolder holder, GridDataFlavors grid1Id, GridDataFlavors grid2Id) {
        if (grid1Id != null) {
            ImageView imageView1 = (ImageView) holder.leftGrid;
            ImageView imageView2 = (ImageView) holder.rightGrid;
            PicassoImage.load(null, imageView2);
            imageView2.setOnClickListener(null);
            applyParams(imageView1, grid1Id);
            applyParams(imageView2, grid2Id);
        }
    }

    private void applyParams(ImageView imageView, GridDataFlavors id) {
        showGridImages(imageView, id);
    }

    /**
     * A tap opens the grid video through the one-argument openVideo, which also logs an analytics
     * event.
     */
    private void addListener(final GridDataFlavors videoData, ImageView imageView) {
        if (videoData != null && videoData.videoId != null) {
            imageView.setClickable(true);
            imageView.setOnClickListener((v) -> openVideo(videoData.videoId));
        }
    }

    /**
     * Needs an image view, an entry and a non-null image URL. Only then are the image loaded and
     * the click listener attached.
     */
    private void showGridImages(ImageView imageView, GridDataFlavors videoData) {
        if (imageView != null && videoData != null && videoData.imageUrl != null) {
            PicassoImage.load(videoData.imageUrl, imageView);
            addListener(videoData, imageView);
        }
    }

    /**
     * Holds the cell only weakly so that a pending chat request does not keep a recycled view
     * alive. A reply is dropped when the cell is gone or is now bound to a different video, which
     * the comparison with its videoId detects.
     */
    private void updateComments(String videoId, ViewHolderFlavors convertView) {
        WeakReference<ViewHolderFlavors> viewHolderRef = new WeakReference<>(convertView);
        new ChatDbWorker().makeChatRequest(videoId, (response) -> {
            ViewHolderFlavors view = viewHolderRef.get();
            if (view == null || videoId == null || !videoId.equals(view.videoId)) {
                return;
            }
            List<IResponseData> serverData = response.chatsData;
            List<CommentsParser.TypedMessage> commentsMessage = new ArrayList<>();
            createComments(commentsMessage, serverData);
            updateComments(commentsMessage, view);
            showNoCommentsText(commentsMessage, view);
        });
    }

    protected void showNoCommentsText(List<CommentsParser.TypedMessage> commentsMessage, ViewHolderFlavors view) {
    }

    /**
     * Keeps the first three non-null entries in server order. When a fourth is added it is removed
     * again at once, so five entries leave entries 1 to 3. Every entry is cast to ChatData, and
     * the author name gets ": " appended to act as a prefix.
     */
    private void createComments(List<CommentsParser.TypedMessage> commentsMessage, List<IResponseData> serverData) {
        if (null != serverData) {
            for (IResponseData commentData : serverData) {
                if (commentData == null) {
                    continue;
                }
                ChatData chatData = (ChatData) commentData;
                CommentsParser.TypedMessage msg = new CommentsParser.TypedMessage();
                msg.commentator = chatData.getAuthorName() + ": ";
                msg.userId = chatData.getAuthorId();
                msg.body = chatData.getMessage();
                msg.messageId = chatData.getMessageId();
                commentsMessage.add(msg);
                if (commentsMessage.size() > 3) {
                    commentsMessage.remove(commentsMessage.size() - 1);
                }
            }
        }
    }

    /**
     * Collects the three screenshot URLs in order, plus the video id, for the preview image
     * scroller.
     */
    private static VideoImageScroller.VideoBg getVideoBg(VideoData response) {
        String dummyScreen = response.getScreen1();
        final VideoImageScroller.VideoBg videoBg = new VideoImageScroller.VideoBg();
        videoBg.add(dummyScreen);
        videoBg.add(response.getScreen2());
        videoBg.add(response.getScreen3());
        videoBg.setVideoId(response.getId());
        return videoBg;
    }

    /**
     * Splits the tags on single whitespace characters. Any word containing '#' followed by a word
     * character becomes a tag span as a whole word, after the plain words gathered before it have
     * been flushed as one span. For example, "nice #cat video" gives plain "nice ", tag "#cat "
     * and plain "video ". The text is emptied first so that a recycled cell does not pile up tags,
     * and LinkMovementMethod is needed for the spans to receive clicks.
     */
    private void setupTags(ViewHolderFlavors view, String tags) {
        if (view != null && tags != null) {
            view.tagsTextView.setText("");
            String[] array = tags.split("\\s");
            Pattern pattern = Pattern.compile("\\#\\w+\\s*");
            StringBuilder textNoTag = new StringBuilder("");
            for (String s : array) {
                Matcher matcher = pattern.matcher(s);
                if (matcher.find()) {
                    String text = s.substring(matcher.regionStart(), matcher.regionEnd());
                    setTextAroundTagSpan(view.tagsTextView, textNoTag.toString());
                    setTagsSpan(view.tagsTextView, text + " ");
                    textNoTag = new StringBuilder("");
                } else {
                    textNoTag.append(s).append(" ");
                }
            }
            setTextAroundTagSpan(view.tagsTextView, textNoTag.toString());
            view.tagsTextView.setMovementMethod(LinkMovementMethod.getInstance());
            view.tagsTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colors plain words with TAG_COLOR through a span whose onClick is empty, so tapping them
     * does nothing.
     */
    private void setTextAroundTagSpan(TextView tagsAndComments, final String text) {
        if (!text.isEmpty()) {
            Spannable textSpan = Spannable.Factory.getInstance().newSpannable(text);
            SpanForText spanForText = new SpanForText(TAG_COLOR,false) {
                @Override
                public void onClick(final View v) {

                }
            };
            textSpan.setSpan(spanForText, 0, text.length(), 0);
            tagsAndComments.append(textSpan);
        }
    }

    /**
     * The color comes from currentColor modulo the palette size, so a currentColor of 9 picks
     * index 1. A tap searches for the trimmed text, so "#cat " searches for "#cat".
     */
    private void setTagsSpan(TextView tagsAndComments, final String text) {
        if (!text.isEmpty()) {
            Spannable sp = Spannable.Factory.getInstance().newSpannable(text);
            int currentColorPos = (int) (currentColor % buttonColors.length);
            SpanForText spanForText = new SpanForText(buttonColors[currentColorPos], false) {
                @Override
                public void onClick(final View v) {
                    ActivityLauncher.constructSearchResultActivity(text.trim());
                }
            };
            sp.setSpan(spanForText, 0, text.length(), 0);
            currentColor++;
            tagsAndComments.append(sp);
        }
    }

    protected void setTitleText(TextView name, String videoName) {
        name.setText(videoName);
    }

    /**
     * Fills the three comment lines in order and hides any slot beyond the number of messages.
     * Each line reads "author: body " with smileys. The author part, 0 up to the prefix length,
     * opens the profile through spanForText and the line's tag. The rest opens the video's
     * comments. For example, "Ann: " plus a 100-character body becomes 5 + 83 + 1 = 89 characters,
     * with spans 0 to 5 and 5 to 89. An empty body is shown as the deleted-message text.
     */
    private void updateComments(List<CommentsParser.TypedMessage> commentsMessage, ViewHolderFlavors view) {
        final String videoId = view.videoId;
        SpanForText spanForBlackText = new SpanForText(0, 0, 0, false) {
            @Override
            public void onClick(final View v) {
                if (videoId != null) {
                    ActivityLauncher.constructVideoCommentsActivity(videoId);
                }
            }
        };
        for (int i = 0; i < 3; i++) {
            TextView commentMessageText = (TextView) view.commentMessageViewHolders.get(i);
            if (i >= commentsMessage.size()) {
                commentMessageText.setVisibility(View.GONE);
            } else {
                CommentsParser.TypedMessage message = commentsMessage.get(i);
                commentMessageText.setMovementMethod(LinkMovementMethod.getInstance());
                commentMessageText.setText("");
                commentMessageText.setVisibility(View.VISIBLE);
                String msg = message.body;
                if (msg.isEmpty()) {
                    msg = Utils.getString(R.string.txt_deleted);
                }
                if (msg.length() > MAX_COMMENT_LETTERS) {
                    String tempMsg = msg.substring(0, MAX_COMMENT_LETTERS);
                    msg = tempMsg + "...";
                }
                String allMsg = message.commentator + msg + " ";
                Spannable sp = Smiles.getSmiledText(getActivity(), allMsg);
                sp.setSpan(spanForText, 0, message.commentator.length(), 0);
                sp.setSpan(spanForBlackText, message.commentator.length(), allMsg.length(), 0);
                commentMessageText.setText(sp);
                commentMessageText.setTag(message.userId);
            }
        }
    }

    private void onShowComments(final String videoId) {
        ActivityLauncher.constructVideoCommentsActivity(videoId);
    }

    /**
     * Static entry point that redraws the rows of the tab most recently switched to, if it is
     * still alive.
     */
    public static void processUpdate() {
        if (runningInstance != null) {
            VideoItemsFragmentBase instance = runningInstance.get();
            if (instance != null) {
                instance.notifyAdapterOnUi();
            }
        }
    }

    /**
     * Redraws the rows whenever an activity started from this fragment returns a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        notifyAdapterOnUi();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unregisters only when registered, because Guava's EventBus throws IllegalArgumentException
     * when unregistering an object it does not know.
     */
    @Override
    public void onDestroy() {
        if (isEventsRegistered) {
            MainApplication.bus().unregister(this);
            isEventsRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Used by the grid rows. It also logs a tap event with the video id.
     */
    protected void openVideo(String videoId) {
        constructVideoActivity(videoId, savedRequest, requestMap, tabReadableName);
        FlurryUtils.logEvent(CLICK_ON_VIDEO_IN_VIDEO_BLOCK, FlurryUtils.track(VIDEO_ID, videoId, null));
    }

    /**
     * Used by extended cells. The holder and row data go unused here, but subclasses can override
     * this method to use them, and no event is logged.
     */
    protected void openVideo(String videoId, ViewHolderFlavors view, GridDataFlavors data) {
        constructVideoActivity(videoId, savedRequest, requestMap, tabReadableName);
    }

    /**
     * Gives the video screen the request and parameters that produced this list, with the tab name
     * as the window title.
     */
    public void constructVideoActivity(String videoId, TypedRequests.GetVideoItemsBase savedRequest, Map<String, Object> requestMap, String tabReadableName) {
        ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(videoId)
                .setSavedRequest(savedRequest).setRequestMap(requestMap).setWindowTitle(tabReadableName));
    }

    /**
     * Also the key for VideoDbMapper's update check, the list view's tag and the type passed to
     * the rating panel. When it is null, the resume-time refresh check is skipped.
     */
    public abstract String getVideoType();

    /**
     * Convenience form that always passes isForceDb as true.
     */
    private void addData(final OnListReadyCallback onListReadyCallback, boolean forceUpdate) {
        addData(onListReadyCallback, forceUpdate, true);
    }

    /**
     * Called with forceUpdate true by refreshList, which also passes its clearing callback, and by
     * reInitScroller. showList and paging call it with false, and onReloadOnBadInternet passes
     * isForceDb false.
     */
    protected abstract void addData(final OnListReadyCallback onListReadyCallback, boolean forceUpdate, boolean isForceDb);

    protected void showNoVideoText() {
        showNoVideoText(null);
    }

    /**
     * A null text selects the default "no video" string. Nothing happens before onCreateView has
     * run or while the fragment is detached.
     */
    protected void showNoVideoText(final String text) {
        if (noElementsText != null && isAdded()) {
            noElementsText.setText(text == null ? getResources().getString(R.string.txt_no_video) : text);
            noElementsText.setVisibility(View.VISIBLE);
        }
    }

    public void clearList() {
        addExtraData();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString(TAB_READABLE_NAME, tabReadableName);
    }

    /**
     * Every switch to this tab makes it the running instance. Only the first switch loads the list
     * and registers on the bus. isTabLoaded is set after showList, so paging callbacks stay
     * ignored until then.
     */
    @Override
    public void onTabSwitched() {
        if (isAdded()) {
            runningInstance = new WeakReference<>(this);
            if (!isTabLoaded) {
                showList();
                if (!isEventsRegistered) {
                    MainApplication.bus().register(this);
                    isEventsRegistered = true;
                }
            }
            isTabLoaded = true;
        }
    }

    public boolean enabledCacheForWindow() {
        return true;
    }

    /**
     * The three comment views are added in a fixed order, and updateComments addresses them by
     * index 0 to 2. videoId records the video currently bound, so late comment replies for an
     * earlier video can be told apart.
     */
    public static class ViewHolderFlavors extends VideoViewHolderFlavors {
        public final List<View> commentMessageViewHolders = new ArrayList<>();
        public final LinearLayout commentsLayout;
        public String videoId;

        public ViewHolderFlavors(View v) {
            super(v);
            commentMessageViewHolders.add(v.findViewById(R.id.commenterValue1));
            commentMessageViewHolders.add(v.findViewById(R.id.commenterValue2));
            commentMessageViewHolders.add(v.findViewById(R.id.commenterValue3));
            commentsLayout = (LinearLayout) v.findViewById(R.id.commentsLayout);
        }
    }

    /**
     * Passed to addData. refreshList uses it to clear the list only once the subclass invokes it.
     */
    public static interface OnListReadyCallback {
        void onReady();
    }

    /**
     * Holder for the header row. bindAnotherHeader recognizes it by its type.
     */
    public static class ModeSwitchHolder extends RecyclerView.ViewHolder {
        public ModeSwitchHolder(View view) {
            super(view);
        }
    }

    /**
     * Pairs two entries in a single grid row. It reports the left entry's id as its own, and
     * rightVideoData may stay null when no second video is set.
     */
    public static class GridDataDecorator extends GridDataFlavors {
        public GridDataFlavors rightVideoData;
        public final GridDataFlavors leftVideoData;

        public GridDataDecorator(GridDataFlavors one) {
            leftVideoData = one;
        }

        @Override
        public String getVideoId() {
            return leftVideoData == null? null : leftVideoData.getVideoId();
        }
    }

    public static class GridHolder extends RecyclerView.ViewHolder {
        public final ImageView leftGrid;
        public final ImageView rightGrid;

        public GridHolder(View view) {
            super(view);
            leftGrid = (ImageView) view.findViewById(R.id.leftGrid);
            rightGrid = (ImageView) view.findViewById(R.id.rightGrid);
        }
    }

    @SuppressLint("InflateParams")
    public class MainListAdapter extends RecyclerView.Adapter {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder resultCell;
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_GRID) {
                ViewGroup cell = (ViewGroup) li.inflate(isGidMode ? R.layout.video_preview_grid : R.layout.video_preview_grid, parent, false);
                resultCell = new GridHolder(cell);
            } else {
                if (viewType == TYPE_ITEM) {
                    ViewGroup cell = (ViewGroup) li.inflate(R.layout.video_preview_cell, parent, false);
                    resultCell = addViewHolderToCell(cell);
                } else {
                    resultCell = getHeader();
                }
            }
            return resultCell;
        }

        /**
         * The type depends on the current isGidMode. Flipping the mode without a rebuild would
         * leave rows bound as the wrong type, which is why the header button goes through
         * reInitScroller.
         */
        @Override
        public int getItemViewType(int position) {
            int result;
            if (position == 0) {
                result = TYPE_HEADER;
            } else {
                result = isGidMode ? TYPE_GRID : TYPE_ITEM;
            }
            return result;
        }

        /**
         * Extended cells are fully reset on each bind. The like and dislike layouts are tagged
         * with their position, for example "like_layout3". The rating panel then loads the video
         * data and, if the cell still exists, fills screenshots and tags and starts the image
         * scroller.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ViewHolderFlavors) {
                ViewHolderFlavors viewHolder = (ViewHolderFlavors)holder;
                initView(viewHolder);
                viewHolder.videoPreviewLength.setText("");
                viewHolder.videoPreviewTitle.setText("");
                viewHolder.videoPreviewDate.setText("");
                GridDataFlavors gridData = dataList.get(position);
                final String videoId = gridData.videoId;
                viewHolder.videoId = videoId;
                viewHolder.likeLayout.setTag("like_layout" + position);
                viewHolder.dislikeLayout.setTag("dislike_layout" + position);
                if (videoId != null) {
                    final WeakReference<View> convert = new WeakReference<>(viewHolder.itemView);
                    final WeakReference<ViewHolderFlavors> viewHolderRef = new WeakReference<>(viewHolder);
                    new VideoRatePanelFlavors() {
                        @Override
                        protected void onVideoData(VideoData response) {
                            super.onVideoData(response);
                            ViewHolderFlavors view = viewHolderRef.get();
                            if (view != null) {
                                VideoImageScroller.VideoBg videoBg = getVideoBg(response);
                                videoBg.resetCount();
                                view.setVideoBg(videoBg);
                                String tags = response.getTagsSafe();
                                // getTagsSafe is checked with isEmpty without a null check. An
                                // empty tag string hides the tags line instead of leaving the
                                // previous cell's tags visible.
                                if (tags.isEmpty()) {
                                    view.tagsTextView.setVisibility(View.GONE);

                                } else {
                                    setupTags(view, tags);
                                }
                                VideoImageScroller.startView(view.itemView);
                            }
                        }
                    }.start(convert, videoId, getVideoType(), gridData);
                }
                // Sends a chat subscription once per video id per process, and never for guest
                // users.
                if (!subscribedChat.contains(videoId) && !CutVersion.getIsGuest()) {
                    new TypedRequests.VideoSubscribe().setVideoId(videoId).make();
                    subscribedChat.add(videoId);
                }
                // Requests the latest comments on every bind. Replies that arrive after the cell
                // has been rebound are discarded in updateComments.
                updateComments(videoId, viewHolder);
                viewHolder.partVideoPreview.setOnClickListener((v) -> {
                    openVideo(videoId, viewHolder, gridData);
                });
                viewHolder.commentsLayout.setClickable(true);
                viewHolder.commentsLayout.setOnClickListener ((v) -> onShowComments(videoId));
            } else {
                if (holder instanceof GridHolder) {
                    bindGrid((GridHolder) holder, position);
                } else {
                    bindAnotherHeader(holder);
                }
            }
        }

        /**
         * Counts every dataList entry, the header placeholder included.
         */
        @Override
        public int getItemCount() {
            return getSize();
        }
    }
}
