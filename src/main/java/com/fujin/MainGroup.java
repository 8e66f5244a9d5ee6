/*
 * Hosts child activities inside the content frame through the LocalActivityManager. onCreate
 * inflates main_group, wires tab01 to the goods list and tab03 to the order list, and shows goods
 * first. showTab starts the child under a string id and swaps its decor view into the frame.
 */
package com.fujin;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garleto.near.app.activity.goods.BigGoodsListActivity;
import com.garleto.near.app.activity.my.BuyListActivity;
import com.jy.v12259.R;

/**
 * 主界面：内嵌商品列表，底部标签 tab03 切换到订单
 */
@SuppressWarnings("deprecation")
public class MainGroup extends ActivityGroup {

	private FrameLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_group);
		// content must be set before the first showTab call below, which adds into it.
		content = (FrameLayout) findViewById(R.id.content);
		findViewById(R.id.tab01).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab("goods", BigGoodsListActivity.class);
			}
		});
		findViewById(R.id.tab03).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab("buylist", BuyListActivity.class);
			}
		});
		showTab("goods", BigGoodsListActivity.class);
	}

	private void showTab(String id, Class<?> cls) {
		// The string id names the child inside the manager, so the "goods" tab from onCreate and
		// from tab01 is the same entry.
		View view = getLocalActivityManager().startActivity(id, new Intent(this, cls))
				.getDecorView();
		// Clearing first keeps only one tab in the frame; re-adding a decor view that is still a
		// child of the frame would throw IllegalStateException.
		content.removeAllViews();
		content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
