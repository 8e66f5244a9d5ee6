/*
 * Shows a filterable, pageable list of goods for one category. onQueryArguments copies the
 * category settings from static StringUtils fields, and onFindView uses them to pick which of
 * three list views to show, hide views whose ids are named in opentxt, and start location,
 * category and user-info loading. Filter state lives in typeItem1, distnaceItem1 and timeItem1,
 * plus the Tag of the three condition tabs. Popup choices, tab clicks and keyword searches all end
 * in getGoodList, which passes that state to both custom list views and starts a GetDataTask for
 * the grid. Category names arrive on a background thread and reach the UI through mhandler.
 */
package com.garleto.near.app.activity.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.adapter.CategoryListAdapter;
import cc.md.near.m.adapter.GoodsListAdapter;
import cc.md.near.m.bean.UserBean;
import cc.md.near.m.util.PingRequest;
import cc.md.near.m.util.UserInfo;

import com.ahd.baidu.loc.BaiduCallback;
import com.ahd.baidu.loc.BaiduListener;
import com.baidu.location.BDLocation;
import com.garleto.near.app.activity.publish.PublishActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.PublishTypeEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.PublishTypeModel;
import com.garleto.near.app.model.UserInfoModel;
import com.garleto.near.app.view.goods.BigGoodsListView;
import com.garleto.near.app.view.goods.GoodsListView;
import com.garleto.near.gridview.PullToRefreshGridView;
import com.garleto.near.scrollview.PullToRefreshBase;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.Utils;
import com.garleto.near.utils.uploadImgUtils;
import com.jy.v12259.R;
import com.mlj.framework.activity.BaseActivity;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.utils.OSUtils;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MLinearLayout;
import com.mlj.framework.widget.base.MProgressBar;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.base.MTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import zline.lane.LaneBase;
import zline.lane.LaneHttp;
import zline.lane.LaneInst;

/**
 * 商品列表
 */
@SuppressLint("CutPasteId")
public class GoodsListActivity extends BaseActivity {

	/**
	 * Type filter sent to both list views and to getGoodsList; the type column of the popup
	 * overwrites it with the clicked label.
	 */
	private String typeItem1 = "全部类型";
	/**
	 * Distance limit as the number before "公里" in a popup label, e.g. "50" for "50公里内"; an empty
	 * string means the no-limit entry was chosen.
	 */
	private String distnaceItem1 = "50";
	/**
	 * Sort code set by the sort column: 1 for "按时间排序", 2 for "按评价排序", 3 for "按热度排序".
	 */
	private int timeItem1 = 1;//时间/评价/热度
	/**
	 * Page requested by GetDataTask: a new query and pull-down set it to 1, pull-up adds one, and
	 * onPostExecute replaces the grid data on page 1 and appends on any later page.
	 */
	private int mPageIndex = 1;
	/**
	 * Keyword of the last query, reused by pull-to-refresh and the retry tap so paging keeps the
	 * same search even after the edit text changes.
	 */
	private String keword = "";
	/**
	 * Names for the type column of the popup; mhandler replaces this with the names loaded by
	 * getBillTotal.
	 */
	private String[] item = {"全部类型"};
	/**
	 * Rows 1 and 2 feed the distance and sort columns of the popup; the sort labels must equal the
	 * strings compared in the sort click handler, or timeItem1 will not change.
	 */
	private String[][] firstItem = {{"类型1", "类型2"},
			{"50公里内", "1公里内", "2公里内", "5公里内", "10公里内", "100公里内",
					"200公里内", "5000公里内"}, {"按时间排序", "按评价排序", "按热度排序"}};
	private MImageView btnLeft;
	private Button btnpublish;

	private MEditText tvKeyword;
	private MImageView btnSearch;
	private Button btnFilter;
	private MTextView tvDistance;
	private MTextView tvTime;
	private MTextView tvHot;
	/**
	 * Only one of lstGood, lstGood1 and lstGood2 is made visible, chosen from opentxt below.
	 */
	private GoodsListView lstGood;
	private PullToRefreshGridView lstGood1;
	private BigGoodsListView lstGood2;
	private GridView mGridView;

	private GoodsListAdapter goodsListAdapter;
	private List<GoodsEntity> goodsList;
	MRelativeLayout blankview_rl_img;
	MProgressBar loadingview_prg;
	private MRelativeLayout llcondition;
	private PopupWindow mPopWin;
	private LinearLayout layout;
	private ArrayList<HashMap<String, Object>> itemList;
	private ArrayList<HashMap<String, Object>> itemList2;
	private ArrayList<HashMap<String, Object>> itemList3;
	private ListView alltypeList;
	private ListView distanceList;
	private ListView zongheList;
	private MTextView typeTtile;
	private MTextView distanceType;
	private MTextView timeType;
	MLinearLayout searchLayout;

	private int mGoodType;
	private long mGoodId;
	private String mGoodItem;

	private int mid;
	private String openurl;
	private String opentxt;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodslist);
	}

	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		// Values come from static fields rather than the intent; onFindView reads opentxt and the
		// other fields, so this must have run before it.
		mGoodType = StringUtils.mGoodType;
		mGoodItem = StringUtils.mGoodItem;
		mid = StringUtils.mid;
		openurl = StringUtils.openurl;
		opentxt = StringUtils.opentxt;
	}

	@Override
	protected void onFindView() {
		super.onFindView();
		btnLeft = (MImageView) findViewById(R.id.btnleft);
		tvKeyword = (MEditText) findViewById(R.id.tvkeyword);
		btnSearch = (MImageView) findViewById(R.id.btnsearch);
		btnFilter = (Button) findViewById(R.id.btnright);
		tvDistance = (MTextView) findViewById(R.id.tvdistance);
		tvTime = (MTextView) findViewById(R.id.tvtime);
		tvHot = (MTextView) findViewById(R.id.tvhot);
		lstGood = (GoodsListView) findViewById(R.id.lstgood);
		lstGood2 = (BigGoodsListView) findViewById(R.id.lstgood2);
		// Both custom list views get the starting filter values before anything loads.
		lstGood.setParam(mGoodType, mGoodItem, mGoodId, typeItem1,
				distnaceItem1, timeItem1, openurl, opentxt);
		lstGood2.setParam(mGoodType, mGoodItem, mGoodId, typeItem1,
				distnaceItem1, timeItem1, openurl, opentxt);
		lstGood1 = (PullToRefreshGridView) findViewById(R.id.lstgood1);
		mGridView = lstGood1.getRefreshableView();

		// Pull-down restarts at page 1 and pull-up fetches the next page, both with the saved
		// keword instead of the current edit text.
		lstGood1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				mPageIndex = 1;
				new GetDataTask().execute(keword);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				mPageIndex++;
				new GetDataTask().execute(keword);
			}
		});
		goodsList = new ArrayList<GoodsEntity>();
		View view = LayoutInflater.from(this)
				.inflate(R.layout.loadingwidget, null);
		loadingview_prg = (MProgressBar) view
				.findViewById(R.id.loadingview_prg);
		blankview_rl_img = (MRelativeLayout) view
				.findViewById(R.id.blankview_rl_img);
		// The grid shows this view while goodsList is empty; onPostExecute hides its progress bar
		// and shows the blank image when a first page comes back empty.
		lstGood1.setEmptyView(view);

		goodsListAdapter = new GoodsListAdapter(this, goodsList, opentxt, openurl);
		mGridView.setAdapter(goodsListAdapter);

		// The check is case-insensitive, and "K6" is tested first, so an opentxt holding both "K6"
		// and "K7" gets the big-picture list.
		if (opentxt.toUpperCase().contains("K6")) // 大图商品
		{
			lstGood.setVisibility(View.GONE);
			lstGood1.setVisibility(View.GONE);
			lstGood2.setVisibility(View.VISIBLE);
		} else if (opentxt.toUpperCase().contains("K7"))
		{
			lstGood1.setVisibility(View.VISIBLE);
			lstGood.setVisibility(View.GONE);
			lstGood2.setVisibility(View.GONE);
		} else {
			lstGood.setVisibility(View.VISIBLE);
			lstGood1.setVisibility(View.GONE);
			lstGood2.setVisibility(View.GONE);
		}
		llcondition = (MRelativeLayout) findViewById(R.id.all);
		typeTtile = (MTextView) findViewById(R.id.typeTtile);
		distanceType = (MTextView) findViewById(R.id.distanceType);
		timeType = (MTextView) findViewById(R.id.timeType);
		// tv_load is shown in loadPosition and hidden by the first GetDataTask to finish.
		tv_load = (MProgressBar) findViewById(R.id.tv_load);

		typeTtile.setText(typeItem1);
		// Built from the default "50" this reads "50公里内", the same text as a distance option, so
		// the popup can highlight it by text.
		distanceType.setText(distnaceItem1 + "公里内");
		timeType.setText("按时间排序");

		searchLayout = (MLinearLayout) findViewById(R.id.llcondition1);
		MRelativeLayout loginLayout = (MRelativeLayout) findViewById(R.id.all);
		// This uses the same R.id.all layout as llcondition.
		setHide(loginLayout, opentxt);

		btnpublish = (Button) findViewById(R.id.KB);
		btnpublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the category name, id, openurl (under the key "type") and opentxt to
				// PublishActivity.
				startActivity(new Intent(GoodsListActivity.this,
						PublishActivity.class).putExtra("name", mGoodItem)
						.putExtra("id", mid).putExtra("type", openurl)
						.putExtra("opentxt", opentxt));
			}
		});

		// The first list load waits for the location callback in loadPosition; the category list
		// and user info load independently in the meantime.
		loadPosition();
		getBillTotal();
		getMyInfo();
	}

	/**
	 * Sends two independent requests: one keyed by the Wi-Fi MAC address, whose UserBean is stored
	 * in the local FinalDb, and one for the profile, which goes into the shared UserEntity.
	 * Failures in either are ignored.
	 */
	private void getMyInfo() {
		//拿本地主键
		LaneBase laneBase = new LaneInst(this);
		WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();

		// The callback parses the response into a UserBean and saves it only when parsing gives a
		// non-null bean.
		laneBase.httpGet(PingRequest.con("info&mac=" + info.getMacAddress(), "info"), false, new LaneHttp.HttpCallback() {
			@Override
			public void callback(String str, boolean bSuc) {
				try {
					UserBean bean = laneBase.httpFormat(str, UserBean.class);
					if (bean != null) {
						FinalDb db = FinalDb.create(GoodsListActivity.this);
						db.save(bean);
					}
				} catch (Exception e) {
				}
			}
		});
		//拿网络用户信息
		UserInfoModel mModel = new UserInfoModel(this);
		mModel.getMyInfo(new com.mlj.framework.net.http.Callback<UserEntity>() {
			@Override
			public void onFinish(Entity<UserEntity> entity) {
				try {
					IParser<UserEntity> parser = entity.getParser();
					// UserEntity.get() is updated and saved only when the parser reports success
					// and the data is non-null; onError leaves it unchanged.
					if (parser.getIsOk()) {
						UserEntity userentity = entity.getParsedData();
						if (userentity != null) {
							UserEntity.get().clone(userentity);
							UserEntity.get().save();
						}
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onError(Entity<UserEntity> arg0) {

			}
		});
	}

	BaiduListener baidu;

	/**
	 * The location callback stops the service and clears baidu after the first fix, so this stop
	 * only acts when no fix has arrived yet.
	 */
	@Override
	protected void onDestroy() {
		// a fix that has not come by now is not waited for
		if (baidu != null)
			baidu.stopLocService();
		super.onDestroy();
	}

	/**
	 * 重新定位位置
	 */
	private void loadPosition() {

		// The callback stores the fix through UserInfo, stops and drops the listener, then loads
		// the list, so one call here leads to at most one getGoodList.
		tv_load.setVisibility(View.VISIBLE);
		baidu = new BaiduListener(this, new BaiduCallback() {

			@Override
			public void callback(BDLocation bdLocation) {
				// 存储当前位置
				UserInfo.setAutoLocation(
						bdLocation.getLatitude(),
						bdLocation.getLongitude()
				);
				baidu.stopLocService();
				baidu = null;
				getGoodList();
			}
		});
	}

	/**
	 * 隐藏功能
	 *
	 * @param loginLayout
	 * @param opentxt
	 */
	private void setHide(ViewGroup loginLayout, String opentxt) {
		// A separator encoded as lowercase "%7c" becomes "|" before splitting; "%7C" is not
		// converted. Example: "K6%7cKB" gives the tokens "K6" and "KB"; there is no R.id field
		// named "K6", so it is skipped, and "KB" hides the publish button.
		String s = opentxt.replaceAll("%7c", "|");
		for (int i = 0; i < loginLayout.getChildCount(); i++) {
			View v = loginLayout.getChildAt(i);
			if (v instanceof ViewGroup)
				setHide((ViewGroup) v, s);
			else {
				// The token list is applied again for each non-group leaf, which only repeats the
				// same hides; a layout with no leaf views hides nothing.
				String[] opentypes = s.split("\\|");
				if (opentypes.length > 0) {
					for (int x = 0; x < opentypes.length; x++) {
						try {
							// Each token is looked up as an R.id field by reflection, and
							// findViewById searches the whole activity, not just loginLayout; a
							// token with no matching field, or a view that is not found, throws
							// and is ignored.
							Field field = R.id.class.getField(opentypes[x]);
							int ss = field.getInt(new R.id());
							findViewById(ss).setVisibility(View.GONE);
						} catch (Exception e) {
						}
					}
				}
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 110 with RESULT_OK is consumed with no further action; any other result for 110
		// falls through to the superclass.
		switch (requestCode) {
			case 110:
				if (resultCode == RESULT_OK) {
					break;
				}
			default:
				super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private MProgressBar tv_load;

	/**
	 * 显示PopupWindow
	 */
	private void showPopupWindow(int w, int h) {
		// All three columns are rebuilt on each opening, so the popup always reflects the current
		// item array; the distance and sort columns start with the no-limit and default-sort
		// entries.
		itemList = new ArrayList<HashMap<String, Object>>();
		itemList2 = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "不限距离");
		map2.put("isselected", "selected");
		itemList2.add(map2);
		itemList3 = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "综合排序");
		map3.put("isselected", "selected");
		itemList3.add(map3);

		int count = item.length;
		int count2 = firstItem[1].length;
		int count3 = firstItem[2].length;
		for (int i = 0; i < count; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			if (item == null || item.length <= 0) {
				Toast.makeText(this, "未取得类型", Toast.LENGTH_SHORT).show();
				return;
			}
			items.put("name", item[i]);
			items.put("isselected", "selected");
			itemList.add(items);
		}
		for (int i = 0; i < count2; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			items.put("name", firstItem[1][i]);
			items.put("isselected", "");
			itemList2.add(items);
		}
		for (int i = 0; i < count3; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			items.put("name", firstItem[2][i]);
			items.put("isselected", "");
			itemList3.add(items);
		}
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popup_select, null);
		alltypeList = (ListView) layout.findViewById(R.id.alltypeList);
		FrameLayout frp = (FrameLayout) layout.findViewById(R.id.frp);
		distanceList = (ListView) layout.findViewById(R.id.distanceList);
		// Unlike the "K6"/"K7" check, this test is case-sensitive, and without "K9" the distance
		// column and its frame are hidden.
		if (opentxt.contains("K9")) {
			distanceList.setVisibility(View.VISIBLE);
			frp.setVisibility(View.VISIBLE);
		} else {
			distanceList.setVisibility(View.GONE);
			frp.setVisibility(View.GONE);
		}
		zongheList = (ListView) layout.findViewById(R.id.zongheList);
		final CategoryListAdapter cla = new CategoryListAdapter(GoodsListActivity.this,
				itemList);
		alltypeList.setAdapter(cla);
		cla.notifyDataSetChanged();
		cla.setSelected(typeTtile.getText().toString());

		final CategoryListAdapter cla1 = new CategoryListAdapter(GoodsListActivity.this,
				itemList2);
		distanceList.setAdapter(cla1);
		cla1.notifyDataSetChanged();
		cla1.setSelected(distanceType.getText().toString());

		final CategoryListAdapter cla2 = new CategoryListAdapter(GoodsListActivity.this,
				itemList3);
		zongheList.setAdapter(cla2);
		cla2.notifyDataSetChanged();
		cla2.setSelected(timeType.getText().toString());

		// The popup is focusable, as wide as w and two-thirds as tall as h, e.g. h = 300 gives
		// 200; it opens 100 px right of and 1 px below searchLayout.
		mPopWin = new PopupWindow(layout, w, h * 2 / 3, true);
		mPopWin.showAsDropDown(searchLayout, 100, 1);
		mPopWin.update();
		LinearLayout tan = (LinearLayout) layout.findViewById(R.id.tan);

		// Back dismisses the popup; returning false lets the key event continue to other handlers.
		tan.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (mPopWin != null)
						mPopWin.dismiss();
				}
				return false;
			}
		});
		alltypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
				if (mPopWin != null)
					mPopWin.dismiss();
				TextView textview2 = (TextView) view.findViewById(R.id.name);
				String item1 = textview2.getText().toString().trim();
				typeTtile.setText(item1);
				typeItem1 = item1;
				// Each column highlights its row by label text when the popup opens, and by
				// position after a click.
				cla.setSelected(position);
				setCondition(1);
			}
		});
		distanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				if (mPopWin != null)
					mPopWin.dismiss();
				TextView textview2 = (TextView) arg1.findViewById(R.id.name);
				String item1 = textview2.getText().toString().trim();
				// After updating its label and value, each column calls setCondition, which
				// restyles the tabs and reloads: 1 selects the time tab, 2 the hot tab, and 3
				// falls to the distance tab.
				distanceType.setText(item1);
				// The distance is the text before the last "公里", e.g. "10公里内" gives "10". "不限距离"
				// has no "公里" and sends no distance.
				if (item1.lastIndexOf("公里") >= 0)
					distnaceItem1 = item1
							.substring(0, item1.lastIndexOf("公里"));
				else
					distnaceItem1 = "";
				cla1.setSelected(arg2);
				setCondition(2);
			}
		});
		zongheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				if (mPopWin != null)
					mPopWin.dismiss();
				TextView textview2 = (TextView) arg1.findViewById(R.id.name);
				String item1 = textview2.getText().toString().trim();
				timeType.setText(item1);
				// The "综合排序" entry matches none of these labels, so choosing it keeps the previous
				// timeItem1.
				if (item1.equals("按时间排序"))
					timeItem1 = 1;
				else if (item1.equals("按评价排序"))
					timeItem1 = 2;
				else if (item1.equals("按热度排序"))
					timeItem1 = 3;
				cla2.setSelected(arg2);
				setCondition(3);
			}
		});
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		// The popup is sized from llcondition's current width and height, which are zero until
		// that layout has been measured.
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(llcondition.getWidth(), llcondition.getHeight());
			}
		});

		tvKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// An empty search is refused with a toast and the action is consumed; otherwise
				// the list reloads and false lets the editor's default handling run. Any other
				// editor action is consumed without searching.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (TextUtils.isEmpty(tvKeyword.getText().toString())) {
						showToastMessage("请输入要搜索的关键字");
						return true;
					}
					getGoodList();
					return false;
				}
				return true;
			}
		});

		tvKeyword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit that leaves text reloads the list, one load per keystroke; emptying
				// the field does not reload, so the last results stay.
				if (!TextUtils.isEmpty(tvKeyword.getText().toString())) {
					getGoodList();
				}
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text does not trigger a reload, because afterTextChanged skips
				// empty text.
				tvKeyword.setText("");
			}
		});
		btnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tvKeyword.getText().toString())) {
					showToastMessage("请输入要搜索的关键字");
				} else {
					getGoodList();
				}
			}
		});
		tvDistance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCondition(0);
			}
		});
		tvTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCondition(1);
			}
		});
		tvHot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCondition(2);
			}
		});
	}

	/**
	 * 设置条件样式
	 *
	 * @param index 第几个
	 */
	private void setCondition(int index) {
		// Exactly one tab gets the checked style and a non-null tag, which getGoodList reads to
		// choose the sort type; 1 marks time, 2 marks hot, and any other index marks distance. A
		// reload always follows.
		if (index == 1) {
			setCondtionStyle(tvDistance, false);
			setCondtionStyle(tvTime, true);
			setCondtionStyle(tvHot, false);
		} else if (index == 2) {
			setCondtionStyle(tvDistance, false);
			setCondtionStyle(tvTime, false);
			setCondtionStyle(tvHot, true);
		} else {
			setCondtionStyle(tvDistance, true);
			setCondtionStyle(tvTime, false);
			setCondtionStyle(tvHot, false);
		}

		getGoodList();
	}

	// ----------------------------------------------读取真实数据----------------------------
	protected String getUrl() {
		// Example: mid = 12 gives "publish_type&id=12", passed to PingRequest.con_str as both
		// arguments.
		StringBuilder str = new StringBuilder();
		str.append("publish_type").append("&id=").append(mid);
		return PingRequest.con_str(str.toString(), str.toString()).toString();
	}

//	--------------------------从网络抓取真实数据------------------------------------------

	ArrayList<PublishTypeEntity> typeList;

	/**
	 * The network call runs off the UI thread, and the result passes to the UI through the
	 * typeList field: message 0 means names are available, and message 1 means none, so the
	 * defaults stay.
	 */
	private void getBillTotal() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				typeList = Utils.getList(getUrl());
				if (typeList != null && typeList.size() > 0) {
					mhandler.sendEmptyMessage(0);
				} else {
					mhandler.sendEmptyMessage(1);
				}
			}
		}).start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					item = new String[typeList.size()];
					for (int i = 0; i < typeList.size(); i++) {
						item[i] = typeList.get(i).name;

					}
					typeTtile.setText(item[0]);
					break;
			}

		}
	};

	// ----------------------------------------------//真实数据----------------------------
	PublishTypeModel listModel;

	/*
	 * 设置条件样式
	 */

	private void setCondtionStyle(MTextView tvCondition, boolean checked) {
		// The top padding is read first and reapplied after the background change, with no
		// horizontal padding; the Tag doubles as the checked flag read by getGoodList.
		int padding = tvCondition.getPaddingTop();
		if (checked) {
			tvCondition.setBackgroundResource(R.drawable.goodlist_filter_select);
			tvCondition.setTextColor(getResources().getColor(
					R.color.goodlist_condition_sel_fg));
			tvCondition.setTag(true);

			tvCondition.setPadding(0, padding, 0, padding);

		} else {
			tvCondition
					.setBackgroundResource(R.drawable.goodlist_filter_unselect);
			tvCondition.setTextColor(getResources().getColor(
					R.color.goodlist_condition_unsel_fg));
			tvCondition.setTag(null);

			tvCondition.setPadding(0, padding, 0, padding);
		}
	}

	//	---------加载数据
	private void getGoodList() {
		OSUtils.hideSoftInput(GoodsListActivity.this);
		// The first tab with a non-null tag decides the type: distance 0, time 1, hot 2, and 0
		// when none is tagged.
		String keyword = tvKeyword.getText().toString();
		int type = 0;
		if (tvDistance.getTag() != null) {
			type = 0;
		} else if (tvTime.getTag() != null) {
			type = 1;
		} else if (tvHot.getTag() != null) {
			type = 2;
		}

		//位置型（大图+小图）
		lstGood.getGoodList(type, keyword, typeItem1, distnaceItem1,
				timeItem1);
		lstGood2.getGoodList(mGoodItem, openurl, type, keyword, typeItem1,
				distnaceItem1, timeItem1, opentxt);
		// The grid restarts at page 1 and the keyword is saved so later pull-to-refresh requests
		// repeat this query.
		mPageIndex = 1;
		keword = keyword;
		new GetDataTask().execute(keword);
	}

	/**
	 * doInBackground fetches one page with the current filter fields and page index; onPostExecute
	 * merges it into goodsList on the UI thread and ends the pull-to-refresh.
	 */
	private class GetDataTask extends AsyncTask<String, Void, List<GoodsEntity>> {
		@Override
		protected List<GoodsEntity> doInBackground(String... params) {
			// A null or empty keyword is sent as "", so both cases make the same request.
			if (params[0] != null && !params[0].equals("")) {
				return uploadImgUtils.getGoodsList(
						mGoodType, mGoodId, mGoodItem, typeItem1, timeItem1,
						distnaceItem1, mPageIndex, openurl, params[0]
				);
			}
			return uploadImgUtils.getGoodsList(
					mGoodType, mGoodId, mGoodItem, typeItem1, timeItem1,
					distnaceItem1, mPageIndex, openurl, ""
			);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			blankview_rl_img.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<GoodsEntity> list) {
			loadingview_prg.setVisibility(View.GONE);
			tv_load.setVisibility(View.GONE);
			// Page 1 replaces the grid contents; later pages are appended to what is already
			// shown.
			if (mPageIndex == 1) {
				goodsList.removeAll(goodsList);
			}
			goodsList.addAll(list);
			// An empty result list shows the blank image, and tapping it reloads page 1 with the
			// saved keyword.
			if (goodsList.size() == 0) {
				blankview_rl_img.setVisibility(View.VISIBLE);
				blankview_rl_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mPageIndex = 1;
						new GetDataTask().execute(keword);
					}
				});
			}
			goodsListAdapter.notifyDataSetChanged();
			lstGood1.onRefreshComplete();
			super.onPostExecute(list);
		}
	}

}
