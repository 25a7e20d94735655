package com.fentevio.appMain.videoListViews.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
	public int offsetToUpdate = 100;

	public String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
	public int previousTotal = 0; // The total number of items in the dataset after the last load
	int firstVisibleItem, visibleItemCount, totalItemCount;
	public OnScrollMore onScrollMore;
	private LinearLayoutManager mLinearLayoutManager;
	private final OnLoadMore onLoadMore;
	/**
	 * Starts true, so nothing is requested until the first data set has arrived.
	 */
	private boolean loading = true; // True if we are still waiting for the last set of data to load.
	private int visibleThreshold = 2; // The minimum amount of items to have below your current scroll position before loading more.
	private int current_page = 1;
	public long totalDy = 0;

	public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager,
										   OnLoadMore onLoadMore) {
		this.mLinearLayoutManager = linearLayoutManager;
		this.onLoadMore = onLoadMore;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		visibleItemCount = recyclerView.getChildCount();
		totalItemCount = mLinearLayoutManager.getItemCount();
		firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

		// Waiting ends as soon as the count grows over the last recorded total; the header row
		// alone (count 1) never ends it. With previousTotal 20, 20 keeps waiting and 21 clears it.
		if (loading && totalItemCount > Math.max(previousTotal, 1)) {
			loading = false;
			previousTotal = totalItemCount;
		}
		// Fires when the first visible item is within visibleThreshold of the last screenful. With
		// 30 items, 5 visible and first visible 23: 25 <= 25 triggers.
		if (!loading && (totalItemCount - visibleItemCount)
				<= (firstVisibleItem + visibleThreshold)) {
			// End has been reached
			current_page++;
			if (onLoadMore != null) {
				onLoadMore.onLoadMore();
			}
			loading = true;
		}
		// dy is signed, so opposite scrolls cancel out. 60 down then 60 up leaves 0. The callback
		// fires once the net distance exceeds offsetToUpdate either way, then the count restarts.
		totalDy += dy;
		if (onScrollMore != null && Math.abs(totalDy) > offsetToUpdate) {
			totalDy = 0;
			if (onScrollMore != null) {
				onScrollMore.onScrollMore();
			}
		}
	}

	public void setOnScrollMoreCallback(OnScrollMore value) {
		onScrollMore = value;
	}

	public interface OnLoadMore {
		void onLoadMore();
	}

	public interface OnScrollMore {
		void onScrollMore();
	}
}
