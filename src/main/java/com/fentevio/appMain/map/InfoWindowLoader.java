/*
 * Wires a GoogleMap to show quest pickup items. A marker click opens an info window titled with
 * the quest string and, once loaded, the item's photo; clicking that window opens a dialog with
 * the description and photo. All the listeners look items up in the caller's HashMap by
 * MapsMarkerUtils.getPositionHash, so entries must be keyed that way. The last loaded photo is
 * shared through one weak bitmap field. setDeleteMode, chained before or after loadInfoWindows,
 * turns the dialog's button into a delete action.
 */
package com.fentevio.appMain.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.fentevio.appMain.appSettings.Pref;
import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.images.PicassoTarget;
import com.fentevio.appMain.model.dbModel.QuestPickupItemData;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InfoWindowLoader {

    /**
     * Weak so the photo can be collected; if it is, the window just shows no image.
     */
    private WeakReference<Bitmap> markerBitmap;
    private OnDeleteCallback onDeleteCallback;
    boolean isDeleteMode;

    public InfoWindowLoader() {
    }

    public InfoWindowLoader setDeleteMode(InfoWindowLoader.OnDeleteCallback onDeleteCallback) {
        this.onDeleteCallback = onDeleteCallback;
        isDeleteMode = true;
        return this;
    }

    public void loadInfoWindows(HashMap<String, QuestPickupItemData> markersData, GoogleMap googleMap) {
        if (googleMap != null) {
            googleMap.setOnMarkerClickListener(marker -> {
                // Markers with no entry are ignored, yet the click is still consumed below.
                QuestPickupItemData questPickupItemData = markersData.get(MapsMarkerUtils.getPositionHash(marker));
                if (questPickupItemData != null) {
                    // Cleared so the window does not show the previously clicked item's photo
                    // while this one loads.
                    markerBitmap = null;

                    Pref.mainLoopHandler.post(marker::showInfoWindow);

                    if (!StringUtils.isEmpty(questPickupItemData.getPhoto())) {
                        Picasso.with(MainApplication.getContext()).load(questPickupItemData.getPhoto())
                                .into(new PicassoTarget(bitmap -> {
                                    markerBitmap = new WeakReference<>(bitmap);
                                    // The map renders info contents as a snapshot, so showing the
                                    // window again is what makes getInfoContents run with the new
                                    // bitmap.
                                    Pref.mainLoopHandler.post(marker::showInfoWindow);
                                }));
                    } else {
                        Pref.mainLoopHandler.post(marker::showInfoWindow);
                    }
                }
                // Returning true consumes the click, so the map skips its default camera move and
                // info window.
                return true;
            });

            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Null keeps the default window frame and asks getInfoContents for the inner
                    // view.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    // A fresh view is inflated on every call, since each showInfoWindow re-renders
                    // the contents.
                    View myContentView = ((LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.map_snippet, null);
                    TextView tvTitle = ((TextView) myContentView.findViewById(R.id.title));
                    tvTitle.setText(Utils.getString(R.string.quest_ammunition));

                    ImageView imageViewForIcon = myContentView.findViewById(R.id.snippetImage);
                    if (markerBitmap != null) {
                        Bitmap bitmap = markerBitmap.get();
                        if (bitmap != null) {
                            imageViewForIcon.setImageBitmap(bitmap);
                        }
                    }
                    return myContentView;
                }
            });

            googleMap.setOnInfoWindowClickListener(marker -> {
                QuestPickupItemData questPickupItemData = markersData.get(MapsMarkerUtils.getPositionHash(marker));
                if (questPickupItemData != null) {
                    showArtifactAlert(questPickupItemData);
                }
            });
        }
    }

    private void showArtifactAlert(QuestPickupItemData questPickupItemData) {
        Activity currentResumedActivity = MainApplication.getCurrentActivity();
        // A dialog needs a live activity; with none resumed, or one finishing, the click does
        // nothing.
        if (currentResumedActivity != null && !currentResumedActivity.isFinishing()) {
            View mainView = ((LayoutInflater) MainApplication.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.artifact_info, null);
            TextView descriptionText = mainView.findViewById(R.id.descriptionText);
            if (questPickupItemData.getDescription() != null) {
                descriptionText.setText(questPickupItemData.getDescription());
            }
            ImageView markerImages = mainView.findViewById(R.id.markerImages);
            PicassoImage.load(questPickupItemData.getPhoto(), markerImages);

            // The default button has no listener, so it only dismisses the dialog.
            AlertDialog.Builder dialog = new AlertDialog.Builder(currentResumedActivity)
                    .setView(mainView)
                    .setTitle(Utils.getString(R.string.quest_ammunition))
                    .setPositiveButton(Utils.getString(R.string.txt_yes), null);

            if (isDeleteMode) {
                // The builder keeps one positive button, so this replaces the plain one with a
                // delete action.
                dialog.setPositiveButton(Utils.getString(R.string.txt_delete_video), (dialogInterface, i) -> {
                    if (onDeleteCallback != null) {
                        onDeleteCallback.onDelete(questPickupItemData);
                    }
                });
            }
            dialog.show();
        }
    }


    public interface OnDeleteCallback {
        void onDelete(QuestPickupItemData questPickupItemData);
    }


}
