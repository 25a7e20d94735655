/*
 * Shows a horizontally paged list of videos above a Google map, a comments area and a live-message
 * input, and routes server events to the page on screen. onCreate reads the intent extras and any
 * saved state, builds one backend request per page from the request map's offset, then loads the
 * pages in order into allVideos; the pager adapter and the fade-in start only after that load
 * finishes or fails. The fragment treated as "running" is the one whose position equals
 * currentFragmentIndex, found by getRunning, and the event-bus handlers, back handling, posting
 * and autoplay all go through it. The map marker, circle, centre point and stored zoom are shared
 * by initMap, moveToCoordinate, the zoom buttons and the camera-change listener.
 */
package com.fentevio.appMain.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.eventbus.Subscribe;
import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.NaviActivityBase;
import com.fentevio.appMain.chat.LiveMessageController;
import com.fentevio.appMain.chat.SmilesLayout;
import com.fentevio.appMain.chat.SmilesLiveMessageHolder;
import com.fentevio.appMain.events.parser.LiveMessageParser;
import com.fentevio.appMain.events.parser.ObserveAcceptParser;
import com.fentevio.appMain.events.parser.VideoObserveBeginParser;
import com.fentevio.appMain.internelEventBus.LiveMessage;
import com.fentevio.appMain.internelEventBus.VideoLengthSave;
import com.fentevio.appMain.internelEventBus.VideoUpdater;
import com.fentevio.appMain.login.LoginModeActivity;
import com.fentevio.appMain.logs.Logger;
import com.fentevio.appMain.map.ProfileMap;
import com.fentevio.appMain.model.Coordinates;
import com.fentevio.appMain.model.CoordinatesHandler;
import com.fentevio.appMain.model.db.VideoSettingsDbMapper;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.remoteSettings.SettingsFromBackend;
import com.fentevio.appMain.server.ComplexParameter;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.upperMenu.UpperMenuWithTitleLollipop;
import com.fentevio.appMain.utils.AssertAssertTrue;
import com.fentevio.appMain.utils.DoubleUtils;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.MathUtils;
import com.fentevio.appMain.utils.Smiles;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.views.LeftPanelFlavors;
import com.fentevio.kernel.MLog;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.javatuples.Pair;

import rx.Observable;

/**
 * Abstract, with protected hooks that extensions can override: onFullyCreated, hideKeyboardLayout,
 * processAutoPlay and onPagerSwitchedToNextPage.
 */
public abstract class VideoActivity extends NaviActivityBase implements LoginModeActivity {

    private final static String VIDEO_ACTIVITY = "VIDEO_ACTIVITY";
    private static final String PRESS_BACK_BUTTON_IN_VIDEO_PLAYER = "press_back_button_in_video_player";
    private static final String PRESS_BACK_FROM_VIDEO_PLAY_WINDOW = "press_back_from_video_play_window";

    public final static String SAVED_STATE_VIDEO_ID = "saved_state_video_id";
    private final static String LAST_ORIENTATION = "last_orientation";
    public static final String ALREADY_PLAYED_TIME = "already_played_time";
    public static final int AUTO_PLAY_DELAY = 2000;
    public static final String HIDE_CONTROLS_FIRST_TIME = "hide_controls_first_time";
    public static final String IS_LANDSCAPE = "is_landscape";
    public static final String IS_LIVE = "is_live";
    public static final String BLANK_ITEM_NAME = "____blank_____";
    /**
     * Pressing home stops audio recording in the running fragment after the base handling. Any
     * exception is printed and swallowed, so the navigation still completes.
     */
    protected final UpperMenuWithTitleLollipop upperMenu = new UpperMenuWithTitleLollipop() {
        @Override
        protected void onHomePress() {
            super.onHomePress();
            try {
                stopRecordingAudio();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    public static final int WAIT_FOR_SCROLL_TIMEOUT = 2000;
    /**
     * The point the camera-change listener re-centres on. initMap and moveToCoordinate both update
     * it.
     */
    private double currentMapLat;
    private double currentMapLng;
    /**
     * The last nonzero point shown by initMap. Its distance to the next point decides how far the
     * zoom drops. A value of 0 means no earlier point.
     */
    private double previousMapLat;
    private double previousMapLng;
    private static final String MAP_FRAGMENT_TAG = "map";
    /**
     * Page size of every backend request. Page n starts at offset n * 20.
     */
    private static final int BACKEND_LIMIT = 20;
    public static final String REQUEST_MAP = "requestMap";
    private static final String OFFSET = "offset";
    private static final int VIDEO_LENGTH_PANEL_HEIGHT = 30;
    private static final int UPPER_PANEL_HEIGHT = 40;
    private static final int BOTTOM_PANEL_HEIGHT = 50;
    public static final int LIVE_MESSAGE = 909;
    /**
     * Converts the planar degree distance to kilometres. It is used only to compare against
     * SWITCH_TO_ZOOM.
     */
    private static final double KM_IN_DEGREE = 111.32;
    /**
     * Distance in km past which initMap stores RESET_ZOOM as the saved zoom, provided the computed
     * zoom is below 7.
     */
    private static final double SWITCH_TO_ZOOM = 500.0;
    private static final double RESET_ZOOM = 7;
    /**
     * Video height as a fraction of the screen width. A 1080 px wide screen gives
     * Math.round(607.5) = 608 px.
     */
    private static final float SCALE_FACTOR = 0.5625f;
    public static final String ITEMS = "items";
    public static final String WINDOW_TITLE = "window_title";
    public static final String SAVED_REQUEST = "savedRequest";
    private static final int GENERAL_MAP_IN_DP_WIDTH = 256;
    /**
     * Fragments built by the adapter, keyed by pager position. Entries are removed in destroyItem,
     * and onPageSelect scans the values.
     */
    private final HashMap<Integer, VideoAndMapFragment> fragmentsReferences = new HashMap<>();
    /**
     * One entry per backend page requested at start-up, filled by setInitLimits and consumed by
     * loadItems.
     */
    private final ArrayList<BackendQueueItem> backendQueue = new ArrayList<>();
    /**
     * Ordered video ids backing the pager. Adapter position n shows allVideos.get(n).
     */
    private final ArrayList<String> allVideos = new ArrayList<>();
    /**
     * ARGB fill and stroke colours for the location circle. Both are partly transparent.
     */
    private final int RADIUS_FILL_COLOR = 0x44_FF_D7_00;
    private final int RADIUS_STROKE_COLOR = 0x77_FF_00_00;
    public WeakReference<GoogleMap> googleMapRef;
    private EditText messageField;
    private LiveMessageController liveMessageContainer;
    public String videoId;
    private boolean autoPlay;
    private long seekTimeToRestore;
    private boolean isLandscape;
    /**
     * Index of the last page requested. loadMore asks for the page after it and increments it only
     * on success.
     */
    private int sendedRequestCount;
    /**
     * Request parameters rebuilt from the intent's JSON. String values are kept as they are, and
     * every other value is wrapped in a ComplexParameter.
     */
    private Map<String, Object> requestMap;
    private ViewPager pager;
    private OnMapInitCallback onMapInitCallback;
    /**
     * Count returned by the previous getCount call. It is compared with the new size to detect
     * growth.
     */
    private int lastCount = 0;
    /**
     * Becomes true after the adapter builds its first fragment, so the intent's autoPlay is
     * applied only once.
     */
    private boolean wasAutoPlay = false;
    /**
     * Pager position regarded as running. It is set only in onPageSelect and read by getRunning.
     */
    private int currentFragmentIndex = 0;
    private WeakReference<SupportMapFragment> mapFragmentRef;
    private LinearLayout mapLayout;
    private RelativeLayout keyboardLayout;
    private RelativeLayout smilesLayout;
    private double markerLastLat;
    private double markerLastLng;
    private String windowTitle;
    public boolean isLiveOnCreationTime;
    /**
     * Non-null only while moveToNextSlide is waiting for the next page to be selected.
     */
    private OnPagerSwitchedToNext onPagerSwitchedToNext;
    private TypedRequests.GetVideoItemsBase savedRequest;
    private boolean hideControlsFirstTime;
    private Circle circle;
    private Marker marker;
    private boolean gpsIncognito;
    protected int currentOrientation;

    /**
     * Re-reads the map from the map fragment on every resume and refreshes googleMapRef, because
     * the weak reference may have been cleared. The menu is made current before super.onResume.
     */
    @Override
    protected void onResume() {
        if (upperMenu != null) {
            upperMenu.makeCurrent();
        }
        SupportMapFragment fragment = mapFragmentRef == null ? null : mapFragmentRef.get();
        if (fragment != null) {
            GoogleMap map = fragment.getMap();
            if (map != null) {
                googleMapRef = new WeakReference<>(map);
                map.getUiSettings().setZoomControlsEnabled(false);
            }
        }
        super.onResume();
    }

    /**
     * Does nothing until the map fragment exists and has a map. Otherwise it replaces any marker
     * or circle at the video's coordinates. On the first call zoom stays 0, because there is no
     * previous point.
     */
    public void initMap(VideoData videoData) {
        SupportMapFragment mapFragment = mapFragmentRef == null ? null : mapFragmentRef.get();
        if (mapFragment == null || mapFragment.getMap() == null) {
            return;
        }
        GoogleMap googleMap = mapFragment.getMap();
        googleMapRef = new WeakReference<>(googleMap);
        String lngString = videoData.getLng();
        String latString = videoData.getLat();
        Double lng = DoubleUtils.parseDouble(lngString);
        Double lat = DoubleUtils.parseDouble(latString);

        cleanUpMarkers();

        currentMapLat = lat;
        currentMapLng = lng;
        float zoom = 0;
        // Zoom out from the saved zoom depending on how far the new point is from the previous one
        if (previousMapLat != 0 && previousMapLng != 0) {
            double distance = Math.sqrt(Math.pow(previousMapLat - currentMapLat, 2) + Math.pow(previousMapLng - currentMapLng, 2));
            double distanceInKm = distance * KM_IN_DEGREE;
            float savedZoom = 12;
            if (VideoSettingsDbMapper.getZoomFloat() != null) {
                savedZoom = VideoSettingsDbMapper.getZoomFloat();
            }
            double pixelsInWorld = Math.pow(GENERAL_MAP_IN_DP_WIDTH, savedZoom * 0.2f);
            double maxDistance = Math.sqrt(Math.pow(360, 2) + Math.pow(360, 2));
            int zoomIncrease = (int) (distance / maxDistance * pixelsInWorld / GENERAL_MAP_IN_DP_WIDTH);
            zoom = savedZoom - zoomIncrease;
            if (distanceInKm > SWITCH_TO_ZOOM && zoom < RESET_ZOOM) {
                VideoSettingsDbMapper.setZoom(String.valueOf(RESET_ZOOM));
            }
        }
        // A point with latitude or longitude exactly 0 is not remembered as the previous point.
        if (currentMapLat != 0 && currentMapLng != 0) {
            previousMapLat = currentMapLat;
            previousMapLng = currentMapLng;
        }
        ProfileMap.setUpMap(googleMap, lat, lng, zoom);
        // Normal mode shows a marker at the exact point. Incognito mode shows only a circle, whose
        // radius in metres is the backend's gpsIncognitoMaxRadius multiplied by 1000.
        if (!gpsIncognito) {
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.map_marker_green)));
            // gpsIncognito
        } else {
            circle = googleMap.addCircle(new CircleOptions()
                    .center(new LatLng(lat, lng))
                            .radius(MathUtils.getDouble(SettingsFromBackend.settingsFromServer.gpsIncognitoMaxRadius) * 1000)
                            .fillColor(RADIUS_FILL_COLOR)
                            .strokeColor(RADIUS_STROKE_COLOR)
                            .strokeWidth(2)

            );

        }

        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // The listener is installed after setUpMap so that it snaps later camera moves back to
        // this point. The init callback runs last, once the map is ready.
        googleMap.setOnCameraChangeListener(getCameraChangeListener());

        if (onMapInitCallback != null) {
            onMapInitCallback.onInit();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forced-landscape sessions keep running across rotation. Others restart with the same
        // intent so that onCreate picks fullscreen mode and map visibility for the new
        // orientation. The running video, and its played time once it has played, go into that
        // intent, so the restart shows the video the user paged to, from where it was.
        if (!isLandscape) {
            VideoAndMapFragment running = getRunning();
            if (running != null) {
                getIntent().putExtra("video_id", running.playerHelperParameters.videoId);
                if (running.playerHelper.usedTime != 0) {
                    getIntent().putExtra(ALREADY_PLAYED_TIME, running.playerHelper.usedTime);
                }
            }
            reloadActivity();
        }
    }

    /**
     * Toggles the soft keyboard rather than forcing it open. The input row is shown and focused
     * only if the layout exists.
     */
    public void sendMessageToFriend() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        if (keyboardLayout != null) {
            keyboardLayout.setVisibility(View.VISIBLE);
            if (messageField != null) {
                messageField.requestFocus();
            }
        }
    }

    /**
     * On every camera change the listener compares the zoom with a target: 9 in incognito mode,
     * otherwise the stored zoom, or 12 if none is stored. If they differ, it animates back to
     * currentMapLat/Lng at the target zoom. A pinch zoom is therefore undone; the buttons keep
     * their zoom because animateNewZoom stores it. Errors, including a cleared map reference or an
     * unparsable stored zoom, go to the empty handler.
     */
    private GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return position -> {
            String savedZoom = VideoSettingsDbMapper.getZoom();
            Observable.just(googleMapRef)
                    .map(googleMapWeakReference -> googleMapRef.get())
                    .map(googleMap -> new Pair<>(googleMap,
                            gpsIncognito ? 9f : (savedZoom == null ? 12.0f : Float.parseFloat(savedZoom))))
                    .subscribe(pair -> {
                        if (position.zoom != pair.getValue1()) {
                            pair
                                    .getValue0()
                                    .animateCamera(CameraUpdateFactory
                                            .newLatLngZoom(new LatLng(currentMapLat, currentMapLng), pair.getValue1()));
                        }
                    }, throwable -> {

                    });
        };
    }


    /**
     * The bus can deliver on the posting thread, so the rate-panel refresh is posted to the main
     * looper.
     */
    @Subscribe
    public void answerAvailable(VideoUpdater event) {
        new Handler(Looper.getMainLooper()).post(this::updateCurrent);
    }

    /**
     * Forwarded to the running fragment. The event is dropped when no fragment is running.
     */
    @Subscribe
    public void answerAvailable(ObserveAcceptParser event) {
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            videoAndMapActivity.onStartRecord(event);
        }
    }

    @Subscribe
    public void answerAvailable(VideoObserveBeginParser event) {
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            videoAndMapActivity.onObserveBegin(event);
        }
    }

    /**
     * The parser event is wrapped in a LiveMessage and filtered by video id in animateLiveMessage.
     */
    @Subscribe
    public void answerAvailable(LiveMessageParser event) {
        animateLiveMessage(new LiveMessage(event));
    }

    final void updateCurrent() {
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            videoAndMapActivity.updateRatePanel();
        }
    }

    /**
     * Raises the map's current camera zoom by one. A cleared map reference is filtered out.
     */
    private void onZoomUp() {
        Observable.just(googleMapRef)
                .map(googleMapWeakReference -> googleMapRef.get())
                .filter(googleMap -> googleMap != null)
                .subscribe(googleMap -> {
                    animateNewZoom(googleMap.getCameraPosition().zoom + 1, googleMap);
                }, throwable -> {

                });
    }

    /**
     * Storing the new zoom makes it the camera listener's target, so the step is not undone. In
     * incognito mode nothing is stored, so the listener pulls the zoom back to 9.
     */
    private void animateNewZoom(float zoom, GoogleMap googleMap) {
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
        if (!gpsIncognito) {
            VideoSettingsDbMapper.setZoom(String.valueOf(zoom));
        }
    }

    private void onZoomDown() {
        Observable.just(googleMapRef)
                .map(googleMapWeakReference -> googleMapRef.get())
                .filter(googleMap -> googleMap != null)
                .subscribe(googleMap -> {
                    animateNewZoom(googleMap.getCameraPosition().zoom - 1, googleMap);
                }, throwable -> {

                });
    }


    /**
     * Scans the fragment manager's fragments for the VideoAndMapFragment at currentFragmentIndex.
     * It returns null before the pager has created that page. A null entry in the list fails the
     * instanceof test and is skipped.
     */
    public VideoAndMapFragment getRunning() {
        List<Fragment> allFragments = getSupportFragmentManager().getFragments();
        VideoAndMapFragment fragment = null;
        for (Fragment f : allFragments) {
            if (f instanceof VideoAndMapFragment) {
                VideoAndMapFragment t = (VideoAndMapFragment) f;
                if (t.getPosition() == currentFragmentIndex) {
                    fragment = t;
                    break;
                }
            }
        }
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before anything else so that server events can reach the handlers. onDestroy
        // unregisters it.
        MainApplication.bus().register(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            isLandscape = extras.getBoolean(IS_LANDSCAPE);
            if (isLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        currentOrientation = getResources().getConfiguration().orientation;
        // The title feature and the fullscreen flags must be requested before setContentView, so
        // this runs ahead of super.onCreate and the layout.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Turns the speakerphone on for playback. A failure is only logged.
        try {
            AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception ex) {
            Logger.i("Video_activity", "fail to setSpeakerphoneOn " + ex.getMessage(), true);
        }

        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        // The content starts fully transparent. animateAppear fades it in after loadItems
        // completes or fails.
        this.setAlphaZero();
        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboardLayoutLive);
        hideKeyboardLayout(keyboardLayout);

        ImageView smileFace = (ImageView) findViewById(R.id.smileFaceLive);

        smilesLayout = (RelativeLayout) findViewById(R.id.smilesLayoutLive);
        messageField = (EditText) findViewById(R.id.editText1Live);

        // Enter on key-down posts the message. Returning false lets the field still handle the
        // key.
        messageField.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                postMessage();
            }
            return false;
        });

        smileFace.setOnClickListener(v -> {
            onSmilesClick();
        });
        addSmiles();
        ImageView messagePostBtn = (ImageView) findViewById(R.id.onMessagePostLive);

        messagePostBtn.setOnClickListener(v -> {
            postMessage();
        });
        // After a restore the map fragment already exists under its tag. Reusing it avoids adding
        // a second map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentByTag(MAP_FRAGMENT_TAG);
        if (mapFragment == null) {
            GoogleMapOptions googleMapOptions = new GoogleMapOptions();
            mapFragment = SupportMapFragment.newInstance(googleMapOptions);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.map, mapFragment, MAP_FRAGMENT_TAG);
            fragmentTransaction.commit();
        }
        mapLayout = (LinearLayout) findViewById(R.id.map);
        // In landscape the map is hidden, which leaves the video page alone on screen.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapLayout.setVisibility(View.GONE);
        }
        mapFragmentRef = new WeakReference<SupportMapFragment>(mapFragment);
        if (extras != null) {
            videoId = extras.getString("video_id");
            autoPlay = extras.getBoolean("auto_play");
            hideControlsFirstTime = extras.getBoolean(HIDE_CONTROLS_FIRST_TIME);

            // The play time comes from the intent's ALREADY_PLAYED_TIME. Saved state wins over the
            // intent: a saved video id replaces video_id and turns autoplay off, and a saved play
            // time other than 0 replaces the intent's.
            seekTimeToRestore = extras.getLong(ALREADY_PLAYED_TIME);
            if (savedInstanceState != null) {
                String savedVideoId = savedInstanceState.getString(SAVED_STATE_VIDEO_ID);

                seekTimeToRestore = savedInstanceState.getLong(ALREADY_PLAYED_TIME);
                if (seekTimeToRestore == 0) {
                    seekTimeToRestore = extras.getLong(ALREADY_PLAYED_TIME);
                }
                if (savedVideoId != null) {
                    videoId = savedVideoId;
                    autoPlay = false;
                }
            }

            windowTitle = extras.getString(WINDOW_TITLE);
            isLiveOnCreationTime = extras.getBoolean(IS_LIVE);

            savedRequest = (TypedRequests.GetVideoItemsBase) extras.getSerializable(SAVED_REQUEST);
            // Example: an offset sent as a number becomes ComplexParameter("offset", value).
            // setInitLimits reads that wrapped value back as an Integer.
            String requestMapString = extras.getString(REQUEST_MAP);
            if (requestMapString != null) {
                ServerObject serverObject = ServerObject.FromJSONString(requestMapString);
                if (serverObject != null) {
                    requestMap = new HashMap<>();
                    Iterator<?> keys = serverObject.keys();
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        Object value = serverObject.opt(key);
                        if (value instanceof String) {
                            requestMap.put(key, serverObject.opt(key));
                        } else {
                            requestMap.put(key, new ComplexParameter<>(key, value));
                        }
                    }
                }
            }
            // Loading starts before the pager field below is assigned. showVideoList looks up the
            // pager itself, so it does not depend on that order.
            loadItems();
        }

        View zoomDown = this.findViewById(R.id.zoomDown);
        View zoomUp = this.findViewById(R.id.zoomUp);
        zoomDown.setOnClickListener(v -> onZoomDown());
        zoomUp.setOnClickListener(v -> onZoomUp());
        this.pager = (ViewPager) this.findViewById(R.id.pager);
        // The returned pager height is used below to place the live messages above the lower area:
        // screen height minus pager height.
        int heightOfVideoFragment = redrawBottom(Utils.dpToPx(VIDEO_LENGTH_PANEL_HEIGHT));
        Point p = new Point();
        WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(p);
        LeftPanelFlavors leftPanel = new LeftPanelFlavors();
        leftPanel.createLeftPanel(new WeakReference<>(this));
        if (autoPlay) {
            processAutoPlay();
        }

        this.upperMenu.create(this);
        // The title is set unless it is the special value "users_profile".
        if (windowTitle != null && !windowTitle.equals("users_profile")) {
            setTitleText(windowTitle);
        }

        liveMessageContainer = new LiveMessageController(findViewById(R.id.liveMessageContainer));
        liveMessageContainer.setBottomDistance(p.y - heightOfVideoFragment);
        liveMessageContainer.setCompactMode();
        liveMessageContainer.createData();

        // Hook for extensions, called after every view and controller above is set up.
        onFullyCreated();
    }

    /**
     * Pages are fetched strictly one after another through concatMap, so ids are appended in page
     * order. After all pages, the stage asserts that videoId is in the list. Any error clears
     * allVideos and carries on. If the list ends up empty it holds just videoId, so the pager
     * still shows the requested video. The error handler only fades in the content.
     */
    private void loadItems() {
        setInitLimits();
        Observable
                .just("")
                .filter(blank -> AssertAssertTrue.assertion(savedRequest != null))
                .filter(blank -> AssertAssertTrue.assertion(requestMap != null))
                .map(blank -> backendQueue)
                .flatMap(Observable::from)
                .concatMap(this::load)
                .collect(ArrayList::new, ArrayList::add)
                .map(item -> "")
                .filter(blank -> AssertAssertTrue.assertion(allVideos.indexOf(videoId) != -1))
                .onErrorResumeNext(throwable -> {
                    allVideos.clear();
                    return Observable.just("");
                })
                .doOnNext(s -> {
                    if (allVideos.size() == 0) {
                        allVideos.add(videoId);
                    }
                })
                .subscribe(s -> {
                    showFirstItem();
                    animateAppear();
                }, throwable -> {
                    animateAppear();
                });
    }

    /**
     * Overridable hook. The base version only hides the input row.
     */
    protected void hideKeyboardLayout(RelativeLayout keyboardLayout) {
        keyboardLayout.setVisibility(View.GONE);
    }


    protected void onFullyCreated() {
    }

    /**
     * Requires pager and mapLayout to be set. The pager gets the 16:9 video height plus the upper
     * and bottom panels plus the video-length panel. The map and comments areas get the screen
     * height minus both the panel height and the pager height, so the panel height is subtracted
     * twice in total.
     */
    public int redrawBottom(float videoLengthPanelHeight) {
        Point p = new Point();
        WindowManager windowManager = (WindowManager) MainApplication.getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(p);
        float w = p.x;
        int h = Math.round(w * SCALE_FACTOR);
        ViewGroup.LayoutParams flPlayLayoutParams = pager.getLayoutParams();
        int heightOfVideoFragment = (int) (h + Utils.dpToPx(UPPER_PANEL_HEIGHT) + Utils.dpToPx(BOTTOM_PANEL_HEIGHT) + videoLengthPanelHeight);
        flPlayLayoutParams.height = heightOfVideoFragment;
        pager.setLayoutParams(flPlayLayoutParams);
        ViewGroup.LayoutParams mapParams = mapLayout.getLayoutParams();
        int bottomLayoutHeight = p.y - ((int) videoLengthPanelHeight + heightOfVideoFragment);
        mapParams.height = bottomLayoutHeight;
        mapLayout.setLayoutParams(mapParams);

        RelativeLayout commentsRoot = (RelativeLayout) findViewById(R.id.commentsRoot);
        ViewGroup.LayoutParams commentsRootParams = commentsRoot.getLayoutParams();
        commentsRootParams.height = bottomLayoutHeight;
        commentsRoot.setLayoutParams(commentsRootParams);
        return heightOfVideoFragment;
    }


    /**
     * Runs autoPlay on this thread's looper after 2000 ms. If getRunning still finds no fragment
     * at that point, nothing plays.
     */
    protected void processAutoPlay() {
        Handler handler = new Handler();
        handler.postDelayed(this::autoPlay, AUTO_PLAY_DELAY);
    }

    /**
     * Restarts with the same intent, so any extras written into it, such as the video id and
     * played time from onConfigurationChanged, reach the new onCreate.
     */
    public void reloadActivity() {
        finish();
        startActivity(getIntent());
    }

    public void setOnMapInitCallback(OnMapInitCallback onMapInitCallback) {
        this.onMapInitCallback = onMapInitCallback;
    }

    /**
     * Stores the played time and posts it on the bus only while the play view's state is 1. If the
     * running fragment has no play view, the method returns early and neither the video id nor the
     * orientation is written.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            if (videoAndMapActivity.playerHelper.playViewRef == null) return;
            PlayView playView = videoAndMapActivity.playerHelper.playViewRef.get();
            if (playView == null) return;
            if (playView.state == 1) {
                outState.putLong(ALREADY_PLAYED_TIME,
                        videoAndMapActivity.playerHelper.usedTime);
                MainApplication.bus().post(new VideoLengthSave(videoAndMapActivity.playerHelperParameters.videoId,
                        videoAndMapActivity.playerHelper.usedTime));
            }

            if (videoAndMapActivity.playerHelperParameters.videoId != null) {
                outState.putString(SAVED_STATE_VIDEO_ID, videoAndMapActivity.playerHelperParameters.videoId);
            }
        }
        outState.putInt(LAST_ORIENTATION, currentOrientation);
    }

    /**
     * Runs after onCreate. Only a nonzero saved time replaces seekTimeToRestore, and getItem reads
     * it later when it builds videoId's page.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        long alreadyPlayedTime = savedInstanceState.getLong(ALREADY_PLAYED_TIME);
        if (alreadyPlayedTime != 0) {
            seekTimeToRestore = alreadyPlayedTime;
        }
    }


    /**
     * The text is read before the field is cleared, and the keyboard, input row and smiles panel
     * are hidden before sending. The message is sent only when a running fragment with a video id
     * exists.
     */
    private void postMessage() {
        InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(messageField.getApplicationWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);

        String text = messageField.getText().toString();
        messageField.setText("");
        hideKeyboardLayout(keyboardLayout);
        smilesLayout.setVisibility(View.GONE);
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            String videoId = videoAndMapActivity.playerHelperParameters.videoId;
            if (videoId != null) {
                new TypedRequests.VideoLiveMSG()
                        .setMsg(text)
                        .setVideoId(videoId)
                        .make();

            }
        }

    }

    public void animateLiveMessage(LiveMessage message) {
        VideoAndMapFragment videoAndMapFragment = getRunning();
        if (videoAndMapFragment != null) {
            // A message with an empty videoId is shown for any video; otherwise only messages for
            // the running fragment's video are shown. The message's videoId must be non-null here.
            if ((message.videoId.isEmpty() || message.videoId.equals(videoAndMapFragment.playerHelperParameters.videoId)) &&
                    liveMessageContainer != null) {
                liveMessageContainer.animateLiveMessage(message);
            }
        }
    }

    /**
     * Forwarded to the running fragment. It is ignored when no page is running.
     */
    public void onConfirmRecord(String videoID) {
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            videoAndMapActivity.onConfirmRecord(videoID);
        }
    }


    /**
     * Toggles the smiles panel between visible and gone.
     */
    private void onSmilesClick() {
        if (smilesLayout != null) {
            if (smilesLayout.getVisibility() == View.GONE) {
                smilesLayout.setVisibility(View.VISIBLE);
            } else {
                smilesLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * If the base onStart throws, the activity logs the stack trace, finishes and opens the home
     * screen.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
        } catch (Exception ex) {
            MLog.e(VIDEO_ACTIVITY, "fail to start activity " + Log.getStackTraceString(ex));
            finish();
            ActivityLauncher.constructHomeActivity();
        }
    }


    /**
     * The layout object is not kept. Its smile clicks go to onSmilePress.
     */
    private void addSmiles() {
        new SmilesLayout(new SmilesLiveMessageHolder(this)) {
            @Override
            protected void onSmileClick(View v) {
                onSmilePress(v);
            }
        };

    }

    /**
     * The clicked view's id is looked up in Smiles.smilesMap. Ids without an entry are ignored. A
     * found entry is appended to the message as smiled text.
     */
    private void onSmilePress(View v) {
        int smileResId = v.getId();
        String smileKey = Smiles.smilesMap.get(smileResId);
        if (smileKey != null && messageField != null) {
            messageField.append(Smiles.getSmiledText(this, smileKey));
        }
    }


    /**
     * Needs both a running fragment and a videoId. Exceptions from the fragment's autoplay are
     * printed and swallowed.
     */
    final void autoPlay() {
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            if (videoId == null) {
                return;
            }
            try {
                videoAndMapActivity.autoPlay();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Fades the content from the alpha 0 set in onCreate to fully opaque over 2000 ms.
     */
    private void animateAppear() {
        View mainView = findViewById(android.R.id.content);
        if (mainView != null) {
            ViewPropertyAnimator propertyAnimator = mainView.animate().alpha(1);
            propertyAnimator.setDuration(2000);
        }
    }

    private void setAlphaZero() {
        View mainView = findViewById(android.R.id.content);
        if (mainView != null) {
            mainView.setAlpha(0);
        }
    }

    private void showFirstItem() {
        showVideoList();
    }

    /**
     * Ignored in incognito mode, or when the coordinates equal the last marker position. It
     * recentres the camera and replaces the marker, and adds a circle unless getRadius returns -1.
     * It also updates currentMapLat/Lng so the camera listener keeps this point centred. The
     * last-marker values change only when a map is available.
     */
    public void moveToCoordinate(Coordinates coordinates) {
        if (markerLastLat != coordinates.lat || markerLastLng != coordinates.lon) {
            if (!gpsIncognito) {
                LatLng latLng = new LatLng(coordinates.lat, coordinates.lon);

                if (googleMapRef != null) {
                    GoogleMap googleMap = googleMapRef.get();
                    if (googleMap != null) {
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
                        cleanUpMarkers();
                        int radius = new CoordinatesHandler().getRadius(coordinates);
                        if (radius != -1) {
                            circle = googleMap.addCircle(new CircleOptions()
                                    .center(new LatLng(coordinates.lat, coordinates.lon))
                                    .radius(radius)
                                    .fillColor(RADIUS_FILL_COLOR)
                                    .strokeColor(RADIUS_STROKE_COLOR)
                                    .strokeWidth(2)

                            );
                        }

                        marker = googleMap.addMarker(new MarkerOptions()
                                .position(new LatLng(coordinates.lat, coordinates.lon))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.map_marker_green)));
                        markerLastLat = coordinates.lat;
                        markerLastLng = coordinates.lon;
                        currentMapLat = coordinates.lat;
                        currentMapLng = coordinates.lon;
                    }
                }
            }
        }

    }

    /**
     * Removes and forgets both the marker and the circle, so the next add never leaves a stale
     * overlay.
     */
    private void cleanUpMarkers() {
        if (marker != null) {
            marker.remove();
        }
        marker = null;
        if (circle != null) {
            circle.remove();
        }
        circle = null;
    }

    /**
     * One page request. Its offset is a multiple of BACKEND_LIMIT.
     */
    class BackendQueueItem {
        public int offset;
    }

    /**
     * Configures the shared savedRequest with the request map, a limit of 20 and this offset. Each
     * returned id is appended to allVideos as it arrives. The method emits a single empty string
     * once the page is fully processed.
     */
    public Observable<String> load(BackendQueueItem backendQueueItem) {
        return Observable.just("")
                .map(s -> savedRequest)
                .flatMap(getVideoItemsBase -> savedRequest
                        .setRequestMap(requestMap)
                        .setLimit(BACKEND_LIMIT)
                        .setOffset(backendQueueItem.offset)
                        .getObservable())
                .map(videoItemsParser -> videoItemsParser.list)
                .flatMap(Observable::from)
                .doOnNext(this::parseVideoItem)
                .collect(ArrayList::new, ArrayList::add)
                .map(objects -> "");

    }

    final void parseVideoItem(String id) {
        allVideos.add(id);
    }

    /**
     * Example: offset 45 gives sendedRequestCount = 2 and queues offsets 0, 20 and 40. A missing
     * or unwrapped offset counts as 0 and queues one request at 0. Without a request map the queue
     * stays empty.
     */
    private void setInitLimits() {
        backendQueue.clear();
        if (requestMap != null) {
            Object offsetObj = requestMap.get(OFFSET);
            int offset = 0;
            if (offsetObj != null && offsetObj instanceof ComplexParameter) {
                offset = (Integer) ((ComplexParameter) offsetObj).value;
            }
            sendedRequestCount = (int) (offset / (double) BACKEND_LIMIT);
            backendQueue.clear();
            for (int i = 0; i <= sendedRequestCount; i++) {
                BackendQueueItem backendQueueItem = new BackendQueueItem();
                backendQueue.add(backendQueueItem);
                backendQueueItem.offset = i * BACKEND_LIMIT;
            }
        }
    }


    /**
     * Arms the callback, then advances the pager. onPageSelected fires the callback, which emits
     * and completes, and autoplay is scheduled. If no page is selected within 2000 ms, for example
     * on the last page, the timeout error is ignored and nothing plays. The callback is cleared
     * either way.
     */
    public void moveToNextSlide() {
        Observable
                .just(pager)
                .flatMap(viewPager -> Observable.create((Observable.OnSubscribe<String>) subscriber -> {
                    onPagerSwitchedToNext = () -> {
                        subscriber.onNext("");
                        subscriber.onCompleted();
                    };
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                })).timeout(WAIT_FOR_SCROLL_TIMEOUT, TimeUnit.MILLISECONDS)
                .finallyDo(() -> onPagerSwitchedToNext = null)
                .subscribe(value -> {
                    processAutoPlay();
                }, throwable -> {

                });
    }

    private class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
        public CustomFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            // A new fragment is built for each position. The intent's autoPlay applies only to the
            // first fragment ever created here, and seekTimeToRestore only to videoId's page.
            VideoAndMapFragment videoAndMapActivity = new PlayerFlavors();
            videoAndMapActivity.hideControlsFirstTime = hideControlsFirstTime;
            videoAndMapActivity.setPosition(position);
            videoAndMapActivity.playerHelperParameters.videoId = allVideos.get(position);
            if (!wasAutoPlay) {
                videoAndMapActivity.setAutoPlay(autoPlay);
            }

            wasAutoPlay = true;
            if (allVideos.get(position).equals(videoId)) {
                videoAndMapActivity.playerHelper.seekTimeToRestore = seekTimeToRestore;
            }
            fragmentsReferences.put(position, videoAndMapActivity);
            return videoAndMapActivity;

        }

        /**
         * Unlike the base adapter's detach, the page's fragment is removed outright, and only for
         * positions still within the count. Its map entry is dropped as well.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position < this.getCount()) {
                try {
                    FragmentManager manager = ((Fragment) object).getFragmentManager();
                    FragmentTransaction trans = manager.beginTransaction();
                    trans.remove((Fragment) object);
                    trans.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                fragmentsReferences.remove(position);
            }
        }

        /**
         * Calls notifyDataSetChanged when the list size has changed since the previous call, which
         * is how ids appended by loadMore become new pages.
         */
        @Override
        public int getCount() {
            int newCount = allVideos.size();
            if (newCount != lastCount) {
                lastCount = newCount;
                notifyDataSetChanged();
            } else {
                lastCount = newCount;
            }
            return newCount;
        }
    }

    /**
     * The adapter is installed only after loading, and the pager opens on videoId's index in
     * allVideos.
     */
    private void showVideoList() {

        this.pager = (ViewPager) this.findViewById(R.id.pager);

        CustomFragmentPagerAdapter customFragmentPagerAdapter = new CustomFragmentPagerAdapter(
                getSupportFragmentManager());
        this.pager.setAdapter(customFragmentPagerAdapter);
        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageSelect(position);
                if (liveMessageContainer != null) {
                    // Live messages shown for the previous page are cleared on every page change.
                    liveMessageContainer.destroy();
                }

                // Example: with 20 ids, selecting page 19 asks for more. A single-item list never
                // does, because position 0 is excluded.
                if (position != 0 && allVideos.size() == position + 1) {
                    loadMore();
                }
                onPagerSwitchedToNextPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.pager.setCurrentItem(allVideos.indexOf(videoId));
    }

    /**
     * Example: with sendedRequestCount 0 the request uses offset 20. The counter rises only on
     * success, so a failed page is asked for again the next time the last page is selected.
     */
    private void loadMore() {

        BackendQueueItem backendQueueItem = new BackendQueueItem();
        backendQueueItem.offset = (sendedRequestCount + 1) * BACKEND_LIMIT;
        load(backendQueueItem)
                .subscribe(s -> {
                    sendedRequestCount++;
                }, throwable -> {

                });
    }

    protected void onPagerSwitchedToNextPage() {
        if (onPagerSwitchedToNext != null) {
            onPagerSwitchedToNext.onNext();
        }
    }

    /**
     * Sets the running position, then subscribes to the post-message stream of the added fragment
     * at that position. Each selection subscribes again.
     */
    private void onPageSelect(int position) {
        currentFragmentIndex = position;
        for (VideoAndMapFragment videoAndMapActivity : fragmentsReferences.values()) {
            if (videoAndMapActivity.getPosition() == position && videoAndMapActivity.isAdded()) {
                initCallbackObservables(videoAndMapActivity);
            }
        }
    }

    /**
     * A tap on the fragment's post action opens the message input only when the activity was
     * started as live.
     */
    private void initCallbackObservables(VideoAndMapFragment videoAndMapActivity) {
        videoAndMapActivity.getOnPostMessageObservable()
                .subscribe(aVoid -> {
                    if (isLiveOnCreationTime) {
                        sendMessageToFriend();
                    }
                }, throwable -> {

                });
    }

    /**
     * setCurrentItem(0) on a fresh pager does not change the item, so onPageSelected never fires
     * for page 0. The ready fragment's call performs that selection here. Other start positions
     * are handled by onPageSelected.
     */
    public void onFragmentReady() {
        int position = allVideos.indexOf(videoId);
        if (position == 0) {
            onPageSelect(position);
        }
    }


    /**
     * Unregisters from the bus, detaches the camera listener and removes the overlays before the
     * base teardown. If the base teardown throws, the error is logged and the home screen is
     * opened.
     */
    @Override
    protected void onDestroy() {
        MainApplication.bus().unregister(this);
        if (googleMapRef != null) {
            GoogleMap googleMap = googleMapRef.get();
            if (googleMap != null) {
                googleMap.setOnCameraChangeListener(null);
            }
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (circle != null) {
            circle.remove();
            circle = null;
        }
        if (liveMessageContainer != null) {
            liveMessageContainer.destroy();
        }
        try {
            super.onDestroy();
        } catch (Exception ex) {
            MLog.e(VIDEO_ACTIVITY, "fail to Destroy activity " + ex.getMessage());
            ActivityLauncher.constructHomeActivity();
        }
    }


    protected void setTitleText(String subject) {
        if (this.upperMenu != null) {
            this.upperMenu.setTitleText(subject);
        }
    }




    /**
     * Asks the running fragment to stop recording audio. It does nothing if no page is running.
     */
    public void stopRecordingAudio() {
        VideoAndMapFragment videoAndMapActivity = getRunning();
        if (videoAndMapActivity != null) {
            videoAndMapActivity.playerHelper.onStopRecordAudio();
        }
    }

    /**
     * When this activity is the task root, back opens the home screen. Otherwise a visible input
     * row is hidden first and consumes the press. Only when the row is hidden does the running
     * page close before the default back handling.
     */
    @Override
    public void onBackPressed() {
        stopRecordingAudio();
        boolean isRoot = isTaskRoot();
        if (isRoot) {
            ActivityLauncher.constructHomeActivity();
            finish();
        } else {
            if (keyboardLayout != null && keyboardLayout.getVisibility() == View.VISIBLE) {
                hideKeyboardLayout(keyboardLayout);
                return;
            } else {
                VideoAndMapFragment videoAndMapActivity = getRunning();
                if (videoAndMapActivity != null) {
                    videoAndMapActivity.handleClose();
                    FlurryUtils.logEvent(PRESS_BACK_BUTTON_IN_VIDEO_PLAYER);
                }
                super.onBackPressed();
                FlurryUtils.logEvent(PRESS_BACK_FROM_VIDEO_PLAY_WINDOW);
            }
        }
    }

    /**
     * Affects later calls: initMap's marker or circle choice, the camera listener's target zoom,
     * whether zoom is stored, and whether moveToCoordinate acts.
     */
    public void setGpsIncognito(boolean gpsIncognito) {
        this.gpsIncognito = gpsIncognito;
    }


    /**
     * Invoked at the end of each initMap that found a map.
     */
    public interface OnMapInitCallback {
        void onInit();
    }

    /**
     * Fired from onPagerSwitchedToNextPage while moveToNextSlide is waiting.
     */
    private interface OnPagerSwitchedToNext {
        void onNext();
    }


}
