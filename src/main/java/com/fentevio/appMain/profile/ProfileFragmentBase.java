/*
 * Abstract video-list fragment that shows a profile header cell above a list of recent videos for
 * a user id. When the list binds a ProfileViewHolder header, bindAnotherHeader builds a person
 * part for the header, lets the subclass add its own widgets through onCreateUniquePart, and sets
 * the new-events badge. A new avatar clears the list and shows it again, which binds the header
 * again and builds a fresh person part. clearList releases the header's bitmaps and drops the
 * header reference. Activity results and update callbacks are forwarded to the person part, and
 * are ignored until a header has been bound.
 */
package com.fentevio.appMain.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.upperMenu.UpperMenu;
import com.fentevio.appMain.utils.CutVersion;
import com.fentevio.appMain.utils.StringUtils;
import com.fentevio.appMain.videoListViews.VideoFragmentFlavors;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

public abstract class ProfileFragmentBase extends VideoFragmentFlavors {

    /**
     * Set through setUserId before the header is bound; it may stay null, and is passed as is to
     * the person part and to subclasses.
     */
    protected String userId;
    /**
     * Null until the first profile header is bound, then replaced by a new instance on every bind.
     */
    private ProfilePersonPart profilePersonPart;
    /**
     * Header item view from the last bind; clearList sets it back to null.
     */
    private View profileView;

    ProfileFragmentBase() {}

    abstract protected int getLayoutId();
    /**
     * Called from bindAnotherHeader after the person part has its profile data, with the same
     * header view.
     */
    abstract protected void onCreateUniquePart(View profileView);

    @Override
    protected TypedRequests.GetVideoItemsBase getRequestUrlPart() {
        return new TypedRequests.VideoRecent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the flag already holds true while the superclass runs its
        // creation code.
        isTabLoaded = true;
        super.onCreate(savedInstanceState);
    }

    @Override
    public String getVideoType() {
        return null;
    }

    @Override
    public boolean isProfileFragment() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void clearList() {
        super.clearList();

        // Null before any bind and after an earlier clear, so calling clearList twice does nothing
        // more.
        if(profileView != null){
            // The map button may be missing from a layout, so it is null-checked; the profile
            // image is not, so every header layout must contain it.
            ImageButton staticMap = (ImageButton)profileView.findViewById(R.id.staticMap);
            if (staticMap != null) {
                staticMap.setImageBitmap(null);
            }
            ImageView profileImage = (ImageView)profileView.findViewById(R.id.profileImage);
            profileImage.setImageBitmap(null);

            profileView = null;
        }
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A weak reference, so holding it does not keep a destroyed fragment in memory.
        runningInstance = new WeakReference<>(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public TextView getNoElementsText(View view) {
        return null;
    }

    @Override
    protected void initHeaderView(RelativeLayout upperHeaderView) {
        upperHeaderView.setVisibility(View.GONE);
    }

    @Override
    protected void bindAnotherHeader(RecyclerView.ViewHolder holder) {
        // Holders of other types get no binding here.
        if(holder instanceof ProfileViewHolder) {
            ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
            profileView = profileViewHolder.itemView;
            // On a new avatar, the list is cleared and shown again, and the header is rebuilt on
            // the next bind.
            profilePersonPart = new ProfilePersonPartFlavors() {
                @Override
                protected void onNewAvatar() {
                    ProfileFragmentBase.this.clearList();
                    ProfileFragmentBase.this.showList();
                }
            };
            profilePersonPart.onCreateView(profileView.findViewById(R.id.profilePerson), getActivity(), profileView);
            profilePersonPart.setProfileData( userId );
            onCreateUniquePart(profileView);

            TextView eventCounter = (TextView)profileView.findViewById(R.id.eventCounter);
            if(eventCounter != null) {
                // The badge shows only for a positive count and a non-guest user; INVISIBLE keeps
                // its space in the layout. With a count of 3 and a signed-in user, it shows
                // replaceBillions(3).
                if(UpperMenu.newEventCount > 0 && !CutVersion.getIsGuest()){
                    eventCounter.setText(StringUtils.replaceBillions(UpperMenu.newEventCount));
                    eventCounter.setVisibility(View.VISIBLE);
                } else{
                    eventCounter.setVisibility(View.INVISIBLE);
                }
            }
        }  //end if(holder instanceof ProfileViewHolder)
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before a header is bound are dropped.
        if(profilePersonPart!= null){
            profilePersonPart.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreated() {
        showList();
    }

    /**
     * Inner class, so each callback reaches whichever person part this fragment holds when
     * onUpdate runs.
     */
    public class NeedUpdateCallback {
        public void onUpdate(){
            if(profilePersonPart != null) {
                profilePersonPart.onUpdate();
            }
        }
    };
}
