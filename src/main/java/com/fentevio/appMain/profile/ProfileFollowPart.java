/*
 * Drives the chat, follow and buy/help buttons on a viewed user's profile. onCreateView finds the
 * buttons, attaches the handlers, starts a follow-status lookup and labels each button, with
 * support-style labels when the id matches the backend's system user id. Each handler first loads
 * the user's record through UserDbWorker and branches on whether its role is a system role. Follow
 * and unfollow go through FollowersUtils and then re-read the stored status. isFollowed is the
 * state shared by the status lookup and the follow toggle, and needUpdateCallback lets the owning
 * screen refresh after a change.
 */
package com.fentevio.appMain.profile;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.FollowersUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.utils.ContinueActionWindow;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

public class ProfileFollowPart {

    private static final String PRESS_HELP_FROM_SYSTEM_USER = "press_help_from_system_user";
    private static final String PRESS_BUY_BOT = "press_buy_bot";
    private static final String CHAT_WITH_USER_FROM_PROFILE = "chat_with_user_from_profile";
    private static final String USER_FOLLOWED_FROM_PROFILE = "user_followed_from_profile";
    private static final String USER_UNFOLLOWED_FROM_PROFILE = "user_unfollowed_from_profile";

    public void onCreateView(View mainView) {
        findViews(mainView);

        chatBtn.setOnClickListener(v -> chatWithUser());
        followBtn.setOnClickListener(v -> followUser());
        buyBtn.setOnClickListener(v -> onBuyOrHelpPress());

        // This reads userId, so setUserId has to be called before onCreateView; with a null id the
        // system-user branch is skipped.
        checkFollowStatus();

        // For the system user, buyBtn's visibility is left as the layout has it; every other user
        // gets it shown.
        if (userId != null && userId.equals(SettingsFromBackend.settingsFromServer.systemUserId)) {
            setText(buyBtn, Utils.getString(R.string.txt_help_caps));
            setText(followBtn, Utils.getString(R.string.txt_i_like_it));
            setText(chatBtn, Utils.getString(R.string.txt_chat_support));
        } else {
            buyBtn.setVisibility(View.VISIBLE);
            setText(buyBtn, Utils.getString(R.string.txt_buy_bot_caps));
            setText(chatBtn, Utils.getString(R.string.txt_chat_caps));
            setText(followBtn, Utils.getString(R.string.txt_follow_caps));
        }
    }

    private Button followBtn;

    private void setText(TextView textView, String text) {
        // Appends a space so the image span has one character to cover: for example, "CHAT"
        // becomes "CHAT " of length 5, and the icon spans index 4 to 5.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text + " ");
        int image = R.drawable.new_event_profile_blank;
        ImageSpan imageSpan = new ImageSpan(MainApplication.getContext(), image);
        ssb.setSpan(imageSpan, ssb.length() - 1, ssb.length(), 18);
        textView.setText(ssb);
    }

    private Button chatBtn;
    private Button buyBtn;

    private void findViews(View mainView) {
        chatBtn = (Button) mainView.findViewById(R.id.chatBtn);
        followBtn = (Button) mainView.findViewById(R.id.followBtn);
        buyBtn = (Button) mainView.findViewById(R.id.buyBtn);
    }

    private void chatWithUser() {
        // Stops when makeGeneralRestrictedWarning reports true; otherwise chat opens only after
        // the user record loads, and load errors are ignored.
        if (CutVersion.makeGeneralRestrictedWarning()) {return;}

        new UserDbWorker().getObservable(userId).subscribe(userData -> {
            ActivityLauncher.constructChatActivity(userId);
            FlurryUtils.logEvent(CHAT_WITH_USER_FROM_PROFILE);
        }, throwable -> {});
    }
    private String userId;

    /**
     * Without a user id the tap is ignored.
     */
    private void onBuyOrHelpPress() {
        if (userId != null)
            new UserDbWorker().getObservable(userId).subscribe(this::onUserData, throwable -> {});
    }

    final void onUserData(UserData userData) {
        // Null data does nothing. System-role users open help; others pass the restricted check
        // and get a coming-soon toast.
        if (userData != null) {

            if (UserRoles.getFromType(userData.getUserType()).getIsSystem()) {
                ActivityLauncher.constructHelp(1);
                FlurryUtils.logEvent(PRESS_HELP_FROM_SYSTEM_USER);
            } else {
                if (CutVersion.makeGeneralRestrictedWarning()) {return;}
                Utils.makeTaost(Utils.getString(R.string.txt_this_will_be_soon));
                FlurryUtils.logEvent(PRESS_BUY_BOT);
            }
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Cached follow state; it stays false until the first status lookup emits.
     */
    private boolean isFollowed = false;
    private void followUser() {
        if (CutVersion.makeGeneralRestrictedWarning()) {
            return;
        }




        new UserDbWorker().getObservable(userId).subscribe(userData -> {

            // System-role users get the coming-soon action instead of following.
            if (UserRoles.getFromType(userData.getUserType()).getIsSystem()) {

                startNewsAction();
            }
            else {

                // isFollowed comes from the last checkFollowStatus result; if that lookup has not
                // finished, it is still false and a tap follows.
                if (isFollowed) {
                    // Unfollow runs only through the ContinueActionWindow callback; on success or
                    // failure the status is re-read so the label matches the stored data.
                    new ContinueActionWindow(() -> {
                        FollowersUtils.removeFollower(userId).subscribe(emptyParser -> {
                            checkFollowStatus();

                            if (needUpdateCallback != null) {
                                needUpdateCallback.onUpdate();
                            }
                        }, throwable -> checkFollowStatus());
                    });
                } else {

                    // Follow notifies the owner before re-reading the status; errors also re-read
                    // it so the label is not left stale.
                    FollowersUtils.addFollower(userId).subscribe(followNewParser -> {
                        if (needUpdateCallback != null) {
                            needUpdateCallback.onUpdate();
                        }
                        checkFollowStatus();
                    }, throwable -> {
                        checkFollowStatus();
                    });
                }
            }
        }, throwable -> {});
    }
    private void startNewsAction() {
        Utils.makeTaost(Utils.getString(R.string.txt_this_will_be_soon));
        FlurryUtils.logEvent(PRESS_BUY_BOT);
    }

    private void checkFollowStatus() {
        // The weak reference lets the asynchronous lookup skip the label update if the button was
        // collected, while isFollowed is still updated.
        WeakReference<Button> iFollowBtnRef = new WeakReference<>(followBtn);
        new UserDbWorker().getObservable(userId, true, true).subscribe(userData -> {

            isFollowed = userData.getIsFriend();
            Button iFollowBtnLocal = iFollowBtnRef.get();
            if (iFollowBtnLocal != null) {
                if (userId != null) {
                    // System users keep the label set in onCreateView.
                    if (!UserRoles.getFromType(userData.getUserType()).getIsSystem()) {
                        setText(iFollowBtnLocal, Utils.getString
                                (isFollowed ? R.string.txt_unfollow_caps : R.string.txt_follow_caps));
                    }
                }
            }
        }, throwable -> {});
    }
    /**
     * Optional; when null, follow changes notify no one.
     */
    private ProfileFragmentBase.NeedUpdateCallback needUpdateCallback;
    public void setNeedUpdateCallback(ProfileFragmentBase.NeedUpdateCallback needUpdateCallback) {
        this.needUpdateCallback = needUpdateCallback;
    }

}
