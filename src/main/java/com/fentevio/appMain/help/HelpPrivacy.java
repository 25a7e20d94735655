/*
 * Inflates the shared help_fragment layout and hands it, with the privacy page name, to the
 * inherited setHelpHtml.
 */
package com.fentevio.appMain.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentevio30.R;

/**
 * The privacy policy tab of HelpTabActivity: shows the asset page privacy.html.
 */
public class HelpPrivacy extends HelpFragmentBase {
    private static final String HTML_PAGE = "privacy.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager adds the returned view to the container, so it is not attached
        // here.
        View view = inflater.inflate(R.layout.help_fragment, container, false);
        setHelpHtml(view, HTML_PAGE);
        return view;
    }
}
