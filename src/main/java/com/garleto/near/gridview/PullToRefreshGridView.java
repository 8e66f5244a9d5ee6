package com.garleto.near.gridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.garleto.near.scrollview.PullToRefreshBase;

import java.util.Arrays;

/**
 * Pull-to-refresh wrapper around a GridView (two columns unless android:numColumns says otherwise).
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context);
		gridView.setNumColumns(2);
		if (attrs != null) {
			// Only the grid's own attributes are taken over; id, visibility, background and
			// padding stay with this layout. obtainStyledAttributes needs the ids sorted.
			int[] sorted = { android.R.attr.numColumns,
					android.R.attr.horizontalSpacing,
					android.R.attr.verticalSpacing, android.R.attr.stretchMode };
			Arrays.sort(sorted);
			TypedArray a = context.obtainStyledAttributes(attrs, sorted);
			int index = Arrays.binarySearch(sorted, android.R.attr.numColumns);
			if (a.hasValue(index)) {
				gridView.setNumColumns(a.getInt(index, 2));
			}
			index = Arrays.binarySearch(sorted, android.R.attr.horizontalSpacing);
			if (a.hasValue(index)) {
				gridView.setHorizontalSpacing(a.getDimensionPixelSize(index, 0));
			}
			index = Arrays.binarySearch(sorted, android.R.attr.verticalSpacing);
			if (a.hasValue(index)) {
				gridView.setVerticalSpacing(a.getDimensionPixelSize(index, 0));
			}
			index = Arrays.binarySearch(sorted, android.R.attr.stretchMode);
			if (a.hasValue(index)) {
				gridView.setStretchMode(a.getInt(index, GridView.STRETCH_COLUMN_WIDTH));
			}
			a.recycle();
		}
		return gridView;
	}

	/**
	 * Adds the view to this layout and makes it the grid's empty view.
	 */
	public void setEmptyView(View emptyView) {
		addViewBelowRefreshable(emptyView);
		getRefreshableView().setEmptyView(emptyView);
	}
}
