/*
 * Shows a cancellable dialog offering camera, gallery and, when asked, remove-background actions
 * for choosing a photo, then reports the choice to subclass hooks. Each show call builds a fresh
 * dialog from the stored activity. Each option's listener dismisses the dialog held in the alert
 * field, then calls onPhotoSelected or onRemoveBackground; the camera and gallery options also log
 * an event first. Subclasses must implement onPhotoSelected and may override onRemoveBackground.
 */
package com.fentevio.appMain.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

public abstract class PhotoActionMenu {
  private static final String TAKE_USER_AVATER_FROM_CAMERA = "take_user_avater_from_camera";
  private static final String TAKE_USER_AVATER_FROM_GALERY = "take_user_avater_from_galery";
  private static final String CANCEL_AVATAR_LOAD_DIALOG = "cancel_avatar_load_dialog";
  /**
   * The flag passed to onPhotoSelected is true for gallery and false for camera, matching its
   * fromGallery parameter.
   */
  private static final boolean FROM_CAMERA = false;
  private static final boolean FROM_GALLERY = true;
  /**
   * Replaced only when show gets a non-null activity that is not finishing; otherwise the earlier
   * value stays, and create then tests that stored value.
   */
  private Activity activity;
  /**
   * Assigned before the dialog is shown, so the click listeners, which can only run after that,
   * find it set.
   */
  private AlertDialog alert;

  public void show(Activity activity, boolean showRemoveBtn) {
    if (activity != null && activity.isFinishing() == false)
      this.activity = activity;
    create(showRemoveBtn);
  }

  @SuppressLint("InflateParams")
  private void create(boolean needDeleteBackground) {
    if (activity == null || activity.isFinishing())
      return;
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
    dialogBuilder.setCancelable(true);
    LayoutInflater li = (LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View mainView = li.inflate(R.layout.alert_dialog_load_image, null);
    dialogBuilder.setView(mainView);
    RelativeLayout selectFromCamera = (RelativeLayout) mainView.findViewById(R.id.selectFromCamera);
    selectFromCamera.setOnClickListener(view -> {
      // The dialog is closed before the hook runs, so onPhotoSelected may open other screens
      // freely.
      alert.dismiss();
      FlurryUtils.logEvent(TAKE_USER_AVATER_FROM_CAMERA);
      onPhotoSelected(FROM_CAMERA);
    });

    RelativeLayout selectFromGalery = (RelativeLayout) mainView.findViewById(R.id.selectFromGalery);
    selectFromGalery.setOnClickListener(view -> {
      alert.dismiss();
      FlurryUtils.logEvent(TAKE_USER_AVATER_FROM_GALERY);
      onPhotoSelected(FROM_GALLERY);
    });

    RelativeLayout removeBackground = (RelativeLayout) mainView.findViewById(R.id.removeBackground);
    removeBackground.setOnClickListener(view -> {
      alert.dismiss();
      onRemoveBackground();
    });
    // Made visible only on request; otherwise the visibility set by the layout stays.
    if (needDeleteBackground)
      removeBackground.setVisibility(View.VISIBLE);

    alert = dialogBuilder.create();
    alert.show();
    // Only a cancel fires this listener, such as back press or a touch outside; picking an
    // option dismisses the dialog without it.
    alert.setOnCancelListener(dialog -> {
      Utils.vibrate();
      FlurryUtils.logEvent(CANCEL_AVATAR_LOAD_DIALOG);
      alert.cancel();
    });
    // A touch outside the dialog closes it and runs the cancel listener above.
    alert.setCanceledOnTouchOutside(true);
  }

  /**
   * Does nothing by default; subclasses override it to act on the remove-background option.
   */
  protected void onRemoveBackground() {
  }

  abstract public void onPhotoSelected(boolean fromGallery);
}
