/*
 * Fills a grid of distance choices from a list of DistanceBean. The selection is kept in two
 * places: the index in selectId, and a selected flag on each bean. Both setSelect overloads
 * rewrite every bean's flag and then call notifyDataSetChanged. getView recycles cells through a
 * holder stored in the view tag and styles each cell from its bean's flag.
 */
package cc.md.near.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.md.near.m.bean.DistanceBean;

import com.jy.v12259.R;

import java.util.List;

/**
 * 距离选择
 */
public class DistanceGridAdapter extends BaseAdapter {
	Context context;
	List<DistanceBean> distances;
	private int selectId;

	public DistanceGridAdapter(Context context, List<DistanceBean> distances) {
		super();
		this.context = context;
		this.distances = distances;
	}

	@Override
	public int getCount() {
		return distances.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean, so callers must index distances themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * selectId is stored even when it is out of range. For example, 9 on a five-item list clears
	 * all five flags, yet getSelected still returns 9.
	 */
	public void setSelect(int id) {
		selectId = id;
		for (int i = 0; i < distances.size(); i++) {
			if (i == selectId) {
				distances.get(i).setSelected(true);
			} else {
				distances.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * The distance must not be null, because equals is called on it. If no bean matches, every
	 * flag is cleared and selectId keeps its old value. If several beans match, all are flagged
	 * and selectId ends on the last one.
	 */
	public void setSelect(String distance) {
		for (int i = 0; i < distances.size(); i++) {
			if (distance.equals(distances.get(i).getDistance())) {
				selectId = i;
				distances.get(i).setSelected(true);
			} else {
				distances.get(i).setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selectId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		AreaHolder holder;
		// Only a new cell is inflated and given a holder. A recycled cell brings its holder back
		// from the tag.
		if (convertView == null) {
			holder = new AreaHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sel_grid_item, null);
			holder.bgLayout = (LinearLayout) convertView
					.findViewById(R.id.bgLayout);
			holder.title = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		// Both branches set the background and the text color, because a recycled cell still
		// carries the last row's style.
		if (distances.get(position).isSelected()) {
			holder.bgLayout.setBackgroundColor(context.getResources().getColor(
					R.color.app_blue));
			holder.title.setTextColor(context.getResources().getColor(
					R.color.common_white));
		} else {
			holder.bgLayout.setBackgroundResource(R.drawable.sel_shap_bg);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.common_black_word));
		}
		holder.title.setText(distances.get(position).getName());
		return convertView;
	}

	class AreaHolder {
		LinearLayout bgLayout;
		TextView title;
	}
}
