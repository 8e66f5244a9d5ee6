/*
 * Shows a single picture, taking the entry at intent_index (default 0) from the intent_url string
 * array and giving it to an MThumbImageView that fills the screen.
 */
package com.garleto.near.activity;

import android.os.Bundle;

import com.mlj.framework.activity.BaseActivity;
import com.mlj.framework.widget.imageview.MThumbImageView;

/**
 * 大图，显示 intent_url[intent_index]。
 */
public class ZoomImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String[] urls = getIntent().getStringArrayExtra("intent_url");
		MThumbImageView imageView = new MThumbImageView(this);
		setContentView(imageView);
		imageView.setImageUrl(urls[getIntent().getIntExtra("intent_index", 0)]);
	}
}
