/*
 * Shows the paged list of users that a given user follows, or that the current user follows when
 * no user id is set, reusing FollowActivityBase. Pages come from RXFactory's friends stream, and a
 * row is dropped when a friend, not a follower, is removed.
 */
package com.fentevio.appMain.followers;

import android.os.Bundle;

import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import rx.Observable;

public class MyFriendsActivity extends FollowActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(userId != null){
            upperMenu.setTextNoAnimation(getBaseContext().getString(R.string.txt_following_caps));
        } else {
            upperMenu.setTextNoAnimation(getBaseContext().getString(R.string.tab_i_follow));
        }
    }



    @Override
    public Observable<PaginationStreamContainer> getLoadNewPageObservable(int currentPageNumber, boolean useCache) {
        // The cache flag is ignored; only the page number and user id are passed.
        return RXFactory.getFriendsObservable(currentPageNumber,userId);
    }

    @Override
    protected void onUserNameReceive(String fullname, String userId, int userType) {
        if(upperMenu != null){
            upperMenu.setTitleText(getBaseContext().getString(R.string.txt_following_of)+" "+fullname);
        }
    }

    @Override
    public void removeFollower(String userId) {

    }

    @Override
    public void removeFriend(String userId) {
        recyclerViewHelper.removeItem();
    }


    @Override
    public String getNoElementsText() {
        return Utils.getString(R.string.txt_no_follow);
    }
}
