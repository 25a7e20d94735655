/*
 * Starts choosing a user picture from the activity MainApplication reports as current. The camera
 * route launches PhotoTakeActivity for a result under IMAGE_FROM_CAMERA, with a flag saying
 * whether the picture is for a background. The gallery route opens a FishBun album limited to one
 * image, with no camera tile and 300-pixel thumbnails. The desired width and height are
 * overridable hooks that feed the crop extras.
 */
package com.fentevio.appMain.images;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.baseActivities.PhotoTakeActivity;
import com.sangcomz.fishbun.FishBun;

public class ImagePickInitor {

	public static final int IMAGE_SIZE_IN_GALLERY = 300;

	public static final int AVATAR_RECOMMENDED_WIDTH = 360;

	/**
	 * Request codes for startActivityForResult; the camera code is matched again in
	 * ImagePickResultHandler.onResult.
	 */
	public static final int IMAGE_FROM_CAMERA = 9765;

	public static final int IMAGE_FROM_GALERY = 9766;

	public void initUserpic(boolean fromGallery) {
		initUserpic(fromGallery, false);
	}

	public void initUserpic(boolean fromGallery, boolean forBackground) {
		Activity currActivity = MainApplication.getCurrentActivity();
		// Does nothing when no activity is current or the current one is finishing.
		if (currActivity != null && !currActivity.isFinishing()) {
			if (!fromGallery) {
				Intent intent = preparePickerActivity(true, currActivity);
				intent.putExtra(PhotoTakeActivity.USING_FOR_BACKGROUND, forBackground);
				currActivity.startActivityForResult(intent, IMAGE_FROM_CAMERA);
			} else {
				int count = 1;

				FishBun.with(currActivity).setAlbumThumnaliSize(IMAGE_SIZE_IN_GALLERY)
						.setActionBarColor(Color.BLACK, Color.BLACK)
						.setPickerCount(count)
						.setCamera(false).startAlbum();
			}
		}
	}

	protected int getDesiredWidth() {
		return AVATAR_RECOMMENDED_WIDTH;
	}

	protected int getDesiredHeight() {
		return AVATAR_RECOMMENDED_WIDTH;
	}
	
	/**
	 * With fromCamera false it builds a generic ACTION_PICK intent carrying crop extras; the shown
	 * call passes true.
	 */
	private Intent preparePickerActivity(boolean fromCamera, Activity activity){
		Intent intent;
		if(fromCamera){
			intent = new Intent(activity, PhotoTakeActivity.class);
		}else{
			intent = new Intent(Intent.ACTION_PICK);
			setupCrop(intent);
		}

		return intent;
	}

	private void setupCrop(Intent intent){
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		// Equal sides give aspect 1:1. A subclass returning 360 wide and 480 high would give
		// aspectY 480/360 ≈ 1.33 against aspectX 1.
		if(getDesiredHeight() == getDesiredWidth())
			intent.putExtra("aspectY", 1);
		else
			intent.putExtra("aspectY", (float)getDesiredHeight()/(float)getDesiredWidth());
		intent.putExtra("outputX", getDesiredWidth());
		intent.putExtra("outputY", getDesiredHeight());
		intent.putExtra("return-data", true);
	}

}
