/*
 * Drives the rating and action panel of one video row, working on the views already held by a
 * VideoViewHolderFlavors. The constructor pulls the icon images out of the holder's layouts. After
 * that, the status setters swap drawables, the count setters write text, and the listener setters
 * route clicks to OnPressListener callbacks. The dislike, ban, context-menu and comments views and
 * their counts are optional and checked for null. The like, bookmark, share, user and privacy
 * views are used directly and must exist in the row.
 */
package com.fentevio.appMain.views.videoCell;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio30.R;

public class ViewRatePanelView {

    /**
     * Single-method callback; the setters below adapt it to View.OnClickListener with a method
     * reference.
     */
    public interface OnPressListener{
        void onClick(View view);
    }

    protected final VideoViewHolderFlavors viewHolder;
    private final ImageView likeImage;
    private final ImageView bookMarkIcoin;
    private final RelativeLayout privacyVimpelLayout;
    private final TextView vimpelText;
    private  final TextView videoPreviewTitle;
    /**
     * Not final, because it is assigned only when the holder has the matching layout; it stays
     * null otherwise and its setter checks it.
     */
    private ImageView banImage;
    private ImageView dislikeImage;

    public ViewRatePanelView(VideoViewHolderFlavors viewHolder) {
        this.viewHolder = viewHolder;
        // likeLayout is dereferenced without a check, so a row without it makes this constructor
        // throw NullPointerException.
        likeImage = viewHolder.likeLayout.findViewById(R.id.likeImage);
        if(viewHolder.dislikeLayout != null){
            dislikeImage =  viewHolder.dislikeLayout.findViewById(R.id.dislikeImage);
        }
            bookMarkIcoin = viewHolder.bookmarkLayout.findViewById(R.id.bookMarkIcoin);
        if(viewHolder.banLayout != null){
            banImage =  viewHolder.banLayout.findViewById(R.id.banImage);
        }
        privacyVimpelLayout = viewHolder.privacyVimpelLayout;
        videoPreviewTitle = viewHolder.videoPreviewTitle;
        // vimpelText is searched inside the privacy layout, not the whole row.
        vimpelText = privacyVimpelLayout.findViewById(R.id.vimpelText);
        if(viewHolder.contextMenuForVideo != null){
            // The context-menu button is made visible here, at construction, whether or not a
            // listener is attached later.
            viewHolder.contextMenuForVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows main_like_selected and false shows main_like; setDislikeStatus and
     * setBannedStatus follow the same pattern for their icons.
     */
    public void setLikedStatus(boolean isLiked){
        likeImage.setImageResource(isLiked ? R.drawable.main_like_selected : R.drawable.main_like);
    }

    public void setDislikeStatus(boolean isDisliked){
        if(dislikeImage != null){
            dislikeImage.setImageResource(isDisliked ? R.drawable.main_dislike_selected : R.drawable.main_dislike);
        }
    }

    public void setBookmarkStatus(boolean isBookmarked){
        bookMarkIcoin.setImageResource(isBookmarked ?  R.drawable.main_star : R.drawable.main_bookmark_unselected);
    }

    public void setBannedStatus(boolean isBanned) {
        if(banImage != null){
            banImage.setImageResource(isBanned ? R.drawable.main_bans_selected : R.drawable.main_bans);
        }
    }

    /**
     * Binding the method reference throws NullPointerException at once if the listener is null. A
     * later call replaces the earlier listener, since a view keeps only one OnClickListener.
     */
    public void setLikeListener(final OnPressListener onLikePressListener) {
        ((RelativeLayout)viewHolder.likeLayout).setOnClickListener(onLikePressListener::onClick);
    }

    public void setDislikeListener(final OnPressListener onDislikePressListener) {
        if(viewHolder.dislikeLayout != null) {
            ((RelativeLayout) viewHolder.dislikeLayout).setOnClickListener(onDislikePressListener::onClick);
        }
    }

    public void setBanListener(final OnPressListener onBanPressListener) {
        if(viewHolder.banLayout != null) {
            ((RelativeLayout) viewHolder.banLayout).setOnClickListener(onBanPressListener::onClick);
        }
    }

    public void setBookmarkListener(final OnPressListener onBookmarkPressListener) {
        ((RelativeLayout)viewHolder.bookmarkLayout).setOnClickListener(onBookmarkPressListener::onClick);
    }

    /**
     * Besides attaching the listener, this makes the user-icon layout clickable and visible.
     */
    public void setOnUserListener(final OnPressListener onUserPressListener) {
        viewHolder.layoutWithUserIcon.setClickable(true);
        viewHolder.layoutWithUserIcon.setVisibility(View.VISIBLE);
        viewHolder.layoutWithUserIcon.setOnClickListener(onUserPressListener::onClick);
    }

    public void setShareListener(final OnPressListener onSharePressListener) {
        viewHolder.shareLayout.setOnClickListener(onSharePressListener::onClick);
    }

    public void setContextListener(final OnPressListener onContextPressListener) {
        if(viewHolder.contextMenuForVideo != null) {
            viewHolder.contextMenuForVideo.setOnClickListener(onContextPressListener::onClick);
        }
    }

    public void setOnCommentsListener(final OnPressListener onCommentsPressListener) {
        if(viewHolder.showAllComments != null) {
            viewHolder.showAllComments.setOnClickListener(onCommentsPressListener::onClick);
        }
    }

    public void setVideoPreviewTitle(String text){
        videoPreviewTitle.setText(text);
    }

    public void setLikeCount(String count) {
        viewHolder.likeCount.setText(count);
    }

    public void setDislikeCount(String count) {
        if(viewHolder.dislikeCount != null) {
            viewHolder.dislikeCount.setText(count);
        }
    }

    public void setBanCount(String count) {
        if(viewHolder.banCount != null) {
            viewHolder.banCount.setText(count);
        }
    }

    public void setWatchTimesCount(String count) {
        viewHolder.videoPreviewViewCount.setText(count);
    }

    /**
     * false uses GONE, so the hidden privacy layout takes no space.
     */
    public void setPrivacyVimpelVisibility(boolean isOpen){
        privacyVimpelLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
    }

    public void setVimpelText(String privatText){
        vimpelText.setText(privatText);
    }
}
