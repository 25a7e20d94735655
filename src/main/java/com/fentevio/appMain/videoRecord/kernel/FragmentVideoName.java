package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio30.R;

/**
 * The record screen's top bar: back button, online status logo, the video name field and the
 * button that asks for a name from the place. It is declared in as_activity_call
 * (videonameFragment), and ActivityVideoCall looks its views up by id.
 */
public class FragmentVideoName extends RecordBarFragment {

    public FragmentVideoName() {
        super(R.layout.fragment_video_name, -1);
    }
}
