/*
 * Wires three profile buttons in a given view to OurProfileActionController: bookmarks, history
 * (through the info button) and logout. onCreateView must receive the inflated view, because it
 * looks the buttons up first and only then attaches the listeners.
 */
package com.fentevio.appMain.profile;

import android.view.View;
import android.widget.Button;

import com.fentevio30.R;

public class ProfileBookmarksPart {

    public void onCreateView(View mainView) {
        findViews(mainView);
        bookmarksBtn.setOnClickListener(v -> startBookmarks());
        logoutBtn.setOnClickListener(v -> onLogout());
        // The info button starts history, not an info screen.
        infoBtn.setOnClickListener(v -> startHistory());
    }

    private void startBookmarks() {
        OurProfileActionController.startBookmarks();
    }

    private void startHistory() {
        OurProfileActionController.startHistory();
    }



    private void onLogout() {
        OurProfileActionController.logoutRequest();
    }

    private Button bookmarksBtn;
    private Button logoutBtn;
    private Button infoBtn;

    private void findViews(View mainView) {
        bookmarksBtn = (Button) mainView.findViewById(R.id.bookmarksBtn);
        logoutBtn = (Button) mainView.findViewById(R.id.logoutBtn);
        infoBtn = (Button) mainView.findViewById(R.id.infoBtn);
    }

}
