// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Lets the user pick an image with the system picker and returns its Uri as this screen's result
 * (RESULT_OK with the Uri as the intent's data; RESULT_CANCELED when nothing was picked).
 */
public abstract class PhotoChooserActivity extends BaseActivity {

	private static final int REQUEST_PICK_IMAGE = 1;

	protected abstract int getContentViewResId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewResId());
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			try {
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
			} catch (ActivityNotFoundException e) {
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_PICK_IMAGE) {
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		Uri uri = data == null ? null : data.getData();
		if (resultCode == RESULT_OK && uri != null) {
			setResult(RESULT_OK, new Intent().setData(uri));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
