package com.fentevio.appMain.baseActivities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.navi.internal.NaviEmitter;

/**
 * Fragment whose lifecycle is forwarded to {@link #base}, so helpers built with that emitter (the
 * player) hear the fragment's create-view, start, stop and destroy.
 */
public class BaseFragment extends Fragment {
    /**
     * Set at construction, so subclasses can hand it to helpers in their field initialisers. Each
     * event reaches it after the super call.
     */
    protected final NaviEmitter base = NaviEmitter.createFragmentEmitter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        base.onCreateView(savedInstanceState);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        base.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        base.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        base.onDestroy();
    }
}
