/*
 * Only inflates the activity_shoppinlun layout and adds no behaviour, so the layout decides what
 * the screen shows.
 */
package com.fujin;

import android.os.Bundle;

import com.jy.v12259.R;
import com.mlj.framework.activity.BaseActivity;

/**
 * 评论，承载 CommentFragment。
 */
public class ShopPinLunActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoppinlun);
	}
}
