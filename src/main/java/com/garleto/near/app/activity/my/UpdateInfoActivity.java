/*
 * Only inflates the activity_updateinfo layout and adds no behaviour, so the layout decides what
 * the screen shows.
 */
package com.garleto.near.app.activity.my;

import android.os.Bundle;

import com.jy.v12259.R;
import com.mlj.framework.activity.BaseActivity;

/**
 * 修改个人信息，承载 UpdateInfoFragment。
 */
public class UpdateInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updateinfo);
	}
}
