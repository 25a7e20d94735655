/*
 * Base screen that lists user ids in a recycler view and fills each row from the local user
 * database as the data arrives. When the list loader finishes or fails, the title is refreshed
 * from the database for the user passed in the intent, and the screen reports itself idle to
 * Espresso through its IdlingResource callback. Tapping a row's menu button saves that user's id
 * in recyclerViewHelper, builds a FollowerMenu.ContextMenuHolder, and opens the context menu once
 * the holder has prepared it; chosen items go back to the holder. Subclasses supply the title text
 * and the follower and friend removal.
 */
package com.fentevio.appMain.followers;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.test.espresso.IdlingResource;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.RecyclerViewActivity;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.followers.utils.FollowerMenu;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressLint("InflateParams")
public abstract class FollowActivityBase extends RecyclerViewActivity<String> implements BackgroundChangeable, IdlingResource {

    private static final String ON_USER_CLICK_IN_FOLLOW = "on_user_click_in_follow";
    private static final int PERSON_IMAGE_WIDTH = 32;
    protected String userId;
    public List<String> usersList;
    private int personImageWidth;

    private FollowerMenu.ContextMenuHolder contextMenuHolder;

    /**
     * Starts false. Both loader callbacks set it to true, and isIdleNow() reports it to Espresso.
     */
    protected boolean isIdleNow;
    protected ResourceCallback resourceCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no extras or no "user_id" key, userId stays null and updateTitle does nothing.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            userId = extras.getString("user_id");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follow_activity);
        // Converts 32 dp to pixels once. The result is used as both width and height when each row
        // photo is loaded.
        personImageWidth = (int)Utils.dpToPx(PERSON_IMAGE_WIDTH);

        new RecordBtn().start(this);
    }

    @Override
    public void onStartLoader() {

    }

    @Override
    public void onCompleteLoader(PaginationStreamContainer data) {
        // The success path and the error path do the same work, so an Espresso test waiting on
        // this resource resumes even when loading fails.
        updateTitle();
        isIdleNow = true;
        if (resourceCallback != null){
            resourceCallback.onTransitionToIdle();
        }
    }

    @Override
    public void onErrorLoader(Throwable throwable) {
        updateTitle();
        isIdleNow = true;
        if (resourceCallback != null){
            resourceCallback.onTransitionToIdle();
        }
    }

    @Override
    public String getName() {
        return ON_USER_CLICK_IN_FOLLOW;
    }

    @Override
    public void registerIdleTransitionCallback(ResourceCallback callback) {
        this.resourceCallback = callback;
    }

    @Override
    public boolean isIdleNow() {
        return isIdleNow;
    }

    /**
     * Update title via data from db
     */
    private void updateTitle(){

        if (userId != null) {
            // Any error from the lookup is swallowed, so the title stays as it was.
            new UserDbWorker().getObservable(userId).subscribe(userData -> {
                onUserNameReceive(userData.getFullnameSafe(), userId, userData.getUserType());
            }, throwable -> {
                //EMPTY
            });
        }
    }

    protected abstract void onUserNameReceive(String userName, String userId, int userType);

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (contextMenuHolder != null){
            contextMenuHolder.onMenu(menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // When the restricted-version warning fires, the selection counts as handled, and neither
        // the holder nor super sees it.
        if (CutVersion.makeGeneralRestrictedWarning()){
            return true;
        }
        if (contextMenuHolder != null) {
            contextMenuHolder.onContextItemSelected(item);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        return new MyCustomAdapter();
    }

    public void onOpenMenu(String id, View view){
        // The selected id is stored before the menu is built, so it is already set when the
        // prepared menu opens.
        recyclerViewHelper.selectedMainElementId = id;
        prepareContextMenu(id, view);
    }

    private void prepareContextMenu(String id, View view){

        // A new holder is built on every menu open and replaces the last one. Adding a friend only
        // redraws the list, while removals go to the subclass.
        contextMenuHolder = new FollowerMenu.ContextMenuHolder()
                    .setOnRemoveFollower(this::removeFollower)
                    .setOnRemoveFriend(this::removeFriend)
                    .setOnAddFriend((id2) -> {
                        recyclerViewHelper.updateAdapter();
                    });

        // The view is registered and its menu opened only after preparation emits. If preparation
        // fails, no menu appears.
        contextMenuHolder.prepareContextMenu(id).subscribe(prepareContextMenuResult -> {
            registerForContextMenu(view);
            openContextMenu(view);
        }, throwable -> {
            //EMPTY
        });
    }

    public abstract void removeFollower(String id);
    public abstract void removeFriend(String id);

    private class MyCustomAdapter extends RecyclerView.Adapter<MyCustomAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            // Rows index directly into recyclerViewHelper.dataList, so the count and each position
            // both come from that one shared list.
            return recyclerViewHelper.dataList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            String userId = recyclerViewHelper.dataList.get(position);
            // Holders are reused, so every field goes back to its blank or placeholder state
            // first. This stops data from the previous user showing while the new lookup is
            // pending. The menu button stays hidden until the loaded data shows it should appear.
            holder.likeImage.setVisibility(View.VISIBLE);
            holder.dislikeImage.setVisibility(View.VISIBLE);
            holder.attentionImage.setVisibility(View.VISIBLE);
            holder.contextMenu.setVisibility(View.GONE);
            holder.likeCount.setText("");
            holder.dislikeCount.setText("");
            holder.followersName.setText("");
            holder.followersDate.setText("");
            // The plain tag and the keyed tag are separate slots. The keyed slot holds the user id
            // the row is bound to now, and the subscription below checks it. For example, if a row
            // bound to "a" is reused for "b" before the data for "a" arrives, the tag reads "b",
            // the check fails, and the late data is ignored.
            holder.contextMenu.setTag("follow_menu" + position);
            holder.contextMenu.setTag(R.id.contextMenu, userId);
            holder.banCount.setText("");
            holder.image.setImageDrawable(getResources().getDrawable(R.drawable.place_for_image_little));

            // The pending lookup holds these views only weakly, so it does not keep reused or
            // destroyed rows alive. A view that has been collected reads back as null and skips
            // the update.
            WeakReference<ImageView> imageR = new WeakReference<>(holder.image);
            WeakReference<TextView> banCountR = new WeakReference<>(holder.banCount);
            WeakReference<TextView> likeCountR = new WeakReference<>(holder.likeCount);
            WeakReference<TextView> dislikeCountR = new WeakReference<>(holder.dislikeCount);
            WeakReference<TextView> followersNameR = new WeakReference<>(holder.followersName);
            WeakReference<TextView> followersDateR = new WeakReference<>(holder.followersDate);
            WeakReference<RelativeLayout> contextMenuR = new WeakReference<>(holder.contextMenu);

            UserViewDbMapper mapper = new UserViewDbMapper(holder.convertView);

            // Null results are filtered out before the subscriber runs. Lookup errors are
            // swallowed, leaving the row blank.
            mapper.getUserObservable(userId, true).filter( userData -> userData != null ).subscribe(userData -> {

                TextView likeCount = likeCountR.get();
                TextView dislikeCount = dislikeCountR.get();
                TextView followersName = followersNameR.get();
                RelativeLayout contextMenu = contextMenuR.get();
                TextView followersDate = followersDateR.get();
                TextView banCount = banCountR.get();

                // Rows are filled only when the user has a non-empty id, every view is still
                // reachable and the row is still bound to this user. Otherwise the row keeps its
                // current state.
                if (!userData.getIdSafe().isEmpty() && likeCount != null && dislikeCount != null && followersName != null && contextMenu != null && followersDate != null && banCount != null
                        && userId.equals(contextMenu.getTag(R.id.contextMenu))) {
                    likeCount.setText(StringUtils.replaceBillions(userData.getLikeSafe()));
                    // The menu listener uses the id from the loaded record, not the bound
                    // position, so later list changes do not send the menu to another user.
                    String menuUserId = userData.getIdSafe();
                    dislikeCount.setText(StringUtils.replaceBillions(userData.getDislikeSafe()));
                    followersName.setText(userData.getFullnameSafe());
                    contextMenu.setOnClickListener(v -> onOpenMenu(menuUserId, v));
                    followersDate.setText(Utils.getString(R.string.txt_raiting) + " " + StringUtils.replaceBillions(userData.getRaitingSafe()));
                    banCount.setText(StringUtils.replaceBillions(userData.getBanSafe()));

                    ImageView imageView = imageR.get();

                    PicassoImage.load(userData.getGeneralPhotoSafe(), imageView, personImageWidth, personImageWidth);

                    UserRoles role = UserRoles.getFromType(userData.getUserType());

                    // The menu button shows for users who are not system-role and are not the
                    // signed-in user stored under "userId". In a guest session it shows for every
                    // loaded row.
                    if ((!role.getIsSystem() && !userData.getIdSafe().equals(Pref.getString("userId"))) || CutVersion.getIsGuest()) {
                        contextMenu.setVisibility(View.VISIBLE);
                    }
                }

            }, throwable -> {
                //EMPTY
            });

            // This listener is set right away, outside the subscription, so tapping a row works
            // even before its data has loaded.
            holder.followCell.setOnClickListener(view -> onUserClick(userId));
        }

        @Override
        public MyCustomAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false leaves attaching the row to the RecyclerView.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.follow_cell, parent, false);
            return new MyCustomAdapter.ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            final TextView likeCount;
            final TextView dislikeCount;
            final TextView followersName;
            final TextView followersDate;
            final TextView banCount;
            final ImageView image;
            final RelativeLayout followCell;
            final RelativeLayout contextMenu;
            final ImageView likeImage;
            final ImageView dislikeImage;
            final ImageView attentionImage;
            final View convertView;

            public ViewHolder(View view) {
                super(view);
                this.likeCount = (TextView)view.findViewById(R.id.likeCount);
                this.dislikeCount = (TextView)view.findViewById(R.id.dislikeCount);
                this.followersName = (TextView)view.findViewById(R.id.followersName);
                this.followersDate = (TextView)view.findViewById(R.id.followersDate);
                // The ban counter is bound to the view with id attentionCount.
                this.banCount = (TextView)view.findViewById(R.id.attentionCount);
                this.image = (ImageView) view.findViewById(R.id.roundImage);
                this.followCell = (RelativeLayout) view.findViewById(R.id.followCell);
                this.contextMenu = (RelativeLayout) view.findViewById(R.id.contextMenu);
                this.likeImage = (ImageView) view.findViewById(R.id.likeImage);
                this.dislikeImage = (ImageView) view.findViewById(R.id.dislikeImage);
                this.attentionImage = (ImageView) view.findViewById(R.id.attentionImage);
                // The root view is kept so UserViewDbMapper can be built for it each time the row
                // is bound.
                this.convertView = view;
            }
        }
    }
}
