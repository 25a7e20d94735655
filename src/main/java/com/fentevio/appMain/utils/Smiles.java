/*
 * Replaces known emoji in text with drawable images. A static block registers each emoji in two
 * maps: emoticons maps emoji to drawable for lookup, and the public smilesMap maps drawable back
 * to emoji. Each emoji is also added to a regex alternation, which is compiled once. getSmiledText
 * wraps text in a Spannable and sets an ImageSpan over each match.
 */
package com.fentevio.appMain.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.fentevio30.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("UseSparseArrays")
public class Smiles {

	public static final Map<Integer, String> smilesMap = new HashMap<>();

	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	private static       String  matchString = "";
	private static       Pattern pattern     = null;

	private static final Map<String, Integer> emoticons = new HashMap<>();

	static {
		addPattern(emoticons, "\uD83D\uDE27", R.drawable.anguished);
		addPattern(emoticons, "\uD83D\uDE16", R.drawable.confounded);
		addPattern(emoticons, "\uD83D\uDE15", R.drawable.confused);
		addPattern(emoticons, "\uD83D\uDE22", R.drawable.cry);
		addPattern(emoticons, "\uD83D\uDE1E", R.drawable.disappointed);
		addPattern(emoticons, "\uD83D\uDE00", R.drawable.grinning);
		addPattern(emoticons, "\u2764", R.drawable.heart);
		addPattern(emoticons, "\uD83D\uDE0D", R.drawable.heart_eyes);
		addPattern(emoticons, "\uD83D\uDE07", R.drawable.innocent);
		addPattern(emoticons, "\uD83D\uDE1A", R.drawable.kissing);
		addPattern(emoticons, "\uD83D\uDE06", R.drawable.laughing);
		addPattern(emoticons, "\uD83D\uDE10", R.drawable.neutral_face);
		addPattern(emoticons, "\uD83D\uDE2E", R.drawable.open_mouth);
		addPattern(emoticons, "\u263A", R.drawable.relaxed);
		addPattern(emoticons, "\uD83D\uDE0C", R.drawable.relieved);
		addPattern(emoticons, "\uD83D\uDE04", R.drawable.smile);
		addPattern(emoticons, "\uD83D\uDE1B", R.drawable.stuck_out_tongue);
		addPattern(emoticons, "\uD83D\uDE13", R.drawable.sweat);
		addPattern(emoticons, "\uD83D\uDC4D", R.drawable.thumbsup);
		addPattern(emoticons, "\uD83D\uDE2B", R.drawable.tired_face);
		addPattern(emoticons, "\uD83D\uDE12", R.drawable.unamused);
		addPattern(emoticons, "\uD83D\uDE09", R.drawable.wink);
		addPattern(emoticons, "\uD83D\uDE0B", R.drawable.yum);
		addPattern(emoticons, "\uD83D\uDE08", R.drawable.smiling_imp);

		compile();
	}

	/**
	 * addPattern leaves a trailing "|" that has to go, since an empty last alternative would match
	 * the empty string at every position.
	 */
	private static void compile() {
		pattern = Pattern.compile(Utils.removeLastChar(matchString));
	}

	/**
	 * Must run before compile, because the pattern is built only once in the static block. A
	 * second emoji for the same resource would replace the first in smilesMap.
	 */
	private static void addPattern(Map<String, Integer> map, String smile, int resource) {
		matchString += smile + "|";
		smilesMap.put(resource, smile);
		map.put(smile, resource);
	}

	private static void addSmiles(Context context, Spannable spannable) {
		Matcher matcher = pattern.matcher(spannable);
		while (matcher.find()) {
			// The matched text is always a key in emoticons, because the pattern is built from
			// those same keys.
			Integer pos = emoticons.get(spannable.subSequence(matcher.start(), matcher.end()).toString());
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the image from spreading onto text inserted at either
			// edge of the match.
			spannable.setSpan(new ImageSpan(context, pos), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Returns a new Spannable, so callers must display the returned value to see the images.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text);
		addSmiles(context, spannable);
		return spannable;
	}
}
