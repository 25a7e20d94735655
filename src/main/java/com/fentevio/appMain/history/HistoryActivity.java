/*
 * Hosts three history tabs (likes, new videos, follow requests) in a ViewPager with a tab
 * indicator, and drives a context menu for a chosen history message. checkBookmarkStatus loads the
 * message's video, sets the bookmark menu label and stores the message in currentMessageAction. It
 * then calls prepareOpenContextMenu, which loads the user, builds a fresh follower menu holder and
 * opens the menu. onCreateContextMenu and onContextItemSelected both read currentMessageAction and
 * the holder. Bookmark, accept and reject actions send server requests, and follow changes end by
 * refreshing the fragment of the visible tab. Tab counters are drawn on the indicator's tab
 * layouts, with the badge view created on first use.
 */
package com.fentevio.appMain.history;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.alertWindows.DialogWithTwoButtons;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.MenuScrollerActivity;
import com.fentevio.appMain.followers.utils.FollowerMenu;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.tabslib.CustomFragmentPagerAdapter;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMain;
import com.fentevio.appMain.views.tabslib.TabPageIndicatorMainFlavors;
import com.fentevio30.R;

import java.util.List;

import rx.Observable;

/**
 * Class for controlling history activity
 */
@SuppressLint("DefaultLocale")
public class HistoryActivity extends MenuScrollerActivity implements  BackgroundChangeable {

    /**
     * Becomes true in onVideoFragmentCreated so the page-switch listener is installed only once
     * per activity.
     */
    private boolean isSubscribed = false;
    public static final int REQUEST_ALREADY_SENT = 3;
    /**
     * Server type for messages that await the user's decision; accept and reject items are offered
     * only for this type.
     */
    public static final int USER_ACTION_NEEDED_TYPE = 2;
    /**
     * Context menu item ids handled in onContextItemSelected; any other id is passed to
     * currentMessageAction.onMenuClick.
     */
    private static final int FOLLOW_ACCEPT = 3;
    private static final int FOLLOW_REJECT = 4;
    private static final int ADD_BOOKMARK_TYPE = 7;
    /**
     * The message the context menu is built for; set in checkBookmarkStatus after the video lookup
     * succeeds, and read by menu creation, selection and the bookmark requests.
     */
    public MessageAction currentMessageAction;
    private TabPageIndicatorMainFlavors indicator;
    private static final String COUNTER = "counter";
    /**
     * Replaced with a new holder on every prepareOpenContextMenu call; it adds its own items to
     * the menu and also sees every selected item.
     */
    private FollowerMenu.ContextMenuHolder followContextMenuHolder;
    private UpperMenuBase upperMenu;

    /**
     * Calling addTabs here fills TAB_LIST before onCreate builds the pager adapter from it.
     */
    public HistoryActivity() {
        addTabs();
    }

    /**
     * Registers the history tabs
     */
    protected void addTabs() {
        // The order of these additions sets tab positions 0, 1 and 2, which openTab and onStart
        // use as indexes into TAB_LIST.
        TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_history_likes)) {
            @Override
            public HistoryFragmentBase getVideoFragment() {
                return new HistoryLike().setTabReadableName(Utils.getString(R.string.txt_history_likes));
            }

        });
        TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_history_new_video)) {
            @Override
            public HistoryFragmentBase getVideoFragment() {
                return new HistoryNewVideo().setTabReadableName(Utils.getString(R.string.txt_history_new_video));
            }

        });
        TAB_LIST.add(new TabDescriptor<Fragment>(Utils.getString(R.string.txt_history_requests)) {
            @Override
            public HistoryFragmentBase getVideoFragment() {
                return new HistoryFollowers().setTabReadableName(Utils.getString(R.string.txt_history_requests));
            }
        });
    }

    /**
     * Context menu items selector
     * @param item selected item
     * @return true if handled
     */
    public boolean onContextItemSelected(MenuItem item) {
        // The switch handles the bookmark and follow ids itself; everything else goes to the
        // message's own menu handler.
        switch (item.getItemId()) {
            case ADD_BOOKMARK_TYPE: {
                onAddBookmark();
                break;
            }
            case FOLLOW_ACCEPT: {
                showFollowAcceptWindow(currentMessageAction);
                break;
            }
            case FOLLOW_REJECT: {
                showFollowRejectWindow(currentMessageAction);
                break;
            }
            default:
                currentMessageAction.onMenuClick(item.getItemId());
                break;
        }

        // The holder receives the item even when the switch above has already handled it.
        if (followContextMenuHolder != null) {
            followContextMenuHolder.onContextItemSelected(item);
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The upper menu becomes current before the base class resumes, and saves its state before
        // the base class pauses; both are skipped until onCreate has created it.
        if (upperMenu != null) {
            upperMenu.makeCurrent();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (upperMenu != null) {
            upperMenu.saveState();
        }
        super.onPause();
    }

    /**
     * Description is inherited
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_tab_activity);

        // The adapter pages over the descriptors registered by addTabs in the constructor.
        FragmentPagerAdapter adapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), TAB_LIST);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        // The likes tab is selected when the screen opens.
        goToTab(indicator, R.string.txt_history_likes);

        new RecordBtn().start(HistoryActivity.this);

        upperMenu = new UpperMenuWithTitleLollipop().create(this);
    }


    /**
     * Get running fragment
     * @return Running fragment
     */
    private HistoryFragmentBaseFlavors getRunning() {

        // Scans the attached fragments for a history fragment whose tabPosition equals the
        // indicator's current page and that is still added; returns null if none matches or the
        // indicator is not set.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        for (Fragment fragment : fragments) {
            if (!(fragment instanceof HistoryFragmentBaseFlavors)) {
                continue;
            }

            HistoryFragmentBaseFlavors historyFragment = (HistoryFragmentBaseFlavors) fragment;
            // tabPosition is assigned by setTabPosition in openTab and onVideoFragmentCreated, so
            // a fragment not yet switched to cannot match here.
            if (indicator != null && historyFragment.tabPosition == indicator.getCurrentItem()) {
                if (historyFragment.isAdded()) return historyFragment;
            }
        }

        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // With no current message, only the holder's items are added.
        if (currentMessageAction != null) {
            if (currentMessageAction.getInfoRoles().getIsAddToBookmarksAllowed()) {
                menu.add(0, ADD_BOOKMARK_TYPE, 0, currentMessageAction.getContextMenuName());
            }

            // Accept and reject both need the confirm role, server type 2 and a sender who is not
            // already a follower.
            if (currentMessageAction.getInfoRoles().getIsFollowersConfirmAllowed()) {
                if (currentMessageAction.getServerType() == USER_ACTION_NEEDED_TYPE) {
                    if (!currentMessageAction.getIsFollower()) {
                        // The labels append the full name that prepareOpenContextMenu stored on
                        // the message before opening the menu.
                        menu.add(0, FOLLOW_ACCEPT, 0, Utils.getString(R.string.txt_accept_follow_request) + " " + currentMessageAction.getFullName());
                        menu.add(0, FOLLOW_REJECT, 0, Utils.getString(R.string.txt_reject_follow_request) + " " + currentMessageAction.getFullName());
                    }
                }
            }
        }

        if (followContextMenuHolder != null) {
            followContextMenuHolder.onMenu(menu);
        }
    }

    /**
     * On bookmark add/remove
     */
    private void onAddBookmark() {
        // Reads the stored video, picks the delete request if it is bookmarked and the add request
        // if not, then reloads the video through the two-argument getObservable. A video that
        // fails the assertion filter ends the chain with no request. The final result is ignored.
        if (currentMessageAction != null) {
            // Get the video, then toggle its bookmark state
            new VideoDbWorker().getObservable(currentMessageAction.getKey())
                    .filter(videoData -> AssertAssertTrue.assertion(videoData != null))
                    .flatMap(videoData -> {
                        if (videoData.getInBookmarks()) {
                            return getBookmarksDeleteObservable();
                        } else {
                            return getBookmarksAddObservable();
                        }
                    })
                    .flatMap(smt -> new VideoDbWorker().getObservable(currentMessageAction.getKey(), true))
                    .subscribe(videoData -> {

                    }, throwable -> {
                        // Any error from the lookup, the request or the reload shows the same
                        // "video not found" toast.
                        Utils.makeTaost(Utils.getString(R.string.txt_video_not_found));
                    });
        }
    }

    /**
     * Get delete from bookmarks observable
     * @return observable
     */
    private Observable<EmptyParser> getBookmarksDeleteObservable() {
        // The video id is read from currentMessageAction when this method builds the request.
        return new TypedRequests.BookmarksDelete()
                .setVideoId(currentMessageAction.getKey())
                .getObservable()
                .doOnNext(smt -> {
                    // The toast is shown for each result the delete request emits.
                    Utils.makeTaost(Utils.getString(R.string.txt_unbookmarked_video));
                });
    }

    /**
     * Get add  to bookmarks observable
     * @return observable
     */
    private Observable<EmptyParser> getBookmarksAddObservable() {
        return new TypedRequests.BookmarksAdd()
                .setVideoId(currentMessageAction.getKey())
                .getObservable()
                .doOnNext(smt -> {
                    // The toast is shown for each result the add request emits.
                    Utils.makeTaost(Utils.getString(R.string.txt_you_bookmarked));
                });
    }

    /**
     * Description is inherited
     */
    @Override
    protected void onStart() {
        super.onStart();

        //refresh each page
        for (int i = 0; i < TAB_LIST.size(); i++) {
            // The cast requires every tab fragment to be a HistoryFragmentBaseFlavors; a null
            // fragment means that page has not been created yet and is skipped.
            HistoryFragmentBaseFlavors h = (HistoryFragmentBaseFlavors) TAB_LIST.get(i).getFragment();
            if (h == null) {
                continue;
            }

            h.onUpdate();
        }

    }

    /**
     * Only the fragment of the tab named mainTab triggers setup, and only the first time. It gets
     * position 0, and page switches are routed to openTab from then on.
     */
    public void onVideoFragmentCreated(HistoryFragmentBase infoFragment, String tabReadableName) {
        if (!mainTab.equals(tabReadableName)) {
            return;
        }

        if (isSubscribed) {
            return;
        }

        TabPageIndicatorMainFlavors indicator = (TabPageIndicatorMainFlavors) findViewById(R.id.indicator);
        infoFragment.onTabSwitched().setTabPosition(0);
        indicator.setOnPageSwitch((page) -> openTab(page));

        isSubscribed = true;
    }

    /**
     * function called when we change tab
     * @param page tab int
     */
    final void openTab(int page) {
        // The chosen page's fragment is switched in and given its index as position; all other tab
        // fragments are unloaded. For example, page 1 unloads tabs 0 and 2 and gives tab 1
        // position 1.
        for (int i = 0; i < TAB_LIST.size(); i++) {
            if (i == page) {
                ((HistoryFragmentBaseFlavors) TAB_LIST.get(i).getFragment()).onTabSwitched().setTabPosition(i);
            } else {
                ((HistoryFragmentBaseFlavors) TAB_LIST.get(i).getFragment()).onTabUnload();
            }
        }
    }

    /**
     * Accept follow request
     * @param messageAction action
     */
    private void showFollowAcceptWindow(final MessageAction messageAction) {
        // A null action shows no dialog.
        if (messageAction != null) {
            final DialogWithTwoButtons.DialogActionItem dialigActionItem = new DialogWithTwoButtons.DialogActionItem();
            // The formatted text takes our user name, and the other user's full name is appended
            // after a space.
            dialigActionItem.dialogText = String.format(Utils.getString(R.string.txt_accept_follow_request_full), messageAction.getOurUserName()) + " " + messageAction.getFullName();
            dialigActionItem.okButtonText = Utils.getString(R.string.txt_yes);
            dialigActionItem.okClickListener = () -> {
                // Pressing OK sends the accept request; success shows a toast and refreshes the
                // visible tab, and errors are ignored.
                new TypedRequests.FollowAccept()
                    .setFollowId(messageAction.getFollowRequestIdNewApi())
                    .getObservable()
                    .subscribe((smt) -> {
                        showAcceptToFollowToast(messageAction);
                    }, (throwable) -> {
                    });
            };
            dialigActionItem.cancelButtonText = Utils.getString(R.string.txt_cancel);
            DialogWithTwoButtons.show(dialigActionItem);
        }
    }

    /**
     * Show toast for follow event
     * @param messageAction action to show
     */
    private void showAcceptToFollowToast(com.fentevio.appMain.history.MessageAction messageAction) {
        // After the toast, the user record is reloaded with both flags set to true, and only then
        // is the visible tab refreshed.
        Utils.makeTaost(String.format(Utils.getString(R.string.txt_now_follows), messageAction.getFullName()));
        new UserDbWorker()
                .getObservable(messageAction.getUserId(), true, true)
                .subscribe((smt) -> {
                    updateFollowerStatus();
                }, (throwable) -> {
                });
    }

    /**
     * Update follower status
     */
    private void updateFollowerStatus() {
        // Only the fragment of the visible tab reloads its adapter; nothing happens if getRunning
        // finds none.
        HistoryFragmentBaseFlavors runningFragment = getRunning();
        if (runningFragment != null) {
            runningFragment.fullUpdateAdaptor();
        }
    }

    /**
     * Update after follow discard
     * @param messageAction action to show
     */
    private void updateAfterFollowDiscard(com.fentevio.appMain.history.MessageAction messageAction) {
        // Reloads the user record before refreshing, so the visible list reflects the discarded
        // request; errors are ignored.
        new UserDbWorker().getObservable(messageAction.getUserId(), true)
                .subscribe((video) -> {
                    updateFollowerStatus();

                }, (throwable) -> {
                });
    }

    /**
     * Reject follow request
     * @param messageAction action
     */
    private void showFollowRejectWindow(final MessageAction messageAction) {
        if (messageAction != null) {
            final DialogWithTwoButtons.DialogActionItem dialigActionItem = new DialogWithTwoButtons.DialogActionItem();
            dialigActionItem.dialogText = String.format(Utils.getString(R.string.txt_reject_follow_request_full), messageAction.getOurUserName()) + " " + messageAction.getFullName();
            dialigActionItem.okButtonText = Utils.getString(R.string.txt_yes);
            dialigActionItem.okClickListener = () -> {
                // Unlike accept, the reject request is sent through a result callback and make(),
                // not an observable.
                new TypedRequests.FollowDiscard()
                        .setFollowId(messageAction.getFollowRequestIdNewApi())
                        .setOnResultCallback(result -> updateAfterFollowDiscard(messageAction)).make();
            };
            dialigActionItem.cancelButtonText = Utils.getString(R.string.txt_cancel);
            DialogWithTwoButtons.show(dialigActionItem);
        }
    }

    /**
     * Check bookmark status
     * @param messageAction action
     * @param v view
     */
    public void checkBookmarkStatus(final MessageAction messageAction, final View v) {
        // Entry point for opening a message's menu. The bookmark label depends on the video's
        // current state, and the message becomes current only after the lookup succeeds; on error
        // the trace is printed and no menu opens.
        final String videoId = messageAction.getKey();
        new VideoDbWorker()
                .getObservable(videoId)
                .subscribe((videoData) -> {
                    messageAction.setContextMenuName(
                            videoData.getInBookmarks() ?
                                    Utils.getString(R.string.txt_unbookmark) :
                                    Utils.getString(R.string.txt_bookmark));

                    currentMessageAction = messageAction;
                    prepareOpenContextMenu(v);

                }, (throwable) -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Get 'check is our follower' observable
     * @param messageAction action
     * @return observable
     */
    public static Observable<UserData> getCheckIsOurFollowerObservable(final MessageAction messageAction) {
        // Each user record this observable emits copies its follower flag into the message, so the
        // flag is only written once a subscriber receives data.
        Observable<UserData> userDataObservable = new UserDbWorker()
                .getObservable(messageAction.getUserId(), true, true)
                .doOnNext((userData) -> {
                    messageAction.setIsFollower(userData.getIsFollower());
                });

        return userDataObservable;
    }

    /**
     * update counters
     * @param key tab key
     * @param value counter
     */
    public void updateCounter(final String key, int value) {
        // Keys are upper-cased to match the indicator's tab layout map, for example "likes"
        // becomes "LIKES". A missing indicator, map or layout leaves the counters unchanged.
        String s = key.toUpperCase();

        if (indicator == null
                || indicator.tabsLayouts == null) {
            return;
        }

        RelativeLayout layout = indicator.tabsLayouts.get(s);
        if (layout == null) {
            return;
        }

        drawCounter(layout, value);

    }

    /**
     * Draw counters
     * @param layout ref to layout
     * @param value counter
     */
    private void drawCounter(RelativeLayout layout, int value) {
        // The counter view is cached in the layout's tag: the first call inflates it and stores it
        // there, and later calls reuse it.
        TabPageIndicatorMain.LayoutTag layoutTag = (TabPageIndicatorMain.LayoutTag) layout.getTag();
        TextView textView = layoutTag.textView;

        if (textView == null) {
            textView = (TextView) View.inflate(MainApplication.getContext(), R.layout.counter_indicator, null);
            textView.setContentDescription(COUNTER);
            layout.addView(textView);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            // The badge sits at the top right of the tab, 2 dp in from the top and right edges.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, (int) Utils.dpToPx(2), (int) Utils.dpToPx(2), 0);
            textView.setLayoutParams(params);

            layoutTag.textView = textView;
            layout.setTag(layoutTag);

        }

        // A value of 0 hides the badge; any other value shows it, with the text formatted by
        // StringUtils.replaceBillions.
        if (value == 0) {
            layoutTag.textView.setVisibility(View.GONE);
        } else {
            layoutTag.textView.setVisibility(View.VISIBLE);
            layoutTag.textView.setText(StringUtils.replaceBillions(value));
        }
    }

    /**
     * Opening context menu
     * @param v vew to open
     */
    public void prepareOpenContextMenu(final View v) {
        // Needs a current message with a user id. The chain loads the user to set the full name
        // used in the menu labels. It creates a new holder whose add-friend, remove-friend and
        // remove-follower callbacks refresh the visible tab. Once the holder has prepared its data
        // for the id, the menu opens on v.
        if (currentMessageAction != null) {
            final String id = currentMessageAction.getUserId();
            if (id != null) {
                new UserDbWorker()
                        .getObservable(id)
                        .doOnNext(userData -> {
                            currentMessageAction.setFullName(userData.getFullnameSafe());
                        })
                        .map(smt -> followContextMenuHolder = new FollowerMenu.ContextMenuHolder())
                        .doOnNext(contextMenuHolder -> contextMenuHolder.setOnAddFriend((user) -> {
                            updateFollowerStatus();
                        }))
                        .doOnNext(contextMenuHolder -> contextMenuHolder.setOnRemoveFriend((user) -> {
                            updateFollowerStatus();
                        }))
                        .doOnNext(contextMenuHolder -> contextMenuHolder.setOnRemoveFollower((user) -> {
                            updateFollowerStatus();
                        }))
                        .flatMap(contextMenuHolder -> {
                            return followContextMenuHolder.prepareContextMenu(id);
                        })
                        .subscribe((userData) -> {
                            // Any exception from closing a previously open menu is swallowed so
                            // the new menu still opens.
                            try {
                                closeContextMenu();
                            } catch (Exception e) {

                            }
                            // The view is registered before openContextMenu, which builds the
                            // items through onCreateContextMenu from the state set above.
                            registerForContextMenu(v);
                            openContextMenu(v);
                        }, (tr) -> {
                        });
            }
        }
    }
}
