// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MFrameLayout extends FrameLayout {

	public MFrameLayout(Context context) {
		super(context);
	}

	public MFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
