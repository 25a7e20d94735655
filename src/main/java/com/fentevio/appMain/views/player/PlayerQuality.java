/*
 * Shows a quality badge on a player view and recognises the low-quality file by name. For live
 * streams it hides the static badge and shows an online indicator whose two halves flash in
 * opposite phase. Otherwise it shows the static badge, switching it to the good image when the
 * stream is improved. All members are static and keep no state between calls.
 */
package com.fentevio.appMain.views.player;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fentevio30.R;

import java.io.File;

/**
 * this class is wrapper for quality. controls quality marks (for offline and online)
 */
public class PlayerQuality
{
	private static final int FLASH_DELEY_TIME = 500;
	private static final String BAD_QUALITY = "r.flv";

	public static void updateQuality(View view, boolean isLive, boolean is_improved) {
		ImageView qualitySign = (ImageView)view.findViewById(R.id.qualitySign);
		LinearLayout qualitySignForOnline = (LinearLayout)view.findViewById(R.id.qualitySignForOnline);

		// If either badge view is missing from this layout, the call changes nothing.
		if (qualitySign == null || qualitySignForOnline == null) {
			return;
		}

		// The badge is reset to the bad image at full opacity on every call, so an earlier call's
		// state never carries over; only the non-live improved case swaps in the good image.
		qualitySign.setImageResource(R.drawable.quality_bad);
		qualitySign.setAlpha(1.0f);
		if (isLive) {
			qualitySignForOnline.setVisibility(View.VISIBLE);
			qualitySign.setVisibility(View.GONE);
			qualitySign.setAlpha(0.0f);
			qualitySignForOnline.findViewById(R.id.qualitySignForOnlineLeft).startAnimation(getAnimation(false));
			qualitySignForOnline.findViewById(R.id.qualitySignForOnlineRight).startAnimation(getAnimation(true));
		} else {
			qualitySign.setVisibility(View.VISIBLE);
			qualitySignForOnline.setVisibility(View.GONE);
			if (is_improved) {
				qualitySign.setImageResource(R.drawable.quality_good);
			}
		}
	}

	private static Animation getAnimation(boolean reverse) {
		// With reverse false the alpha goes 1 to 0, and with true it goes 0 to 1; with REVERSE
		// repeat the two halves swap every 500 ms, so one is bright while the other is dim.
		Animation animation = new AlphaAnimation(reverse ? 0.0f : 1.0f, (reverse == false) ? 0.0f : 1.0f);
		animation.setDuration(FLASH_DELEY_TIME);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		return animation;
	}

	public static boolean isBadQuality(String filePath) {
		// Only the last path segment is compared, so "/videos/r.flv" matches while
		// "/videos/xr.flv" does not; a null path gives false.
		return (filePath != null && new File(filePath).getName().equals(BAD_QUALITY));
	}
}
