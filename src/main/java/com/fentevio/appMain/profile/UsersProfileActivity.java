/*
 * Activity that shows one user's profile. It inflates its layout, finds the profile fragment
 * declared there and hands it the user_id extra. It then calls onCreated, starts the record button
 * and registers on the application event bus. Each VideoUpdater event posted on the bus runs the
 * static list update. Registration in onCreate is paired with unregistering in onDestroy.
 */
package com.fentevio.appMain.profile;

import android.content.Intent;
import android.os.Bundle;

import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio30.R;

public class UsersProfileActivity extends ProfileActivityBase implements BackgroundChangeable {

    protected String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_users_profile_activity);
        upperMenu.setupActionBar();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The cast fails if the layout's fragment is not a ProfileFragmentBase.
        profileFragmentBase =  (ProfileFragmentBase) getSupportFragmentManager().findFragmentById(R.id.profilePersonFragment);

        // With no extras or no user_id, the fragment keeps a null user id.
        if (bundle != null) {
            userId = bundle.getString("user_id");
            if (userId != null) {
                profileFragmentBase.setUserId(userId);
            }
        }

        onCreated();

        new RecordBtn().start(this);

        MainApplication.bus().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops events from reaching an activity that is being torn
        // down.
        MainApplication.bus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void answerAvailable(VideoUpdater event) {
        VideoItemsFragmentBase.processUpdate();
    }
}
