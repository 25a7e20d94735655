/*
 * Modal screen that lists and manages the comments of one video. onCreate sets the layout, tells
 * commentsHelper that the views exist, and reads the video id from the launching intent. onStart
 * loads that video's comments. It also registers a delete callback that sets RESULT_OK for the
 * caller.
 */
package com.fentevio.appMain.chat;

import android.content.Intent;
import android.os.Bundle;

import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.ModalFragmentActivity;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

public class VideoCommentsActivity extends ModalFragmentActivity
        implements BackgroundChangeable {

    protected String videoID;

    /**
     * Built during field initialization, before onCreate runs, from the inherited naviComponent;
     * the weak reference means the helper does not keep the activity alive.
     */
    protected CommentsHelper commentsHelper = new CommentsHelper(
            naviComponent,
            new WeakReference<>(this)
    );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_comments_activity);
        commentsHelper.onSetContentView();
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // If the intent has no extras, videoID stays null and is still passed to load in
            // onStart.
            videoID = extras.getString("video_id");
        }
    }

    @Override
    protected void onStart() {
        commentsHelper.load(videoID);
        commentsHelper.setOnMessageDeleteCallback(new CommentsHelper.OnMessageDelete() {
            @Override
            public void onDelete() {
                onMessageDeleted();
            }
        });
        super.onStart();
    }

    protected void onMessageDeleted() {
        Intent resIntent = new Intent();
        // The result carries no data; RESULT_OK alone tells the caller that the delete callback
        // fired.
        setResult(RESULT_OK, resIntent);
    }
}
