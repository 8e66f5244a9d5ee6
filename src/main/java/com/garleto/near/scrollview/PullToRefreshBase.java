/*
 * Stacks a header progress bar, the wrapped view and a footer progress bar in a vertical column
 * and turns vertical drags into refreshes. A drag's direction is fixed once it passes the touch
 * slop while the wrapped view is already at its top (down) or end (up). Releasing beyond the
 * threshold in that direction shows the matching bar and calls the listener, and mRefreshing
 * blocks new pulls until onRefreshComplete clears it. onInterceptTouchEvent and onTouchEvent share
 * the same gesture state, so whichever one receives the events drives it.
 */
package com.garleto.near.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical layout around a refreshable view. Dragging down while the view is at its top, or up
 * while it is at its end, starts a refresh: the listener is told and a progress bar shows above or
 * below the view until onRefreshComplete is called.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Gesture direction: none until a drag passes the slop at a scroll edge, and reset on every
	 * down, up and cancel.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	/** Drag distance, in dp, that starts a refresh when the finger is lifted. */
	private static final int PULL_THRESHOLD_DP = 48;

	private T mRefreshableView;
	private ProgressBar mHeaderProgress;
	private ProgressBar mFooterProgress;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing = false;
	private int mPullDirection = PULL_NONE;
	private float mInitialY;
	private int mTouchSlop;
	private int mPullThreshold;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Threshold in pixels; e.g. 48 dp at density 2.0 gives 96 px.
		mPullThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

		mHeaderProgress = createIndicator(context);
		addView(mHeaderProgress);

		mRefreshableView = createRefreshableView(context, attrs);
		// Zero height with weight 1 gives the wrapped view all the height the two indicators
		// leave.
		addView(mRefreshableView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		mFooterProgress = createIndicator(context);
		addView(mFooterProgress);
	}

	private ProgressBar createIndicator(Context context) {
		ProgressBar progress = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		progress.setIndeterminate(true);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
		lp.topMargin = margin;
		lp.bottomMargin = margin;
		progress.setLayoutParams(lp);
		progress.setVisibility(View.GONE);
		return progress;
	}

	/**
	 * Creates the view that is wrapped; attrs are those of this layout.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Ends the refresh and hides the indicator.
	 */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeaderProgress.setVisibility(View.GONE);
		mFooterProgress.setVisibility(View.GONE);
	}

	/**
	 * Adds a view to the layout in the place of the refreshable view (used for its empty view).
	 */
	protected void addViewBelowRefreshable(View view) {
		// A view already in this layout is not added again; adding a child that already has a
		// parent throws.
		if (view.getParent() == this) {
			return;
		}
		// Inserting at the footer's index puts the view between the wrapped view and the footer,
		// and with the same weight the two split the free height whenever both are visible.
		addView(view, indexOfChild(mFooterProgress), new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	protected boolean isReadyForPullDown() {
		// A hidden wrapped view counts as being at its top, so pulls still work while only an
		// empty view shows.
		if (mRefreshableView.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			if (list.getChildCount() == 0) {
				return true;
			}
			// At the top means the first item is showing and its top edge has not scrolled above
			// the list's top padding.
			return list.getFirstVisiblePosition() == 0
					&& list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullUp() {
		if (mRefreshableView.getVisibility() != View.VISIBLE) {
			return true;
		}
		if (mRefreshableView instanceof AbsListView) {
			AbsListView list = (AbsListView) mRefreshableView;
			int count = list.getChildCount();
			if (count == 0) {
				return true;
			}
			// With no adapter, total is 0 and the position test compares against -1, so it passes;
			// the last row must also end above the bottom padding.
			int total = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
			return list.getLastVisiblePosition() >= total - 1
					&& list.getChildAt(count - 1).getBottom() <= list.getHeight()
							- list.getPaddingBottom();
		}
		return !mRefreshableView.canScrollVertically(1);
	}

	private boolean canPull() {
		return isEnabled() && !mRefreshing && mOnRefreshListener != null;
	}

	/**
	 * Picks the pull direction once the drag passes the touch slop; returns true if one was picked.
	 */
	private boolean checkPullStart(float dy) {
		// Positive dy means the finger moved down; e.g. with a 16 px slop, dy 20 at the top picks
		// PULL_DOWN, while dy 10 picks nothing yet.
		if (dy > mTouchSlop && isReadyForPullDown()) {
			mPullDirection = PULL_DOWN;
		} else if (dy < -mTouchSlop && isReadyForPullUp()) {
			mPullDirection = PULL_UP;
		}
		return mPullDirection != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPullDirection = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == PULL_NONE) {
				// Returning true takes the gesture from the child, which then receives a cancel,
				// and the rest of the gesture goes to onTouchEvent.
				return checkPullStart(ev.getY() - mInitialY);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullDirection = PULL_NONE;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			return super.onTouchEvent(ev);
		}
		float dy = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mPullDirection = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullDirection == PULL_NONE) {
				// This path runs when no child took the down event, so the direction is picked
				// here instead of in onInterceptTouchEvent.
				checkPullStart(dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
			// Only the release decides; e.g. with a 96 px threshold, a downward pull released at
			// dy 100 refreshes and one released at dy 50 does nothing.
			if (mPullDirection == PULL_DOWN && dy >= mPullThreshold) {
				startRefresh(PULL_DOWN);
			} else if (mPullDirection == PULL_UP && -dy >= mPullThreshold) {
				startRefresh(PULL_UP);
			}
			mPullDirection = PULL_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mPullDirection = PULL_NONE;
			return true;
		}
		return true;
	}

	private void startRefresh(int direction) {
		// Set before the listener runs, so canPull rejects new drags while it works, and a
		// listener that calls onRefreshComplete at once leaves the state consistent.
		mRefreshing = true;
		if (direction == PULL_DOWN) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mOnRefreshListener.onPullDownToRefresh(this);
		} else {
			mFooterProgress.setVisibility(View.VISIBLE);
			mOnRefreshListener.onPullUpToRefresh(this);
		}
	}
}
