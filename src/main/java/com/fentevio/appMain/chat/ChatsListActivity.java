/*
 * Shows recent chats as a paged list: getLoadNewPageObservable supplies each page from an offset,
 * onCompleteLoader receives the loaded container, and the adapter draws rows from
 * recyclerViewHelper.dataList. A chat page carries the unread total that updates the top bar's
 * badge, and updateNewCount fetches that total alone. Each row shows its message at once and fills
 * in the partner's name and photo when a user lookup returns.
 */
package com.fentevio.appMain.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentevio.appMain.activityLauncher.ActivityLauncher;
import com.fentevio.appMain.baseActivities.BackgroundChangeable;
import com.fentevio.appMain.baseActivities.RecyclerViewActivity;
import com.fentevio.appMain.core.PaginationStreamContainer;
import com.fentevio.appMain.core.RXFactory;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.model.ChatItem;
import com.fentevio.appMain.server.TypedRequests;
import com.fentevio.appMain.upperMenu.UpperMenu;
import com.fentevio.appMain.upperMenu.UpperMenuBase;
import com.fentevio.appMain.utils.Utils;
import com.fentevio.appMain.videoRecord.RecordBtn;
import com.fentevio.appMain.views.UserViewDbMapper;
import com.fentevio30.R;

import java.lang.ref.WeakReference;

import rx.Observable;

/**
 * The list of recent chats: one row per chat partner with the last message and the unread count.
 * A tap on a row opens the chat with that partner.
 */
@SuppressLint("InflateParams")
public class ChatsListActivity extends RecyclerViewActivity<ChatItem> implements BackgroundChangeable {

	private int personImageWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.follow_activity);
		// Photo size in pixels for 32dp; onBindViewHolder reads it, so it is set here before any
		// row binds.
		personImageWidth = (int) Utils.dpToPx(32);

		new RecordBtn().start(this);
	}

	/**
	 * Static, so it can refresh the badge without this activity; when the request fails the badge
	 * keeps its last value.
	 */
	public static void updateNewCount() {
		new TypedRequests.ChatMessageUnreadCount()
				.getObservable()
				.subscribe(chatMessageUnreadCountParser -> {
							UpperMenu.newChatsCount = chatMessageUnreadCountParser.count;
							UpperMenuBase.updateCount();
						}, throwable -> {
						}
				);
	}

	@Override
	public void onStartLoader() {

	}

	/**
	 * The page was loaded together with the unread count, so the top bar's badge follows it.
	 */
	@Override
	public void onCompleteLoader(PaginationStreamContainer paginationStreamContainer) {
		// Only a chat container carries the unread total; any other container leaves the badge as
		// it is.
		if (paginationStreamContainer instanceof RXFactory.ChatStreamContainer) {
			UpperMenu.newChatsCount = ((RXFactory.ChatStreamContainer) paginationStreamContainer).unreadMessagesCount;
			UpperMenuBase.updateCount();
		}
	}

	@Override
	public void onErrorLoader(Throwable error) {

	}

	@Override
	public Observable<PaginationStreamContainer> getLoadNewPageObservable(int offset, boolean forceUpdate) {
		return RXFactory.chatListObservable(offset, forceUpdate);
	}

	@Override
	public RecyclerView.Adapter createAdapter() {
		return new MyCustomAdapter();
	}

	class MyCustomAdapter extends RecyclerView.Adapter<MyCustomAdapter.ViewHolder> {

		@Override
		public int getItemCount() {
			return recyclerViewHelper.dataList.size();
		}

		@Override
		public void onBindViewHolder(ViewHolder viewHolder, int i) {
			final ChatItem dataItem = recyclerViewHelper.dataList.get(i);
			// Captured per bind, so the row's click opens this row's partner even after the holder
			// is reused.
			final String partnerId = dataItem.reporterId;

			viewHolder.messageText.setText(dataItem.messageText);
			// The count comes as the server's text; "0" or nothing hides it.
			boolean hasUnread = dataItem.unreadCount != null && !dataItem.unreadCount.isEmpty() && !dataItem.unreadCount.equals("0");
			viewHolder.unreadCount.setText(hasUnread ? dataItem.unreadCount : "");
			viewHolder.unreadCount.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
			viewHolder.convertView.setOnClickListener(view -> ActivityLauncher.constructChatActivity(partnerId));

			// A recycled holder keeps the previous partner until the lookup returns, so the name and
			// photo are cleared first.
			viewHolder.userName.setText("");
			viewHolder.image.setImageResource(R.drawable.place_for_image_little);
			// A fresh token per bind: the lookup's callback applies its result only if the image
			// still carries this token, so a late answer for a holder since rebound to another
			// chat is dropped.
			final Object bindToken = new Object();
			viewHolder.image.setTag(bindToken);
			// Weak references let views that were discarded be collected while the lookup runs;
			// the callback then finds null and does nothing.
			WeakReference<ImageView> imageViewRef = new WeakReference<>(viewHolder.image);
			WeakReference<TextView> userNameRef = new WeakReference<>(viewHolder.userName);
			// Errors are ignored, leaving the cleared name and the placeholder image.
			new UserViewDbMapper(viewHolder.convertView).getUserObservable(partnerId).subscribe((userData) -> {
				TextView userName = userNameRef.get();
				ImageView image = imageViewRef.get();
				if (userName != null && image != null && image.getTag() == bindToken) {
					userName.setText(userData.getFullnameSafe());
					// Both sides are personImageWidth, so the photo is cropped to a square of
					// 32dp.
					PicassoImage.load(userData.getGeneralPhotoSafe(), image, personImageWidth, personImageWidth);
					// A tap on the photo passes the user's id to onUserClick, while a tap
					// elsewhere on the row opens the chat.
					image.setOnClickListener((a) -> onUserClick(userData.getIdSafe()));
				}
			}, (e) -> {
			});
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// Inflated with the parent but not attached, so the cell's layout params come from the
			// RecyclerView.
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chats_list_cell, viewGroup, false);
			return new ViewHolder(v);
		}

		/**
		 * Looks up the cell's views once, so binding doesn't search the layout again.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {
			final TextView userName;
			final TextView messageText;
			final TextView unreadCount;
			final ImageView image;
			final View convertView;

			public ViewHolder(View v) {
				super(v);
				userName = (TextView) v.findViewById(R.id.chatUserName);
				messageText = (TextView) v.findViewById(R.id.chatText);
				unreadCount = (TextView) v.findViewById(R.id.unreadCount);
				image = (ImageView) v.findViewById(R.id.roundImage);
				convertView = v;
			}
		}
	}
}
