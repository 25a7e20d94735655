/*
 * Drives a registration screen: the user enters a name, phone and password, can take an avatar
 * photo with the camera, submits the profile, and then confirms the phone with an SMS code.
 * Submitting copies the fields, validates them and, if no request is in flight, fills a
 * RegisterDataContaner and passes it to registerProfile; the base class answers through
 * onRegisterResultOk or onRegisterResultFail. A successful answer locks the inputs and starts a
 * one-second countdown whose expiry moves confirmSmsState forward, offering a re-registration, and
 * after the third countdown fetches the code from the server and offers to submit it. The step
 * counter, the countdown value and the in-flight flag are fields shared by these callbacks.
 */
package com.fentevio.appMain.register;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.server.ComplexParameter;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.GetCompilationTime;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.utils.camera.CameraPermissionChecker;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ProfileRegister extends RegistrationActivityBase implements View.OnTouchListener {

    /**
     * Width passed to setBitmapMatrix when turning captured camera bytes into the avatar bitmap.
     */
    private static final int AVATAR_FROM_CAMERA_WIDTH = 270;

    /**
     * Label icons beside the three inputs; blockButtonsAndInput greys them once registration
     * succeeds.
     */
    private ImageView   registrationFullname, registrationPhone, registrationPassword;    
    /**
     * Each input has a validated/not-validated icon pair, and the set*Valid methods keep exactly
     * one icon of a pair visible.
     */
    private ImageView registrationFullnameNotValidated, registrationFullnameValidated;
    private ImageView registrationSms;
    private ImageView registrationPhoneRightNotValidated, registrationPhoneRightValidated, registrationSmsRight;
    private ImageView registrationPasswordRightNotValidated, registrationPasswordRightValidated;

    private EditText etPhoneNumber, etPassword, etRegisterConfirmsSms;
    protected EditText etName;

    private RelativeLayout registrationSmsLayout, checkNumberLayout;
    private ImageView profileImage, profileMask;
    private TextView timeCounter, checkNumberText;
    private Button btnSave, btnConfirmSms;
    private ContentLoadingProgressBar contentProgress;
    private TextView tapHereLayaut;
    private ScrollView mainScrollView;
    /**
     * Flipped on every avatar tap: true while a captured (or default) picture is shown, false
     * while the live camera is showing again.
     */
    private boolean isPhotoTaken = false;
    /**
     * Makes onTouch schedule only one delayed scroll per resume; onResume clears it.
     */
    private boolean scrollToBottomWas = false;

    private Bitmap newAvatar;

    private String fullname;
    private String pwd;
    private String phone;

    /**
     * True while a registration request is in flight, so repeated taps on save or register-again
     * do not send duplicates; both result callbacks clear it.
     */
    private boolean isBlocked = false;

    /**
     * The input that was touched first, refocused after the delayed scroll.
     */
    private View currentEditText;

    /**
     * Minimum name length, used by the name text watcher and by validateFields.
     */
    public static final int ALLOWED_SYMBOLS_IN_NAME = 3;


    /**
     * Step values of confirmSmsState: showCodeInput and gotoNextState each add one, so odd values
     * mean a countdown is running and these even values are the points between countdowns.
     */
    private static final int CONFIRM_SMS_FIRST_STATE = 0;
    private static final int SECOND_TRY_TO_REGISTER = 2;
    private static final int THIRD_TRY_TO_REGISTER = 4;
    private static final int WE_FOUND_CODE = 6;

    private int confirmSmsState = CONFIRM_SMS_FIRST_STATE;

    /**
     * Countdown length in seconds for the first, second and third code wait.
     */
    private static final int TIMER_COUNT = 50;
    private static final int SECOND_TIMER_COUNT = 30;
    private static final int THIRD_TIMER_COUNT = 20;

    /**
     * Runs the countdown on its own background thread; replaced for each wait and cancelled when
     * it reaches zero or the activity is destroyed.
     */
    Timer codeInputTimer;
    /**
     * Seconds left; decremented on the timer thread while updateTimerUi receives copies on the
     * main thread.
     */
    int timerCount;

    private static final String REGISTRATION_ACTIVITY_BASE = "registration_activity_base";
    public static final String INVALID_FULLNAME = "invalid_fullname";

    /**
     * Bundle keys under which onSaveInstanceState records the visibility of the SMS section.
     */
    private static final String BTN_SAVE_VISIBILITY = "btn_save_visibility";
    private static final String BTN_CONFIRMSMS = "btn_confirmsms";
    private static final String ET_REGISTER_CONFIRMS_SMS = "et_register_confirms_sms";
    private static final String REGISTRATION_SMS_RIGHT = "registration_sms_right";
    private static final String REGISTRATION_SMS_LAYOUT = "registration_sms_layout";
    private static final String REGISTRATION_SMS = "registration_sms";

    private static final String USER_REGISTERED = "USER_REGISTERED";
    private static final String SAVE_PROFILE_DATA = "save_profile_data";
    private static final String FULLNAME_NOT_ALLOWED = "fullname_not_allowed";
    private static final String GADGET = "gadget";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, otherwise Android throws, so it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);
        // The validation icons are looked up before the set*Valid calls below; without them those
        // calls would find null fields and do nothing.
        initValidationButtons();
        // All three inputs start in the not-validated state until their watchers see text.
        setFullnameValid(false);
        setPhoneValid(false);
        setPasswordValid(false);

        etName = (EditText) findViewById(R.id.etFullName);
        etName.setOnTouchListener(this);
        etName.setHint(Utils.getString(R.string.txt_tvFullName_str));

        tapHereLayaut = (TextView) findViewById(R.id.tapHereLayaut);

        etPhoneNumber = (EditText) findViewById(R.id.etEmail);
        etPhoneNumber.setOnTouchListener(this);

        etPassword = (EditText) findViewById(R.id.etPassword);
        etPassword.setOnTouchListener(this);

        // Needs etName, etPhoneNumber and etPassword assigned above, since the watchers are
        // attached to them directly.
        setTextChabgedListeners();


        contentProgress = (ContentLoadingProgressBar) findViewById(R.id.contentProgress);

        btnSave = (Button) findViewById(R.id.btnSave);
        btnSave.setOnClickListener(view -> saveProfile());

        profileImage = (ImageView) findViewById(R.id.profileImage);
        profileMask = (ImageView) findViewById(R.id.profileMask);
        // The mask may be missing from the layout, in which case the avatar photo cannot be taken.
        if (profileMask != null) {
            profileMask.setOnClickListener(view -> takePhoto());
        }

        mainScrollView = (ScrollView)findViewById(R.id.mainScrollView);

        checkNumberText = (TextView)findViewById(R.id.checkNumberText);

        RelativeLayout backLayoutRegistrer = (RelativeLayout)findViewById(R.id.backLayoutRegistrer);
        checkNumberLayout = (RelativeLayout)findViewById(R.id.checkNumberLayout);
        checkNumberLayout.setVisibility(View.GONE);

        registrationSms = (ImageView) findViewById(R.id.registrationSms);
        registrationSmsLayout = (RelativeLayout) findViewById(R.id.registrationSmsLayout);
        etRegisterConfirmsSms = (EditText) findViewById(R.id.etRegisterConfirmsSms);
        btnConfirmSms = (Button) findViewById(R.id.btnConfirmSms);
        registrationSmsRight = (ImageView) findViewById(R.id.registrationSmsRight);
        timeCounter = (TextView) findViewById(R.id.timeCounter);

        RelativeLayout registerAgainBtn = (RelativeLayout) findViewById(R.id.registerAgainBtn);

        registrationFullname = (ImageView) findViewById(R.id.registrationFullname);
        registrationPhone = (ImageView) findViewById(R.id.registrationPhone);
        registrationPassword = (ImageView) findViewById(R.id.registrationPassword);

        // The SMS code section stays hidden until a registration succeeds.
        switchSmsCodeVisibility(false);


        if (backLayoutRegistrer != null) {
            backLayoutRegistrer.setOnClickListener(v -> onBackPress());
        }

        // Confirms with the phone field value, which validateFields has already normalised with
        // correctPhone, plus the current password text; an empty code only shows a toast.
        btnConfirmSms.setOnClickListener(v -> {
            String confirmSms = etRegisterConfirmsSms.getText().toString();
            if (confirmSms.isEmpty()) {
                Utils.makeTaost(Utils.getString(R.string.txt_empty_sms_code));
            }else {
                onSmsValidate(phone, etPassword.getText().toString(), confirmSms);
            }
        });

        if (registerAgainBtn != null) {
            registerAgainBtn.setOnClickListener(v -> onRegisterAgain());
        }

        // Clears whatever is stored under the login_pass preference before a new account is
        // created.
        Pref.setString("login_pass", "");

        // If no permission dialog is needed the camera overlay starts now; otherwise it starts
        // from onRequestPermissionsResult once the camera is allowed.
        if (!CameraPermissionChecker.detectIfNeedDialog(this)){
            initOverlay();
        }

        // Sends a logout request through TypedRequests as the screen opens.
        new TypedRequests.UserLogout().make();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        // Starts the overlay only when the permission result reports the camera as allowed; a
        // denial leaves the avatar on the default image path.
        if (CameraPermissionChecker.isCameraAllowed(permsRequestCode, permissions, grantResults)){
            initOverlay();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only visibility is saved; registrationSmsRight is saved as a raw int because its hidden
        // state is INVISIBLE rather than GONE.
        outState.putBoolean(BTN_SAVE_VISIBILITY, isViewVisible(btnSave));
        outState.putBoolean(BTN_CONFIRMSMS, isViewVisible(btnConfirmSms));
        outState.putBoolean(ET_REGISTER_CONFIRMS_SMS, isViewVisible(etRegisterConfirmsSms));
        outState.putInt(REGISTRATION_SMS_RIGHT,registrationSmsRight == null ? View.INVISIBLE : registrationSmsRight.getVisibility());
        outState.putBoolean(REGISTRATION_SMS_LAYOUT, isViewVisible(registrationSmsLayout));
        outState.putBoolean(REGISTRATION_SMS, isViewVisible(registrationSms));
    }

    /**
     * A null view counts as not visible, so a view missing from the layout is saved as false.
     */
    private boolean isViewVisible(View btnSave) {
        return btnSave != null && btnSave.getVisibility()==View.VISIBLE;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved booleans are mapped back to VISIBLE or GONE, mirroring what
        // switchSmsCodeVisibility and showCodeInput set.
        boolean isBtnSaveVisible = savedInstanceState.getBoolean(BTN_SAVE_VISIBILITY);
        if (btnSave!=null) {
            btnSave.setVisibility(isBtnSaveVisible?View.VISIBLE:View.GONE);
        }
        boolean isBtnConfirmSms = savedInstanceState.getBoolean(BTN_CONFIRMSMS);
        if (btnConfirmSms!=null) {
            btnConfirmSms.setVisibility(isBtnConfirmSms?View.VISIBLE:View.GONE);
        }
        boolean isRegisterConfirmsSms = savedInstanceState.getBoolean(ET_REGISTER_CONFIRMS_SMS);
        if (etRegisterConfirmsSms!=null) {
            etRegisterConfirmsSms.setVisibility(isRegisterConfirmsSms?View.VISIBLE:View.GONE);
        }
        int isRegistrationSmsRight = savedInstanceState.getInt(REGISTRATION_SMS_RIGHT);
        registrationSmsRight.setVisibility(isRegistrationSmsRight);

        boolean isRegistrationSmsLayout = savedInstanceState.getBoolean(REGISTRATION_SMS_LAYOUT);
        if (registrationSmsLayout!=null) {
            registrationSmsLayout.setVisibility(isRegistrationSmsLayout?View.VISIBLE:View.GONE);
        }
        boolean isRegistrationSms = savedInstanceState.getBoolean(REGISTRATION_SMS);
        if (registrationSms!=null) {
            registrationSms.setVisibility(isRegistrationSms?View.VISIBLE:View.GONE);
        }
    }

    private void setTextChabgedListeners(){

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The name turns valid at three characters: "Al" (2) shows the not-validated icon,
                // "Ann" (3) the validated one.
                if (s.length()<ALLOWED_SYMBOLS_IN_NAME) {
                    setFullnameValid(false);
                }else {
                    setFullnameValid(true);
                }
            }
        });

        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Phone and password are only checked for being non-empty here; the phone is
                // normalised later by validateFields.
                if (s.length()==0) {
                    setPhoneValid(false);
                }else {
                    setPhoneValid(true);
                }
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length()==0) {
                    setPasswordValid(false);
                }else {
                    setPasswordValid(true);
                }
            }
        });

    }

    private void initValidationButtons(){
        registrationFullnameValidated    = (ImageView)findViewById(R.id.registrationFullnameValidated);
        registrationFullnameNotValidated = (ImageView)findViewById(R.id.registrationFullnameNotValidated);
        registrationPhoneRightValidated     = (ImageView)findViewById(R.id.registrationPhoneRightValidated);
        registrationPhoneRightNotValidated  = (ImageView)findViewById(R.id.registrationPhoneRightNotValidated);
        registrationPasswordRightValidated  = (ImageView)findViewById(R.id.registrationPasswordRightValidated);
        registrationPasswordRightNotValidated  = (ImageView)findViewById(R.id.registrationPasswordRightNotValidated);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden icon's space, so swapping the two icons of a
     * pair does not shift the layout.
     */
    protected int getVisibility(boolean valid) {
        return valid?View.VISIBLE:View.INVISIBLE;
    }

    private void setFullnameValid(boolean name){
        if (registrationFullnameValidated != null && registrationFullnameNotValidated != null){
            registrationFullnameValidated.setVisibility(getVisibility(name));
            registrationFullnameNotValidated.setVisibility(getVisibility(! name));
        }
    }

    private void setPhoneValid(boolean phone){
        if (registrationPhoneRightValidated != null && registrationPhoneRightNotValidated != null){
            registrationPhoneRightValidated.setVisibility(getVisibility(phone));
            registrationPhoneRightNotValidated.setVisibility(getVisibility(! phone));
        }
    }

    private void setPasswordValid(boolean password){
        if (registrationPasswordRightValidated != null && registrationPasswordRightNotValidated != null) {
            registrationPasswordRightValidated.setVisibility(getVisibility(password));
            registrationPasswordRightNotValidated.setVisibility(getVisibility(! password));
        }
    }

    /**
     * Returning false leaves the touch to the view's normal handling, so focus and cursor
     * placement still happen.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the first touch after a resume schedules the scroll and records the touched input.
        if (!scrollToBottomWas) {
            scrollToBottom();
            scrollToBottomWas = true;
            if (v instanceof EditText)
                currentEditText = v;
        }
        return false;
    }

    private void scrollToBottom() {
        // Waits one second before scrolling to the bottom and refocusing the recorded input.
        Pref.mainLoopHandler.postDelayed(this::focusToTop, 1000);
    }

    final void focusToTop() {
        scrollDown();
        if (currentEditText != null) {
            currentEditText.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        scrollToBottomWas = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Posted so the scroll runs after the view has been laid out for the new configuration.
        Pref.mainLoopHandler.post(this::scrollDown);
    }

    final void scrollDown() {
        if (mainScrollView != null) {
            mainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }

    private void showAvatar(Bitmap bm) {
        profileImage.setImageBitmap(bm);
    }

    /**
     * The first tap captures a picture, the next tap hides it and restarts the camera, alternating
     * from then on.
     */
    private void takePhoto() {
        isPhotoTaken = ! isPhotoTaken;
        if (isPhotoTaken) {
            tapHereLayaut.setVisibility(View.GONE);
            if (camera != null) {
                try {
                    // The picture arrives asynchronously in onPictureFromCamera; if capture
                    // throws, the default avatar is shown instead.
                    camera.takePicture(shutterCallback, null, (data, takenCamera) -> onPictureFromCamera(data));
                } catch (Exception ex){
                    loadFakeImage();
                    ex.printStackTrace();
                }
            }else{
                loadFakeImage();
            }
        }else{
            // Hides the previous picture and shows the hint and recording mask while the camera
            // runs again.
            profileImage.setVisibility(View.INVISIBLE);
            tapHereLayaut.setVisibility(View.VISIBLE);
            profileMask.setImageResource(R.drawable.registration_logo_mask_recording);
            startCamera();
        }
    }

    /**
     * A shutter callback that does nothing, handed to takePicture.
     */
    private final Camera.ShutterCallback shutterCallback = () -> {
    };

    private void loadFakeImage() {
        profileImage.setImageResource(R.drawable.default_avatar);
    }

    /**
     * Scales the JPEG bytes to the avatar width and keeps the bitmap in newAvatar, which
     * makeRegisterRequest later uploads.
     */
    private void onPictureFromCamera(byte[] data) {
        profileImage.setVisibility(View.VISIBLE);
        profileMask.setImageResource(R.drawable.registration_logo_mask_recorded);
        newAvatar = setBitmapMatrix(data, AVATAR_FROM_CAMERA_WIDTH);
        compressAvatar(newAvatar);
        showAvatar(newAvatar);
    }

    /**
     * Copies the input texts into the fields that validateFields and the request read; it must run
     * before validateFields, which calls equals on pwd and phone.
     */
    protected void fillFieldsValues(){
        pwd = etPassword.getText().toString();
        fullname = etName.getText().toString();
        phone = etPhoneNumber.getText().toString();
    }


    /**
     * Validates inputed fields
     * @return true if input is valid
     */
    protected boolean validateFields() {
        // Checks stop at the first failure with a single toast, in the order name length,
        // password, phone; only when all pass is the phone rewritten by correctPhone.
        if (fullname != null && fullname.length()<ALLOWED_SYMBOLS_IN_NAME) {
            Utils.makeTaost(Utils.getString(R.string.txt_name_must_have_3symbols));
        } else if (pwd.equals("")) {
            Utils.makeTaost(Utils.getString(R.string.txt_empty_passwords));
            setPasswordValid(false);
        } else if (phone.equals("")) {
            Utils.makeTaost(Utils.getString(R.string.txt_empty_phone));
            setPhoneValid(false);
        } else {
            phone = correctPhone(phone);
            if (fullname.equals("")) {
                setFullnameValid(false);
                Utils.makeTaost(Utils.getString(R.string.txt_empty_name_email));
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Drops the avatar bitmap and cancels any running countdown so no further posts reach the
        // destroyed activity.
        if (profileImage!=null) {
            profileImage.setImageBitmap(null);
            profileImage.setOnClickListener(null);
        }
        if (codeInputTimer!=null) {
            try {
                codeInputTimer.cancel();
                codeInputTimer.purge();
            }catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Sends the registration request with the entered profile data
     */
    private void saveProfile() {

        FlurryUtils.logEvent(SAVE_PROFILE_DATA);

        Utils.vibrate();
        // Registration is posted to the main looper instead of running inline in the click
        // handler.
        registerAfterSocketConnect();
    }

    private void registerAfterSocketConnect() {
        new Handler(Looper.getMainLooper()).post(this::makeRegisterRequest);
    }

    final void makeRegisterRequest(){
        // Compresses the current avatar; when the result is null no image parameter is attached to
        // the request.
        byte[] newAvatarData = compressAvatar(newAvatar);

        fillFieldsValues();
        // A failed validation returns without setting isBlocked, so the user can correct the input
        // and submit again.
        if (validateFields()) {
            if (!isBlocked){
                isBlocked = true;
                RegisterDataContaner registerDataContaner = getRegisterDataContainer();
                registerDataContaner.fullname = fullname;
                registerDataContaner.pwd = pwd;
                registerDataContaner.phone = phone;
                registerDataContaner.platform = "Android";
                registerDataContaner.device = GADGET;
                // The compile timestamp is divided by 1000, turning milliseconds into seconds,
                // e.g. 1500000000000 becomes "1500000000".
                registerDataContaner.build = String.valueOf(GetCompilationTime.getAppCompilationTimestamp() / 1000);
                registerDataContaner.isGadget = true;
                registerDataContaner.isActual = true;
                if (newAvatarData!=null) {
                    // The avatar is sent as a ComplexParameter named image carrying a file name,
                    // MIME type and a WeakReference to the JPEG bytes.
                    Map<String, Object> complexPar = new HashMap<>();
                    complexPar.put("image_file", "image.jpg");
                    complexPar.put("image_type", "image/jpeg");
                    complexPar.put("image_byte", new WeakReference<>(newAvatarData));
                    registerDataContaner.image = new ComplexParameter<>("image", complexPar);
                    MLog.w("profile", "upload new avatar");
                }

                if (contentProgress!=null) {
                    contentProgress.setVisibility(View.VISIBLE);
                }

                registerProfile(registerDataContaner);
            }
        }
    }

    /**
     * Factory for the request container, protected so a subclass can supply its own container
     * type.
     */
    protected RegisterDataContaner getRegisterDataContainer(){
        return new RegisterDataContaner();
    }

    @Override
    protected void onRegisterResultFail(int code, String newFullname, String error) {
        // Every failure unblocks submission and hides the progress bar, whatever the code.
        isBlocked = false;
        showProgress(false);
        // For 302 an empty newFullname means the phone is already registered; otherwise the name
        // is taken and the server's suggested name replaces the input.
        if (code == 302) {
            if (newFullname.isEmpty()) {
                Utils.makeTaost(Utils.getString(R.string.txt_already_registered));
                setPhoneValid(false);
            } else {
                if (etName != null)
                    etName.setText(newFullname);
                Utils.makeTaost(Utils.getString(R.string.txt_someone_taken));
            }
        }
        // 423 marks all fields invalid and asks for an app update, 400 marks them invalid without
        // a toast, and 403 is resolved by onForbidden from the error text.
        if (code == 423) {
            setPhoneValid(false);
            setFullnameValid(false);
            setPasswordValid(false);
            Utils.makeTaost(Utils.getString(R.string.txt_need_update));
        }else if(code==400){
            setPhoneValid(false);
            setFullnameValid(false);
            setPasswordValid(false);
        }
        if (code==403){
            onForbidden(error);
        }
    }

    @Override
    protected void onRegisterResultOk() {
        // Saves the phone and password, then clears the stored user id on the login controller.
        storeLoginData(phone, pwd);

        //flurry: search by phone
        FlurryUtils.logEvent(USER_REGISTERED, FlurryUtils.track("email", phone, null));

        MainApplication.loginController().setOurUserId(null);
        setPhoneValid(true);
        setFullnameValid(true);
        setPasswordValid(true);
        // Inputs are locked so the registered values cannot change while the SMS code is pending;
        // register-again resubmits the same values.
        blockButtonsAndInput();
        // On a second or third attempt the register-again panel shown by gotoNextState is hidden
        // again before the next countdown starts.
        if (confirmSmsState==THIRD_TRY_TO_REGISTER || confirmSmsState==SECOND_TRY_TO_REGISTER) {
            if (checkNumberLayout!=null) {
                checkNumberLayout.setVisibility(View.GONE);
            }
        }
        showCodeInput();
        isBlocked = false;
        showProgress(false);
    }

    /**
     * Greys the icons with the base class colour filter, disables the inputs at half opacity and
     * removes the avatar tap listener so the photo can no longer change.
     */
    protected void blockButtonsAndInput(){
        if (registrationFullnameValidated!=null) registrationFullnameValidated.setColorFilter(getColorMatrix());
        if (registrationPhoneRightValidated!=null) registrationPhoneRightValidated.setColorFilter(getColorMatrix());
        if (registrationPasswordRightValidated!=null) registrationPasswordRightValidated.setColorFilter(getColorMatrix());
        if (registrationFullname!=null) registrationFullname.setColorFilter(getColorMatrix());
        if (registrationPhone!=null) registrationPhone.setColorFilter(getColorMatrix());
        if (registrationPassword!=null) registrationPassword.setColorFilter(getColorMatrix());

        if (etName!=null) {
            etName.setEnabled(false);
            etName.setAlpha(0.5f);
        }
        if (etPhoneNumber!=null) {
            etPhoneNumber.setEnabled(false);
            etPhoneNumber.setAlpha(0.5f);
        }
        if (etPassword!=null) {
            etPassword.setEnabled(false);
            etPassword.setAlpha(0.5f);
        }
        if (profileMask!=null) {
            profileMask.setOnClickListener(null);
        }
        if (tapHereLayaut!=null) {
            tapHereLayaut.setVisibility(View.GONE);
        }
    }

    /**
     * Show sub menu with waiting sms code requirement
     */
    private void showCodeInput() {
        // Without the save button the countdown is not started at all.
        if (btnSave != null) {
            btnSave.setVisibility(View.GONE);

            // Trace: state 0 gives 50 s and becomes 1; after register-again at state 2 it gives 30
            // s and becomes 3; at state 4 the else branch gives 20 s and becomes 5.
            if (confirmSmsState==CONFIRM_SMS_FIRST_STATE) {
                timerCount = TIMER_COUNT;
            }else if (confirmSmsState==SECOND_TRY_TO_REGISTER) {
                timerCount = SECOND_TIMER_COUNT;
            }else {
                timerCount = THIRD_TIMER_COUNT;
            }

            confirmSmsState++;

            switchSmsCodeVisibility(true);

            // Any previous timer is cancelled first so two timers never decrement the same
            // timerCount.
            if (codeInputTimer !=null) {
                codeInputTimer.cancel();
                codeInputTimer.purge();
                codeInputTimer = null;
            }
            if (timeCounter!=null) {
                timeCounter.setVisibility(View.VISIBLE);
            }
            startFirstTimer();
        }
    }

    private void startFirstTimer() {
        codeInputTimer = new Timer();
        //counts the code waiting time down once per second
        codeInputTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // At zero the timer cancels itself and posts gotoNextState; the zero value is
                // still shown below, so a 50 s wait displays 00:50 down to 00:00, 51 ticks in all.
                if (timerCount==0) {
                    if (codeInputTimer!=null) {
                        codeInputTimer.cancel();
                        codeInputTimer.purge();
                        codeInputTimer = null;
                    }
                    new Handler(Looper.getMainLooper()).post(ProfileRegister.this::gotoNextState);
                }
                // Copied into a final local because timerCount is decremented right after the post
                // and the lambda runs later.
                final int count = timerCount;
                new Handler(Looper.getMainLooper()).post(() -> updateTimerUi(count));
                timerCount--;
            }
        }, 0, 1000);
    }

    final void updateTimerUi(int count) {
        if (timeCounter!=null) {
            String timerCountString = String.valueOf(count);
                // Single digits get a leading zero: 7 becomes "00:07", while 30 becomes "00:30".
                timeCounter.setText("00:" + (timerCountString.length() > 1 ? timerCountString : "0" + timerCountString));
        }
    }

    /**
     * Called when a countdown ends: states 1, 3 and 5 become 2, 4 and 6.
     */
    final void gotoNextState() {
        confirmSmsState++;
        if (timeCounter!=null) {
            timeCounter.setVisibility(View.GONE);
        }
        // At 2 and 4 the register-again panel appears with the first or second prompt text,
        // inviting the user to resend the registration.
        if (confirmSmsState==SECOND_TRY_TO_REGISTER || confirmSmsState==THIRD_TRY_TO_REGISTER) {
            if (checkNumberLayout!=null) {
                checkNumberLayout.setVisibility(View.VISIBLE);
            }
            if (checkNumberText!=null) {
                if (confirmSmsState==SECOND_TRY_TO_REGISTER) {
                    checkNumberText.setText(Utils.getString(R.string.txt_request_code_again1));
                }else {
                    checkNumberText.setText(Utils.getString(R.string.txt_request_code_again2));
                }
            }
            if (mainScrollView!=null) {
                // Posted to the scroll view so scrolling happens after the newly shown panel has
                // been laid out.
                mainScrollView.post(() -> {
                    if (mainScrollView!=null) {
                        mainScrollView.scrollTo(0, mainScrollView.getBottom());
                    }
                });
            }
        }
        // Reached only after the third countdown, when the code is fetched from the server instead
        // of offering another retry.
        if (confirmSmsState == WE_FOUND_CODE) {

            showAlertWithConfirmation();
        }
    }

    private void showAlertWithConfirmation() {
        // Requests the code for the registered phone; a result goes to onGeneratedCode and errors
        // are ignored, leaving the user to type the code.
        new TypedRequests.SmsGetCodeWResp()
                .setPhone(phone)
                .getObservable()
                .subscribe(smsGetCodeWRespParser -> {
                            onGeneratedCode(smsGetCodeWRespParser.code);
                        },
                        throwable -> {
                        });
    }

    private void onGeneratedCode(String smsCode) {
        // A null code becomes an empty string so the input and the confirm action always get a
        // string.
        if (smsCode==null) {
            smsCode = "";
        }
        final String generatedSmsCode = smsCode;
        if (etRegisterConfirmsSms!=null) {
            // The code is filled into the input first, so after Cancel it can still be submitted
            // with the confirm button.
            etRegisterConfirmsSms.setText(generatedSmsCode);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(Utils.getString(R.string.txt_found_code));
        builder.setCancelable(true);
        // Yes submits the fetched code with the current password text, the same call the confirm
        // button makes.
        builder.setPositiveButton(R.string.txt_yes, (dialog, which) -> {
            Utils.vibrate();
            onSmsValidate(phone, etPassword.getText().toString(), generatedSmsCode);
            dialog.cancel();
        });
        builder.setNegativeButton(Utils.getString(R.string.txt_cancel), (dialog, which) -> {
            Utils.vibrate();
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void onRegisterAgain() {
        // Shows progress and resubmits the locked field values, which on success runs
        // onRegisterResultOk and the next, shorter countdown.
        showProgress(true);
        makeRegisterRequest();
    }

    @Override
    protected void showProgress(final boolean isShow) {
        if (contentProgress!=null) {
            contentProgress.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void switchSmsCodeVisibility(boolean show) {
        if (registrationSms!=null)        registrationSms.setVisibility(show?View.VISIBLE:View.GONE);
        if (registrationSmsLayout!=null)  registrationSmsLayout.setVisibility(show?View.VISIBLE:View.GONE);
        if (etRegisterConfirmsSms!=null)  etRegisterConfirmsSms.setVisibility(show?View.VISIBLE:View.GONE);
        if (btnConfirmSms!=null)          btnConfirmSms.setVisibility(show?View.VISIBLE:View.GONE);
        // This icon uses INVISIBLE when hidden, unlike the other SMS views, which use GONE.
        if (registrationSmsRight!=null)   registrationSmsRight.setVisibility(show?View.VISIBLE:View.INVISIBLE);
        if (timeCounter!=null)            timeCounter.setVisibility(show?View.VISIBLE:View.GONE);
    }

    /**
     * On 403 error
     * @param error - error description from the server
     */
    private void onForbidden(String error) {
        // Only the two known name errors mark the name field invalid and stop here.
        if (!error.isEmpty()) {
            if (error.equals(FULLNAME_NOT_ALLOWED)) {
                Utils.makeTaost(Utils.getString(R.string.txt_name_not_allowed));
                setFullnameValid(false);
                return;
            }else if (error.equals(INVALID_FULLNAME)) {
                Utils.makeTaost(Utils.getString(R.string.txt_wrong_name));
                setFullnameValid(false);
                return;
            }
        }
        // Any other 403 text, including an empty one, shows the generic server error and logs it
        // with the error text appended.
        Utils.makeTaost(Utils.getString(R.string.txt_server_error));
        Logger.i(REGISTRATION_ACTIVITY_BASE, Utils.getString(R.string.txt_server_error) + "_" + StringUtils.getOrEmpty(error), true);
    }
}
