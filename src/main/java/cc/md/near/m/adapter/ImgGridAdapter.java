/*
 * Shows a grid of images, one cell per URL in the array, and loads each cell's picture from its
 * URL. Tapping a cell opens ZoomImageActivity with the whole URL array and the tapped index. Cells
 * are recycled through a holder kept in the view tag.
 */
package cc.md.near.m.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garleto.near.activity.ZoomImageActivity;
import com.jy.v12259.R;
import com.mlj.framework.widget.imageview.MThumbImageView;

/**
 * 图片
 */
public class ImgGridAdapter extends BaseAdapter {
	Context context;
	String[] imageUrls;

	public ImgGridAdapter(Context context, String[] imageUrls) {
		super();
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		AreaHolder holder;
		if (convertView == null) {
			holder = new AreaHolder();
			convertView = LayoutInflater.from(context).inflate(
                    R.layout.img_grid_item, null);
			holder.img = (MThumbImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		holder.img
				.setImageUrl(imageUrls[position]);
		
		// A new listener is set on every bind, because it captures this call's position. A
		// recycled cell therefore never keeps the old index.
		holder.img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter's context must be an Activity, because the start call below casts
				// it.
				Intent intent = new Intent(context, ZoomImageActivity.class);
				intent.putExtra("intent_index", position);
				// For example, tapping the third cell sends index 2 along with all the URLs.
				intent.putExtra("intent_url", imageUrls);
				((Activity) context).startActivity(intent);
			}
		});

		return convertView;
	}

	class AreaHolder {
		MThumbImageView img;
	}
}
