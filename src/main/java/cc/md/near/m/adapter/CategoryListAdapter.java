/*
 * Shows a list of category names, one row per map in the list passed to the constructor, and draws
 * the selected row in a highlight color and every other row in black. Selection lives inside the
 * maps themselves as an "isselected" entry. setSelected sets that entry, either by index or by
 * name, and then calls notifyDataSetChanged. getView reads the entry back when it draws a row.
 */
package cc.md.near.m.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jy.v12259.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类列表Adapter
 */
public class CategoryListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Each map must hold both "name" and "isselected", because getView calls toString on both. The
	 * list is not copied, so the selection writes are seen by the caller.
	 */
	private ArrayList<HashMap<String, Object>> itemList;

	public CategoryListAdapter(Context context,
			ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		itemList = list;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	/**
	 * Marks only the map at index selId and clears the entry in every other map. An index outside
	 * the list, such as -1, leaves every row unselected.
	 */
	public void setSelected(int selId) {
		for (int i = 0; i < itemList.size(); i++) {
			HashMap<String, Object> items = itemList.get(i);
			if (i == selId) {
				items.put("isselected", "selected");
			} else {
				items.put("isselected", "");
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * A null or empty name returns early and keeps the current marks. Otherwise every map whose
	 * name equals the argument is marked, so duplicate names all light up.
	 */
	public void setSelected(String name) {
		if (name==null||name.equals(""))
			return;
		for (int i = 0; i < itemList.size(); i++) {
			HashMap<String, Object> items = itemList.get(i);
			if (items.get("name").toString().equals(name)) {
				items.put("isselected", "selected");
			} else {
				items.put("isselected", "");
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so convertView is not used here.
		Datalist data = new Datalist();
		View v = LayoutInflater.from(context)
				.inflate(R.layout.category_item, null);
		data.mNameTextView = (TextView) v.findViewById(R.id.name);
		String name = itemList.get(position).get("name").toString();
		data.mNameTextView.setText(name);

		if (itemList.get(position).get("isselected").toString()
				.equals("selected")) {
			data.mNameTextView.setTextColor(context.getResources().getColor(
					R.color.popwindowcolor));
		} else {
			data.mNameTextView.setTextColor(Color.BLACK);
		}
		return v;
	}

	private class Datalist {
		public TextView mNameTextView;
	}

}
