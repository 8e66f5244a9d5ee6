/*
 * Row of page-indicator dots kept in step with a ViewPager, with one image per page and the
 * selected page drawn with a different drawable. bindScrollLayout stores the page count, draws the
 * dots with the first page marked, and redraws them on each page change.
 */
package com.garleto.near.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.v12259.R;

/**
 * 首页动画 底部跳点显示
 *
 */
public class IndexPageControl extends LinearLayout {
	private int count;
	private Context context;
	
	
	public IndexPageControl(Context context) {
		super(context, null);
		this.context = context;
	}

	public IndexPageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * Setting the pager's page-change listener replaces any listener the pager already has.
	 */
	public void bindScrollLayout(ViewPager scrollLayout, int countc) {
		setCount(countc);
		generatePageControl(0);
		scrollLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageSelected(int position) {
				generatePageControl(position);
			}
	    	
	    });
		
	}
	
	/**
	 * Does not redraw; the new count appears only at the next redraw.
	 */
	public void setCount(int cou) {
		count = cou;
	}
	
	/**
	 * Every dot is rebuilt on each call. A count of 0 leaves the row empty, and an index outside
	 * 0..count-1 marks no dot.
	 */
	private void generatePageControl(int currentIndex) {
		this.removeAllViews();

        for (int i = 0; i < count; i++) {

        	ImageView imageView = new ImageView(context);
        	imageView.setPadding(5,0,0,5);
        	
            if (i == currentIndex) {
            	imageView.setImageResource(R.drawable.index_banner_qiehuan);
            } else {
            	imageView.setImageResource(R.drawable.index_banner_qiehuan2);
            }
            this.addView(imageView);
        }
    }

}
