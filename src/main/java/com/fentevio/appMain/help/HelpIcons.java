/*
 * Replaces tokens such as :smile: in text with drawable images. The static block registers each
 * token in both maps and appends it plus '|' to matchString, then compile builds one alternation
 * pattern from that string, so tokens added after compile would not be matched. getSmiledText
 * wraps the text in a new Spannable, and addSmiles lays an ImageSpan over each match.
 */
package com.fentevio.appMain.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("UseSparseArrays")
public class HelpIcons {
    /**
     * Reverse of emoticons, keyed by drawable id and giving the token.
     */
    public final static Map<Integer, String> smilesMap = new HashMap<>();

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    private static String matchString = "";
    private static Pattern pattern = null;
    private static final Map<String, Integer> emoticons = new HashMap<>();

    static {
        addPattern(emoticons, ":search:", R.drawable.search_icoin_tutorial);
        addPattern(emoticons, ":record:", R.drawable.record_button_tutorial);
        addPattern(emoticons, ":smile:", R.drawable.grinning);
        compile();
    }

    private static void compile() {
        // matchString ends with a '|' after the last token, for example
        // ':search:|:record:|:smile:|', which is why it goes through removeLastChar before
        // compiling.
        pattern = Pattern.compile(Utils.removeLastChar(matchString));
    }

    private static void addPattern(Map<String, Integer> map, String smile, int resource) {
        matchString += smile + "|";
        smilesMap.put(resource, smile);
        map.put(smile, resource);
    }

    private static void addSmiles(Context context, Spannable spannable) {
        Matcher matcher = pattern.matcher(spannable);

        while (matcher.find()) {
            // Colons are not special in a regex, so each match is exactly one registered token and
            // this lookup finds its drawable id.
            Integer pos = HelpIcons.emoticons
                    .get(spannable.subSequence(matcher.start(), matcher.end()).toString());
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the token outside the
            // image.
            spannable.setSpan(new ImageSpan(context, pos), matcher.start(),
                    matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);

        return spannable;
    }
}
