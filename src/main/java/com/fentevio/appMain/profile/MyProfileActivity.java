/*
 * Screen that hosts the user's own profile fragment and sets up the action bar and a record
 * button. It also listens on the application event bus, so that VideoUpdater events refresh video
 * lists. The bus registration made in onCreate is undone in onDestroy.
 */
package com.fentevio.appMain.profile;

import android.os.Bundle;

import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.videoListViews.VideoItemsFragmentBase;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio30.R;

public class MyProfileActivity extends ProfileActivityBase implements BackgroundChangeable {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_my_profile_activity);
		upperMenu.setupActionBar();
		// Must be assigned before onCreated(), which forwards to the fragment only when this field
		// is non-null.
		profileFragmentBase = (ProfileFragmentBase) getSupportFragmentManager().findFragmentById(R.id.profilePersonFragment);
		onCreated();
		new RecordBtn().start(this);
		MainApplication.bus().register(this);
	}

	@Override
	protected void onDestroy() {
		MainApplication.bus().unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void answerAvailable(VideoUpdater event) {
		// The event's contents are ignored, and processUpdate is a static call that is not tied to
		// this activity's fragment.
		VideoItemsFragmentBase.processUpdate();
	}
}
