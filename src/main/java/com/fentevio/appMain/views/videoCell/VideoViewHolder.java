/*
 * Holds the view references of one video row in a RecyclerView list. The constructor searches the
 * row once for every child view so binding code can reuse the references. These fields are final,
 * while type and the background object are filled later. Any view the inflated layout lacks is
 * left null, so callers such as ViewRatePanelView check the optional ones before use.
 */
package com.fentevio.appMain.views.videoCell;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.videoListViews.videoPreviewElement.IVideoBg;
import com.fentevio.appMain.views.utils.FindNullable;
import com.fentevio30.R;

public class VideoViewHolder extends RecyclerView.ViewHolder{
    public final RelativeLayout showAllComments;
    public final TextView videoPreviewLength;
    public final TextView tagsTextView;
    public final TextView reporterNameAndVideowName;
    public final TextView videoPreviewTitle;
    public final TextView videoPreviewViewCount;
    public final TextView videoPreviewDate;
    public final TextView likeCount;
    public final TextView dislikeCount;
    public final TextView banCount;

    public final RelativeLayout partVideoPreview;
    public final RelativeLayout shareLayout;
    public final RelativeLayout likeLayout;
    public final RelativeLayout dislikeLayout;
    public final RelativeLayout banLayout;
    public final RelativeLayout layoutWithUserIcon;
    public final RelativeLayout bookmarkLayout;
    public final RelativeLayout privacyVimpelLayout;
    public final ImageButton contextMenuForVideo;
    public final ImageView image1;
    public final ImageView image2;
    public final ImageView chatCommentsIcoin;
    public final AvatarIconOnVideo avatarIconOnVideo;
    public String type;
    /**
     * Set through setVideoBg after construction and null until then.
     */
    private IVideoBg videoBg;

    //get view by id in xml
    public VideoViewHolder(View itemView) {
        // RecyclerView.ViewHolder stores itemView and rejects a null one, so this call fails
        // before any of the lookups below run.
        super(itemView);
        showAllComments = itemView.findViewById(R.id.showAllComments);
        videoPreviewLength = itemView.findViewById(R.id.videoPreviewLength);
        tagsTextView = itemView.findViewById(R.id.tagsTextView);
        videoPreviewViewCount = itemView.findViewById(R.id.videoPreviewViewCount);
        // This field is filled from the view with id videoPreviewPlace.
        reporterNameAndVideowName = itemView.findViewById(R.id.videoPreviewPlace);
        videoPreviewTitle = itemView.findViewById(R.id.videoPreviewTitle);
        videoPreviewDate = itemView.findViewById(R.id.videoPreviewDate);
        likeCount = itemView.findViewById(R.id.like_count);
        dislikeCount = itemView.findViewById(R.id.dislike_count);
        // Looked up through FindNullable, whose @Nullable marks that the row may have no ban_count
        // view; ViewRatePanelView.setBanCount writes to it only when it is non-null.
        banCount = (TextView) FindNullable.findViewById(itemView, R.id.ban_count);

        partVideoPreview = itemView.findViewById(R.id.videoPreview);
        // FindableView adapts itemView to ViewFindable so the avatar helper finds its roundImage
        // inside this row.
        avatarIconOnVideo = new AvatarIconOnVideo(new AvatarIconOnVideo.FindableView<>(itemView));
        shareLayout = itemView.findViewById(R.id.shareLayout);
        likeLayout = itemView.findViewById(R.id.likeLayout);
        dislikeLayout = itemView.findViewById(R.id.dislikeLayout);
        banLayout = itemView.findViewById(R.id.banLayout);
        layoutWithUserIcon = itemView.findViewById(R.id.layoutWithUserIcon);
        bookmarkLayout = itemView.findViewById(R.id.bookmarkLayout);
        contextMenuForVideo = itemView.findViewById(R.id.contextMenuForVideo);
        privacyVimpelLayout = itemView.findViewById(R.id.privacyVimpelLayout);
        image1 = itemView.findViewById(R.id.image1);
        image2 = itemView.findViewById(R.id.image2);
        chatCommentsIcoin = itemView.findViewById(R.id.chatCommentsIcoin);
    }

    public IVideoBg getVideoBg() {
        return videoBg;
    }

    /**
     * Returns the holder itself so the call can be chained with other calls on it.
     */
    public VideoViewHolder setVideoBg(IVideoBg videoBg) {
        this.videoBg = videoBg;
        return this;
    }
}
