/*
 * Builds a settings screen in onCreateView and wires its controls to stored preferences, the user
 * record and server requests. initLayout reads the current Pref values into the views and installs
 * the listeners; resetting to defaults writes fixed Pref values and runs initLayout again on the
 * same retained view. Account deletion asks for a password in a dialog and sends it to the server.
 * Facebook and Twitter binding use the isFacebookBinded and isTwitterBinded flags, filled from the
 * user record, to choose between binding and unbinding. The binding helpers are kept in fields so
 * that activity results, lifecycle calls and the Twitter callback URL can be passed on to them.
 */
package com.fentevio.appMain.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.model.GraphUser;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.SendLogsActivity;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.UserSettingsDbWorker;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.social.BindSocialFacebook;
import com.fentevio.appMain.social.BindSocialTwitter;
import com.fentevio.appMain.utils.BackgroundChanger;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.GetCompilationTime;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoListViews.utils.ContinueActionWindow;
import com.fentevio30.R;
import com.jakewharton.rxbinding.view.RxView;

public class SystemSettingsActivity extends SettingsInterface {

    /**
     * These values are compared with the spinner position saved under "soundNotify"; the default
     * position 0 matches neither, and only position 2 shows the time range.
     */
    public static final int SOUND_NOTIFY_NEVER = 1;
    public static final int SOUND_NOTIFY_HOURS = 2;

    /**
     * These constants serve either as analytics event names or as content descriptions set on
     * views.
     */
    private static final String ON_DEFAULT_SETTINGS = "on_default_settings";
    private static final String ALARM_SPINNER_ELENENT_ = "alarm_spinner_elenent_";
    private static final String CHANGE_SOUND_NOTIFY = "change_sound_notify";
    private static final String SEND_LOGS_ACTIVITY_STARTED = "send_logs_activity_started";
    private static final String PASSWORD_FIELD = "password_field";
    private static final CharSequence POSITIVE_BUTTON = "positive_button";
    private static final CharSequence NEGATIVE_BUTTON = "negative_button";
    private static final String ACCOUNT_DELETED = "account_deleted";
    private static final String USER_FAIL_TO_DELETE_ACCOUNT = "user_fail_to_delete_account";

    /**
     * Stays null until initLayout runs, which is why showPeriod checks it before use.
     */
    private TextView tvAlarmPeriod;
    private String[] periodArray;
    /**
     * Taken from getActivity in initLayout and used by every listener to build dialogs and
     * intents.
     */
    private Activity mContext;

    /**
     * Kept so that onDefaultSettingsClick can run initLayout again on the same inflated view.
     */
    private View mainView;

    /**
     * Set by setBindingStatus from the user record; bindFacebook and bindTwitter read them to
     * choose between bind and unbind.
     */
    private boolean isFacebookBinded = false;
    private boolean isTwitterBinded = false;
    private TextView bindFacebookText;
    private TextView bindTwitterText;
    private TextView compactModeText;
    private RelativeLayout trendAccount;
    /**
     * Each helper stays in a field after it is created so that later activity results and
     * callbacks can reach it; the Twitter one is cleared after a single result.
     */
    private BindSocialFacebook bindSocialFacebook;
    private BindSocialTwitter bindSocialTwitter;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(false);
        // The layout is inflated with a null parent, which is why InflateParams is suppressed
        // above.
        View view = inflater.inflate(R.layout.settings_system_settings_activity, null);
        mainView = view;
        initLayout(view);
        return view;
    }

    @SuppressLint("InflateParams")
    private void initLayout(View view){
        mContext = getActivity();

        final View sendLogsButton = view.findViewById(R.id.sendLogsButton);
        sendLogsButton.setOnClickListener(v -> {
            FlurryUtils.logEvent(SEND_LOGS_ACTIVITY_STARTED);
            // Launched with request code 1 on the host activity, so the result comes back through
            // the activity and not this screen.
            mContext.startActivityForResult(new Intent(mContext, SendLogsActivity.class), 1);
        });

        TextView versionTime = (TextView) view.findViewById(R.id.versionTime);
        String versionAndTime = GetCompilationTime.GetAppCompilationTime();

        bindFacebookText = (TextView) view.findViewById(R.id.bindFacebookText);
        bindTwitterText = (TextView) view.findViewById(R.id.bindTwitterText);
        compactModeText = (TextView) view.findViewById(R.id.compactModeText);
        trendAccount = (RelativeLayout) view.findViewById(R.id.trendAccount);

        // This must run after compactModeText has been found, because it writes into that view.
        updateCompactModeText();

        versionTime.setText(versionAndTime);

        Button deleteProfile = (Button) view.findViewById(R.id.deleteProfile);
        if(deleteProfile != null){
            deleteProfile.setOnClickListener(v -> {
                // The password dialog opens only when CutVersion.makeGeneralRestrictedWarning()
                // returns false.
                if(!CutVersion.makeGeneralRestrictedWarning()) {
                    final EditText passwordEditF = new EditText(mContext);
                    passwordEditF.setContentDescription(PASSWORD_FIELD);
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    final View titleView = inflater.inflate(R.layout.custom_dialog_title, null, false);
                    final TextView customDialogText = (TextView) titleView.findViewById(R.id.customDialogText);
                    customDialogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    customDialogText.setText(Utils.getString(R.string.txt_account_delete));

                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setMessage(Utils.getString(R.string.txt_input_password))
                            .setCustomTitle(titleView)
                            .setView(passwordEditF)
                            .setPositiveButton(Utils.getString(R.string.txt_yes), (dialogInterface, whichButton) -> {
                                // The password is read at the moment the positive button is
                                // pressed; an empty field is still sent as an empty string.
                                final String pass = passwordEditF.getText().toString();
                                new TypedRequests.ProfileDelete()
                                        .setPassword(pass)
                                        .getObservable()
                                        .subscribe(emptyParser -> {
                                            Utils.makeTaost(Utils.getString(R.string.txt_account_deleted));
                                            FlurryUtils.logEvent(ACCOUNT_DELETED);
                                            // On success, the stored login data is overwritten
                                            // with empty strings before logout.
                                            MainApplication.loginController().storeLoginData("", "");
                                            MainApplication.loginController().logout();
                                        }, throwable -> {
                                            // Only BaseErrorParser failures show a toast: code 403
                                            // gives the wrong-password text and any other code
                                            // gives the generic data message. Other throwable
                                            // types pass silently.
                                            if(throwable instanceof BaseErrorParser) {
                                                final BaseErrorParser baseErrorParser = (BaseErrorParser) throwable;
                                                final int code = baseErrorParser.getCode();
                                                FlurryUtils.logEvent(USER_FAIL_TO_DELETE_ACCOUNT);
                                                if (code == 403)
                                                    Utils.makeTaost(Utils.getString(R.string.txt_wrong_password));
                                                else
                                                    Utils.makeTaost(Utils.getString(R.string.txt_correct_your_data));
                                            }
                                        });
                            })
                            .setNegativeButton(Utils.getString(R.string.txt_cancel), (dialogInterface, whichButton) -> {
                                dialogInterface.cancel();
                            })
                            .show();
                    // The buttons are fetched after show(), because AlertDialog creates them only
                    // once the dialog is shown.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setContentDescription(POSITIVE_BUTTON);

                    final Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    negativeButton.setContentDescription(NEGATIVE_BUTTON);

                }
            });
        }
        if(CutVersion.getIsGuest()){
            deleteProfile.setAlpha(0.5f);
        }

        RelativeLayout changeBackground = (RelativeLayout) view.findViewById(R.id.changeBackground);
        changeBackground.setOnClickListener(v -> {
            BackgroundChanger.openDialog();
        });

        CheckBox cb=(CheckBox) view.findViewById(R.id.cbVideoUpload);
        // "uploadVideo" holds 1 for unchecked and 2 for checked; any stored value other than 1,
        // including 2, shows the box as checked.
        cb.setChecked(Pref.getInt("uploadVideo", 1) != 1);
        cb.setOnCheckedChangeListener((button, isChecked) -> {
            Pref.setInt("uploadVideo", isChecked ? 2 : 1);
        });

        periodArray = getResources().getStringArray(R.array.txt_array_sound_notify_selector);

        Spinner sp = (Spinner) view.findViewById(R.id.spSoundNotify);
        sp.setAdapter(new MyAdapter(mContext, R.layout.alarm_spinner, periodArray));
        // The saved spinner position is used directly as the selection, with position 0 as the
        // default.
        sp.setSelection(Pref.getInt("soundNotify", 0));
        sp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The raw position is stored and later compared with SOUND_NOTIFY_NEVER and
                // SOUND_NOTIFY_HOURS.
                Pref.setInt("soundNotify", position);
                FlurryUtils.logEvent(CHANGE_SOUND_NOTIFY);

                // The alarm period row is refreshed at once, so choosing position 2 shows the time
                // range.
                showPeriod();
            }
        });

        tvAlarmPeriod = (TextView) view.findViewById(R.id.tvAlarmPeriod);
        tvAlarmPeriod.setOnClickListener(v -> {
            View content = mContext.getLayoutInflater().inflate(R.layout.alertinterval, null);

            final TimePicker tpFrom = (TimePicker) content.findViewById(R.id.tpFrom);
            final TimePicker tpTo = (TimePicker) content.findViewById(R.id.tpTo);
            // Both pickers follow the device's 12- or 24-hour setting.
            tpFrom.setIs24HourView(android.text.format.DateFormat.is24HourFormat(mContext));
            tpTo.setIs24HourView(android.text.format.DateFormat.is24HourFormat(mContext));

            // The defaults of 9:00 and 23:00 match the values written by onDefaultSettingsClick
            // and read by showPeriod.
            tpFrom.setCurrentHour(Pref.getInt("AlarmFromHours", 9));
            tpFrom.setCurrentMinute(Pref.getInt("AlarmFromMinutes", 0));

            tpTo.setCurrentHour(Pref.getInt("AlarmToHours", 23));
            tpTo.setCurrentMinute(Pref.getInt("AlarmToMinutes", 0));

            new AlertDialog.Builder(mContext)
                    .setTitle(Utils.getString(R.string.txt_select_sound_notification))
                    .setView(content)
                    .setCancelable(true)
                    .setPositiveButton(R.string.txt_ok, (dialog, id) -> {
                        // All four values are saved only when OK is pressed; cancelling leaves the
                        // stored range unchanged.
                        Pref.setInt("AlarmFromHours", tpFrom.getCurrentHour());
                        Pref.setInt("AlarmFromMinutes", tpFrom.getCurrentMinute());
                        Pref.setInt("AlarmToHours", tpTo.getCurrentHour());
                        Pref.setInt("AlarmToMinutes", tpTo.getCurrentMinute());
                        showPeriod();
                    })
                    .create().show();
        });

        showPeriod();

        final View defaultSettings = view.findViewById(R.id.defaultSettings);
        // onDefaultSettingsClick is passed as a callback to ContinueActionWindow, so the reset
        // itself is not run from this listener.
        defaultSettings.setOnClickListener(v ->
                new ContinueActionWindow(this::onDefaultSettingsClick)
        );

        RxView.clicks(view.findViewById(R.id.bindFacebook))
                .subscribe(onClickEvent -> bindFacebook());

        RxView.clicks(view.findViewById(R.id.bindTwitter))
                .subscribe(onClickEvent -> bindTwitter());

        final View testImprovedCamera = view.findViewById(R.id.testImprovedCamera);
        // This view is hidden every time initLayout runs.
        testImprovedCamera.setVisibility(View.GONE);

        // Loads the user record to fill the bind and unbind labels and the trend account row.
        updateUserData();

        view.findViewById(R.id.compactMode)
                .setOnClickListener(v -> changeMode());
    }

    /**
     * Flips the extended flag, updates the label and then calls constructHomeActivity so the home
     * screen is built again in the new mode.
     */
    private void changeMode() {
        UserSettingsDbWorker.setExtendedMode(!UserSettingsDbWorker.getIsExtended());
        updateCompactModeText();
        ActivityLauncher.constructHomeActivity();
    }

    private void updateCompactModeText() {
        // While extended mode is on, the label shows txt_compact_mode; otherwise it shows
        // txt_normal_mode.
        compactModeText.setText(Utils.getString(UserSettingsDbWorker.getIsExtended() ? R.string.txt_compact_mode : R.string.txt_normal_mode));
    }

    /**
     * Writes the default value of each listed key, including "disablegps", which this screen does
     * not display. It then runs initLayout so the checkbox, spinner and period text show the new
     * values. Last, it logs the event and deletes the user's background bitmap.
     */
    final void onDefaultSettingsClick() {
        Pref.setInt("disablegps", 0);
        Pref.setInt("uploadVideo", 1);
        Pref.setInt("soundNotify", 0);
        Pref.setInt("AlarmFromHours", 9);
        Pref.setInt("AlarmFromMinutes", 0);
        Pref.setInt("AlarmToHours", 23);
        Pref.setInt("AlarmToMinutes", 0);

        initLayout(mainView);

        FlurryUtils.logEvent(ON_DEFAULT_SETTINGS);

        BackgroundChanger.deleteUsersBitmap();
    }


    /**
     * Reads the stored "userId" and requests that user from UserDbWorker. setBindingStatus runs
     * for every emitted record before the filters. Only a record whose user type maps to a trend
     * role makes trendAccount visible. Nothing here hides that row again, and errors are ignored.
     */
    private void updateUserData() {

        final String userId = Pref.getString("userId");

        new UserDbWorker()
                .getObservable(userId, true, true)
                .doOnNext(this::setBindingStatus)
                .filter(userData -> trendAccount != null)
                .filter(userData -> UserRoles.getFromType(userData.getUserType()).getIsTrendUser())
                .subscribe(userData -> {
                    trendAccount.setVisibility(View.VISIBLE);
                }, throwable -> {

                });
    }

    /**
     * The null checks allow this to run even when the text views have not been found.
     */
    final void setBindingStatus(UserData userData) {
        isFacebookBinded = userData.getUserBindFacebook();
        isTwitterBinded = userData.getUserBindTwitter();
        if(bindFacebookText != null)
            bindFacebookText.setText(Utils.getString(isFacebookBinded ? R.string.txt_unbind_facebook : R.string.txt_bind_facebook));
        if(bindTwitterText != null)
            bindTwitterText.setText(Utils.getString(isTwitterBinded ? R.string.txt_unbind_twitter : R.string.txt_bind_twitter));
    }

    /**
     * When Twitter is already bound, unbinding waits on a confirmation window. Otherwise a new
     * BindSocialTwitter is created, and its token callback forwards the token and secret to the
     * server.
     */
    private void bindTwitter() {
        if (!CutVersion.makeGeneralRestrictedWarning()) {
            if (isTwitterBinded) {
                new ContinueActionWindow(() ->
                        sendUnbindingToServer("twitter")
                );
            } else {
                bindSocialTwitter = new BindSocialTwitter(getActivity()) {
                    @Override
                    protected void onTokensReceived(final String token, final String tokenSecret, final String screenName) {
                        sendBindingToServerTwitter(token, "twitter", tokenSecret);
                    }
                };
            }
        }
    }

    private void bindFacebook() {
        // Unlike the Twitter path, this one also requires an attached activity before anything
        // runs.
        if(!CutVersion.makeGeneralRestrictedWarning() && getActivity() != null) {
            if (isFacebookBinded) {
                new ContinueActionWindow(() ->
                        sendUnbindingToServer("facebook")
                );
            } else {
                // The helper is stored before its callback fires, so onResult, onStart and onStop
                // can forward to it while the login is in progress.
                bindSocialFacebook = new BindSocialFacebook(getActivity()) {
                    @Override
                    protected void onUserData(GraphUser user, String token) {
                        sendBindingToServerFacebook(token, "facebook");
                    }
                };
            }
        }
    }

    /**
     * On success, updateUserData reloads the record so the label switches back to "bind"; any
     * failure shows a generic error toast.
     */
    private void sendUnbindingToServer(final String provider) {
        new TypedRequests.UserSocialUnbind()
                .setProvider(provider)
                .getObservable()
                .subscribe(emptyParser -> updateUserData(), throwable ->
                        Utils.makeTaost(Utils.getString(R.string.txt_error)));
    }

    private void sendBindingToServerFacebook(String token, String provider) {
        new TypedRequests.UserSocialBindFacebook()
                .setProvider(provider)
                .setToken(token)
                .getObservable()
                .subscribe(emptyParser -> {
                    updateUserData();
                }, throwable -> {
                    // Only a BaseErrorParser with code 403 produces a message; every other failure
                    // passes silently.
                    if(throwable instanceof BaseErrorParser) {
                        if(((BaseErrorParser) throwable).getCode() == 403){
                            Utils.makeTaost(Utils.getString(R.string.txt_no_permissions_to_publish_facebook));
                        }
                    }
                });
    }

    private void sendBindingToServerTwitter(final String token, final String provider, final String secretToken) {
        final TypedRequests.UserSocialBindTwitter userSocialBind = new TypedRequests.UserSocialBindTwitter()
                .setProvider(provider)
                .setToken(token);
        // The token secret is added to the request only when the Twitter helper supplied one.
        if(secretToken != null)
            userSocialBind.setTokenSecret(secretToken);
        userSocialBind.getObservable()
                .subscribe(emptyParser -> {
                    updateUserData();
                }, throwable -> {
                    if(throwable instanceof BaseErrorParser) {
                        if(((BaseErrorParser) throwable).getCode() == 403){
                            Utils.makeTaost(Utils.getString(R.string.txt_no_permissions_to_publish_twitter));
                        }
                    }
                });
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Activity results go to the Facebook helper only while one exists, but they always go to
        // BackgroundChanger.
        if (bindSocialFacebook != null) {
            bindSocialFacebook.onActivityResult(requestCode, resultCode, data);
        }
        BackgroundChanger.onActivityResult(requestCode, resultCode, data, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Lifecycle calls are forwarded only while a Facebook binding helper exists.
        if (bindSocialFacebook != null) {
            bindSocialFacebook.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bindSocialFacebook != null) {
            bindSocialFacebook.onStop();
        }
    }

    /**
     * Serves both the closed spinner and its drop-down through getCustomView. A new row is
     * inflated on every call and convertView is ignored. The root of alarm_spinner must be a
     * TextView because of the cast.
     */
    private class MyAdapter extends ArrayAdapter<String> {
        private final LayoutInflater mInflater;

        private MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
            super(ctx, txtViewResourceId, objects);
            // The inflater comes from the application context, not from the ctx passed in.
            mInflater = (LayoutInflater)MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        @SuppressLint("InflateParams")
        private View getCustomView(int position, View convertView, ViewGroup parent) {
            View mySpinner = mInflater.inflate(R.layout.alarm_spinner, null);
            final TextView mainText = (TextView) mySpinner;
            // Each row gets a content description made from the prefix and its position, for
            // example "alarm_spinner_elenent_2" for the third entry.
            mainText.setContentDescription(ALARM_SPINNER_ELENENT_ + position);
            mainText.setText(periodArray[position]);
            return mySpinner;
        }
    }

    /**
     * Builds the text from the two resource labels and the saved times. Minutes are zero-padded
     * and hours are not, so a start of 9 hours 5 minutes and an end of 23 hours 0 minutes appear
     * as "9:05" and "23:00".
     */
    private void showPeriod() {
        if (tvAlarmPeriod != null) {
            // The row is visible only while the saved spinner position equals SOUND_NOTIFY_HOURS,
            // which is 2.
            tvAlarmPeriod.setVisibility(Pref.getInt("soundNotify", 0) == SOUND_NOTIFY_HOURS ? View.VISIBLE : View.GONE);
            tvAlarmPeriod.setText(Utils.getString(R.string.txt_from_time) + " "
                    + Pref.getInt("AlarmFromHours", 9) + ":"
                    + String.format("%02d", Pref.getInt("AlarmFromMinutes", 0)) + " "
                    + Utils.getString(R.string.txt_till_time) + " "
                    + Pref.getInt("AlarmToHours", 23) + ":"
                    + String.format("%02d", Pref.getInt("AlarmToMinutes", 0)));
        }
    }

    @Override
    public boolean onTwitterResult(final String url) {
        // Returns the helper's result for the URL and then clears the helper, so only one URL is
        // handled per binding attempt. It returns false when no binding is in progress or the
        // screen is detached.
        final boolean result;
        if (bindSocialTwitter != null && getActivity() != null) {
            result = bindSocialTwitter.result(url, getActivity());
            bindSocialTwitter = null;
        } else {
            result = false;
        }
        return result;
    }
}
