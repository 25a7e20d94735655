/*
 * A search-results tab that shows the results as map markers instead of a list. onCreateView
 * builds a MapWithMarkers whose map comes from the child SupportMapFragment with id map. Queries
 * and typed user or video lists are forwarded to it only while it exists. The formatted-row
 * callbacks that the list tab uses are ignored here.
 */
package com.fentevio.appMain.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.fentevio.appMain.map.MapWithMarkers;
import com.fentevio.appMain.model.dbModel.UserData;
import com.fentevio.appMain.model.dbModel.VideoData;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio30.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SearchResultMap extends SearchTabBase {

    private static final String SEARCH_MAP_CREATED = "search_map_created";
    private MapWithMarkers mapWithMarkers;


    /**
     * Looked up on each call through the child fragment manager. It returns null until the
     * layout's map fragment is attached.
     */
    private SupportMapFragment getMapFragment() {
        return (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_result_map, null);
        FlurryUtils.logEvent(SEARCH_MAP_CREATED);

        mapWithMarkers = new MapWithMarkers() {
            @Override
            public GoogleMap getMap() {
                SupportMapFragment mapFragment = SearchResultMap.this.getMapFragment();
                return (mapFragment).getMap();
            }

            @Override
            public View getNewView() {
                    // Marker views are plain Views created with the host activity.
                    return new View(SearchResultMap.this.getActivity());
            }
        };

        mapWithMarkers.onCreate();
        return view;
    }

    @Override
    public void updateSearchString(boolean isExtended,SearchResultTabActivity.SearchParameters searchParameters) {

        // Before onCreateView, or after onDestroy, the query is dropped entirely. Otherwise the
        // marker helper is notified before the base class runs the search.
        if(mapWithMarkers!=null){
            mapWithMarkers.onUpdateQuerry();
            super.updateSearchString(isExtended,searchParameters);
        }


    }

    @Override
    protected void onVideoTyped(ArrayList<VideoData> typedVideoList) {
        // Typed results reach the markers only while the helper exists, so late callbacks after
        // onDestroy are skipped.
        if (mapWithMarkers != null) {

            mapWithMarkers.fillVideo(typedVideoList);
        }

    }

    @Override
    protected void onUsersTyped(ArrayList<UserData> typedUsersList) {
        if (mapWithMarkers != null) {
            mapWithMarkers.fillUsers(typedUsersList);
        }
    }

    @Override
    protected void onVideosReady(List<Map<String, String>> videosList) {
        // not implemented here

    }

    @Override
    protected void onUsersReady(List<Map<String, String>> usersList) {
        // not implemented here
    }




    @Override
    public void onDestroy() {
        mapWithMarkers.onDestroy();
        // Nulling the helper makes the null checks above ignore later callbacks.
        mapWithMarkers = null;
        super.onDestroy();
    }


}
