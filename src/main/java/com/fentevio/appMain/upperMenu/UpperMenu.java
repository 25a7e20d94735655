/*
 * Builds and drives an activity's custom top bar: a logo whose halves show online or offline
 * state, profile, chat and settings buttons with unread dots, and a search field kept off screen.
 * create() must run first. It inflates the bar into the toolbar, looks up the views, wires one
 * click handler and restores the saved query. Tapping search slides the container left, fades the
 * buttons and opens the field; isButtonsAlowed then turns false, which the click, back and clear
 * paths read as search mode. Pressing Enter with at least three characters opens the results
 * screen, and the query is kept in Pref between screens.
 */
package com.fentevio.appMain.upperMenu;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.events.EventsHandler;
import com.fentevio.appMain.search.SearchResultTabActivity;
import com.fentevio.appMain.searchExtended.SearchExtendedActivity;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class UpperMenu extends UpperMenuBase implements View.OnClickListener {

    /**
     * Lets a host run its own step just before the Enter key starts the results screen.
     */
    public interface OnShowSearchResultCallback {

        void onShowResults();
    }

    /**
     * Shared by all instances; updateEventCount shows the event dot only while this is above zero
     * and the user is not a guest.
     */
    public static int newEventCount = 0;
    /**
     * Follows the same rule as newEventCount, for the chat dot.
     */
    public static int newChatsCount = 0;
    protected ImageView backButton;
    private EditText textPlace;
    private RelativeLayout searchBtn;
    private OnShowSearchResultCallback onShowSearchResultCallback;
    private RelativeLayout searchClear;
    private RelativeLayout searchFilter;

    private RelativeLayout backLayout;

    private RelativeLayout profileLayout;
    private RelativeLayout chatLayout;
    private ImageView newChatsCounter;

    private View logoRightPart;
    private RelativeLayout btnSettingsLayout;

    private Activity activity;


    private ImageView profileBtn;
    private ImageView searchUnderline;
    private final boolean isBackButtonEnabled = false;
    private RelativeLayout rollContainerLayout;
    private ImageView btn_settings;
    private ImageView btn_chat;
    private ImageView eventCounter;
    private int statusLogoAnimateSize;
    /**
     * These sizes are in dp; init converts them to pixels into statusLogoAnimateSize and logoSize,
     * which set the field width and how far the container slides.
     */
    private final int STATUS_LOGO_ANIMATE_SIZE = 23;
    private final int LOGO_SIZE = 63;
    private int logoSize;
    /**
     * Filled once in init with the display size in pixels; both layout widths and the slide
     * distance are derived from its x.
     */
    private final Point displaySize = new Point();
    /**
     * Request code passed when the filter screen is started for a result.
     */
    private static final int SEARCH_SET = 1;

    /**
     * Event names sent to FlurryUtils.logEvent from the matching click and clear paths.
     */
    private static final String GO_TO_PROFILE_FROM_UPPER_MENU = "go_to_profile_from_upper_menu";
    private static final String GO_TO_SETTINGS_FROM_UPPER_MENU = "go_to_settings_from_upper_menu";
    private static final String ON_SEARCH_CLEAR = "on_search_clear";
    private static final String USE_SEARCH_ON_UPPER_MENU = "use_search_on_upper_menu";
    private static final String GO_BACK_FROM_UPPER_MENU = "go_back_from_upper_menu";
    private static final String USE_ADVANCED_SEARCH_FROM_UPPER_MENU = "use_advanced_search_from_upper_menu";
    private static final String USE_CHATS_FROM_UPPER_MENU = "use_chats_from_upper_menu";
    private static final String USER_SET_SEARCH_TEXT = "user_set_search_text";
    /**
     * True in normal mode and false while search is open; setButtonsAllowed keeps it in step with
     * the clickable state of the profile, chat and settings views.
     */
    private boolean isButtonsAlowed = true;


    @Override
    public UpperMenuBase create(Activity activity) {
        this.activity = activity;
        init();
        addListeners();
        turnOffNotNeeded();
        makeCurrent();
        return super.create(activity);
    }

    /**
     * Turns the profile, chat and settings views on or off for clicks and records the mode; each
     * view is skipped if null.
     */
    private void setButtonsAllowed(boolean value) {
        if (profileBtn != null) {
            profileBtn.setClickable(value);
        }
        if (btnSettingsLayout != null) {
            btnSettingsLayout.setClickable(value);
        }
        if (btn_settings != null) {
            btn_settings.setClickable(value);
        }
        if (btn_chat != null) {
            btn_chat.setClickable(value);
        }
        if (btn_chat != null) {
            btn_chat.setClickable(value);
        }
        if (profileLayout != null) {
            profileLayout.setClickable(value);
        }
        if (chatLayout != null) {
            chatLayout.setClickable(value);
        }
        isButtonsAlowed = value;
    }

    @SuppressLint("InflateParams")
    private void turnOffNotNeeded() {
    }


    /**
     * Reads the online flag once on the calling thread, then swaps both logo halves on the UI
     * thread, so it can be called from a background thread.
     */
    protected void setStatus() {
        final boolean status = EventsHandler.isOnline;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // logoRightPart is held as a View, so it is only redrawn when the layout
                    // supplies an ImageView.
                    if (logoRightPart != null && logoRightPart instanceof ImageView) {
                        ImageView logoRight = ((ImageView) logoRightPart);
                        if (status) {
                            logoRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_online_right));
                        } else {
                            logoRight.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_offline_right));
                        }
                    }
                    if (logoCenterPart != null) {
                        if (status) {
                            logoCenterPart.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_online_left));
                        } else {
                            logoCenterPart.setImageDrawable(activity.getResources().getDrawable(R.drawable.logo_offline_left));
                        }
                    }
                }
            });
        }
    }

    /**
     * One listener serves all ten views, and onClick tells them apart by id. Every one must be
     * non-null, or this throws a NullPointerException.
     */
    private void addListeners() {
        profileLayout.setOnClickListener(this);
        chatLayout.setOnClickListener(this);
        btnSettingsLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        searchClear.setOnClickListener(this);
        searchFilter.setOnClickListener(this);
        profileBtn.setOnClickListener(this);
        btn_settings.setOnClickListener(this);
        btn_chat.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backLayout:
                onBackPress();
                FlurryUtils.logEvent(GO_BACK_FROM_UPPER_MENU);
                break;
            // Clearing only acts in search mode, while isButtonsAlowed is false.
            case R.id.searchClear:
                if (!isButtonsAlowed) {
                    onSearchClear();
                }
                break;
            // A tap is ignored while search is already open; from this path the keyboard is
            // requested too.
            case R.id.searchBtn:
                if (isButtonsAlowed) {
                    onPressSearch(true);
                    FlurryUtils.logEvent(USE_SEARCH_ON_UPPER_MENU);
                }
                break;
            case R.id.searchFilter:
                onSearchFiltered();
                FlurryUtils.logEvent(USE_ADVANCED_SEARCH_FROM_UPPER_MENU);
                break;
            // Every tap is logged, but the profile opens only outside search mode and when
            // CutVersion shows no restriction warning.
            case R.id.profileLayout:
            case R.id.btn_profile:
                FlurryUtils.logEvent(GO_TO_PROFILE_FROM_UPPER_MENU);
                if (isButtonsAlowed && !CutVersion.makeGeneralRestrictedWarning()) {
                    ActivityLauncher.constructProfileActivity(null);
                }
                break;
            // Opening chat depends only on the CutVersion check; the tap is logged either way.
            case R.id.chatLayout:
            case R.id.btn_chat:
                if (!CutVersion.makeGeneralRestrictedWarning()) {
                    onChat();
                }
                FlurryUtils.logEvent(USE_CHATS_FROM_UPPER_MENU);
                break;
            case R.id.btnSettingsLayout:
            case R.id.btn_settings:
                FlurryUtils.logEvent(GO_TO_SETTINGS_FROM_UPPER_MENU);
                constructSettings();
                break;
        }
    }

    private void constructSettings() {
        ActivityLauncher.constructSettings();
    }

    private void onChat() {
        ActivityLauncher.constructChatListsActivity();
    }

    /**
     * Called from init, makeCurrent and updateCount. It shows each dot only when its static
     * counter is positive and the user is not a guest, and hides it otherwise, including on zero
     * or negative counts.
     */
    public void updateEventCount() {
        if (eventCounter != null) {
            if (newEventCount > 0 && !CutVersion.getIsGuest()) {
                eventCounter.setVisibility(View.VISIBLE);
            } else {
                eventCounter.setVisibility(View.GONE);
            }
        }
        if (newChatsCounter != null) {
            if (newChatsCount > 0 && !CutVersion.getIsGuest()) {
                newChatsCounter.setVisibility(View.VISIBLE);
            } else {
                newChatsCounter.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Intent extra key under which showSearchResults passes the query to the results screen.
     */
    public static final String SEARCH_STRING = "search_string";

    /**
     * Stores the current query under the key of the filter screen's tab before launching, so the
     * filter screen opens with the typed text.
     */
    private void onSearchFiltered() {
        Intent resultIntent = new Intent(activity, SearchExtendedActivity.class);
        Pref.setString("set_search_stringsearch_extended_new_search", textPlace.getText()
                .toString());
        resultIntent.putExtra("tab_name", "search_extended_new_search");
        // The query reaches the filter screen only through Pref, not as an intent extra.
        activity.startActivityForResult(resultIntent, SEARCH_SET);
    }

    @Override
    public void makeCurrent() {
        super.makeCurrent();
        if (textPlace != null) {
            textPlace.setText(Pref.getString("set_search_stringsearch_extended"));
        }
    }

    @Override
    public void saveState() {
        super.saveState();
        if (textPlace != null) {
            Pref.setString("set_search_stringsearch_extended", textPlace.getText().toString());
        }
    }

    @Override
    public void onBackPress() {
        super.onBackPress();
        if (isButtonsAlowed) {
            openPanel();
        } else {
            onSearchClear();
        }
    }

    @SuppressLint("RtlHardcoded")
    private void openPanel() {
        if (activity != null) {
            DrawerLayout mDrawerLayout = ((DrawerLayout) activity.findViewById(R.id.drawer_layout));
            if (mDrawerLayout != null) {
                if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {

                    mDrawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    mDrawerLayout.closeDrawers();
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void init() {
        logoSize = (int) Utils.dpToPx(LOGO_SIZE);
        statusLogoAnimateSize = (int) Utils.dpToPx(STATUS_LOGO_ANIMATE_SIZE);
        mActionBarView = activity.getLayoutInflater().inflate(R.layout.custom_action_bar, null);
        setupActionBar();

        textPlace = (EditText) mActionBarView.findViewById(R.id.textPlace);
        setHintTextSize(textPlace);
        profileBtn = (ImageView) mActionBarView.findViewById(R.id.btn_profile);
        eventCounter = (ImageView) mActionBarView.findViewById(R.id.eventCounter);
        newChatsCounter = (ImageView) mActionBarView.findViewById(R.id.newChatsCounter);
        profileLayout = (RelativeLayout) mActionBarView.findViewById(R.id.profileLayout);
        chatLayout = (RelativeLayout) mActionBarView.findViewById(R.id.chatLayout);
        logoRightPart = mActionBarView.findViewById(R.id.logoRightPart);
        btn_settings = (ImageView) mActionBarView.findViewById(R.id.btn_settings);
        btn_chat = (ImageView) mActionBarView.findViewById(R.id.btn_chat);
        btnSettingsLayout = (RelativeLayout) mActionBarView.findViewById(R.id.btnSettingsLayout);
        backLayout = (RelativeLayout) mActionBarView.findViewById(R.id.backLayout);
        backButton = (ImageView) mActionBarView.findViewById(R.id.backButton);
        logoCenterPart = (ImageView) mActionBarView.findViewById(R.id.logoCenterPart);
        searchUnderline = (ImageView) mActionBarView.findViewById(R.id.searchUnderline);
        searchClear = (RelativeLayout) mActionBarView.findViewById(R.id.searchClear);
        searchFilter = (RelativeLayout) mActionBarView.findViewById(R.id.searchFilter);
        searchBtn = (RelativeLayout) activity.findViewById(R.id.searchBtn);
        searchBtn.setClickable(true);
        // The field starts disabled and unfocusable; onPressSearch enables it and onSearchClear
        // disables it again.
        textPlace.setEnabled(false);
        textPlace.setFocusable(false);
        // Only Enter key-down is handled, and returning false leaves every key, Enter included, to
        // the field's normal handling.
        textPlace.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // A query shorter than three characters gets a toast and no search; for
                    // example, "ab" stops here and "abc" goes on.
                    if (textPlace.getText().toString().length() < 3) {
                        Utils.makeTaost(Utils.getString(R.string.txt_please_type));
                    } else {
                        InputMethodManager inputManager = (InputMethodManager) activity
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(
                                textPlace.getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);

                        showSearchResults();
                    }
                }
                return false;
            }
        });
        setBackButtonIsVisible(false);

        // Example: on a screen 1080 px wide, if dpToPx(63) gives 126 px, the field area is 954 px
        // wide and the roll container starts at x = 954, so only its first 126 px are on screen
        // before search opens.
        activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
        RelativeLayout textEditLayout = (RelativeLayout) activity
                .findViewById(R.id.text_edit_layout);
        RelativeLayout.LayoutParams layout_description = (RelativeLayout.LayoutParams) textEditLayout
                .getLayoutParams();
        layout_description.width = displaySize.x - logoSize;
        textEditLayout.setLayoutParams(layout_description);

        rollContainerLayout = (RelativeLayout) activity
                .findViewById(R.id.roll_container);
        RelativeLayout.LayoutParams rollContainerLayoutrelativeDescription = (RelativeLayout.LayoutParams) rollContainerLayout
                .getLayoutParams();
        rollContainerLayoutrelativeDescription.leftMargin = displaySize.x
                - logoSize;
        rollContainerLayout.setLayoutParams(rollContainerLayoutrelativeDescription);
        setStatus();

        updateEventCount();
    }

    /**
     * backButton must be non-null; init looks it up before the first call.
     */
    protected void setBackButtonIsVisible(boolean isVisible) {
        backButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The field text grows to 18 sp once anything is typed and drops to 14 sp when the field is
     * empty, so the hint shows smaller than a query. setText("") in onSearchClear goes through
     * this too.
     */
    private void setHintTextSize(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (s.length() == 0) {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else {
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Adds the bar to customToolbar only if the bar has no parent yet, so repeated calls never
     * attach it twice; nothing happens before init has inflated it.
     */
    public void setupActionBar() {
        if (activity != null) {
            Toolbar toolbar = (Toolbar) activity.findViewById(R.id.customToolbar);
            if (toolbar != null && mActionBarView != null && mActionBarView.getParent() == null) {
                toolbar.addView(mActionBarView);
            }
        }
    }

    /**
     * The callback runs first; then the query is saved to Pref and also sent as the SEARCH_STRING
     * extra.
     */
    private void showSearchResults() {
        if (onShowSearchResultCallback != null) {
            onShowSearchResultCallback.onShowResults();
        }
        Intent resultIntent = new Intent(activity, SearchResultTabActivity.class);
        Pref.setString("set_search_stringsearch_extended", textPlace.getText().toString());
        resultIntent.putExtra(SEARCH_STRING,
                textPlace.getText().toString());
        activity.startActivity(resultIntent);
    }

    @SuppressLint("NewApi")
    private void onPressSearch(final Boolean needKeyboard) {
        @SuppressWarnings("deprecation")
        ViewPropertyAnimator viewPropertyAnimator = rollContainerLayout.animate();
        viewPropertyAnimator.withLayer();
        // Slides the container left by the screen width minus two logo widths. With 1080 px and
        // 126 px logos it moves 828 px, from x = 954 to x = 126.
        viewPropertyAnimator.translationX(-(displaySize.x - logoSize * 2)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The mode flips only when the slide ends, so the buttons stay clickable while it
                // runs.
                setButtonsAllowed(false);
                textPlace.requestFocus();
                if (needKeyboard) {
                    InputMethodManager imm = (InputMethodManager) activity
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

        // The fades and field changes start at once, alongside the slide.
        profileBtn.animate().alpha(0.0f);
        eventCounter.animate().alpha(0.0f);
        newChatsCounter.animate().alpha(0.0f);
        btn_settings.animate().alpha(0.0f);
        btn_chat.animate().alpha(0.0f);
        textPlace.setEnabled(true);
        textPlace.setFocusable(true);
        textPlace.setFocusableInTouchMode(true);
        // Collapses the logo's right half horizontally and shifts it left by
        // statusLogoAnimateSize.
        logoRightPart.animate().scaleX(0).translationX(-statusLogoAnimateSize);
        setBackButtonIsVisible(true);
        searchUnderline.setVisibility(View.VISIBLE);
        textPlace.setVisibility(View.VISIBLE);

    }

    @SuppressLint("NewApi")
    private void onSearchClear() {
        String text = textPlace.getText().toString();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard in both branches, using the token of the activity's window.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        if (text.equals("")) {
            if (textPlace != null) {
                Pref.setString("set_search_stringsearch_extended", "");
            }
            profileBtn.animate().alpha(1.0f);
            eventCounter.animate().alpha(1.0f);
            newChatsCounter.animate().alpha(1.0f);
            btn_settings.animate().alpha(1.0f);
            btn_chat.animate().alpha(1.0f);
            logoRightPart.animate().scaleX(1).translationX(0f);
            textPlace.setEnabled(false);
            textPlace.setFocusable(false);

            setBackButtonIsVisible(false);
            searchUnderline.setVisibility(View.INVISIBLE);
            textPlace.setVisibility(View.INVISIBLE);
            @SuppressWarnings("deprecation")
            ViewPropertyAnimator viewPropertyAnimator = rollContainerLayout.animate();
            // withLayer exists only from Jelly Bean on, so it is skipped on older versions here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewPropertyAnimator.withLayer();
            }
            viewPropertyAnimator.translationX(0f).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    // Buttons are re-enabled both when the slide starts and when it ends.
                    setButtonsAllowed(true);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setButtonsAllowed(true);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            FlurryUtils.logEvent(ON_SEARCH_CLEAR);
        } else {
            textPlace.setText("");
        }
    }

    /**
     * Both overrides do nothing here; setTitleText only returns this for chaining.
     */
    @Override
    public void setTextNoAnimation(String string) {

    }

    @Override
    public UpperMenuBase setTitleText(String value) {
        return this;
    }

    /**
     * Reloads the field from the saved query and logs the event; unlike makeCurrent, it assumes
     * textPlace exists.
     */
    public void setSearchText() {
        textPlace.setText(Pref.getString("set_search_stringsearch_extended"));
        FlurryUtils.logEvent(USER_SET_SEARCH_TEXT);
    }

    /**
     * Opens search without asking for the keyboard, and only when not already in search mode.
     */
    public void openSearch() {
        if (isButtonsAlowed) {
            onPressSearch(false);
        }
    }

    /**
     * Replaces any earlier callback; passing null turns it off.
     */
    public void setOnSearchListener(OnShowSearchResultCallback onShowSearchResultCallback) {
        this.onShowSearchResultCallback = onShowSearchResultCallback;
    }
}
