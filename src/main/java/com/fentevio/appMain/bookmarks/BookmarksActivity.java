/*
 * Shows the user's bookmarked videos as a paged list, where each row links to the video, the
 * reporter's profile and a per-row context menu. The base list activity asks
 * getLoadNewPageObservable for pages and reports their outcome to the three loader callbacks. Each
 * row's menu button stores the row's video id in recyclerViewHelper and opens a context menu,
 * which onContextItemSelected then handles. The stored id is the shared state that remove() later
 * reads to delete the bookmark.
 */
package com.fentevio.appMain.bookmarks;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.activityLauncher.VideoLaunchParameters;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.RecyclerViewActivity;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.followers.utils.FollowerMenu;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.BookmarkItem;
import com.fentevio.appMain.model.db.VideoDbWorker;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.utils.FlurryUtils;
import com.fentevio.appMain.utils.IdleCallbackSimple;
import com.fentevio.appMain.utils.OnActionCallback;
import com.fentevio.appMain.utils.SpanForText;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

import rx.Observable;

@SuppressLint("InflateParams")
public class BookmarksActivity extends RecyclerViewActivity<BookmarkItem> implements BackgroundChangeable, OnActionCallback {

	/**
	 * Menu item id that is added in onCreateContextMenu and matched in onContextItemSelected;
	 * other ids go to contextMenuHolder.
	 */
	private final int CONTEXT_MENU_DELETE_ITEM = 1;
	private final String VIDEO_SUBJECT = "video_subject";
	/**
	 * Avatar size in pixels, set from 32dp in onCreate and passed as both width and height when
	 * each row's photo loads.
	 */
	private int personImageWidth;

	private static final String ADD_BOOKMARK_EVENT = "add_bookmark_event";
	private static final String OPEN_CONTEXT_MENU_FROM_BOOKMARKS = "open_context_menu_from_bookmarks";
	private static final String OPEN_PROFILE_FROM_BOOKMARKS = "open_profile_from_bookmarks";
	private static final String OPEN_VIDEO_FROM_BOOKMARKS = "open_video_from_bookmarks";
	private static final String VIDEO_ID = "video_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bookmarks_activity);
		personImageWidth = (int) Utils.dpToPx(32);
		
		new RecordBtn().start(this);
	}

	@Override
	public void onStartLoader() {
		Log.i(getClass().getName(), "onStartLoader: ");

	}

	@Override
	public void onCompleteLoader(PaginationStreamContainer paginationStreamContainer) {
		// A finished page and a failed page both release the idle callback, so a waiting caller is
		// not left blocked when loading fails.
		if (idleCallback != null)
			idleCallback.onOk();
	}

	@Override
	public void onErrorLoader(Throwable error) {
		if (idleCallback != null)
			idleCallback.onOk(); 
	}
	

	@Override
	public Observable<PaginationStreamContainer> getLoadNewPageObservable(int offset, boolean forceUpdate) {
		return RXFactory.bookmarksObservable(offset);
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		return new MyCustomAdapter();
	}

	/**
	 * Set through setIdleCallback and may stay null, which is why each use checks it first.
	 */
	IdleCallbackSimple idleCallback;

	@Override
	public void setIdleCallback(IdleCallbackSimple onFinishCallback) {
		idleCallback = onFinishCallback;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, CONTEXT_MENU_DELETE_ITEM, 0, Utils.getString(R.string.txt_remove_bookmark));
		// Holds the menu built by the last onOpenMenu call; its items are added after the fixed
		// remove item.
		if (contextMenuHolder != null)
			contextMenuHolder.onMenu(menu);
	}

	class MyCustomAdapter extends RecyclerView.Adapter<MyCustomAdapter.ViewHolder> {

		@Override
		public int getItemCount() {
			return recyclerViewHelper.dataList.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			Log.i(getClass().getName(), "onBindViewHolderBookmarks Page: " + i);
			final BookmarkItem dataItem = recyclerViewHelper.dataList.get(i);

			final String reporterId = dataItem.reporterId;
			String bookmarkUser = dataItem.bookmarkUser;
			// With subject "Trip" and bookmarkUser "Ann", fullMessage is "Trip (Ann) " with length
			// 11, so the video span covers 0 to 4 and the profile span covers 4 to 11.
			String user = " (" + bookmarkUser + ") ";

			final String videoId = dataItem.videoId;
			String subject = dataItem.videoSubject;

			String fullMessage = subject + user;
			Spannable textSpan = Spannable.Factory.getInstance().newSpannable(fullMessage);

			
			// A tap on the row outside the text spans also opens the video, but unlike the subject
			// span it logs no event.
			viewHolder.convertView.setOnClickListener(view ->
			ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(videoId)
		    .setWindowTitle(Utils.getString(R.string.txt_my_bookmarks))));

			// the subject part opens the video
			textSpan.setSpan(new SpanForText(137, 155, 176, false) {
						
				@Override
				public void onClick(View widget) {
					FlurryUtils.logEvent(OPEN_VIDEO_FROM_BOOKMARKS);
					ActivityLauncher.constructVideoActivity(new VideoLaunchParameters().setVideoId(videoId)
					        .setWindowTitle(Utils.getString(R.string.txt_my_bookmarks)));
				}
			}, 0, subject.length(), 0);

			// Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
			viewHolder.reportName.setMovementMethod(LinkMovementMethod.getInstance());

			// the user part opens the reporter's profile
			textSpan.setSpan(new SpanForText(88, 88, 88, false) {
				@Override
				public void onClick(View widget) {
					FlurryUtils.logEvent(OPEN_PROFILE_FROM_BOOKMARKS);
					ActivityLauncher.constructProfileActivity(reporterId);
				}
			}, subject.length(), fullMessage.length(), 0);

			viewHolder.reportName.setText(textSpan);
			viewHolder.contextMenu.setOnClickListener((view) -> onOpenMenu(videoId, reporterId, view));

			// Clears the photo and click handler left over from the row this recycled holder
			// showed before.
			viewHolder.image.setImageBitmap(null);
			viewHolder.image.setOnClickListener(null);
			WeakReference<ImageView> imageViewRef = new WeakReference<ImageView>(viewHolder.image);
			// A new token for each bind lets the async callback spot a holder that has since been
			// rebound to another row and skip it.
			final Object bindToken = new Object();
			viewHolder.image.setTag(bindToken);
			// The work happens in doOnNext; the subscribe handlers are empty, so a failed user
			// lookup only leaves the avatar blank.
			new UserViewDbMapper(viewHolder.convertView).getUserObservable(reporterId, true).doOnNext((userData) -> {
				ImageView imageView = imageViewRef.get();
				if (imageView == null || imageView.getTag() != bindToken)
					return;
				PicassoImage.load(userData.getGeneralPhotoSafe(), imageView, personImageWidth, personImageWidth);
				imageView.setOnClickListener((a) -> {
					onUserClick(userData.getIdSafe());
				});
			}).subscribe((userData) -> {
			}, (e) -> {
			});

		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookmarks_cell, viewGroup, false);
			return new ViewHolder(v);
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			final TextView reportName;
			final ImageView image;
			final RelativeLayout contextMenu;
			final View convertView;

			public ViewHolder(View v) {
				super(v);
				reportName = (TextView) v.findViewById(R.id.reportName);
				image = (ImageView) v.findViewById(R.id.roundImage);
				contextMenu = (RelativeLayout) v.findViewById(R.id.contextMenu);
				convertView = v;

			}
		}
	}

	private FollowerMenu.ContextMenuHolder contextMenuHolder;

	private void onOpenMenu(String videoId, String reporterId, View v) {
		// Saves the video id for remove(), which deletes whatever id was saved most recently.
		recyclerViewHelper.selectedMainElementId = videoId;
		FlurryUtils.logEvent(OPEN_CONTEXT_MENU_FROM_BOOKMARKS);
		FlurryUtils.logEvent(ADD_BOOKMARK_EVENT, FlurryUtils.track(VIDEO_ID, videoId, null));
		// Each of the follower, friend and remove callbacks refreshes the list through
		// updateAdapter.
		contextMenuHolder = new FollowerMenu.ContextMenuHolder()
				.setOnRemoveFollower((String selectedFollowId) -> recyclerViewHelper.updateAdapter())
				.setOnRemoveFriend((String selectedFollowId) -> recyclerViewHelper.updateAdapter())
				.setOnAddFriend((String selectedFollowId) -> recyclerViewHelper.updateAdapter());

		// The menu opens only after prepareContextMenu succeeds; openContextMenu then triggers
		// onCreateContextMenu. If it fails, nothing opens.
		contextMenuHolder.prepareContextMenu(reporterId).subscribe((prepareContextMenuResult) -> {
			registerForContextMenu(v);
			openContextMenu(v);
		}, (e) -> {
        });
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean response = false;
		switch (item.getItemId()) {
		case CONTEXT_MENU_DELETE_ITEM:
			remove();
			response = true;
			break;
		// Any other item goes to contextMenuHolder when one exists; the superclass sees it only if
		// no menu has been prepared yet.
		default:
			if (contextMenuHolder != null) {
				contextMenuHolder.onContextItemSelected(item);
				response = true;
			} else
				response = super.onContextItemSelected(item);

		}
		return response;
	}

	private void remove() {
		// The bookmark delete request runs first, then a VideoDbWorker lookup for the same id; the
		// row leaves the list only after both succeed.
		new TypedRequests.BookmarksDelete().setVideoId(recyclerViewHelper.selectedMainElementId).getObservable()
				.flatMap((empty) -> {
					return new VideoDbWorker().getObservable(recyclerViewHelper.selectedMainElementId, true, true);
				}).subscribe((videoData) -> {
					recyclerViewHelper.removeItem();
				}, (Throwable e) -> { // errors are ignored
				});
	}

}
