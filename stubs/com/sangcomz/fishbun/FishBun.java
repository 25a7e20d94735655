// Stand-in for the FishBun album picker: opens Android's own image picker through PickerActivity,
// whose result comes back to the calling activity under Define.ALBUM_REQUEST_CODE with the picked
// images' file paths in Define.INTENT_PATH.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.Intent;

import com.sangcomz.fishbun.define.Define;

public class FishBun {

    private final Activity activity;
    private int pickerCount = 1;

    private FishBun(Activity activity) {
        this.activity = activity;
    }

    public static FishBun with(Activity activity) {
        return new FishBun(activity);
    }

    /**
     * Android's picker draws its own thumbnails, so the size is not used.
     */
    public FishBun setAlbumThumnaliSize(int size) {
        return this;
    }

    /**
     * Android's picker has its own action bar, so the colours are not used.
     */
    public FishBun setActionBarColor(int actionBarColor, int statusBarColor) {
        return this;
    }

    public FishBun setPickerCount(int count) {
        pickerCount = count;
        return this;
    }

    /**
     * Android's picker offers no camera, so only false is kept to.
     */
    public FishBun setCamera(boolean camera) {
        return this;
    }

    public void startAlbum() {
        Intent intent = new Intent(activity, PickerActivity.class);
        intent.putExtra(PickerActivity.EXTRA_PICKER_COUNT, pickerCount);
        activity.startActivityForResult(intent, Define.ALBUM_REQUEST_CODE);
    }
}
