/*
 * Keeps the last known location from the fused location provider and reports it to the backend
 * from a one-second timer. The constructor restores the last position from Pref and starts
 * connecting a Google API client, and onConnected requests high-accuracy updates.
 * onLocationChanged stores, persists and marks each fix. The timer's sendCoords switches between
 * high-accuracy and no-power requests by record state and decides whether to send, store offline
 * or skip. pauseGpsUpdate and resumeGpsUpdate stop and restart both the timer and the updates.
 */
package com.fentevio.appMain.sensors.gps;

import android.app.Activity;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.model.db.OfflineCoordinateDbWorker;
import com.fentevio.appMain.server.RequestsGenerator;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.MathUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.kernel.MLog;

import java.util.Timer;
import java.util.TimerTask;

public class GpsHandler implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener{
	/**
	 * priority stays INIT_PRIORITY until connection; NOW_PRIORITY_CHANGE_ALLOWED passes both turn
	 * guards, so the next turn call re-sends the request even if the mode is unchanged.
	 */
	private static final int HIGH_PRIORITY = 1;
	private static final int LOW_PRIORITY = 2;
	private static final int INIT_PRIORITY = 0;
	private static final int NOW_PRIORITY_CHANGE_ALLOWED = 3;

	/**
	 * Accuracy radius in metres below which a fix is reported as type 1 rather than 0.
	 */
	private static final float ACCURATE_LOCATION_INDICATOR = 100.f;

	public static final String GPS_TAG = "GPS";
	private static final String GPS_UPDATE_THREAD = "gpsUpdateThread";
	private Timer gpsTimer;
	private static final int GPS_UPDATE_TIMER = 1000;
	private static final int BACKEND_SEND_INTERVAL_FOR_RECORDING =5000;
    private static final int SENSOR_INTERVAL_FOR_RECORDING =2000;
    private static final int IntervalUser = 60000;

	/**
	 * Sentinel for no known coordinate; it is also the Pref default, so a first run starts without
	 * a location.
	 */
	private static final double NODATA = -99999.0;
	private LocationRequest mLocationRequest;
	private boolean locationUpdated, isProviderGPS;
	private double locLatitude, locLongitude;
	private long locUpdateTime;
	private final String LOC_LATITUDE = "loc_latitude", LOC_LONGITUDE = "loc_longitude", LOC_UPDATE_TIME = "loc_update_time";
	private long lastSendTime;
	private int  filesCount, linesCount;
	private String lastVideoId;
	private int priority = INIT_PRIORITY;
	private boolean isLastLocationRequestLowPriority = true;

	/**
	 * Static, like isConnected, so all instances share one client and the latest constructor
	 * replaces it.
	 */
	private static GoogleApiClient mGoogleApiClient;

	private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 423423;

	public GpsHandler(){
		locLatitude = MathUtils.getDouble(Pref.getString(LOC_LATITUDE, String.valueOf(NODATA)));
		locLongitude = MathUtils.getDouble(Pref.getString(LOC_LONGITUDE, String.valueOf(NODATA)));
		isProviderGPS = true;
		locUpdateTime = MathUtils.getLong(Pref.getString(LOC_UPDATE_TIME, "0"));
		linesCount = 0;

		MLog.e("GoogleApiClient", "create" + this);
		try {
			// a stored location is sent on the first timer tick
			if (locLatitude != NODATA){
				locationUpdated = true;
			}
			mGoogleApiClient = new GoogleApiClient.Builder(MainApplication.getContext())
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.addApi(LocationServices.API)
					.build();

			mGoogleApiClient.connect();

			// Created inside the try after connect, so a setup failure leaves it null and the
			// priority guards skip requests.
			mLocationRequest = new LocationRequest();

		} catch (Exception e) {
			MLog.e("GoogleApiClientLocationHandler", "fail to init " + e.getMessage());
		}

		initTimer();
	}

	private void initTimer() {
		if (gpsTimer == null){
			gpsTimer = new Timer();
			gpsTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					Thread.currentThread().setName(GPS_UPDATE_THREAD);
					sendCoords();
				}
			}, 1, GPS_UPDATE_TIMER);
		}
	}

	@Override
	public void onConnected(Bundle arg0) {
		// Requests high accuracy once the client can take location requests; INIT_PRIORITY passes
		// the high-priority guard.
		isConnected = true;
		turnHightPriority();
	}

	@Override
	public void onConnectionSuspended(int arg0) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Activity activity = null;
		activity = MainApplication.getCurrentActivity();

		// Both resolution and error dialogs need an activity to show on, so without one the
		// failure is only logged.
		if (activity != null && !activity.isFinishing()){
			if (connectionResult.hasResolution()) {
				try {
					connectionResult.startResolutionForResult(activity, CONNECTION_FAILURE_RESOLUTION_REQUEST);
					// Start an Activity that tries to resolve the error
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} else {
				GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), activity, CONNECTION_FAILURE_RESOLUTION_REQUEST).show();
			}
		} else {
			Log.i(GPS_TAG, "no activity to resolve GPS problems");
		}

	}

	@Override
	public void onLocationChanged(Location location) {

		long prevLocationUpdateTime = System.currentTimeMillis();

		double latitude = location.getLatitude();
		double longitude = location.getLongitude();

		// calculating distances from stored location
		float[] distances = new float[1];
		Location.distanceBetween(locLatitude, locLongitude, latitude, longitude, distances);
		// Written under the lock sendCoords reads with, so the timer never pairs a latitude from
		// one fix with a longitude from another.
		synchronized (this) {
			locLatitude = latitude;
			Pref.setString(LOC_LATITUDE, String.valueOf(latitude));
			locLongitude = longitude;
			Pref.setString(LOC_LONGITUDE, String.valueOf(longitude));
		}
		locationUpdated = true; //need this to send data to server immediatly
			
		// log coordinates
		isProviderGPS = location.getAccuracy() < ACCURATE_LOCATION_INDICATOR;

		MLog.i(GPS_TAG, "location lat:" + locLatitude + " lon:" + locLongitude +
				"/" + location.getProvider() + "/" + location.getAccuracy() +
				"/" + (prevLocationUpdateTime - location.getTime()));


		priority = NOW_PRIORITY_CHANGE_ALLOWED;
		setLocationUpdateTime();
	}

	/**
	 * Records when the fix arrived on this device, not the fix's own time, and persists it for the
	 * next constructor.
	 */
	private void setLocationUpdateTime() {
		locUpdateTime = System.currentTimeMillis();
		Pref.setString(LOC_UPDATE_TIME, String.valueOf(locUpdateTime));
	}

	public double getNoData(){
		return NODATA;
	}

	/**
	 * Stays true after any fix ever stored, even across restarts, because a persisted longitude
	 * other than NODATA counts.
	 */
	public boolean isEnabled(){
		return isEnabledNow() || locLongitude != NODATA;
	}
	
	public boolean isEnabledNow(){
		boolean isEnable = false;
		try {
            // A SecurityException, e.g. missing location permission, or an IllegalStateException
            // from the client counts as disabled.
            if (isConnected && mGoogleApiClient != null)
                if(LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) != null)
                    isEnable = true;
		} catch (SecurityException | IllegalStateException ex){

		}
		return isEnable;
	}
	
	public double getLocLongitude(){
		return locLongitude;
	}

	public double getLocLatitude(){
		return locLatitude;
	}

	public long getLocUpdateTime(){
		return locUpdateTime;
	}

	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}

	/**
	 * Runs on the timer thread; priority changes are posted to the main looper and the send
	 * decision runs here without waiting for them.
	 */
	private void sendCoords(){

        Handler mainLooper = new Handler(Looper.getMainLooper());

        mainLooper.post(() -> {
            switchToHighPriorityIfNoCoordinates();

            // Record state above 2 selects high accuracy, anything else no-power; each turn
            // method's guard makes a repeat of the same mode do nothing.
            if (MainApplication.call().recordState > 2) {
                turnHightPriority(); // forcing combined priority
            } else {
                turnLowPriority(); // forcing combined priority
            }
        });

        boolean isRecording = MainApplication.call().recordState == 4;
        long currentTime = System.currentTimeMillis();
        // Record state 4 sends every 5 s, else every 60 s; e.g. last send at 10,000 ms and now
        // 65,000 ms gives 55,000 < 60,000, so nothing is sent.
        int interval = isRecording? BACKEND_SEND_INTERVAL_FOR_RECORDING : IntervalUser;
        double lat, lon;
        synchronized (this) {
            lat = locLatitude;
            lon = locLongitude;
        }
		if (lat != NODATA && lon != NODATA && currentTime - lastSendTime >= interval && (isRecording // just to take care of non-changing position
				|| locationUpdated)){
			lastSendTime = currentTime;
			// Cleared only while connected to the API, so a fix gathered offline is still sent on
			// a later tick once the connection returns.
			if (MainApplication.loginController().isConnectedToApi())
				locationUpdated = false;
            TypedRequests.UserSetGps setGpsRequest = new TypedRequests.UserSetGps();
            // A failed request moves the last send time 5 s later, so the next attempt waits the
            // interval plus 5 s.
            setGpsRequest.setOnErrorResultCallback(producer -> lastSendTime += 5000);
            setGpsRequest.setOnResultCallback(producer -> Log.i(GPS_TAG, "gps data sent; result OK"));
			setGpsRequest.setLat(lat);
			setGpsRequest.setLon(lon);
			setGpsRequest.setType(isProviderGPS ? 1 : 0);
			long currentGpsCoordsTime = System.currentTimeMillis();
			// Age of the latest fix in whole seconds; e.g. a fix 12,500 ms ago gives 12.
			long secondsDiff = (currentGpsCoordsTime - locUpdateTime) / 1000;
			setGpsRequest.setSeconds(secondsDiff);

			String call_id = MainApplication.call().video_id;
            if (isRecording && call_id != null) {
                // Elapsed recording time plus the start offset, in ms, then divided by 1000; e.g.
                // 7,300 ms in with zero offset gives 7.
                setGpsRequest.setTime(((int) (currentTime - MainApplication.call().recordStartTime + MainApplication.call().timestampAtStart)) / 1000);
                setGpsRequest.setVideoId(call_id);

                // An offline video id or a lost API connection routes the point into the local
                // database instead.
                if (MainApplication.loginController().isConnectedToApi() && !MainApplication.call().isOfflineId(call_id)){
                    setGpsRequest.setReporterToken(MainApplication.call().call_secret_id);
                    setGpsRequest.make(RequestsGenerator.REQUESTS.VIDEO_SET_COORDS);
                } else {
                    // offline: the coordinate is kept in the local database
                    if (!Utils.equal(lastVideoId, call_id)) {
                        lastVideoId = call_id;
                        filesCount = 1;
                        linesCount = 0;
                    }

                    linesCount++;

                    if (linesCount == 1000){
                        filesCount++;
                        linesCount = 0;
                    }
                    OfflineCoordinateDbWorker.insertCoordinate(setGpsRequest.offlineCoordinateData);
                }
			}
			if (MainApplication.loginController().isConnectedToApi())
				setGpsRequest.make(RequestsGenerator.REQUESTS.USER_SETGPS);
		}
	}

	public void pauseGpsUpdate(){
		if (gpsTimer != null){
			gpsTimer.cancel();
			gpsTimer.purge();
			// Nulled so resumeGpsUpdate's initTimer creates a new Timer, since a cancelled Timer
			// cannot be rescheduled.
			gpsTimer = null;
		}
		stopLocationUpdates();
	}

	private void stopLocationUpdates() {
		try {
			if (mGoogleApiClient!=null && isConnected)
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public void resumeGpsUpdate(){
		initTimer();
		// Uses the unguarded methods because priority still holds its old mode and the guarded
		// versions would refuse the same mode.
		if (isLastLocationRequestLowPriority){
			turnLowPriorityWithoutConditions();
		} else {
			turnHightPriorityWithoutConditions();
		}
	}

	/**
	 * With no fused fix yet, resets priority past the high-priority guard and forces high
	 * accuracy, even after a switch to low.
	 */
	private void switchToHighPriorityIfNoCoordinates(){
		if(hasNoFuseCoordinates() && priority != HIGH_PRIORITY){
			priority = NOW_PRIORITY_CHANGE_ALLOWED;
			turnHightPriority();
		}
	}

	private boolean hasNoFuseCoordinates(){
		boolean noCoordinatesAvailable = false;
		try {
			if (mGoogleApiClient == null
					|| LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient) == null)
				noCoordinatesAvailable = true;
		} catch (SecurityException | IllegalStateException ex){

		}
		return noCoordinatesAvailable;
	}

	private void turnLowPriority() {
		// Refuses low power before connection, when already low, or while no fused fix exists, so
		// searching stays high-accuracy until one arrives.
		if(mLocationRequest != null && priority != INIT_PRIORITY && priority != LOW_PRIORITY && mGoogleApiClient != null && isConnected && !hasNoFuseCoordinates()) {
			priority = LOW_PRIORITY;
			isLastLocationRequestLowPriority = true;
			turnLowPriorityWithoutConditions();
		}
	}

	private void turnLowPriorityWithoutConditions() {
		try {
			mLocationRequest.setInterval(IntervalUser);
			mLocationRequest.setFastestInterval(IntervalUser);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);

			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
		} catch (Exception e) {
			MLog.e(GPS_TAG, "fail to request LocationUpdates" + e.getMessage());
		}
	}

	private void turnHightPriority(){
		if(mLocationRequest != null && priority != HIGH_PRIORITY && mGoogleApiClient != null && isConnected) {
			priority = HIGH_PRIORITY;
			isLastLocationRequestLowPriority = false;
			turnHightPriorityWithoutConditions();
		}
	}

	private void turnHightPriorityWithoutConditions(){
		try {
			// Asks for a fix every 2 s; requesting with the same listener replaces the earlier
			// request instead of adding one.
			mLocationRequest.setInterval(SENSOR_INTERVAL_FOR_RECORDING);
			mLocationRequest.setFastestInterval(SENSOR_INTERVAL_FOR_RECORDING);
			mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient, mLocationRequest, this);
		} catch (Exception e) {
			MLog.e(GPS_TAG, "fail to request LocationUpdates" + e.getMessage());
		}
	}

	private static boolean isConnected = false;
}
