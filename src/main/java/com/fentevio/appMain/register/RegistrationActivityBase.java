/*
 * Shared base for registration screens, extending the camera overlay activity. registerProfile
 * copies a RegisterDataContaner into a Register request and routes the outcome to the abstract
 * success and failure hooks. onSmsValidate checks the SMS confirmation code, then stores the login
 * and hands control to the login flow. Subclasses supply showProgress and the result hooks; the
 * static correctPhone and the avatar and grayscale helpers do not depend on request state.
 */
package com.fentevio.appMain.register;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.fentevio.appMain.appSettings.CONST;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.CameraOverlayActivity;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.BaseErrorParser;
import com.fentevio.appMain.server.errorHandlers.RegisterErrorParser;
import com.fentevio.appMain.server.handlers.EmptyParser;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.io.ByteArrayOutputStream;

public abstract class RegistrationActivityBase extends CameraOverlayActivity {

    protected final String USER_REGISTERED_AND_CONFIRMED_SMS = "user_registered_and_confirmed_sms";
    protected final String EMAIL = "email";

    protected void registerProfile(RegisterDataContaner data) {
        final TypedRequests.Register register = new TypedRequests.Register();
        register.setFullname(data.fullname);
        register.setPassword(data.pwd);
        register.setPhone(data.phone);
        register.setPlatform(data.platform);
        register.setDevice(data.device);
        register.setBuild(data.build);
        register.setGadget(data.isGadget);
        register.setActual(data.isActual);
        if (data.image != null) {
            register.setImage(data.image);
        }
        // The subscription reports a result only through the hooks; an error that is not a
        // RegisterErrorParser reaches neither hook.
        register.getObservable().subscribe((EmptyParser ss) -> {
            onRegisterResultOk();
        }, ee -> {
            if (ee instanceof RegisterErrorParser) {
                final RegisterErrorParser error = (RegisterErrorParser) ee;
                onRegisterResultFail(error.getCode(), error.newFullname, error.error);
            }
        });
    }

    protected abstract void onRegisterResultOk();

    protected abstract void onRegisterResultFail(int resultCode, String newFullname, String error);

    protected abstract void showProgress(boolean show);

    /**
     * Returns null for a null bitmap, otherwise the JPEG bytes at quality 70.
     */
    protected byte[] compressAvatar(Bitmap bitmap) {
        byte[] res = null;
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            res = stream.toByteArray();
        }
        return res;
    }


    /**
     * Leading prefixes are tested before non-digits are removed, so they are only stripped when
     * they are the very first characters. For example, "0079123456789" loses "00" and gives
     * "79123456789", and "89123456789" becomes "79123456789". "+7 (912) 345" matches no prefix and
     * just drops non-digits, giving "7912345". A null input throws on length().
     */
    public static String correctPhone(String input) {
        if (input.length() > 1 && input.indexOf("00") == 0) {
            input = input.substring(2);
        }
        // Runs after the "00" step, so "0012" first becomes "12", while "000" becomes "0" and then
        // "".
        if (input.length() > 0 && input.indexOf("0") == 0) {
            input = input.substring(1);
        }
        if (input.length() > 2 && input.indexOf("89") == 0) {
            input = "79" + input.substring(2);
        }
        return input.replaceAll("\\D+", "");
    }

    protected void onSmsValidate(String login, String password, String confirmCode) {
        // Progress is shown before the request. Success hides it, and so does any BaseErrorParser
        // error; 403 and 304 also get their own toast, while other codes only hide the progress.
        showProgress(true);
        new TypedRequests.UserSmsValidation()
                .setCode(confirmCode)
                .setPhone(login)
                .getObservable().subscribe(ss -> {
            showProgress(false);
            Utils.makeTaost(Utils.getString(R.string.txt_you_registered));
            // Credentials, and that the next home visit is the account's first, are stored before
            // control passes to the login flow.
            FlurryUtils.logEvent(USER_REGISTERED_AND_CONFIRMED_SMS, FlurryUtils.track(EMAIL, login, null));
            storeLoginData(login, password);
            Pref.setInt(CONST.FIRST, 1);
            MainApplication.loginController().getLoginDetector().passLogoffToLoginActivity();
        }, ee -> {
            if (ee instanceof BaseErrorParser) {
                final BaseErrorParser error = (BaseErrorParser) ee;
                showProgress(false);
                final int code = error.getCode();
                if (code == 403) {
                    Utils.makeTaost(Utils.getString(R.string.txt_wrong_validation_code));
                } else if (code == 304) {
                    Utils.makeTaost(Utils.getString(R.string.txt_already_validated));
                }
            }
        });
    }

    /**
     * Saturation 0 gives a grayscale filter; a new filter is built on each call.
     */
    protected ColorMatrixColorFilter getColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        return filter;
    }

    /**
     * Delegates to the activity's standard back handling.
     */
    protected void onBackPress() {
        onBackPressed();
    }

    public void storeLoginData(String login, String password) {
        MainApplication.loginController().storeLoginData(login, password);
    }

}
