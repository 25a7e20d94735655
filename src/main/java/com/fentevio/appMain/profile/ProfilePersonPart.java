/*
 * Fills a profile header for either the signed-in user or another user. It wires the avatar,
 * following and followers controls, then loads the user's record from the local database and
 * chains server requests for friend, follower and video counts (or social stats for system-role
 * users) before writing counters, title, region and avatar status into the views. onCreateView
 * must run before setProfileData, because setProfileData reads mainView, iFollowBtn and activity,
 * which only onCreateView sets. The userId field stays null for the signed-in user's own profile,
 * and onUpdate reruns the load with whatever it holds. Avatar changes go through a photo menu and
 * come back through onActivityResult, which ends in the overridable onNewAvatar hook.
 */
package com.fentevio.appMain.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.images.ImagePickInitor;
import com.fentevio.appMain.images.ImagePickResultHandler;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.handlers.FollowersCountParser;
import com.fentevio.appMain.server.handlers.FriendsCountParser;
import com.fentevio.appMain.server.handlers.SocialStatsParser;
import com.fentevio.appMain.server.handlers.VideoCountParser;
import com.fentevio.appMain.settings.PhotoActionMenu;
import com.fentevio.appMain.user.AvatarStatus;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.profile.ProfileAvatarView;
import com.fentevio30.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Subclasses can override the protected methods to change label texts, background, title, footer,
 * button visibility and avatar status, or to react to a new avatar.
 */
public class ProfilePersonPart {
    private Activity activity;
    private View mainView;
    /**
     * Passed to ViewPropertyAnimator.setDuration, so this is in milliseconds.
     */
    public static final int COUNTER_ANIMATION_DURATION = 1000;
    private LinearLayout iFollowBtn;
    /**
     * Null means the signed-in user's own profile. Only setProfileData sets it, and only when it
     * is given a non-null id; nothing resets it to null, so click handlers and onUpdate pass null
     * for the own profile.
     */
    private String userId;
    private ImageView profileImage;
    /**
     * Only setAvatarStatus reads this; while it is null, no avatar status view is built.
     */
    private View parentView;

    /**
     * Event names and a parameter key sent through FlurryUtils for analytics.
     */
    private static final String USER_ID = "user_id";
    private static final String START_I_FOLLOW_ACTIVITY_FROM_PROFILE = "start_i_follow_activity_from_profile";
    private static final String PRESSED_ON_FOLLOW_COUNT_FROM_PROFILE = "pressed_on_follow_count_from_profile";
    private static final String START_FOLLOW_ACTIVITY_FROM_PROFILE = "start_follow_activity_from_profile";
    private static final String USER_SELECTED_PHOTO_FROM_PROFILE = "user_selected_photo_from_profile";

    public View onCreateView(View mainView, Activity activity, View parentView) {

        this.mainView = mainView;
        this.parentView = parentView;
        this.activity = activity;

        profileImage = (ImageView) mainView.findViewById(R.id.profileImage);
        iFollowBtn = (LinearLayout) mainView.findViewById(R.id.iFollowBtn);
        // Kept hidden until loaded data shows whether the profile is a system user; the subscriber
        // in setProfileData shows it only for non-system users.
        iFollowBtn.setVisibility(View.INVISIBLE);
        iFollowBtn.setOnClickListener(v -> startIFollowActivity());
        LinearLayout myFollowersBtn = (LinearLayout) mainView.findViewById(R.id.myFollowersBtn);
        myFollowersBtn.setOnClickListener(v -> startFollowersActivity());
        profileImage.setOnClickListener(v -> onChangeAvatarClick());

        setBackgroundColorOnLoad();

        ((ImageView) mainView.findViewById(R.id.profileMask)).setImageResource(R.drawable.profile_mask_offline);
        return mainView;
    }

    protected void setBackgroundColorOnLoad() {
        mainView.findViewById(R.id.profilePerson).setBackgroundColor(Color.WHITE);
    }

    private void onChangeAvatarClick() {
        final String currentUserId = Pref.getString("userId");
        // True both when no id was given (own profile) and when the given id matches the stored
        // signed-in id, so only one's own avatar can be changed.
        boolean isCurrentUser = userId == null || userId.equals(currentUserId);

        // The menu opens only when CutVersion.makeGeneralRestrictedWarning() returns false.
        if (isCurrentUser && !CutVersion.makeGeneralRestrictedWarning()) {
            FlurryUtils.logEvent(USER_SELECTED_PHOTO_FROM_PROFILE);
            new PhotoActionMenu() {
                @Override
                public void onPhotoSelected(boolean fromGallery) {
                    // Starts the pick; the chosen image comes back later through onActivityResult.
                    new ImagePickInitor().initUserpic(fromGallery);
                }
            }.show(activity, false);
        }
    }

    public void setProfileData(String user) {
        TextView myFollowers = (TextView) mainView.findViewById(R.id.myFollowers);
        // With no id, the signed-in id from prefs is used for loading, but the field userId stays
        // null. With an id, the labels switch to the wording for another person's profile and the
        // id is stored.
        if (user == null) {
            user = Pref.getString("userId");
            setFollowersText(myFollowers, Utils.getString(R.string.txt_my_followers_low));
        } else {
            TextView iFollow = (TextView) mainView.findViewById(R.id.iFollow);
            setFriendsText(iFollow, Utils.getString(R.string.txt_following));
            userId = user;
            setFollowersText(myFollowers, Utils.getString(R.string.txt_followers));
        }

        // The subscriber reads views and the activity only through these references and stops if
        // any of them has been cleared by the time data arrives.
        WeakReference<LinearLayout> iFollowBtnRef = new WeakReference<>(iFollowBtn);
        WeakReference<TextView> myFollowersRef = new WeakReference<>(myFollowers);
        // Requires the hosting activity to be a ProfileActivityBase; any other activity fails this
        // cast with ClassCastException.
        ProfileActivityBase profileActivity = (ProfileActivityBase) activity;
        WeakReference<ProfileActivityBase> activityRef = new WeakReference<>(profileActivity);
        WeakReference<View> mainViewRef = new WeakReference<>(mainView);

        ImageView videoPreviewMask = (ImageView) mainView.findViewById(R.id.profileMask);
        WeakReference<ImageView> videoPreviewMaskRef = new WeakReference<>(videoPreviewMask);

        // One UserDataHolder travels through every stage, and each stage fills more of it: the DB
        // record, then the friends count, then the followers count, then the region, then video
        // and social counters. The flatMaps run these requests one after another. Any error from
        // the DB or a request reaches the empty error handler, so no view is updated and earlier
        // values stay on screen.
        Observable.just(user).flatMap(user1 -> new UserDbWorker().getObservable(user1))
                .map(userData -> new UserDataHolder(userData))
                .doOnNext(userDataHolder -> userDataHolder.setUserId(userDataHolder.userData.getIdSafe()))
                .map(userDataHolder -> {
                    int userType = userDataHolder.userData.getUserType();
                    // This flag picks the branch for counters further down and the layout changes
                    // in the subscriber.
                    boolean isSystem = UserRoles.getFromType(userType).getIsSystem();
                    userDataHolder.setSystem(isSystem);
                    return userDataHolder;
                })
                .flatMap(userDataHolder -> {
                    return new TypedRequests.FriendsCount().setUserId(userDataHolder.userId).getObservable().map(new Func1<FriendsCountParser, UserDataHolder>() {
                        @Override
                        public UserDataHolder call(FriendsCountParser friendsCountParser) {
                            return userDataHolder.setFriendsCount(String.valueOf(friendsCountParser.count));
                        }
                    });
                })
                .flatMap(userDataHolder -> {
                    return new TypedRequests.FollowersCount().setUserId(userDataHolder.userId).getObservable().map(new Func1<FollowersCountParser, UserDataHolder>() {
                        @Override
                        public UserDataHolder call(FollowersCountParser followersCountParser) {
                            return userDataHolder.setFollowersCount(String.valueOf(followersCountParser.count));
                        }
                    });
                })
                .map(new Func1<UserDataHolder, UserDataHolder>() {
                    @Override
                    public UserDataHolder call(UserDataHolder userDataHolder) {
                        return userDataHolder.setRegion(getRegion(userDataHolder.userData));
                    }
                })
                .flatMap(new Func1<UserDataHolder, Observable<UserDataHolder>>() {
                    @Override
                    public Observable<UserDataHolder> call(UserDataHolder userDataHolder) {
                        // System users get site-wide numbers from SocialStats, which takes no user
                        // id. Their rating is never set and stays "". Other users get the video
                        // count from the server, while rating, bans, likes and dislikes come from
                        // the local record through StringUtils.replaceBillions.
                        boolean isSystem = userDataHolder.isSystem;
                        if (isSystem) {

                            return new TypedRequests.SocialStats().getObservable().map(new Func1<SocialStatsParser, UserDataHolder>() {
                                @Override
                                public UserDataHolder call(SocialStatsParser socialStatsParser) {
                                    return userDataHolder.setVideoCount(socialStatsParser.videos).setDislikes(socialStatsParser.dislikes).setBans(socialStatsParser.bans).setLikes(socialStatsParser.likes);
                                }
                            });
                        } else {
                            return new TypedRequests.VideoCount().setUserId(userDataHolder.userId).getObservable().map(new Func1<VideoCountParser, UserDataHolder>() {
                                @Override
                                public UserDataHolder call(VideoCountParser resultProducer) {
                                    return userDataHolder.setVideoCount(String.valueOf(resultProducer.count))
                                            .setRating(StringUtils.replaceBillions(userDataHolder.userData.getRaitingSafe())).setBans(StringUtils.replaceBillions(userDataHolder.userData.getBanSafe()))
                                            .setLikes(StringUtils.replaceBillions(userDataHolder.userData.getLikeSafe()))
                                            .setDislikes(StringUtils.replaceBillions(userDataHolder.userData.getDislikeSafe()));
                                }
                            });
                        }

                    }
                }).subscribe(new Action1<UserDataHolder>() {
                    @Override
                    public void call(UserDataHolder userDataHolder) {
                        // Runs before the null checks below; setAvatarStatus itself skips work
                        // when the mask view is gone.
                        setAvatarStatus(videoPreviewMaskRef.get(), userDataHolder.userData);
                        TextView myFollowersLocal = myFollowersRef.get();
                        LinearLayout iFollowBtnLocal = iFollowBtnRef.get();
                        View mainViewLocal = mainViewRef.get();
                        ProfileActivityBase activityLocal = activityRef.get();

                        // If any one reference is cleared, every UI update is skipped, including
                        // the avatar image.
                        if (myFollowersLocal == null || iFollowBtnLocal == null || mainViewLocal == null || activityLocal == null) {
                            return;
                        }

                        // For a system user the followers label becomes the friends text, the
                        // following button and rating are hidden, and the last-24-hours label is
                        // shown, because these counters come from site-wide stats.
                        if (userDataHolder.isSystem) {
                            setFollowersText(myFollowersLocal, Utils.getString(R.string.txt_friends));
                            setIFollowVisibilty(iFollowBtnLocal, false);
                            ((TextView) mainViewLocal.findViewById(R.id.count_rating)).setVisibility(View.INVISIBLE);
                            ((TextView) mainViewLocal.findViewById(R.id.text_rating)).setVisibility(View.INVISIBLE);
                            ((TextView) mainViewLocal.findViewById(R.id.last24Hours)).setVisibility(View.VISIBLE);
                        } else {
                            setIFollowVisibilty(iFollowBtnLocal, true);
                        }


                        updateTextViewsCounters(mainViewLocal, userDataHolder);
                        setUpperTitle(activityLocal, userDataHolder);
                        TextView userCity = (TextView) mainViewLocal.findViewById(R.id.userCity);
                        // The footer recomputes the region from the record through getRegion
                        // instead of reading the holder.
                        setFooter(userDataHolder.userData, userCity);


                        // The large photo is loaded last, into the field profileImage rather than
                        // through a weak reference.
                        loadAvatar(userDataHolder.userData.getBigPhotoSafe());
                    }
                }, throwable -> {
                });
    }

    protected void setFriendsText(TextView textView, String text) {
        textView.setText(text);
    }

    protected void setFollowersText(TextView textView, String text) {
        textView.setText(text);
    }

    protected void setUpperTitle(ProfileActivityBase activityLocal, UserDataHolder userDataHolder) {
        activityLocal.setUpperTitle(userDataHolder.userData.getFullnameSafe());
    }

    protected void setFooter(UserData userData, TextView texrFiels) {
        texrFiels.setText(getRegion(userData));
    }

    protected void setIFollowVisibilty(LinearLayout iFollowBtnLocal, boolean isVisible) {
        iFollowBtnLocal.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Each counter fades toward full opacity while its text is set at once. On a reload through
     * onUpdate, views already at alpha 1 show no fade. A counter that was never filled shows an
     * empty string, such as the rating of a system user.
     */
    private void updateTextViewsCounters(View mainViewLocal, UserDataHolder userDataHolder) {
        TextView countRating = (TextView) mainViewLocal.findViewById(R.id.count_rating);
        animate(countRating);
        countRating.setText(userDataHolder.rating);

        TextView countBans = (TextView) mainViewLocal.findViewById(R.id.count_bans);
        animate(countBans);
        countBans.setText(userDataHolder.bans);

        TextView countLikes = (TextView) mainViewLocal.findViewById(R.id.count_likes);
        animate(countLikes);
        countLikes.setText(userDataHolder.likes);

        TextView countVideos = (TextView) mainViewLocal.findViewById(R.id.count_videos);
        animate(countVideos);
        countVideos.setText(userDataHolder.videoCount);

        TextView followICount = (TextView) mainViewLocal.findViewById(R.id.followICount);
        animate(followICount);
        followICount.setText(userDataHolder.friendsCount);

        TextView myFollowersCount = (TextView) mainViewLocal.findViewById(R.id.MyFollowersCount);
        animate(myFollowersCount);
        myFollowersCount.setText(userDataHolder.followersCount);

        TextView countDislike = (TextView) mainViewLocal.findViewById(R.id.count_dislikes);
        animate(countDislike);
        countDislike.setText(userDataHolder.dislikes);
    }

    private void animate(TextView textView) {
        textView.animate().setDuration(COUNTER_ANIMATION_DURATION).alpha(1.0f).start();
    }

    /**
     * Returns "" when the region is empty or the literal text "null". Otherwise it returns the
     * region, and when the country code is neither empty nor "null" and its upper-cased form maps
     * to a non-empty name in countries.json, it appends ", " and that name. For example, region
     * "North" with country "xx" looks up "XX"; a name "Land" gives "North, Land". The asset is
     * read and parsed on every call, and an IOException leaves just the region.
     */
    private String getRegion(UserData userData) {
        String region = "";
        if (!userData.getRegionSafe().isEmpty() && !userData.getRegionSafe().equals("null")) {
            region = userData.getRegionSafe();
            if (!userData.getCountrySafe().equals("null") && !userData.getCountrySafe().equals("")) {
                String countryKey = userData.getCountrySafe();
                try {
                    String jsonRawString = Utils.stringFromAssetFolder("countries.json");
                    ServerObject jsonObject = ServerObject.FromJSONString(jsonRawString);
                    String country = jsonObject.optString(countryKey.toUpperCase());
                    if (!country.equals("")) {
                        region = region + ", " + country;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return region;
    }


    /**
     * Mutable carrier passed between the pipeline stages. Each setter returns this so a stage can
     * fill several fields in one expression. String fields start as "" so counters a branch never
     * fills show blank, not null.
     */
    static class UserDataHolder {

        public boolean isSystem;
        public String friendsCount = "";
        public String followersCount = "";
        public UserData userData;
        public String region = "";
        public String videoCount = "";
        public String bans = "";
        public String rating = "";
        public String userId;
        public String likes = "";
        public String dislikes = "";

        public UserDataHolder(UserData userData) {
            this.userData = userData;
        }

        public UserDataHolder setSystem(boolean system) {
            isSystem = system;
            return this;
        }

        public UserDataHolder setUserData(UserData userData) {
            this.userData = userData;
            return this;
        }

        public UserDataHolder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public UserDataHolder setVideoCount(String videoCount) {
            this.videoCount = videoCount;
            return this;
        }

        public UserDataHolder setRating(String rating) {
            this.rating = rating;
            return this;
        }

        public UserDataHolder setBans(String bans) {
            this.bans = bans;
            return this;
        }

        public UserDataHolder setLikes(String likes) {
            this.likes = likes;
            return this;
        }

        public UserDataHolder setDislikes(String dislikes) {
            this.dislikes = dislikes;
            return this;
        }

        public UserDataHolder setFollowersCount(String followersCount) {
            this.followersCount = followersCount;
            return this;
        }

        public UserDataHolder setFriendsCount(String friendsCount) {
            this.friendsCount = friendsCount;
            return this;
        }

        public UserDataHolder setRegion(String region) {
            this.region = region;
            return this;
        }
    }

    /**
     * Status is chosen in this order: OFFLINE when the record is offline and Utils.isOurUser is
     * false for its id; else RECORDING when the user status is "2" or "3"; else BOT when botMode
     * is 2; else ONLINE. An offline record for which isOurUser is true therefore falls through to
     * the later checks.
     */
    protected void setAvatarStatus(ImageView videoPreview, UserData userData) {
        if (videoPreview != null && parentView != null) {
            int botMode = userData.getBotMode();
            AvatarStatus avatarStatus;
            if (userData.getIsOffline() && !Utils.isOurUser(userData.getIdSafe())) {
                avatarStatus = AvatarStatus.OFFLINE;
            } else if (userData.getUserStatusSafe().equals("2") || userData.getUserStatusSafe().equals("3")) {
                avatarStatus = AvatarStatus.RECORDING;
            } else  {
                if(botMode == 2) avatarStatus = AvatarStatus.BOT;
                else avatarStatus = AvatarStatus.ONLINE;
            }

            // The new ProfileAvatarView is not stored; it is built from parentView, the status and
            // the mask view.
            new ProfileAvatarView(parentView, avatarStatus, videoPreview);
        }
    }


    /**
     * Reloads with the stored id; a null id reloads the signed-in user's own profile and keeps its
     * labels.
     */
    public void onUpdate() {
        setProfileData(userId);
    }


    private void loadAvatar(String photo) {
        PicassoImage.load(photo, profileImage);
    }

    private void startIFollowActivity() {
        FlurryUtils.logEvent(PRESSED_ON_FOLLOW_COUNT_FROM_PROFILE);
        // Passes null for one's own profile, as userId is never set then.
        ActivityLauncher.constructIFollowActivity(userId);
    }

    private void startFollowersActivity() {
        ActivityLauncher.constructFollowersActivity(userId);
        // Own profile (null id) logs a plain event; another person's profile logs a different
        // event carrying that user's id.
        if (userId != null) {
            Map<String, String> params = FlurryUtils.track(USER_ID, userId, null);
            FlurryUtils.logEvent(START_FOLLOW_ACTIVITY_FROM_PROFILE, params);
        } else {
            FlurryUtils.logEvent(START_I_FOLLOW_ACTIVITY_FROM_PROFILE);
        }
    }

    /**
     * Hands every result to ImagePickResultHandler together with the request code. Once an avatar
     * upload finishes, it calls back into onNewAvatar.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ImagePickResultHandler onAvatarResult = new ImagePickResultHandler() {
            @Override
            protected void onAvatarUploaded() {
                ProfilePersonPart.this.onNewAvatar();
            }
        };
        onAvatarResult.onResult(activity, requestCode, resultCode, data);
    }

    /**
     * Does nothing here; it is a hook that subclasses can override to react after a new avatar is
     * uploaded.
     */
    protected void onNewAvatar() {

    }
}
