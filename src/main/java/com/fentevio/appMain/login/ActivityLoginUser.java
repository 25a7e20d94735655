/*
 * Login screen that reads the typed email and password on each click and passes them to the
 * inherited login with a type code: 0 for the login button and status bar, 1 and 2 for the two
 * social buttons. On start it prefills the fields from saved preferences and wires the guest,
 * forgot-password and registration actions. The camera overlay starts at once if no permission
 * dialog is needed; otherwise it starts from the permission callback once the camera is allowed.
 */
package com.fentevio.appMain.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentevio.appMain.LoginSocial.LoginSocialClient;
import com.fentevio.appMain.LoginSocial.OauthWebViewDialog;
import com.fentevio.appMain.activityLauncher.MainActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.utils.OnActionCallback;
import com.fentevio.appMain.utils.camera.CameraPermissionChecker;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;
import com.jakewharton.rxbinding.view.RxView;

public class ActivityLoginUser
        extends ActivityLoginUserBase
        implements
        OauthWebViewDialog.OuathDialogClient,
        LoginSocialClient,
        OnActionCallback {

    private static final String CONNECTING = "Connecting ...";
    /**
     * Matched in onActivityResult to reload the saved credentials after registration returns.
     */
    public static final int REGISTER_ACTIVITY_REQUEST_CODE = 3;

    public EditText etLogin;

    public EditText etPassword;

    SurfaceView cameraSurface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.w("login",  "<<<fentevio>>> LoginActivity started ");
        MLog.e("login","onCreate");

        setContentView(R.layout.activity_login);
        etLogin = (EditText) findViewById(R.id.etLogin);
        etPassword = (EditText) findViewById(R.id.etPassword);

        // Both views feed one click stream, and the field text is read at click time, not at
        // setup.
        RxView.clicks(findViewById(R.id.btnLogin)).mergeWith(RxView.clicks(findViewById(R.id.statusBar)))
                .subscribe(event->{
                    login(etLogin.getText().toString(), etPassword.getText().toString(),0);
                });

        RxView.clicks(findViewById(R.id.btnFacebook)).subscribe(event->login(etLogin.getText().toString(), etPassword.getText().toString(),1));

        RxView.clicks(findViewById(R.id.btnTwitter)) .subscribe(event->login(etLogin.getText().toString(), etPassword.getText().toString(),2));

        RxView.clicks(findViewById(R.id.tvNewAccount)).subscribe(event->onRegistrationClicked());

        // Restores the last email; the password is restored below only for type-0 logins.
        etLogin.setText(Pref.getString("login_email"));

        // A missing login_type defaults to 0, so the saved password is still prefilled then.
        if (Pref.getInt("login_type",0)==0)
            etPassword.setText(Pref.getString("login_pass"));

        {
            ImageView tvGuest = (ImageView) findViewById(R.id.tvGuest) ;
            // Checked for null so the screen still works if the layout has no guest view.
            if (tvGuest != null)
                tvGuest.setOnClickListener(view -> startMainActivity(true));
        }

        {
            RelativeLayout statusBar =  (RelativeLayout) findViewById(R.id.statusBar) ;
            statusBar.setOnClickListener(view -> login(etLogin.getText().toString(), etPassword.getText().toString(),0));
        }

        {
            View forgotPassword = findViewById(R.id.tvForgotPassword);
            if (forgotPassword != null) {
                forgotPassword.setOnClickListener(v -> restorePassword());
            }
        }

        // When a permission dialog is shown, the overlay waits for onRequestPermissionsResult
        // instead.
        if (!CameraPermissionChecker.detectIfNeedDialog(this)) {
            initOverlay();
        }
    }//end onCreate()

    @Override
    protected void setLoginField(String phone) {
        etLogin.setText(phone);
    }

    @Override
    protected void setPassField(String pass) {
        etPassword.setText(pass);
    }

    @Override  // Camera permissions collaboration
    public void onRequestPermissionsResult(int permsRequestCode,  @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If the camera is not allowed, the overlay is not initialized here.
        boolean binitCam = CameraPermissionChecker.isCameraAllowed(permsRequestCode, permissions, grantResults);
        if (binitCam)  {
            initOverlay();
    }   }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads both fields for this request code whatever the resultCode, so a cancelled
        // registration also resets them to the saved values.
        if (requestCode == REGISTER_ACTIVITY_REQUEST_CODE) { //new user registered and returned back to login
            etLogin.setText(Pref.getString("login_email"));
            etPassword.setText(Pref.getString("login_pass"));
        }
    }

    private void startMainActivity(boolean isGuest) {
        // When the launched activity finishes, the launcher calls back into
        // onLauncherActivityResult.
        new MainActivityLauncher(() -> onLauncherActivityResult()).launch(isGuest);
    }

}
