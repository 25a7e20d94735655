/*
 * Controls the round avatar image on a video cell. The image is located once, in the constructor,
 * through ViewFindable, so any object with a findViewById can supply it; FindableView adapts a
 * plain View. loadImage requests the photo at a fixed 32 dp square, and hide and show toggle its
 * visibility.
 */
package com.fentevio.appMain.views.videoCell;

import android.view.View;
import android.widget.ImageView;

import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public class AvatarIconOnVideo {
    private static final int PERSON_IMAGE_WIDTH = 32;
    final ImageView image;

    public interface ViewFindable {
        View findViewById(int id);
    }

    public static class FindableView<VIEW extends View> implements ViewFindable {
        private VIEW view = null;

        public FindableView(VIEW view) {
            this.view = view;
        }

        @Override
        public View findViewById(int id) {
            return view.findViewById(id);
        }
    }


    public AvatarIconOnVideo(final ViewFindable findable) {
        image = (ImageView) findable.findViewById(R.id.roundImage);
    }

    public void clearImage(){
        image.setImageBitmap(null);
    }

    public void loadImage(String userPhoto) {
        // The same rounded pixel size is passed as both the target width and the target height.
        float personImageWidth = Utils.dpToPx(PERSON_IMAGE_WIDTH);
        PicassoImage.load(userPhoto,
            image,
            Math.round(personImageWidth),
            Math.round(personImageWidth)
        );
    }

    /**
     * Uses INVISIBLE, not GONE, so the avatar's space stays reserved and the surrounding layout
     * does not shift.
     */
    public void hide() {
        if (image != null) {
            image.setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (image != null) {
            image.setVisibility(View.VISIBLE);
        }
    }
}
