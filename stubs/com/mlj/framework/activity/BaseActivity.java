// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.mlj.framework.net.ITaskContext;

/**
 * Base screen: reads its arguments in onCreate, then finds its views and binds listeners each time
 * the content view is set.
 */
public class BaseActivity extends Activity implements ITaskContext {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onQueryArguments(getIntent());
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onFindView();
		onBindListener();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onFindView();
		onBindListener();
	}

	protected void onQueryArguments(Intent intent) {
	}

	protected void onFindView() {
	}

	protected void onBindListener() {
	}

	public void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
