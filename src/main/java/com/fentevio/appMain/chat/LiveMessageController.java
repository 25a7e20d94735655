/*
 * Shows incoming live messages as a stack of reused cells inside one container, with the newest at
 * the bottom and older ones shifted up. createData inflates the cells; animateLiveMessage then
 * hands each new message to the main thread. There loadNewItems picks the cell whose slot is zero,
 * fills it with text and author data, and starts a timer that hides it later. A running counter
 * pos rotates which cell gets the next message, and every cell's slot is derived from it.
 * setBottomDistance and setCompactMode only take effect if called before createData, since that
 * method reads their values.
 */
package com.fentevio.appMain.chat;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentevio.appMain.application.MainApplication;
import com.fentevio.appMain.images.PicassoImage;
import com.fentevio.appMain.internelEventBus.LiveMessage;
import com.fentevio.appMain.model.db.UserDbWorker;
import com.fentevio.appMain.utils.Utils;
import com.fentevio30.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class LiveMessageController {

	/**
	 * Extra gap in dp between the bottom of the video area and the container.
	 */
	public static final int DISTANCE_FROM_BOTTOM = 30;
	/**
	 * Milliseconds a shown cell stays visible before its hide runnable makes it invisible again.
	 */
	public static final int TIME_TO_LIVE = 30 * 1000;
	private static final int ITEM_COUNT_COMPACT = 3;
	private static final String[] colors = {"#1de9b6", "#ffeb3b", "#ffffff", "#18ffff"};
	private final RelativeLayout chatPmContainer;
	private List<View> usedCells;
	/**
	 * Number of cells and the modulus for slot rotation: 6 by default, 3 in compact mode.
	 */
	private int itemCountBase;
	/**
	 * Count of messages shown since createData; it chooses the next cell and each cell's slot.
	 */
	private long pos = 0;
	private String lastMessageHash;
	private int heightOfVideoFragment;
	private final int DISTANCE_BETWEEN_ITEMS = 70;

	public LiveMessageController(View rootView) {
		itemCountBase = 6;
		chatPmContainer = ((RelativeLayout) rootView.findViewById(R.id.liveMessageContainer));
	}

	/**
	 * Resets the counter and rebuilds the cells from scratch, so earlier messages and their views
	 * are dropped. Does nothing to the layout if the container is missing from the root view.
	 */
	public void createData() {
		usedCells = new ArrayList<>();
		pos = 0;

		if (chatPmContainer != null) {
			chatPmContainer.removeAllViews();

			if (usedCells.size() < itemCountBase) {
				for (int i = 0; i < itemCountBase; i++) {
					View item = View.inflate(MainApplication.getContext(), R.layout.video_pm_cell, null);
					item.setVisibility(View.INVISIBLE);
					chatPmContainer.addView(item);

					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.getLayoutParams();
					// Starting stack: cell i sits i * 70dp above the container bottom, so cell 0
					// is lowest.
					lp.bottomMargin = (int)(i * Utils.dpToPx(DISTANCE_BETWEEN_ITEMS));
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					item.setLayoutParams(lp);

					{ // SET TEXT COLORS AND STYLE
						// Picks a palette colour by cycling through the four entries, so cell 4
						// reuses the first.
						int index = i % colors.length;
						int color = Color.parseColor(colors[index]);

						TextView tv = (TextView) item.findViewById(R.id.messageText);
						if (tv != null) {
							tv.setTextColor(color);
							tv.setTypeface(null, Typeface.BOLD);
							tv.setTextColor(Color.GREEN);
						}
						TextView tvName = (TextView) item.findViewById(R.id.userName);
						if (tvName != null) {
							tvName.setTextColor(color);
							tvName.setTypeface(null, Typeface.BOLD);

							tvName.setTextColor(Color.BLUE);
						}
					}


					usedCells.add(item);
				}
			}

			// Applies the bottom offset, which uses the height from setBottomDistance.
			setupPosition();
		}
	}

	private void setupPosition() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) chatPmContainer.getLayoutParams();

		lp.setMargins(0, 0, 0, heightOfVideoFragment + (int) Utils.dpToPx(DISTANCE_FROM_BOTTOM));

		chatPmContainer.setLayoutParams(lp);
	}

	/**
	 * Moves each cell to slot (index + pos) % itemCountBase, slot 0 being the bottom. With 6 cells
	 * and pos 1, cell 5 lands at slot 0 and cell 0 at slot 1, 70dp up, so older messages rise one
	 * step per new one.
	 */
	private void reorderItems() {

		int count = 0;
		for (View item : usedCells) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) item.getLayoutParams();

			long posByProcessing = (count + pos) % itemCountBase;

			if (posByProcessing == 0) {
				item.setAlpha(1f);
			}

			lp.bottomMargin = (int) (posByProcessing * Utils.dpToPx(DISTANCE_BETWEEN_ITEMS));

			item.setLayoutParams(lp);

			++count;
		}
	}

	/**
	 * May be called off the main thread, so the view work is posted to the main looper. Only a
	 * message that differs from the one just before it is shown, and the hash is updated either
	 * way, so the same text sent again later is shown.
	 */
	public void animateLiveMessage(LiveMessage message) {
		String messageHash = message.userId + "_" + message.message;

		// Skip a message identical to the previous one
		if (!messageHash.equals(lastMessageHash)) {
			android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
			handler.post(() -> loadNewItems(message.userId, message.message));
		}

		lastMessageHash = messageHash;
	}

	/**
	 * Cancels every pending hide timer and hides all cells; createData must run again before the
	 * cells are reused.
	 */
	public void destroy() {
		if (usedCells != null) {
			for (View view : usedCells) {
				if (view.getTag() != null && view.getTag() instanceof Runnable) {
					view.removeCallbacks((Runnable) view.getTag());
				}

				view.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * The hide timer is kept in the view tag, so an earlier timer for the same cell is removed
	 * before a new one is posted. Otherwise the old one could hide the new message early.
	 */
	private void loadNewItems(final String userId, final String message) {
		View view = getCurrentView();

		if (view != null) {
			view.setVisibility(View.VISIBLE);

			if (view.getTag() != null && view.getTag() instanceof Runnable) {
				view.removeCallbacks((Runnable) view.getTag());
			}

			Runnable runnable = () -> view.setVisibility(View.INVISIBLE);
			view.postDelayed(runnable, TIME_TO_LIVE);

			fillView(view, userId, message);

			// Set after fillView, whose data tag would otherwise replace the hide timer.
			view.setTag(runnable);

			// Reorders before pos is incremented, so the chosen cell is the one at slot 0 and ends
			// at the bottom.
			reorderItems();

			pos++;
		}
	}

	public void setBottomDistance(int heightOfVideoFragment) {
		this.heightOfVideoFragment = heightOfVideoFragment;
	}

	public void setCompactMode() {
		itemCountBase = ITEM_COUNT_COMPACT;
	}

	/**
	 * Fills one cell with text and author data. A null message leaves the previous text in place,
	 * but the avatar and name are always cleared first.
	 */
	public static void fillView(final View rootView, final String userId, final String message) {

		DataContainer dataContainer = new DataContainer();
		dataContainer.userId = userId;
		dataContainer.message = message;

		rootView.setTag(dataContainer);

		TextView tvMessage = ((TextView) rootView.findViewById(R.id.messageText));

		if (message != null) {
			tvMessage.setText(message);
		}

		final ImageView imageView = (ImageView) rootView.findViewById(R.id.roundImage);
		final TextView userName = ((TextView) rootView.findViewById(R.id.userName));
		imageView.setImageBitmap(null);
		imageView.setOnClickListener(null);
		userName.setText(null);
		final WeakReference<ImageView> weakReferenceIV = new WeakReference<>(imageView);
		final WeakReference<TextView> weakReferenceTV = new WeakReference<>(userName);

		// Looks up the user by id and, when the record arrives, loads a 32dp square avatar and
		// sets the full name. The error handler is empty, so a failed lookup leaves both cleared.
		new UserDbWorker()
				.getObservable(userId)
				.zipWith(Observable.just(weakReferenceIV.get()), (dataModel, imageView1) -> {
					int wight = (int) Utils.dpToPx(32);
					PicassoImage.load(dataModel.getGeneralPhotoSafe(), imageView1, wight, wight);
					return dataModel;
				})
				.zipWith(Observable.just(weakReferenceTV.get()), (dataModel, tv) -> {
					tv.setText(dataModel.getFullnameSafe());
					return dataModel;
				})
				.subscribe(dataModel -> {

				}, throwable -> {

				});
	}

	/**
	 * Returns the cell whose slot is 0 for the current pos, or null before createData has run.
	 */
	private View getCurrentView() {
		if (usedCells != null) {
			int count = 0;
			for (View view : usedCells) {
				if ((count + pos) % itemCountBase == 0) {
					return view;
				}
				++count;
			}
		}
		return null;
	}


	private static class DataContainer {
		public String userId;
		public String message;
	}
}
