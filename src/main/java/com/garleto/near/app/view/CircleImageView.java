/*
 * Clips drawing to a circle. onDraw takes the content box inside the padding, centres a circle
 * whose radius is half its shorter side, clips the canvas and lets the parent draw. Nothing is
 * drawn without a drawable or content area. For example, a 200x100 view with padding 10 gives
 * 180x80, so radius 40 centred at (100, 50).
 */
package com.garleto.near.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.mlj.framework.widget.base.MImageView;

/**
 * Image view that shows its drawable cut to the largest circle inside its padding.
 */
public class CircleImageView extends MImageView {

	/**
	 * Reused on every draw to avoid allocating in onDraw; it is reset before each use.
	 */
	private final Path mClipPath = new Path();

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			return;
		}
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int width = getWidth() - left - getPaddingRight();
		int height = getHeight() - top - getPaddingBottom();
		if (width <= 0 || height <= 0) {
			return;
		}
		float radius = Math.min(width, height) / 2f;
		mClipPath.reset();
		mClipPath.addCircle(left + width / 2f, top + height / 2f, radius,
				Path.Direction.CW);
		// Saving and restoring to the count keeps the clip from affecting drawing that happens
		// after onDraw.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
