/*
 * Shows the paged list of users who follow a given user, or the current user's followers when no
 * user id is set, on top of FollowActivityBase. It sets the header once during creation and sets
 * the title when the user's name arrives. Each page comes from RXFactory's followers stream, and a
 * row is dropped when a follower is removed.
 */
package com.fentevio.appMain.followers;

import android.os.Bundle;

import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.model.UserRoles;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import rx.Observable;

public class FollowersActivity extends FollowActivityBase{
    private static final String USER_TYPE = "user_type";
    private int userType;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle extras = getIntent().getExtras();

        // Without extras userType stays 0, so the header below falls to the followers text.
        if(extras != null){
            userType = extras.getInt(USER_TYPE);
        }

        super.onCreate(savedInstanceState);
        if(userId != null){
            // A userType of 3 selects the friends heading; any other value selects the followers
            // heading.
            upperMenu.setTextNoAnimation(getBaseContext().getString(userType==3?R.string.txt_friends_caps:R.string.txt_followers_caps));
        } else {
            upperMenu.setTextNoAnimation(getBaseContext().getString(R.string.tab_my_followers));
        }
    }



    @Override
    protected void onUserNameReceive(String fullname, String userId, int userType) {
        if(upperMenu != null){
            UserRoles userRoles = UserRoles.getFromType(userType);

            String title;
            // System roles get a bot-friends title with the site's readable name; other users get
            // the followers title with their full name.
            if(userRoles.getIsSystem()){
                title = getBaseContext().getString(R.string.txt_friends_of_bot) + " " +  Utils.getSiteReadableName(false);
            } else {
                title = getBaseContext().getString(R.string.txt_followers_of) + " "+ fullname;
            }
            upperMenu.setTitleText(title);
        }
    }

    @Override
    public Observable<PaginationStreamContainer> getLoadNewPageObservable(int currentPageN, boolean cache) {
        // The cache flag is not passed on; only the page number and the viewed user's id reach the
        // stream.
        return RXFactory.getFollowersObservable(currentPageN,this.userId);
    }



    @Override
    public void removeFollower(String userId) {
        // Drops a row through the list helper; the userId argument is not passed to it.
        recyclerViewHelper.removeItem();
    }

    @Override
    public void removeFriend(String userId) {

    }


    @Override
    public String getNoElementsText() {
        return Utils.getString(R.string.txt_no_follows);
    }
}
