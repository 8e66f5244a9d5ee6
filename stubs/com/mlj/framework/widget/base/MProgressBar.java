// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MProgressBar extends ProgressBar {

	public MProgressBar(Context context) {
		super(context);
	}

	public MProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
