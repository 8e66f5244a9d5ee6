// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mlj.framework.net.ITaskContext;

import java.io.Serializable;

/**
 * Base page: reads its arguments, then builds its view, finds its children and binds listeners.
 * A page that closes itself while reading its arguments gets no view.
 */
public abstract class BaseFragment extends Fragment implements ITaskContext {

	private boolean mBackClicked;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mBackClicked = false;
		onQueryArguments();
		Activity activity = getActivity();
		if (mBackClicked || activity == null || activity.isFinishing()) {
			// a page declared in a layout must hand back some view (the platform rejects null there)
			return isInLayout() ? new View(inflater.getContext()) : null;
		}
		View v = getContentView(inflater, container, savedInstanceState);
		onFindView(v);
		onBindListener();
		return v;
	}

	protected abstract View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected void onQueryArguments() {
	}

	protected void onFindView(View view) {
	}

	protected void onBindListener() {
	}

	/** The host activity's intent extra under key, or null. */
	public Serializable getQueryParamSerializable(String key) {
		Activity activity = getActivity();
		if (activity == null) {
			return null;
		}
		Intent intent = activity.getIntent();
		return intent == null ? null : intent.getSerializableExtra(key);
	}

	/** Acts as the back key of the host activity. */
	public void performBackKeyClicked() {
		mBackClicked = true;
		Activity activity = getActivity();
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	public void showToastMessage(String msg) {
		Activity activity = getActivity();
		if (activity != null) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
