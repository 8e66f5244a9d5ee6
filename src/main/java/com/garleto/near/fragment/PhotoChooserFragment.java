package com.garleto.near.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.garleto.near.activity.PhotoChooserActivity;

/**
 * Loading fragment that lets the user pick a photo; the chosen Uri comes back through setPhoto.
 */
public abstract class PhotoChooserFragment extends LoadingFragment2 {

	/**
	 * Opens the photo chooser; its answer comes to setPhoto with the same request code.
	 */
	public void getPhoto(int requestCode) {
		startActivityForResult(new Intent(getActivity(), PhotoChooserActivity.class),
				requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
			setPhoto(requestCode, data.getData());
		}
	}

	protected abstract void setPhoto(int requestCode, Uri uri);
}
