/*
 * Colours a profile header by avatar status. switchColor picks a mask image and a tint for the
 * status, fades the mask in, and runs a white-to-tint transition on two background views. The
 * constructor finds those views under root, falling back to a second id when the first is missing.
 * It applies the initial colour only when the person view, the background view and the mask all
 * exist. Later calls to switchColor need the same views to be non-null, because the method itself
 * does not check them.
 */
package com.fentevio.appMain.views.profile;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.widget.ImageView;

import com.fentevio.appMain.user.AvatarStatus;
import com.fentevio30.R;

public class ProfileAvatarView {
    private static final int COUNTER_ANIMATION_DURATION = 1000;
    private View profilePerson;
    /**
     * Taken from profileFollow when the layout has it, otherwise from buttonsBackground.
     */
    private View buttonsBackground;
    private final ImageView avatarMask;

    private static final String PROFILE_COLOR_USER = "#d1ffd3";
    private static final String PROFILE_COLOR_BOT = "#80d8ff";
    private static final String PROFILE_COLOR_RECORDING = "#ffc5c4";
    private static final String PROFILE_COLOR_OFFLINE = "#ffffff";

    public ProfileAvatarView(View root, AvatarStatus avatarStatus, ImageView avatarMask) {
        this.avatarMask = avatarMask;
        if (root != null) {
            profilePerson = root.findViewById(R.id.profilePerson);
            buttonsBackground = root.findViewById(R.id.profileFollow);
            if (buttonsBackground == null) {
                buttonsBackground = root.findViewById(R.id.buttonsBackground);
            }
            if (profilePerson != null && buttonsBackground != null && avatarMask != null) {
                switchColor(avatarStatus);
            }
        }
    }

    public void switchColor(AvatarStatus avatarStatus) {
        String color = null;
    	switch (avatarStatus) {
			case OFFLINE:
	    		setImageResource(R.drawable.profile_mask_offline, avatarMask);
	    		color = PROFILE_COLOR_OFFLINE;
				break;
			case RECORDING:
	    		setImageResource(R.drawable.profile_mask_recording, avatarMask);
	    		color = PROFILE_COLOR_RECORDING;
				break;
			case BOT:
	    		setImageResource(R.drawable.profile_mask_bot, avatarMask);
	    		color = PROFILE_COLOR_BOT;
				break;
			case ONLINE:
	    		setImageResource(R.drawable.profile_mask_user, avatarMask);
	    		color = PROFILE_COLOR_USER;
				break;
		}
    	// Each view gets its own TransitionDrawable, and both start the same 1000 ms fade from
    	// white to the status colour.
    	profilePerson.setBackgroundDrawable(getTransition(color));
    	buttonsBackground.setBackgroundDrawable(getTransition(color));
    }

	private TransitionDrawable getTransition(String color) {
		// Color.parseColor reads the "#rrggbb" constants above; the transition starts as soon as
		// it is created, not when it is first drawn.
		ColorDrawable[] colorArray = {new ColorDrawable(Color.WHITE), new ColorDrawable(Color.parseColor(color))};
        TransitionDrawable trans = new TransitionDrawable(colorArray);
        trans.startTransition(COUNTER_ANIMATION_DURATION);
		return trans;
	}

    private void setImageResource(int res, ImageView videoPreview) {
        videoPreview.setImageResource(res);
        // Alpha is set to 0 and then animated to 1 over the same 1000 ms, so the new mask fades in
        // together with the background transition.
        videoPreview.setAlpha(0f);
        videoPreview.animate().alpha(1f).setDuration(COUNTER_ANIMATION_DURATION).start();
    }
}
