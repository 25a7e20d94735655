/*
 * Fills a help fragment's text view from an HTML asset. setHelpHtml finds the view, then a
 * background thread reads the asset, fills its placeholders through
 * HelpTabActivity.applyParameters and converts the HTML to spans. It posts the result to the main
 * thread, where showText sets it. The view lookup happens before the thread starts because
 * showText depends on helpTextView.
 */
package com.fentevio.appMain.help;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.io.IOException;

public class HelpFragmentBase extends Fragment {
    private TextView helpTextView;
    private static final String HELP_HTML_PARSE_THREAD = "helpHtmlParseThread";

    protected void setHelpHtml(View view, final String htmlPage){
        helpTextView = (TextView) view.findViewById(R.id.helpText);

        Thread helpTextThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName(HELP_HTML_PARSE_THREAD);
                try {

                    final String data = Utils.stringFromAssetFolder(htmlPage);
                    final Spanned preparedText = Html.fromHtml(HelpTabActivity.applyParameters(data));
                    // Views may only be changed on the main thread, so the text goes through a
                    // handler bound to the main looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Below KitKat the styled spans are dropped and only the plain text is
                            // shown.
                            showText(
                                    Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                                            ? preparedText.toString()
                                            : preparedText
                            );
                        }
                    });
                } catch (IOException e) {
                    // If the asset can't be read, the error is only logged and setText is never
                    // called, so the view keeps its previous text.
                    e.printStackTrace();
                }
            }
        });

        helpTextThread.start();
    }

    private void showText(CharSequence preparedText){
        if(preparedText != null) {
            helpTextView.setText(preparedText);
        }
    }
}
