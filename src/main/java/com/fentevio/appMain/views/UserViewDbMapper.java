/*
 * Loads a user through UserDbWorker and, as side effects in the same RxJava chain, updates two
 * views found under a given root. These are a follow-status icon and an avatar mask. The UserData
 * itself passes through unchanged. The views are held weakly and each step skips a view that is
 * gone, so a pending load never keeps a layout alive or touches a missing view.
 */
package com.fentevio.appMain.views;

import android.view.View;
import android.widget.ImageView;

import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

import rx.Observable;

/*
 * Binds user data to the follow status and avatar status views
 */
public final class UserViewDbMapper
{
    private WeakReference<ImageView> followStatusImageRef;
    /**
     * Stays null when the root has no mask view; the avatar step then maps to a null view and
     * skips.
     */
    private WeakReference<ImageView> videoPreviewMaskRef;

    /**
     * Gate for the avatar mask update; starts true.
     */
    private boolean isNeedAvatarStatus = true;

    public UserViewDbMapper(View forFind)
    {
        ImageView fsImage = (ImageView) forFind.findViewById(R.id.followStatusImage);
        // Wrapped even when fsImage is null; get() then yields null and the follow steps skip it.
        followStatusImageRef = new WeakReference<>(fsImage);

        ImageView vpImage = (ImageView) forFind.findViewById(R.id.video_preview_mask);
        if(vpImage != null)
            videoPreviewMaskRef = new WeakReference<>(vpImage);
    }

    public Observable<UserData> getUserObservable(String userId)
    {
        return getUserObservable(userId, false);
    }

    public Observable<UserData> getUserObservable(String userId, boolean forceServerUpdate)
    {
        // The follow icon is updated first, then the avatar mask, for each UserData the worker
        // emits.
        return new UserDbWorker()
                .getObservable(userId, forceServerUpdate)
                .flatMap(this::getFollowStatusUpdateObservable)
                .flatMap(this::getAvatarStatusUpdateObservable);
    }

    final Observable<UserData> getAvatarStatusUpdateObservable(UserData userData)
    {
        // Maps to the view and then back to userData. RxJava 1 allows a null item, so a collected
        // view still lets the user through.
        return Observable
                .just(userData)
                .map(userData1 -> videoPreviewMaskRef != null ? videoPreviewMaskRef.get() : null)
                .doOnNext(imageView -> {
                    if(isNeedAvatarStatus && imageView != null)
                    {
                        // First match wins. An offline user other than our own gets the offline
                        // mask. Otherwise a status string of "2" or "3" gets the recording mask,
                        // and anything else gets the plain user mask.
                        if (userData.getIsOffline() && !Utils.isOurUser(userData.getIdSafe()))
                            imageView.setImageResource(R.drawable.video_preview_mask_offline);
                        else if (userData.getUserStatusSafe().equals("2") || userData.getUserStatusSafe().equals("3"))
                            imageView.setImageResource(R.drawable.video_preview_mask_recording);
                        else
                            imageView.setImageResource(R.drawable.video_preview_mask_user);
                    }
                })
                .map(imageView -> userData);
    }

    final Observable<UserData> getFollowStatusUpdateObservable(UserData userData)
    {
        return Observable.just(userData)
                .map(userData1 -> followStatusImageRef.get())
                .doOnNext(imageView -> { if(imageView != null) imageView.setVisibility(View.VISIBLE); })
                .doOnNext(imageView -> { if(imageView != null) imageView.setVisibility(Utils.isOurUser(userData.getIdSafe()) ? View.GONE : View.VISIBLE); })
                .doOnNext(imageView -> {
                    if(imageView == null)
                        return;
                    // Both flags true picks the both icon; only getIsFollower picks is_us_follow;
                    // only getIsFriend picks is_we_follow; neither picks is_no_follower.
                    if(userData.getIsFollower() && userData.getIsFriend())
                        imageView.setImageResource(R.drawable.is_both_follow);
                    else if(userData.getIsFollower())
                        imageView.setImageResource(R.drawable.is_us_follow);
                    else if(userData.getIsFriend())
                        imageView.setImageResource(R.drawable.is_we_follow);
                    else
                        imageView.setImageResource(R.drawable.is_no_follower);
                })
                .map(imageView -> userData);
    }
}
