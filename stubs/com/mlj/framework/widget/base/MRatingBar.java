// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class MRatingBar extends RatingBar {

	public MRatingBar(Context context) {
		super(context);
	}

	public MRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
