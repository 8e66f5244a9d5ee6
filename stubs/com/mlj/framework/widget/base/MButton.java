// Stand-in for the outside app framework (not served by any registry).
package com.mlj.framework.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MButton extends Button {

	public MButton(Context context) {
		super(context);
	}

	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
