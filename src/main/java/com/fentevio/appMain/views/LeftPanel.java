/*
 * Builds the navigation drawer for an Android activity and runs its entries. createLeftPanel fills
 * leftPanelButtons according to guest status, finds the drawer list and layout, and attaches an
 * adapter that draws each entry: row 0 shows the user's name and avatar read from the local user
 * record, and every other row shows a label with a left icon. A click runs the row's listener,
 * which goes through provideActivityAndClose to act on the foreground activity and then close the
 * drawer. Each time the drawer opens, the list is redrawn if the stored photo URL has changed or
 * the last avatar load failed. That check uses photoUrlSaved and avatarLoadFail, which the
 * adapter's avatar load sets.
 */
package com.fentevio.appMain.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.bookmarks.BookmarksActivity;
import com.fentevio.appMain.followers.FollowersActivity;
import com.fentevio.appMain.followers.MyFriendsActivity;
import com.fentevio.appMain.history.HistoryActivityFlavors;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.map.OnlineUsersMapActivity;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.profile.MyProfileActivityFlavors;
import com.fentevio.appMain.profile.OurProfileActionController;
import com.fentevio.appMain.searchExtended.SearchExtendedActivity;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LeftPanel {

    /**
     * Image id for the first row, whose picture is the user's avatar and not a fixed drawable; the
     * adapter sends row 0 to loadAvatar, so this value never reaches getDraw.
     */
    public static final int CHANGABLE_DRAWABLE = -1;

    /**
     * One drawer row: a string resource for its label, a drawable resource for its icon (or
     * CHANGABLE_DRAWABLE), and the action run on click.
     */
    public static class LeftPanelTarget {
        public LeftPanelTarget(int resId, int imageResId, OnActionListener onActionListener) {
            this.resId = resId;
            this.drawableId = imageResId;
            this.onActionListener = onActionListener;
        }

        public final int resId;
        public final int drawableId;
        public final OnActionListener onActionListener;
    }

    /**
     * Border width in dp; loadAvatar converts it to pixels and stores the result in borderSize on
     * each avatar load.
     */
    private static final int BORDER_SIZE = 2;

    private CustomArrayAdapter customArrayAdapter;

    private DrawerLayout mDrawerLayout;

    /**
     * List order is the row order, and index 0 must be the profile entry because the adapter draws
     * position 0 as the avatar row. Entries are only ever appended, so each fillLeftPanelTarget
     * call adds a full new set.
     */
    protected final List<LeftPanelTarget> leftPanelButtons = new ArrayList<>();

    private ListView mDrawerList;
    /**
     * Photo URL of the last avatar load; openDrawer compares it with the current record to decide
     * whether to redraw.
     */
    private String photoUrlSaved;
    private float borderSize;
    /**
     * Set when an avatar load fails; openDrawer clears it and forces one redraw, which retries the
     * load.
     */
    private boolean avatarLoadFail = false;

    /**
     * Shows only the restricted warning; no login screen is started here.
     */
    final void startLoginActivity(Activity activity) {
        CutVersion.makeGeneralRestrictedWarning();
    }

    /**
     * Does nothing at all when there is no current activity or it is finishing, so the drawer then
     * stays open. Otherwise the callback runs first and the drawers close afterwards.
     */
    protected void provideActivityAndClose(OnActivityOk onActivityOk) {
        final Activity activity = MainApplication.getCurrentActivity();
        if (activity == null || activity.isFinishing()) return;
        if (onActivityOk != null) {
            onActivityOk.onOk(activity);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    public void createLeftPanel(WeakReference<Activity> activityWeakReference) {
        final Activity activity = activityWeakReference.get();
        if (activity == null) {
            return;
        }
        // Entries are filled before the adapter exists, because the adapter reads the list
        // directly.
        fillLeftPanelTarget();
        mDrawerList = (ListView) activity.findViewById(R.id.left_drawer);
        // The subclass hook runs before the null check below, so an override must accept a null
        // list.
        setupListView(mDrawerList);


        if (mDrawerList == null) {
            return;
        }
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Only the opened event matters: it refreshes the header row.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                openDrawer();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        if (mDrawerLayout == null) {
            return;
        }
        // The adapter is attached last, once the entries and drawer are in place.
        customArrayAdapter = new CustomArrayAdapter(activity);
        mDrawerList.setAdapter(customArrayAdapter);
    }

    /**
     * Scrolls to the top so the avatar row shows, then rereads the user record. For example, if
     * photoUrlSaved is "a" and the record now holds "b", the list redraws; getView for row 0 calls
     * loadAvatar again, which saves "b". Before any avatar load photoUrlSaved is null, so the
     * comparison fails and the list redraws. finallyDo runs on completion or on error, and the
     * empty error handler keeps failures silent.
     */
    private void openDrawer() {
        if (mDrawerList != null) {
            mDrawerList.smoothScrollToPosition(0);
        }

        new UserDbWorker().getObservable(Pref.getString("userId"))
                .finallyDo(() -> {
                   if (avatarLoadFail) {
                       avatarLoadFail = false;
                       customArrayAdapter.notifyDataSetChanged();
                   }
                }).subscribe(user -> {
            if (!user.getGeneralPhotoSafe().equals(photoUrlSaved)) {
                customArrayAdapter.notifyDataSetChanged();
            }
        }, throwable -> {});
    }


    /**
     * Empty hook that subclasses can override to configure the list.
     */
    protected void setupListView(ListView list_mDrawerListView) {

    }

    /**
     * Guests get 4 rows (profile, search, feedback, login) and other users get 11. Both sets start
     * with the profile row at CHANGABLE_DRAWABLE to match the adapter's position-0 rule. Each
     * action wraps a start method in provideActivityAndClose, so the drawer closes after it runs.
     */
    protected void fillLeftPanelTarget() {
        if (CutVersion.getIsGuest()) {
            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.app_name, CHANGABLE_DRAWABLE,
                    () -> provideActivityAndClose(LeftPanel.this::startProfileActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_search, R.drawable.left_panel_search,
                    () -> provideActivityAndClose(LeftPanel.this::startSearchExtendedActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_feedback, R.drawable.left_panel_feedback,
                    () -> provideActivityAndClose(LeftPanel.this::startFeedbackActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_login, R.drawable.left_panel_logout,
                    () -> provideActivityAndClose(LeftPanel.this::startLoginActivity)));
        } else {

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.app_name, CHANGABLE_DRAWABLE,
                    () -> provideActivityAndClose(LeftPanel.this::startProfileActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_my_video, R.drawable.left_panel_my_video,
                    () -> provideActivityAndClose(LeftPanel.this::startMyVideoActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_search, R.drawable.left_panel_search,
                    () -> provideActivityAndClose(LeftPanel.this::startSearchExtendedActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_i_follow_low, R.drawable.left_panel_i_follow,
                    () -> provideActivityAndClose(LeftPanel.this::startMyFriendsActivityActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_my_followers_low, R.drawable.left_panel_my_followers,
                    () -> provideActivityAndClose(LeftPanel.this::startFollowersActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_my_history, R.drawable.left_panel_my_history,
                    () -> provideActivityAndClose(LeftPanel.this::startHistoryActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_my_bookmarks, R.drawable.left_panel_my_bookmarks,
                    () -> provideActivityAndClose(LeftPanel.this::startBookmarksActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_help, R.drawable.left_panel_help,
                    () -> provideActivityAndClose(LeftPanel.this::startPanelHelpActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_feedback, R.drawable.left_panel_feedback,
                    () -> provideActivityAndClose(LeftPanel.this::startFeedbackActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_map, R.drawable.left_panel_where_am_i,
                    () -> provideActivityAndClose(LeftPanel.this::startOnlineUsersMapActivity)));

            leftPanelButtons.add(new LeftPanelTarget(
                    R.string.txt_panel_logout, R.drawable.left_panel_logout,
                    () -> provideActivityAndClose(LeftPanel.this::startlogout)));
        }

    }

    /**
     * Nothing happens while already on the profile screen, or when the restricted warning reports
     * true.
     */
    protected void startProfileActivity(Activity currentActivity) {
        if (currentActivity instanceof MyProfileActivityFlavors) {
            return;
        }
        if (CutVersion.makeGeneralRestrictedWarning()) {
            return;
        }
        ActivityLauncher.constructProfileActivity(null);
    }

    /**
     * Uses the same launch as the profile entry but without its screen or restriction checks.
     */
    final void startMyVideoActivity(Activity currentActivity) {
        ActivityLauncher.constructProfileActivity(null);
    }


    /**
     * This and the other guarded start methods return early when the current screen is already the
     * target, so that choice only closes the drawer.
     */
    protected void startSearchExtendedActivity(Activity currentActivity) {
        if (currentActivity instanceof SearchExtendedActivity) {
            return;
        }
        ActivityLauncher.constructSearchActivity();

    }

    public void startMyFriendsActivityActivity(Activity currentActivity) {
        if (currentActivity instanceof MyFriendsActivity) {
            return;
        }
        ActivityLauncher.constructIFollowActivity();
    }

    final void startFollowersActivity(Activity currentActivity) {
        if (currentActivity instanceof FollowersActivity) {
            return;
        }
        ActivityLauncher.constructFollowersActivity();
    }

    protected void startHistoryActivity(Activity currentActivity) {
        if (currentActivity instanceof HistoryActivityFlavors) {
            return;
        }
        ActivityLauncher.constructHistory();
    }

    final void startBookmarksActivity(Activity currentActivity) {
        if (currentActivity instanceof BookmarksActivity) {
            return;
        }
        ActivityLauncher.constructBookmarksActivity();
    }

    /**
     * Help and feedback have no guard and launch even from their own screen.
     */
    protected void startPanelHelpActivity(Activity currentActivity) {
        ActivityLauncher.constructSupportActivity();
    }

    final void startFeedbackActivity(Activity currentActivity) {
        ActivityLauncher.constructFeedback();
    }

    protected void startOnlineUsersMapActivity(Activity currentActivity) {
        if (currentActivity instanceof OnlineUsersMapActivity) {
            return;
        }
        ActivityLauncher.constructOnlineUsersMap();
    }

    /**
     * Any exception from the logout request is printed and swallowed, so the drawer still closes
     * afterwards.
     */
    protected void startlogout(Activity currentActivity) {
        try {
            OurProfileActionController.logoutRequest();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Reads leftPanelButtons live and ignores the context argument. Views are never recycled: each
     * getView inflates a fresh row. Item ids are simply the positions.
     */
    private class CustomArrayAdapter extends BaseAdapter {
        public CustomArrayAdapter(Context context) {
        }

        @Override
        public int getCount() {
            return leftPanelButtons.size();
        }

        @Override
        public Object getItem(int position) {
            return leftPanelButtons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) MainApplication.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view;

            final LeftPanelTarget item = leftPanelButtons.get(position);

            // Row 0 uses the icon layout; for guests it returns before the click listener below is
            // set, so the guest's first row has no click action.
            if (position == 0) {
                view = inflater.inflate(R.layout.drawer_list_item_icon, null);
                final TextView username = (TextView) view.findViewById(R.id.label);
                final ImageView userAvatarIv = (ImageView) view.findViewById(R.id.imageView);

                // Held weakly because the name is filled in asynchronously after this view is
                // returned.
                final WeakReference<TextView> usernameTvWeakRef = new WeakReference<TextView>(username);

                if (CutVersion.getIsGuest()) {
                    return view;
                }

                // Every redraw of row 0 starts a new avatar load.
                loadAvatar(usernameTvWeakRef, userAvatarIv);
            } else {

                // The layout root is itself a TextView, so the icon is attached as a compound
                // drawable.
                view = inflater.inflate(R.layout.drawer_list_item, null);
                final TextView text = (TextView) view;
                loadDrawable(position, text);
                final String itemText = Utils.getString(item.resId);
                text.setText(itemText);
            }


            view.setClickable(true);
            view.setOnClickListener(v -> item.onActionListener.onClick());
            return view;
        }

        /**
         * Maps the position to its drawable id, resolves the drawable, then sets bounds to its
         * intrinsic size, because setCompoundDrawables draws nothing without bounds. For example,
         * a 48x48 icon gets bounds (0, 0, 48, 48). Errors such as a missing resource are
         * swallowed, leaving a text-only row.
         */
        private void loadDrawable(int position, TextView text) {
            Observable.just(position)
                    .map((p) -> leftPanelButtons.get(position))
                    .map((i) -> leftPanelButtons.get(position).drawableId)
                    .map(LeftPanel::getDraw)
                    .subscribe(drawable -> {
                        final int height = drawable.getIntrinsicHeight();
                        final int width = drawable.getIntrinsicWidth();
                        drawable.setBounds(0, 0, width, height);

                        text.setCompoundDrawables(drawable, null, null, null);
                    }, throwable -> {});
        }
    }

    /**
     * Reads the record for the stored userId. The name is formatted as "%s %s", so a non-operator
     * "Ann Lee" becomes "Ann Lee " with a trailing space. The URL is saved before the image
     * request, so openDrawer compares against it even if the load fails. An error at any step sets
     * avatarLoadFail, so the next drawer opening redraws the list.
     */
    private void loadAvatar(WeakReference<TextView> usernameTvWeakRef, ImageView userAvatarIv) {
        new UserDbWorker().getObservable(Pref.getString("userId"))
                .doOnNext((user) -> {
                    usernameTvWeakRef.get().setText(String.format("%s %s",
                            user.getFullnameSafe(),
                            (UserRoles.getFromType(user.getUserType()).getIsOperator() ? Utils.getString(R.string.txt_operator) : ""))
                    );
                })
                .doOnNext((user) -> {
                    borderSize = Utils.dpToPx(BORDER_SIZE);
                })
                .doOnNext((user) -> {
                    saveImageUrl(user);
                })
                .flatMap((user) -> {
                    return PicassoImage.getObservable(
                            user.getGeneralPhotoSafe(),
                            userAvatarIv);
                })
                .subscribe((bitmap) -> {

                }, (throwable) -> {
                    avatarLoadFail = true;
                });
    }

    final void saveImageUrl(UserData user) {
        photoUrlSaved = user.getGeneralPhotoSafe();
    }

    /**
     * Resolves the drawable through the application context, not the activity.
     */
    private static Drawable getDraw(int id) {
        return MainApplication.getContext().getResources().getDrawable(id);
    }

    /**
     * Receives the foreground activity from provideActivityAndClose.
     */
    protected interface OnActivityOk {
        public void onOk(Activity activity);
    }

    /**
     * Runs when a row is clicked.
     */
    protected interface OnActionListener {
        public void onClick();
    }

}
