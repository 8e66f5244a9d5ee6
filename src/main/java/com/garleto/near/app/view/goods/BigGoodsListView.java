/*
 * Uses the view_biggoods_listitem row layout. Its extra getGoodList stores goodItem, openurl and
 * opentxt in the inherited fields before running the parent's first-page load.
 */
package com.garleto.near.app.view.goods;

import android.content.Context;
import android.util.AttributeSet;

import com.jy.v12259.R;

/**
 * Goods list whose rows show a big picture.
 */
public class BigGoodsListView extends GoodsListView {

	public BigGoodsListView(Context context) {
		super(context);
	}

	public BigGoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getItemLayoutResId() {
		return R.layout.view_biggoods_listitem;
	}

	public void getGoodList(String goodItem, String openurl, int type,
			String keyword, String typeItem1, String distance, int timeItem1,
			String opentxt) {
		// These must be set before the parent call, which reads mGoodItem and mOpenurl when
		// building the model parameters.
		mGoodItem = goodItem;
		mOpenurl = openurl;
		mOpentxt = opentxt;
		getGoodList(type, keyword, typeItem1, distance, timeItem1);
	}
}
