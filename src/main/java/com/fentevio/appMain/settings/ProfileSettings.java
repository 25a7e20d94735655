/*
 * Shows the current user's profile as a settings screen and sends edits back to the server. When
 * the view is created, it binds the widgets and loads country and language tables from bundled
 * JSON assets into sorted display lists, with maps in both directions between code and name. It
 * preselects entries from the device locale and reads the stored user record to fill the fields.
 * The Save button gathers the fields into a profile-edit request after password checks, while the
 * bot-mode radio group sends its own request as soon as it changes and rolls back if that request
 * is refused. Avatar picking goes through a photo menu and comes back via onResult, which reloads
 * only the avatar.
 */
package com.fentevio.appMain.settings;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.followers.utils.ShareTextFlavors;
import com.fentevio.appMain.images.ImagePickInitor;
import com.fentevio.appMain.images.ImagePickResultHandler;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.model.db.WorkerObservable;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.server.errorHandlers.ProfileEditErrorParser;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfileSettings extends SettingsInterface implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Bot-mode values compared with the stored user record and sent by the mode request: 2 is the
     * rbImBot choice and 1 is any other choice.
     */
    public static final int BOT_MODE = 2;
    private final static int REPORTER_MODE = 1;
    /**
     * Gender strings sent in the profile-edit request; the stored gender is compared with MALE.
     */
    public final static String MALE = "male";
    public final static String FEMALE = "female";
    private RadioGroup rgBotMode;
    private SwitchCompat groupForFollower;
    private RadioGroup groupForShare;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private TextView etFullName;
    private TextView etEmail;
    private EditText birthdayField;
    private ImageView profileImage;
    private CheckBox gpsIncognitoField;
    private String pwd;
    private String email;
    private String region = "";
    private String confirmPasswordText;
    private Spinner countryField;
    private Spinner languageField;
    private Spinner secondLanguageField;
    private EditText regionField;
    /**
     * Sorted display names of countries. Spinner positions index into this list, so its order must
     * stay fixed once the adapter is built.
     */
    private final List<String> countries = new ArrayList<>();
    /**
     * Country code to display name, from countries.json; turns locale and stored codes into
     * spinner positions.
     */
    private final Map<String, String> countriesMap = new HashMap<>();
    /**
     * Reverse of countriesMap, from display name to code, used when saving; if two codes share a
     * name, the one read later wins.
     */
    private final Map<String, String> countriesNameMap = new HashMap<>();
    /**
     * Language code to display name, from languages.json; both language spinners share the sorted
     * languages list.
     */
    private final Map<String, String> languageMap = new HashMap<>();
    private final List<String> languages = new ArrayList<>();
    private final Map<String, String> languagesNameMap = new HashMap<>();
    private Button btnSave;
    /**
     * Analytics event names logged by onClick.
     */
    private static final String PICK_DATA_FROM_PROFILE = "pick_data_from_profile";
    private static final String SAVE_PROFILE_DATA = "save_profile_data";


    private RadioGroup genderRadioGroup;
    /**
     * Id of the bot-mode button shown as current, or -1 when none is checked, which matches
     * RadioGroup's no-selection id; onCheckedChanged uses it to restore the last accepted choice.
     */
    private int botModeCheckedId = -1;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(false);

        View view = inflater.inflate(R.layout.profile_settings, null);

        rgBotMode = (RadioGroup) view.findViewById(R.id.rgBotMode);
        TextView confirmText = (TextView) view.findViewById(R.id.confirmText);
        confirmText.setVisibility(View.GONE);

        groupForFollower = (SwitchCompat) view.findViewById(R.id.groupForFollower);
        groupForShare = (RadioGroup) view.findViewById(R.id.groupForShare);

        etPassword = (EditText) view.findViewById(R.id.etPassword);
        etConfirmPassword = (EditText) view.findViewById(R.id.etConfirmPassword);
        etFullName = (TextView) view.findViewById(R.id.etFullName);
        etEmail = (TextView) view.findViewById(R.id.etEmail);
        gpsIncognitoField = (CheckBox) view.findViewById(R.id.gpsIncognito);
        // Name and phone fields are shown but can't be edited; subclasses can change this by
        // overriding blockName and blockPhone.
        blockUniqueFields();

        btnSave = (Button) view.findViewById(R.id.btnSave);
        birthdayField = (EditText) view.findViewById(R.id.birthdayField);

        setBtnSaveName();

        regionField = (EditText) view.findViewById(R.id.regionField);
        btnSave.setOnClickListener(this);
        profileImage = (ImageView) view.findViewById(R.id.profileImage);
        profileImage.setOnClickListener(this);
        birthdayField.setOnClickListener(this);

        genderRadioGroup = (RadioGroup) view.findViewById(R.id.genderRadioGroup);

        // Reads the stored user record and fills the fields from it; see fillUserData.
        fillUserData(false);

        // Country code of the device locale, used for the default country selection.
        String locale = getResources().getConfiguration().locale.getCountry();
        try {
            String jsondata = Utils.stringFromAssetFolder("countries.json");
            ServerObject serverObject = ServerObject.FromJSONString(jsondata);
            // Each JSON key is a code and its string value is a display name; both maps and the
            // list are filled, so a chosen name can be turned back into its code on save. A read
            // failure is only logged and leaves the list empty.
            for (Iterator<String> iter = serverObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                String countryObject = serverObject.optString(key);
                countriesMap.put(key, countryObject);
                countriesNameMap.put(countryObject, key);
                countries.add(countryObject);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sorted after loading so the spinner lists names alphabetically; every position found
        // below refers to this sorted order.
        Collections.sort(countries);

        // A locale code present in countries.json gives a name, whose position in the sorted list
        // becomes the default; an unknown code leaves -1 and no default is set.
        String country = countriesMap.get(locale);
        int foundCountryId = -1;
        if (country != null) {
            foundCountryId = countries.indexOf(country);
        }
        String language = getResources().getConfiguration().locale.getLanguage();

        try {
            String languageData = Utils.stringFromAssetFolder("languages.json");
            ServerObject languageObject = ServerObject.FromJSONString(languageData);
            for (Iterator<String> iter = languageObject.keys(); iter.hasNext(); ) {
                String key = iter.next();
                String countryObject = languageObject.optString(key);
                languageMap.put(key, countryObject);
                languagesNameMap.put(countryObject, key);
                languages.add(countryObject);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        Collections.sort(languages);

        // Position of the device language in the sorted list, or -1 if languages.json has no entry
        // for it.
        int foundLanguageId = getLanguageId(language);

        countryField = (Spinner) view.findViewById(R.id.countryField);
        CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, countries);
        countryField.setAdapter(adapter);
        if (foundCountryId != -1) {
            countryField.setSelection(foundCountryId);
        }

        CustomArrayAdapter languagesAdapter = new CustomArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, languages);
        languageField = (Spinner) view.findViewById(R.id.languageField);
        languageField.setAdapter(languagesAdapter);

        // The second language spinner uses its own adapter over the same sorted list, so a
        // position means the same language in both spinners.
        CustomArrayAdapter secondLanguagesAdapter = new CustomArrayAdapter(getActivity(),
                android.R.layout.simple_spinner_item, languages);

        secondLanguageField = (Spinner) view.findViewById(R.id.secondLanguageField);
        secondLanguageField.setAdapter(secondLanguagesAdapter);

        // Both language spinners start on the device language.
        switchLangueges(foundLanguageId);

        TextView gpsIncognitoText = (TextView) view.findViewById(R.id.gpsIncognitoText);
        // The backend-provided maximum radius is put into the incognito label's format string.
        gpsIncognitoText.setText(String.format(Utils.getString(R.string.txt_gps_incognito), SettingsFromBackend.settingsFromServer.gpsIncognitoMaxRadius));

        ShareTextFlavors sl = new ShareTextFlavors();
        // Fills the share-text views for the current user; the view is passed through a weak
        // reference.
        sl.updateShareText(Pref.getString("userId"), new WeakReference<>(view), true);

        return view;
    }

    /**
     * Maps a language code to its position in the sorted languages list via languageMap, returning
     * -1 for a code absent from languages.json.
     */
    private int getLanguageId(String language) {
        String foundLanguage = languageMap.get(language);
        int foundLanguageId = -1;
        if (foundLanguage != null) {
            foundLanguageId = languages.indexOf(foundLanguage);
        }
        return foundLanguageId;
    }

    /**
     * Selects the given position in both language spinners; -1 leaves both as they are, and a
     * spinner not yet bound is skipped.
     */
    private void switchLangueges(int id) {
        if (id != -1 && languageField != null) {
            languageField.setSelection(id);
        }
        if (id != -1 && secondLanguageField != null) {
            secondLanguageField.setSelection(id);
        }
    }

    /**
     * Loads the current user's record and shows it. With isAvatarOnly true, only the photo is
     * reloaded, so an avatar upload refreshes the picture without resetting fields the user may be
     * editing.
     */
    private void fillUserData(final boolean isAvatarOnly) {
        WorkerObservable.create(new UserDbWorker().setId(Pref.getString("userId"))).map(responseData -> (UserData) responseData.responseObject).subscribe(userData -> {

            String photo = userData.getBigPhotoSafe();
            // An empty photo value leaves the current image in place.
            if (!photo.equals("")) {
                loadAvatar(photo);
            }
            if (!isAvatarOnly) {
                setName(userData);

                etEmail.setText(userData.getPhoneSafe());

                String country = userData.getCountrySafe();
                // Stored values may be empty or the literal text "null"; both mean unset and keep
                // the current selection. A stored code becomes a display name, then a position in
                // the sorted list, as code to name to index; a miss at any step leaves the spinner
                // unchanged.
                if (!country.equals("") && !country.equals("null")) {
                    String country1 = countriesMap.get(country);
                    if (country1 != null) {
                        int foundCountryId = countries.indexOf(country1);
                        if (foundCountryId != -1) {
                            countryField.setSelection(foundCountryId);
                        }
                    }
                }

                String language = userData.getLanguageSafe();
                if (!language.equals("") && !language.equals("null")) {
                    String language1 = languageMap.get(language);
                    if (language1 != null) {
                        int foundLanguageId = languages.indexOf(language1);
                        if (foundLanguageId != -1) {
                            languageField.setSelection(foundLanguageId);
                        }
                    }
                }

                String secondLanguage = userData.getLanguage2Safe();
                if (!secondLanguage.equals("") && !secondLanguage.equals("null")) {
                    String secondLanguage1 = languageMap.get(secondLanguage);
                    if (secondLanguage1 != null) {
                        int foundSecondLanguageId = languages.indexOf(secondLanguage1);
                        if (foundSecondLanguageId != -1) {
                            secondLanguageField.setSelection(foundSecondLanguageId);
                        }
                    }
                }

                String gender = userData.getGenderSafe();
                // Only male checks a button; any other stored value leaves the gender group as
                // laid out.
                if (!gender.equals("") && !gender.equals("null")) {
                    if (gender.equals(MALE)) {
                        genderRadioGroup.check(R.id.radioMale);
                    }
                }

                String birtday = userData.getBirthdaySafe();
                if (!birtday.equals("") && !birtday.equals("null")) {
                    birthdayField.setText(birtday);
                }
                String region1 = userData.getRegionSafe();
                if (!region1.equals("") && !region1.equals("null")) {
                    regionField.setText(region1);
                }

                Boolean gpsIncognito = userData.getGpsIncognito();
                gpsIncognitoField.setChecked(gpsIncognito);

                // Any mode other than BOT_MODE leaves the group as laid out.
                if (userData.getBotMode() == BOT_MODE) {
                    rgBotMode.check(R.id.rbImBot);
                }
                botModeCheckedId = rgBotMode.getCheckedRadioButtonId();
                // Attached after the stored mode is shown, so only the user's own change is sent.
                rgBotMode.setOnCheckedChangeListener(ProfileSettings.this);

                // The switch is on when the user does not require follow approval; saveProfile
                // sends the inverse.
                if (!userData.getFollowApprove()) {
                    groupForFollower.setChecked(true);
                }
                // Stored share level 0, 1 or 2 selects all, followers or private; any other value
                // leaves the group unchanged. saveProfile maps back with the same numbers.
                int shareSettings = userData.getVideoPermissions();
                if (shareSettings == 0) {
                    groupForShare.check(R.id.shareAll);
                } else if (shareSettings == 1) {
                    groupForShare.check(R.id.shareFollowers);
                } else if (shareSettings == 2) {
                    groupForShare.check(R.id.sharePrivate);
                }
            }

        }, throwable -> {
            // If the record can't be read, Save is disabled so that a form without the user's data
            // is not sent, and post runs this on the button's UI thread. A failed avatar-only
            // reload leaves Save as it is.
            throwable.printStackTrace();
            if (!isAvatarOnly) {
                btnSave.post(() -> btnSave.setEnabled(false));
            }
        });
    }

    /**
     * Protected hooks so subclasses can change how the name is shown and which fields are locked.
     */
    protected void setName(UserData userData) {
        etFullName.setText(userData.getFullnameSafe());
    }

    private void blockUniqueFields() {
        blockPhone();
        blockName();
    }

    protected void blockName() {
        etFullName.setEnabled(false);
    }

    protected void blockPhone() {
        etEmail.setEnabled(false);
    }

    private void setBtnSaveName() {
        btnSave.setText(getString(R.string.txt_btnSave_in_profile_edit));
    }

    private void loadAvatar(String photo) {
        PicassoImage.load(photo, profileImage);
    }

    @Override
    public void onClick(View v) {
        // Handles clicks from the avatar, the birthday field and Save, each registered in
        // onCreateView.
        switch (v.getId()) {
            case R.id.profileImage:
                // The photo menu reports whether the gallery was chosen, and the picked image
                // comes back through onResult.
                new PhotoActionMenu() {
                    @Override
                    public void onPhotoSelected(boolean fromGallery) {
                        ImagePickInitor initor = new ImagePickInitor();
                        initor.initUserpic(fromGallery);
                    }
                }.show(getActivity(), false);
                break;
            case R.id.birthdayField:
                FlurryUtils.logEvent(PICK_DATA_FROM_PROFILE);
                showDatePicker();
                break;
            case R.id.btnSave:
                saveProfile();
                // The save event is logged even when saveProfile stops on a password check.
                FlurryUtils.logEvent(SAVE_PROFILE_DATA);
                break;
            default:
                break;
        }
    }

    /**
     * Youngest allowed age in years: the latest date the picker allows is today moved back this
     * many years. Subclasses may override getMinAge.
     */
    private static final int MIN_AGE = 10;

    protected int getMinAge() {
        return MIN_AGE;
    }

    @SuppressWarnings({"NumericCastThatLosesPrecision", "MagicNumber"})
    private void showDatePicker() {
        // Default picker date is today shifted back getMinAge() years; it is replaced below by the
        // birthday already in the field when that text parses.
        Calendar currntDataCalendar = Calendar.getInstance();
        currntDataCalendar.set(Calendar.YEAR, (currntDataCalendar.get(Calendar.YEAR) - getMinAge()));

        // The same shift is kept separately as the picker's maximum. For example, with getMinAge()
        // at 10 and today in year Y, no date after today's day and month in year Y-10 can be
        // picked.
        final Calendar availableDataCalendar = Calendar.getInstance();
        availableDataCalendar.set(Calendar.YEAR, (availableDataCalendar.get(Calendar.YEAR) - getMinAge()));
        // Writes the pick as dd/MM/yyyy with zero padding. The picker's month is zero-based, so
        // month index 0 and day 7 become "07/01/" followed by the year.
        DatePickerDialog.OnDateSetListener myCallBack = (picker, year, monthOfYear, dayOfMonth) -> {
            String day = Integer.toString(dayOfMonth);
            if (day.length() < 2) {
                day = "0" + day;
            }
            String month = Integer.toString(monthOfYear + 1);
            if (month.length() < 2) {
                month = "0" + month;
            }
            if (birthdayField != null) {
                birthdayField.setText(day + "/" + month + "/" + year);
            }
        };
        // Parses the field in the same dd/MM/yyyy form the callback writes; an empty or unparsable
        // field throws, the error is logged, and the default date stays.
        try {
            String birthdayText = birthdayField.getText().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Date date = sdf.parse(birthdayText);
            currntDataCalendar.setTime(date);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int year = currntDataCalendar.get(Calendar.YEAR);
        int month = currntDataCalendar.get(Calendar.MONTH);
        int day = currntDataCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog tpd = new DatePickerDialog(getActivity(), myCallBack, year, month, day);
        tpd.getDatePicker().setMaxDate(availableDataCalendar.getTimeInMillis());

        tpd.show();
    }

    /**
     * Copies the text fields into members that saveProfile and its success callback read.
     */
    private void getFieldsValues() {
        pwd = etPassword.getText().toString();
        email = etEmail.getText().toString();
        region = regionField.getText().toString();
        confirmPasswordText = etConfirmPassword.getText().toString();
    }

    /**
     * Checks passwords, builds a profile-edit request from the fields and sends it. An empty
     * password sends none; a non-empty password must equal the confirmation, otherwise a toast is
     * shown and nothing is sent.
     */
    protected void saveProfile() {
        getFieldsValues();
        final TypedRequests.ProfileEdit profileEdit = new TypedRequests.ProfileEdit();
        if (pwd.isEmpty()) {
        } else if (!pwd.equals(confirmPasswordText)) {
            Utils.makeTaost(Utils.getString(R.string.txt_same_passwords));
            return;
        } else {
            profileEdit.setPassword(pwd);
        }
        // A confirmation typed without a password only shows a toast and sends nothing.
        if (!confirmPasswordText.isEmpty() && pwd.isEmpty()) {
            Utils.makeTaost(Utils.getString(R.string.txt_has_confirm_but_no_passwords));
        } else {
            // An empty region is left out of the request.
            if (!region.isEmpty()) {
                profileEdit.setRegion(region);
            }
            // ArrayAdapter item ids equal positions, so the selected id indexes the sorted list,
            // and the name is then mapped back to its code. For example, selected position 3 gives
            // countries.get(3), then its code via countriesNameMap.
            String selectedCountry = countries.get((int) countryField.getSelectedItemId());
            String countryKey = countriesNameMap.get(selectedCountry);

            profileEdit.setCountry(countryKey);

            String selectedLanguage = languages.get((int) languageField.getSelectedItemId());
            String languageKey = languagesNameMap.get(selectedLanguage);
            profileEdit.setLanguage(languageKey);

            String selectedSecondLanguage = languages.get((int) secondLanguageField.getSelectedItemId());
            String secondLanguageKey = languagesNameMap.get(selectedSecondLanguage);
            profileEdit.setLanguage2(secondLanguageKey);

            String birthDay = birthdayField.getText().toString();
            if (!birthDay.equals("")) {
                profileEdit.setBirthday(birthDay);
            }

            // Any state other than male, including no selection, is sent as female.
            if (genderRadioGroup.getCheckedRadioButtonId() == R.id.radioMale) {
                profileEdit.setGender(MALE);
            } else {
                profileEdit.setGender(FEMALE);
            }

            // This is the inverse of the switch: switch off means follow requests need approval.
            boolean isFollowRequst = false;
            if (!groupForFollower.isChecked()) {
                isFollowRequst = true;
            }

            profileEdit.setFollowApprove(isFollowRequst);

            profileEdit.setEmail(email);

            profileEdit.setGpsIncognito(gpsIncognitoField.isChecked());

            int selectedShareId = groupForShare.getCheckedRadioButtonId();
            // Defaults to 0, the share-all level, when no share option is checked.
            int shareSettings = 0;
            if (selectedShareId == R.id.shareAll) {
                shareSettings = 0;
            } else if (selectedShareId == R.id.shareFollowers) {
                shareSettings = 1;
            } else if (selectedShareId == R.id.sharePrivate) {
                shareSettings = 2;
            }
            profileEdit.setDefaultVideoPermissions(shareSettings);

            // Subclass hook for adding fields just before the request is sent.
            setExtraFields(profileEdit);

            profileEdit.getObservable().subscribe(emptyParser -> {
                Utils.makeTaost(Utils.getString(R.string.txt_settings_changed));

                // The user record is requested again with the true flag; its result and any error
                // are ignored.
                new UserDbWorker().getObservable(Pref.getString("userId"), true).subscribe(iResponseData1 -> {
                }, throwable1 -> {
                });

                // The password is stored under login_pass only after the server accepts the edit.
                if (pwd != null && !pwd.isEmpty()) {
                    Pref.setString("login_pass", pwd);
                }

            }, throwable -> {
                // Only ProfileEditErrorParser errors give feedback, and other errors pass
                // silently. Code 302 with a non-empty returned name shows the taken-name message
                // and puts that name in the name field; any other code asks the user to correct
                // the data.
                if (throwable instanceof ProfileEditErrorParser) {
                    ProfileEditErrorParser profileEditErrorParser = (ProfileEditErrorParser) throwable;
                    int code = profileEditErrorParser.getCode();
                    String newFullname = profileEditErrorParser.newFullname;
                    if (code == 302 && newFullname != null && !newFullname.isEmpty()) {
                        Utils.makeTaost(Utils.getString(R.string.txt_someone_taken));
                        etFullName.setText(newFullname);
                    } else {
                        Utils.makeTaost(Utils.getString(R.string.txt_correct_your_data));
                    }
                }
            });
        }
    }

    /**
     * Empty by default; subclasses add extra request fields here.
     */
    protected void setExtraFields(TypedRequests.ProfileEdit profileEdit) {
    }

    private boolean fieldsAreRight() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any button other than rbImBot sends REPORTER_MODE. The new id is recorded before the
        // request, so a later change supersedes this one and the rollback below skips it.
        final Integer mode = (checkedId == R.id.rbImBot) ? BOT_MODE : REPORTER_MODE;
        final int previousId = botModeCheckedId;
        botModeCheckedId = checkedId;
        // The rollback covers only the mode request: doOnError sits before flatMap, so a failed
        // record refresh doesn't undo the choice. The listener is removed while restoring so the
        // restore does not send another request, and all errors end in the empty error handler.
        new TypedRequests.SetBotmode().setMode(mode).getObservable()
                .doOnError(throwable -> rgBotMode.post(() -> {
                    // Only a refused mode change is undone, and only while it is still the latest.
                    if (botModeCheckedId == checkedId) {
                        rgBotMode.setOnCheckedChangeListener(null);
                        if (previousId == -1) rgBotMode.clearCheck(); else rgBotMode.check(previousId);
                        botModeCheckedId = previousId;
                        rgBotMode.setOnCheckedChangeListener(ProfileSettings.this);
                    }
                }))
                .flatMap(emptyParser -> new UserDbWorker().getObservable(Pref.getString("userId"), true)).subscribe(
                iResponseData -> {
                }, throwable -> {
                });
    }

    @Override
    public void onDestroy() {
        // Releases the shown bitmap and the click listener that refers to this fragment.
        if (profileImage != null) {
            profileImage.setImageBitmap(null);
            profileImage.setOnClickListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onResult(final int requestCode, final int resultCode, Intent data) {

        // After a successful avatar upload only the photo is reloaded, which keeps unsaved edits
        // in other fields.
        ImagePickResultHandler onAvatarResult = new ImagePickResultHandler() {
            @Override
            protected void onAvatarUploaded() {
                fillUserData(true);
            }
        };
        onAvatarResult.onResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public boolean onTwitterResult(String url) {
        return false;
    }

    /**
     * Spinner adapter that gives each drop-down row a content description with its position, such
     * as element_in_spinner_0 for the first row, so rows can be found by that description.
     */
    private class CustomArrayAdapter extends ArrayAdapter<String> {

        public CustomArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View v = super.getDropDownView(position, convertView, parent);
            if (v instanceof TextView) {
                v.setContentDescription("element_in_spinner_" + position);
            }
            return v;
        }
    }
}
