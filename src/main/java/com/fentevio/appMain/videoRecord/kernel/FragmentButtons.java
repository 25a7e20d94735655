package com.fentevio.appMain.videoRecord.kernel;

import com.fentevio30.R;

/**
 * The record screen's bottom bar: record, photo, settings and camera switch buttons. It is
 * declared in as_activity_call (buttonsFragment), and ActivityVideoCall looks its buttons up by id.
 */
public class FragmentButtons extends RecordBarFragment {

    public FragmentButtons() {
        super(R.layout.fragment_buttons, 1);
    }
}
