package com.fentevio.appMain.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fentevio30.R;

/**
 * The terms of use tab of HelpTabActivity: shows the asset page terms.html.
 */
public class HelpTerms extends HelpFragmentBase {
    private static final String HTML_PAGE = "terms.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_fragment, container, false);
        setHelpHtml(view, HTML_PAGE);
        return view;
    }
}
