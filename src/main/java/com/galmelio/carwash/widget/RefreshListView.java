package com.galmelio.carwash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for a refresh when pulled down from its top, and for the next page when it is
 * scrolled to its last row. One request runs at a time, until onRefreshComplete.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	/** Pull distance in pixels that starts a refresh. */
	private static final int PULL_DISTANCE = 120;

	/** True while the next page is being loaded, false while refreshing or idle. */
	public boolean loadingMore;
	private boolean refreshing;
	private float downY = -1;
	private RefreshListener listener;

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	public RefreshListView(Context context) {
		this(context, null);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * Ends the running refresh or load; the result does not change the list's own state.
	 */
	public void onRefreshComplete(boolean success) {
		refreshing = false;
		loadingMore = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_UP:
				if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && !refreshing && !loadingMore
						&& listener != null) {
					refreshing = true;
					listener.onRefresh();
				}
				downY = -1;
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
				&& getLastVisiblePosition() == getCount() - 1 && !refreshing && !loadingMore
				&& listener != null) {
			loadingMore = true;
			listener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
