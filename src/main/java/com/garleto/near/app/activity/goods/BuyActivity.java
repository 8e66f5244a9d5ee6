/*
 * Only inflates the activity_buy layout; the goods extra is read by whatever that layout hosts.
 */
package com.garleto.near.app.activity.goods;

import android.os.Bundle;

import com.jy.v12259.R;
import com.mlj.framework.activity.BaseActivity;

/**
 * 购买，承载 BuyFragment（extra goods）。
 */
public class BuyActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
	}
}
