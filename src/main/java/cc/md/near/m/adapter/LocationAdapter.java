/*
 * Shows a list of LocationBean items, one row per bean, with its name over its address. Views are
 * recycled through a holder kept in the view tag.
 */
package cc.md.near.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.md.near.m.bean.LocationBean;

import com.jy.v12259.R;

import java.util.List;

/**
 * 位置
 */
public class LocationAdapter extends BaseAdapter {

	Context context;
	List<LocationBean> locations;

	public LocationAdapter(Context context, List<LocationBean> locations) {
		super();
		this.context = context;
		this.locations = locations;
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		AreaHolder holder;
		// Only a new row is inflated. A recycled row's holder comes back from its tag.
		if (convertView == null) {
			holder = new AreaHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.location_item, null);
			holder.item_tv_name = (TextView) convertView
					.findViewById(R.id.item_tv_name);
			holder.item_tv_content = (TextView) convertView
					.findViewById(R.id.item_tv_content);

			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		// Both text views are rewritten on every bind, so a recycled row shows no stale text.
		holder.item_tv_name.setText(locations.get(position).getName());
		holder.item_tv_content.setText(locations.get(position).getAddress());
		return convertView;
	}

	class AreaHolder {
		TextView item_tv_name;
		TextView item_tv_content;
	}

}
