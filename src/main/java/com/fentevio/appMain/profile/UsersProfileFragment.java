/*
 * Video list for one user's profile. Each video request carries the user id, and the header cell
 * is inflated once and reused until refreshList drops it. The header adds a follow panel, a static
 * map and view-change buttons, hides the search settings, and hides the whole view-change row when
 * the user is the system user. Opening a video looks the user up in the local database to title
 * the video screen.
 */
package com.fentevio.appMain.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.map.ProfileUserStaticMapPart;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.Map;

public class UsersProfileFragment extends ProfileFragmentBaseFlavors{

    /**
     * Readable tab name, set in onCreateView before the base view is created.
     */
    public static final String USERS_PROFILE = "users_profile";

    /**
     * Separate from the base class's private field of the same name; it caches the inflated header
     * between getHeader calls.
     */
    private View profileView;

    @Override
    public TypedRequests.GetVideoItemsBase setExtraDataForServer(TypedRequests.GetVideoItemsBase videoRequest) {
        // The user id is set first, so the superclass adds its own data to a request that already
        // carries it.
        videoRequest.setUserId(userId);
        return super.setExtraDataForServer(videoRequest);
    }

    @Override
    protected String getUserPart() {
        // A null id becomes an empty string.
        return userId==null ? "" : userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setTabReadableName(USERS_PROFILE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void constructVideoActivity(String videoId, TypedRequests.GetVideoItemsBase savedRequest, Map<String, Object> requestMap, String tabReadableName) {
        // With a null user id, no video screen is opened.
        if(userId != null){
            UserDbWorker worker = new UserDbWorker();
            // The title is the stored full name in quotes, then the reel text. For example, a name
            // of Bob gives "\"Bob\" " followed by that string. If the lookup fails, the video
            // screen still opens, titled with the reel text alone.
            worker.getObservable(userId)
                    .subscribe(
                            object -> {
                                UserData userData = (UserData)object;
                                ActivityLauncher.constructVideoActivity(
                                        new VideoLaunchParameters()
                                                .setVideoId(videoId)
                                                .setSavedRequest(savedRequest)
                                                .setRequestMap(requestMap)
                                                .setWindowTitle("\"" + userData.getFullnameSafe() + "\" " + Utils.getString(R.string.txt_reel))
                            );
                            },
                            throwable -> ActivityLauncher.constructVideoActivity(
                                    new VideoLaunchParameters()
                                            .setVideoId(videoId)
                                            .setSavedRequest(savedRequest)
                                            .setRequestMap(requestMap)
                                            .setWindowTitle(Utils.getString(R.string.txt_reel))
                            ));
        }
    }

    @Override
    public String getVideoType() {
        // Returned as the string "20", where the base fragment returns null.
        return String.valueOf(20);
    }

    @Override
    protected void onCreateUniquePart(View profileView) {
        //follow part
        View profileFollow = profileView.findViewById(R.id.profileFollow);
        // The follow part gets a callback tied to this fragment, so a follow change can refresh
        // the person part.
        ProfileFollowPart followPart = new ProfileFollowPart();
        followPart.setUserId(userId);
        followPart.setNeedUpdateCallback(new NeedUpdateCallback());
        followPart.onCreateView(profileFollow);

        //Map part
        ProfileUserStaticMapPart profileMapPart = new ProfileUserStaticMapPart();
        profileMapPart.setUserId(userId);
        profileMapPart.onCreateView(profileView.findViewById(R.id.staticMapLayout));

        //Hide search settings
        RelativeLayout viewChangeLayout = (RelativeLayout) profileView.findViewById(R.id.viewChangeLayout);
        // The search settings are looked up inside the view-change row; neither lookup is
        // null-checked, so the header layout must contain both.
        RelativeLayout searchVideoSettings = (RelativeLayout) viewChangeLayout.findViewById(R.id.searchVideoSettings);
        searchVideoSettings.setVisibility(View.GONE);

        setUpperButtonAction(viewChangeLayout);
        initViewChangeButton(viewChangeLayout);

        // getOrEmpty turns a missing system id into an empty string so equals can be called; a
        // null userId never matches.
        String systemUserId = StringUtils.getOrEmpty(SettingsFromBackend.settingsFromServer.systemUserId);
        if(systemUserId.equals(userId)){
            viewChangeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void refreshList() {
        // Dropping the cached header makes getHeader inflate a fresh one when the list reloads.
        profileView = null;
        super.refreshList();
    }


    @Override
    protected RecyclerView.ViewHolder getHeader() {
        // Inflated with the application context and no parent, so the view is not attached until
        // the list places it.
        LayoutInflater li = (LayoutInflater)MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(profileView == null) {
            profileView = li.inflate(R.layout.profile_user_profile_cell, null, false);
        }
        // Each call wraps the same cached view in a new holder.
        return new ProfileViewHolder( profileView );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.profile_user_profile_cell;
    }

}
