/*
 * Shows the goods comment layout with only a title bar wired up; tapping its left icon acts like
 * the back key, and nothing else is loaded or bound.
 */
package com.garleto.near.app.fragment.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garleto.near.widget.TitleBar;
import com.jy.v12259.R;
import com.mlj.framework.fragment.BaseFragment;

public class CommentFragment extends BaseFragment {

	private TitleBar titleBar;

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false, so the view is returned unattached for the caller to place.
		return inflater.inflate(R.layout.fragment_goods_comment, container,
				false);
	}

	@Override
	protected void onFindView(View view) {
		super.onFindView(view);
		titleBar = (TitleBar) view.findViewById(R.id.titlebar);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performBackKeyClicked();
			}
		});
	}
}
