// Stand-in for the app framework's list adapter base (outside code, not served by any registry).
package zline.base;

import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RootAdapter<T> extends BaseAdapter {

	protected LayoutInflater inflater;
	private final List<T> datas = new ArrayList<T>();

	public RootAdapter(RootActivity context, AbsListView listView) {
		inflater = LayoutInflater.from(context);
		if (listView != null) {
			listView.setAdapter(this);
		}
	}

	public List<T> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
