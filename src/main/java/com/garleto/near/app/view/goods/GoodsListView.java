/*
 * A paged goods list. getGoodList stores the filters, creates the GoodsListModel on first use,
 * pushes all parameters and asks for the first page. Scrolling to the last row calls loadNextPage,
 * which asks for the next page only when no load is running and the last page was full. Answers go
 * through createCallback, which drops answers from an older generation, replaces the list for a
 * first page and appends otherwise. setParam only stores fields, which take effect at the next
 * getGoodList.
 */
package com.garleto.near.app.view.goods;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.model.GoodsListModel;
import com.jy.v12259.R;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MListView;
import com.mlj.framework.widget.imageview.MThumbImageView;

import java.util.ArrayList;

/**
 * Goods list: loads the first page through GoodsListModel, appends the next page when scrolled to
 * its end, and opens a goods item through the item's own click listener.
 */
public class GoodsListView extends MListView {

	/** Page size that GoodsListModel asks for; a shorter page is the last one. */
	private static final int PAGE_COUNT = 20;

	/**
	 * Query parameters kept between loads: setParam sets all of them, getGoodList overwrites the
	 * type item, distance and sort, and BigGoodsListView sets item, URL and text.
	 */
	protected int mGoodType;
	protected String mGoodItem;
	protected long mGoodId;
	protected String mTypeItem1;
	protected String mDistance;
	protected int mTimeItem1;
	protected String mOpenurl;
	protected String mOpentxt;

	private GoodsListModel mModel;
	private final ArrayList<GoodsEntity> mGoods = new ArrayList<GoodsEntity>();
	private GoodsAdapter mAdapter;
	/**
	 * mLoading prevents overlapping page requests; mHasMore stays false until a full page arrives.
	 */
	private boolean mLoading = false;
	private boolean mHasMore = false;
	/** Increased by every first-page load, so that answers to older loads are dropped. */
	private int mGeneration = 0;

	public GoodsListView(Context context) {
		super(context);
		init();
	}

	public GoodsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mAdapter = new GoodsAdapter();
		setAdapter(mAdapter);
		setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires often, including after layout. With 20 rows, first visible 15 and
				// 5 visible, 15 + 5 >= 20, so the next page is requested; loadNextPage's guards
				// stop repeats.
				if (totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					loadNextPage();
				}
			}
		});
		setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < 0 || position >= mGoods.size()) {
					return;
				}
				GoodsEntity goods = mGoods.get(position);
				// Uses the same listener that getView sets on the row, so both paths open the item
				// the same way.
				if (goods.onclick != null) {
					goods.onclick.onClick(view);
				}
			}
		});
	}

	/**
	 * Layout of one row.
	 */
	protected int getItemLayoutResId() {
		return R.layout.view_goods_listitem;
	}

	public void setParam(int goodType, String goodItem, long goodId,
			String typeItem1, String distance, int timeItem1, String openurl,
			String opentxt) {
		mGoodType = goodType;
		mGoodItem = goodItem;
		mGoodId = goodId;
		mTypeItem1 = typeItem1;
		mDistance = distance;
		mTimeItem1 = timeItem1;
		mOpenurl = openurl;
		mOpentxt = opentxt;
	}

	/**
	 * Loads the first page.
	 *
	 * @param type the condition tab (0 distance, 1 time, 2 hot)
	 * @param timeItem1 sort code (1 time, 2 rating, 3 popularity)
	 */
	public void getGoodList(int type, String keyword, String typeItem1,
			String distance, int timeItem1) {
		mTypeItem1 = typeItem1;
		mDistance = distance;
		mTimeItem1 = timeItem1;
		if (mModel == null) {
			Context context = getContext();
			// The hosting context is passed as the task context only when it implements
			// ITaskContext; otherwise null is passed.
			mModel = new GoodsListModel(context instanceof ITaskContext ? (ITaskContext) context
					: null);
		}
		// The model URL-encodes these strings, so null is sent as "".
		mModel.setParam(mGoodType, nonNull(mGoodItem), mGoodId, type,
				nonNull(keyword), nonNull(typeItem1), nonNull(distance),
				timeItem1, nonNull(mOpenurl));
		// A new generation makes earlier answers, from both first and next pages, be ignored. If
		// load 1 is still running when load 2 starts, load 1's answer is dropped, and mLoading
		// stays true until load 2 answers.
		mGeneration++;
		mLoading = true;
		// Until the new first page arrives, scrolling cannot request a next page for the new
		// query.
		mHasMore = false;
		mModel.getFirstPage(createCallback(true, mGeneration));
	}

	private void loadNextPage() {
		if (mLoading || !mHasMore || mModel == null) {
			return;
		}
		mLoading = true;
		// The next page carries the current generation, so a first-page load started meanwhile
		// discards it.
		mModel.getNextPage(createCallback(false, mGeneration));
	}

	private Callback<ArrayList<GoodsEntity>> createCallback(
			final boolean firstPage, final int generation) {
		return new Callback<ArrayList<GoodsEntity>>() {

			@Override
			public void onFinish(Entity<ArrayList<GoodsEntity>> entity) {
				if (generation != mGeneration) {
					return;
				}
				mLoading = false;
				ArrayList<GoodsEntity> list = null;
				// A missing parser counts as success; a parser reporting not-ok leaves list null,
				// so nothing is added.
				if (entity.getParser() == null || entity.getParser().getIsOk()) {
					list = entity.getParsedData();
				}
				if (firstPage) {
					// Cleared even when the answer has no usable list, so rows from the previous
					// query do not remain.
					mGoods.clear();
				}
				if (list != null) {
					mGoods.addAll(list);
				}
				// 20 items means more pages, 7 means the last one, and null means none. An exactly
				// full last page costs one extra request, which returns fewer items and stops the
				// paging.
				mHasMore = list != null && list.size() >= PAGE_COUNT;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(Entity<ArrayList<GoodsEntity>> entity) {
				if (generation != mGeneration) {
					return;
				}
				mLoading = false;
				// A failed next page keeps the rows and leaves mHasMore true, so a later scroll
				// retries it.
				if (firstPage) {
					mGoods.clear();
					mHasMore = false;
					mAdapter.notifyDataSetChanged();
				}
			}
		};
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private static class Holder {
		MThumbImageView pic;
		TextView title;
		TextView price;
		TextView distance;
	}

	private class GoodsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are inflated once and their child views cached in the Holder tag for recycling.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						getItemLayoutResId(), parent, false);
				holder = new Holder();
				holder.pic = (MThumbImageView) convertView.findViewById(R.id.view_goods_pic);
				holder.title = (TextView) convertView.findViewById(R.id.view_goods_title);
				holder.price = (TextView) convertView.findViewById(R.id.view_goods_price);
				holder.distance = (TextView) convertView.findViewById(R.id.view_goods_distance);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			GoodsEntity goods = mGoods.get(position);
			holder.title.setText(goods.title);
			// The float is concatenated as is: 12.5f shows "￥12.5" and 12f shows "￥12.0".
			holder.price.setText("￥" + goods.price);
			// The distance is recomputed at every bind before its text is read.
			goods.calcDistance();
			holder.distance.setText(goods.distance);
			if (goods.haspics()) {
				holder.pic.setImageUrl(goods.pics[0]);
			} else {
				// Rows without pictures pass null.
				holder.pic.setImageUrl(null);
			}
			// A tap on the row opens the item through its own listener.
			if (goods.onclick != null) {
				convertView.setOnClickListener(goods.onclick);
			} else {
				// A recycled row may still hold another item's listener. setOnClickListener makes
				// a view clickable even when given null, so clickable is reset afterwards.
				convertView.setOnClickListener(null);
				convertView.setClickable(false);
			}
			return convertView;
		}
	}
}
