/*
 * Shows an AlertDialog for editing one video's name, tags and sharing level, with a button that
 * leads to a delete confirmation. onCreate reads the video id, tab name and optional subject from
 * the intent extras, builds the dialog, then calls loadSettings to fill the fields from a server
 * request and the local database. Saving sends the fields to the server and refreshes the local
 * record, while deleting passes through showDeleteConfirm and showDeleteConfirmAlert. The
 * isLockedForUserClose flag is shared by the dismiss listeners and these flows, so closing one
 * dialog to open the next does not finish the activity. Show starts it as VideoSettingsMenuFlavors
 * in a new task.
 */
package com.fentevio.appMain.alertWindows;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.followers.utils.ShareTextFlavors;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.model.db.VideoDbMapper;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.player.VideoActivityFlavors;
import com.fentevio.appMain.player.VideoAndMapFragment;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.VideoSetSettingsErrorParser;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.server.handlers.VideoGetSettingsParser;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

public class VideoSettingsMenu extends AppCompatActivity  implements NotFullScreenWindow {
    /**
     * Set as content descriptions on the confirm dialog's buttons in showDeleteConfirmAlert.
     */
    private static final CharSequence DELETE_DIALOG_POSITIVE_BUTTON = "delete_dialog_positive_button";
    private static final CharSequence DELETE_DIALOG_NEGATIVE_BUTTON = "delete_dialog_negative_button";

    // in analytics
    private static final String ON_PRIVACY_CHANGE_IN_VIDEO_SETTINGS_MENU = "on_privacy_change_in_video_settings_menu";
    private static final String ON_SAVE_SETTINGS_IN_VIDEO_SETTINGS_MENU = "on_save_settings_in_video_settings_menu";
    private static final String USER_REFUSED_TO_DELETE_FROM_VIDEO_SETTINGS_MENU = "user_refused_to_delete_from_video_settings_menu";
    private final String VIDEO_DELETED_FROM_VIDEO_SETTINGS_MENU = "video_deleted_from_video_settings_menu";

    private EditText videoNameField;
    private EditText videoTagsField;
    private RadioGroup shareGroup;

    /**
     * Static and written by the radio listener, and set from the layout's checked button when the
     * window opens.
     */
    public static int userType = 0;
    /**
     * The same codes come back from the server in updatePermissions, and onSaveData sends userType
     * unchanged as the permissions value.
     */
    public static final int ALL_USERS = 0;
    public static final int FOLLOWERS = 1;
    public static final int PRIVATE = 2;

    /**
     * Inflated from alert_dialog_video and protected, so a subclass can reach it from
     * onMainViewSet.
     */
    protected View mainView;

    /**
     * Read by both dismiss listeners: while true, a dismiss does not finish the activity, so a
     * flow that replaces or awaits a dialog keeps the activity alive.
     */
    private boolean isLockedForUserClose = false;
    protected String videoId;
    /**
     * Passed to VideoDbMapper.markTabNeedUpdate on delete and forwarded when the window is
     * reopened after a save error.
     */
    private String tabReadableName;
    private static final String POSITIVE_BUTTON = "positive_button";
    private static final String NEGATIVE_BUTTON = "negative_button";
    private static final String BTN_DELETE_VIDEO = "btn_delete_video";
    /**
     * When non-empty, loadSettings shows this in the name field instead of the stored subject.
     */
    private String overridingSubject=null;

    @SuppressLint("InflateParams")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, videoId stays null and every request below is built with a null id.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            videoId = extras.getString("video_id");
            tabReadableName = extras.getString("tabReadableName");
            overridingSubject = extras.getString("overriding_subject");
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage(getResources().getString(R.string.txt_video_settings));

        builder.setCancelable(true);
        builder.setPositiveButton(Utils.getString(R.string.txt_yes),
                (dialog, id) -> {
                    FlurryUtils.logEvent(ON_SAVE_SETTINGS_IN_VIDEO_SETTINGS_MENU);
                    onSaveData();
                });

        builder.setNeutralButton(Utils.getString(R.string.txt_delete_video),
                (dialog, id) -> {
                    Utils.vibrate();
                    isLockedForUserClose = true;
                    showDeleteConfirm();
                });

        // Clicking this dismisses the dialog, and the dismiss listener then finishes the activity
        // because the lock is false.
        builder.setNegativeButton(Utils.getString(R.string.txt_cancel),
                // ответ - нет
                (dialog, id) -> {
                });


        // No parent is given because the dialog hosts the view after setView.
        mainView = this.getLayoutInflater().inflate(R.layout.alert_dialog_video, null);
        builder.setView(mainView);

        // Runs after mainView is set but before the fields are looked up and the radio listener is
        // attached.
        onMainViewSet();

        shareGroup = (RadioGroup) mainView.findViewById(R.id.shareGroup);
        videoNameField = (EditText) mainView.findViewById(R.id.videoNameField);
        videoTagsField = (EditText) mainView.findViewById(R.id.videoTagsField);

        shareGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbAll:
                    userType = VideoSettingsMenu.ALL_USERS;
                    break;
                case R.id.rbMyFollowers:
                    userType = VideoSettingsMenu.FOLLOWERS;
                    break;
                case R.id.rbList:
                    userType = VideoSettingsMenu.PRIVATE;
                    break;
            }
            FlurryUtils.logEvent(ON_PRIVACY_CHANGE_IN_VIDEO_SETTINGS_MENU);
        });
        // getCheckedRadioButtonId returns -1 when nothing is checked, so that case falls through
        // to ALL_USERS, as does rbAll.
        int checkedShareId = shareGroup.getCheckedRadioButtonId();
        userType = checkedShareId == R.id.rbMyFollowers ? FOLLOWERS
                : checkedShareId == R.id.rbList ? PRIVATE : ALL_USERS;

        AlertDialog alert = builder.create();
        alert.show();
        // Unless a flow holds the lock, dismissing finishes the activity; the lock is cleared
        // afterwards either way, so it covers only this one dismiss.
        alert.setOnDismissListener(dialog -> {
            if (!isLockedForUserClose){
                finish();
        }
            isLockedForUserClose = false;

        });
        alert.setCanceledOnTouchOutside(true);

        // getButton returns the buttons only once the dialog is shown, so this must follow show().
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setContentDescription(POSITIVE_BUTTON);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setContentDescription(NEGATIVE_BUTTON);
        alert.getButton(AlertDialog.BUTTON_NEUTRAL).setContentDescription(BTN_DELETE_VIDEO);

        // Runs after show(), so the fields appear empty or with layout defaults until the
        // asynchronous results arrive.
        loadSettings();
        new ShareTextFlavors().updateShareText(Pref.getString("userId"), new WeakReference<View>(mainView));
    }

    /**
     * Empty hook for subclasses, called from onCreate once mainView exists.
     */
    protected void onMainViewSet() {
    }

    /**
     * Reads the local video record first, so the confirm step is offered only for videos this
     * device has stored.
     */
    private void showDeleteConfirm() {
        new VideoDbWorker().getObservable(videoId)
                .subscribe(videoData -> {
                    // The confirm dialog opens only for a locally stored video that has a subject.
                    // Otherwise, or on a read error, the lock is dropped and the window closes.
                    if (videoData!=null && videoData.getVideoSubjectSafe()!=null)
                        showDeleteConfirmAlert();
                    else {
                        isLockedForUserClose=false;
                        finish();
                    }
                }, throwable -> {
                    isLockedForUserClose=false;
                    finish();
                });

    }

    /**
     * The lock set by the neutral button has already been cleared by the first dismiss listener,
     * so backing out of this dialog finishes the activity.
     */
    private void showDeleteConfirmAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(VideoSettingsMenu.this);
        builder1.setMessage(Utils.getString(R.string.txt_ask_for_confirm));
        builder1.setCancelable(true);

        builder1.setPositiveButton(Utils.getString(R.string.txt_yes_answer),
                // ответ - да
                (dialog, id) -> {
                    // Keeps the activity open after this dialog dismisses, until the delete
                    // request succeeds or fails.
                    isLockedForUserClose = true;

                    // Marked before the request is sent, so the tab is flagged even if the delete
                    // fails.
                    if (tabReadableName != null) {
                        VideoDbMapper.markTabNeedUpdate(tabReadableName);
                    }

                    new TypedRequests.VideoDelete()
                            .setVideoId(videoId)
                            .getObservable()
                            .subscribe(emptyParser -> {
                                // If the foreground activity is the player showing this same
                                // video, it is closed, since the video no longer exists on the
                                // server.
                                Activity activity = MainApplication.getCurrentActivity();
                                if (activity != null && activity instanceof VideoActivityFlavors) {
                                    VideoActivityFlavors videoActivityFlavors = (VideoActivityFlavors) activity;
                                    VideoAndMapFragment videoAndMapFragment = videoActivityFlavors.getRunning();
                                    if (videoAndMapFragment != null
                                            && videoAndMapFragment.playerHelperParameters.videoId != null
                                            && videoAndMapFragment.playerHelperParameters.videoId.equals(videoId))
                                        videoActivityFlavors.finish();
                                }

                                // On success the lock is cleared, the activity finishes, and only
                                // then the subclass hook runs; on failure below the hook is
                                // skipped.
                                isLockedForUserClose = false;
                                finish();
                                onDeleteCallback();
                            }, throwable -> {
                                isLockedForUserClose = false;
                                finish();
                            });

                });

        // Finishes directly rather than relying on the dismiss listener.
        builder1.setNegativeButton(Utils.getString(R.string.txt_cancel),
                // ответ - нет
                (dialog, id) -> {
                    Utils.vibrate();
                    FlurryUtils.logEvent(USER_REFUSED_TO_DELETE_FROM_VIDEO_SETTINGS_MENU);
                    finish();
                });

        AlertDialog alert = builder1.create();
        alert.show();

        // Unlike the first dialog's listener, this one does not clear the lock, so after Yes the
        // activity stays open until the request completes.
        alert.setOnDismissListener(dialog -> {
            if (!isLockedForUserClose)
                finish();
        });

        Button btn = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        btn.setContentDescription(DELETE_DIALOG_POSITIVE_BUTTON);
        btn = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
        btn.setContentDescription(DELETE_DIALOG_NEGATIVE_BUTTON);
    }

    /**
     * Empty hook for subclasses, called only after a successful server delete.
     */
    protected void onDeleteCallback() {
    }

    /**
     * Starts two independent reads: permissions from the server and name and tags from the local
     * database; each ignores its own errors.
     */
    private void loadSettings() {
        new TypedRequests.VideoGetSettings()
                .setVideoId(videoId)
                .getObservable()
                .subscribe(videoGetSettingsParser -> {
                    updatePermissions(videoGetSettingsParser.permission);
                }, throwable -> {
                });
        // Cleared first so the fields stay empty when the local record is missing or has no
        // subject or tags.
        videoNameField.setText("");
        videoTagsField.setText("");
        new VideoDbWorker().getObservable(videoId)
                .subscribe(videoData -> {
                    if (videoData!=null){
                        // An overriding subject takes precedence, for example after a 302 save
                        // error reopens the window with the server's subject.
                        if (overridingSubject !=null && !overridingSubject.isEmpty())
                            videoNameField.setText(overridingSubject);
                        else
                            if (videoData.getVideoSubjectSafe()!=null)
                                videoNameField.setText(videoData.getVideoSubjectSafe());
                        if (videoData.getTagsSafe()!=null)
                            videoTagsField.setText(videoData.getTagsSafe());
                    }
                }, throwable -> {
                });
    }


    /**
     * Values other than 0, 1 and 2 leave the current selection as it is. A check that changes the
     * selection fires the radio listener, which updates userType and logs a privacy event.
     */
    private void updatePermissions(int permissions) {

        if (permissions == 1) {
            shareGroup.check(R.id.rbMyFollowers);
        } else if (permissions == 0) {
            shareGroup.check(R.id.rbAll);
        } else if (permissions == 2) {
            shareGroup.check(R.id.rbList);
        }

        if (mainView != null) {
            // Forces a redraw of the dialog view after the selection change.
            mainView.invalidate();
        }
    }


    private void onSaveData() {

        String videoName = videoNameField.getText().toString();
        // An empty name is allowed and sent as an empty subject, but one or two characters are
        // rejected: "ab" shows a toast and sends nothing.
        if (!videoName.isEmpty() && videoName.length() < 3) {
            Utils.makeTaost(Utils.getString(R.string.txt_video_3symbols));
        } else {
            String tags = videoTagsField.getText().toString();

            TypedRequests.VideoSetSettings videoSetSettings = new TypedRequests.VideoSetSettings()
                    .setVideoId(videoId)
                    .setSubject(videoName);

            // Tags of two characters or fewer are not sent at all, for example "ab"; permissions
            // are set in both branches.
            if (tags.length() > 2)
                videoSetSettings
                        .setTags(tags)
                        .setPermissions(userType);
            videoSetSettings
                    .setPermissions(userType)
                    .getObservable().subscribe(emptyParser -> {
                Utils.vibrate();
                // After the server accepts, the record is requested again through VideoDbWorker
                // with both flags true, and a VideoUpdater event is posted on the app bus when
                // that succeeds.
                new VideoDbWorker().getObservable(videoId,true,true).subscribe(iResponseData -> {
                    MainApplication.bus().post(new VideoUpdater());
                }, throwable -> {
                });
            }, throwable -> {
                // Failures of any other type end here with no message.
                if (throwable instanceof VideoSetSettingsErrorParser) {
                    VideoSetSettingsErrorParser videoSetSettingsErrorParser = (VideoSetSettingsErrorParser) throwable;
                    // On code 302 the window is reopened with the subject the server returned.
                    // Other errors show txt_error.
                    if (videoSetSettingsErrorParser.getCode() == 302) {
                        Utils.makeTaost(Utils.getString(R.string.txt_someone_taken_video));
                        // Opens a fresh window carrying the server's subject as
                        // overriding_subject.
                        VideoSettingsMenu.Show(videoId,tabReadableName,videoSetSettingsErrorParser.subject);
                    } else {
                        Utils.makeTaost(Utils.getString(R.string.txt_error));
                    }
                }
            });
        }

    }

    /**
     * Public entry point; never passes an overriding subject.
     */
    public static void Show(String videoId, String tabReadableName) {
        Show(videoId,tabReadableName,null);
    }
    private static void Show(String videoId, String tabReadableName,String overringSubject) {
            // Starts VideoSettingsMenuFlavors rather than this class, so the subclass's hooks take
            // effect.
            Intent intent = new Intent(MainApplication.getContext(), VideoSettingsMenuFlavors.class);
            intent.putExtra("video_id", videoId);
            if (overringSubject!=null)
                intent.putExtra("overriding_subject",overringSubject);
            intent.putExtra("tabReadableName", tabReadableName);
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MainApplication.getContext().startActivity(intent);
    }
}
