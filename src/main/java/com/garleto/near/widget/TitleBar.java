package com.garleto.near.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jy.v12259.R;

/**
 * Title bar with a back icon on the left and the title (android:text) in the middle.
 */
public class TitleBar extends LinearLayout {

	private View mLeft;
	private View mLeftIcon;
	private View mLeftText;
	private TextView mTitle;

	public TitleBar(Context context) {
		super(context);
		init(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.view_titlebar_bg));
		LayoutInflater.from(context).inflate(R.layout.view_titlebar, this, true);

		mLeft = findViewById(R.id.view_titlebar_left);
		mLeftIcon = findViewById(R.id.view_titlebar_lefticon);
		mLeftText = findViewById(R.id.view_titlebar_lefttext);
		mTitle = (TextView) findViewById(R.id.view_titlebar_title);

		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					new int[] { android.R.attr.text });
			CharSequence text = a.getText(0);
			a.recycle();
			if (text != null) {
				mTitle.setText(text);
			}
		}
	}

	public void setLeftIconOnClickListener(View.OnClickListener l) {
		// The icon and its word take the same listener as their container, so a click on any of
		// them goes back.
		mLeft.setOnClickListener(l);
		mLeftIcon.setOnClickListener(l);
		mLeftText.setOnClickListener(l);
	}
}
