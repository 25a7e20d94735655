/*
 * Shows a dialog asking whether to post the recorded video to social networks and, on
 * confirmation, sends the chosen provider names to the server. show() stores the activity and
 * network list in fields and inflates the layout. It then builds either a single question for one
 * network or one checkbox row per network, kept in checkboxMap by name. The post button calls
 * processSocialPost(), which reads those same fields and checkboxes, so it only works after show()
 * has run. A non-empty selection sets the activity's socialPostWasMade flag; if the current call
 * has a video id, it also sends the post request and shows a toast on success.
 */
package com.fentevio.appMain.videoRecord;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.server.ServerObject;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"InflateParams", "DefaultLocale"})
public class AlertDialogSocialPost {
    @SuppressWarnings("WeakerAccess")
    public static class SocialNetworkPostItem {
        /**
         * Provider identifier: it is what gets sent to the server and is the checkboxMap key,
         * while localizedName is only displayed.
         */
        public final String name;
        public final String localizedName;

        public SocialNetworkPostItem(String name, String localizedName) {
            this.name = name;
            this.localizedName = localizedName;
        }
    }

    // Keyed by network name, so two networks with the same name share one entry and only the last
    // checkbox is read.
    private final Map<String, CheckBox> checkboxMap = new HashMap<>();
    private List<SocialNetworkPostItem> networks;
    private ActivityVideoCallPart2 activity;

    public void show(ActivityVideoCallPart2 activity, List<SocialNetworkPostItem> networks) {
        // Stored before the null check because processSocialPost() later reads these fields
        // instead of taking parameters.
        this.networks = networks;
        this.activity = activity;

        if (activity == null || activity.isFinishing())
            return;

        LayoutInflater inflater = (LayoutInflater) MainApplication.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View mainView = inflater.inflate(R.layout.alert_dialog_post_social, null);

        TextView oneSocialNetworkTxt = (TextView) mainView.findViewById(R.id.oneSocialNetworkTxt);

        // One network gets a plain question and no checkbox, e.g. localizedName "X" gives
        // "<txt_post_in_social> X?"; an empty list falls to the else branch and yields a dialog
        // with no choices, which posts nothing.
        if (networks.size() == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append(Utils.getString(R.string.txt_post_in_social));
            sb.append(" ");
            sb.append(networks.get(0).localizedName);
            sb.append("?");

            oneSocialNetworkTxt.setText(sb.toString());
        }
        else {
            oneSocialNetworkTxt.setVisibility(View.GONE);
            LinearLayout placeForCheckboxes = (LinearLayout) mainView.findViewById(R.id.placeForCheckboxes);

            for (SocialNetworkPostItem socialNetworkPostItem : networks) {
                // The row is inflated against the container with attachToRoot false, so the
                // container's layout params apply; addView then attaches it explicitly.
                View checkboxLayout = activity.getLayoutInflater().inflate(R.layout.checkbox_layout, placeForCheckboxes, false);
                placeForCheckboxes.addView(checkboxLayout);

                TextView descriptionText = (TextView) checkboxLayout.findViewById(R.id.descriptionText);
                CheckBox descriptionCheckBox = (CheckBox) checkboxLayout.findViewById(R.id.checkBox);
                checkboxMap.put(socialNetworkPostItem.name, descriptionCheckBox);
                StringBuilder sb = new StringBuilder();
                sb.append(Utils.getString(R.string.txt_post_in_social));
                sb.append(" ");
                sb.append(socialNetworkPostItem.localizedName);
                descriptionText.setText(sb.toString());
            }
        }

        Button btnCancel = (Button) mainView.findViewById(R.id.btnCancel);
        btnCancel.setText(Utils.getString(R.string.txt_cancel));

        Button btnSignUp = (Button) mainView.findViewById(R.id.btnSignUp);
        btnSignUp.setText(Utils.getString(R.string.txt_post));

        final AlertDialog alert = new AlertDialog.Builder(activity)
                .setView(mainView)
                .create();

        btnCancel.setOnClickListener(view -> alert.dismiss());
        btnSignUp.setOnClickListener(view -> {
            alert.dismiss();
            processSocialPost();
        });

        // Showing is skipped for a restricted or finishing activity, and any exception thrown by
        // show() is only printed, so the flow continues without the dialog.
        if (!(activity.isRestricted() || activity.isFinishing())) {
            try {
                alert.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void processSocialPost() {
        ServerObject serverObject = new ServerObject(true);

        if (networks.size() == 1) {
            // With a single network, pressing post is itself the consent, so its name is added
            // without any checkbox check.
            serverObject.put(networks.get(0).name);
        }
        else {
            for (SocialNetworkPostItem socialNetworkPostItem : networks) {
                String name = socialNetworkPostItem.name;
                CheckBox currentCheckbox = checkboxMap.get(name);

                // Networks without a checkbox row are skipped rather than treated as unchecked.
                if (currentCheckbox == null)
                    continue;

                boolean isChecked = currentCheckbox.isChecked();
                if (isChecked)
                    serverObject.put(name);
            }
        }

        // The flag is set even when video_id is null and no request is made; DialogToSaveVideo
        // reads it to skip its save prompt.
        if (serverObject.length() != 0) {
            if (activity != null)
                activity.socialPostWasMade = true;

            if (MainApplication.call().video_id != null) {
                new TypedRequests.VideoSocialPost()
                        .setVideoId(MainApplication.call().video_id)
                        .setProviders(serverObject)
                        .setOnResultCallback(result ->
                                Utils.makeTaost(Utils.getString(R.string.txt_post_succes)))
                        .make();
            }
        }
    }
}
