/*
 * Wraps the view built by the base fragment in a FrameLayout with a loading widget layered over
 * it, and switches among content, progress and blank states by toggling visibility. The state
 * methods do nothing until onCreateView has produced content.
 */
package com.garleto.near.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jy.v12259.R;
import com.mlj.framework.fragment.BaseFragment;

/**
 * Fragment whose content shares a frame with a loading widget: a progress bar while loading and a
 * blank view on error.
 */
public abstract class LoadingFragment2 extends BaseFragment {

	private View mContentView;
	private View mLoadingView;
	private View mProgressView;
	private View mBlankView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// When the base fragment builds no view, null is returned and the fields stay null, so
		// later state calls return early.
		View content = super.onCreateView(inflater, container, savedInstanceState);
		if (content == null) {
			return null;
		}
		mContentView = content;

		FrameLayout frame = new FrameLayout(inflater.getContext());
		if (content.getLayoutParams() != null) {
			// The frame takes over the content's layout params, so the parent sizes it as it would
			// have sized the content.
			frame.setLayoutParams(content.getLayoutParams());
		}
		frame.addView(content, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		mLoadingView = inflater.inflate(R.layout.loadingwidget, frame, false);
		// Added after the content, so it is drawn on top of it.
		frame.addView(mLoadingView);
		mProgressView = mLoadingView.findViewById(R.id.loadingview_prg);
		mBlankView = mLoadingView.findViewById(R.id.blankview_rl_img);

		if (getAutoLoading()) {
			gotoLoading();
		} else {
			gotoSuccessful();
		}
		return frame;
	}

	/**
	 * Whether the page opens in the loading state.
	 */
	protected boolean getAutoLoading() {
		return true;
	}

	public void gotoLoading() {
		showState(false, true, false);
	}

	public void gotoSuccessful() {
		showState(true, false, false);
	}

	public void gotoError() {
		showState(false, false, true);
	}

	private void showState(boolean content, boolean loading, boolean error) {
		if (mContentView == null) {
			return;
		}
		mContentView.setVisibility(content ? View.VISIBLE : View.GONE);
		// The widget is shown for both loading and error, and inside it loading shows the progress
		// view and error the blank view; e.g. gotoError leaves content GONE, widget VISIBLE,
		// progress GONE and blank VISIBLE.
		mLoadingView.setVisibility(loading || error ? View.VISIBLE : View.GONE);
		if (mProgressView != null) {
			mProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
		if (mBlankView != null) {
			mBlankView.setVisibility(error ? View.VISIBLE : View.GONE);
		}
	}
}
