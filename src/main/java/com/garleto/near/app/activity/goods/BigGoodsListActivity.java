/*
 * Shows a goods list for one category in one of three views: two BigGoodsListView lists and a
 * pull-to-refresh grid. The list is filtered by category name, distance, sort order and a typed
 * keyword. onQueryArguments fills the goods fields from the intent, or from StringUtils statics
 * when no goods item was passed, and onFindView reads them, so it relies on running after it.
 * onFindView starts a grid load, a background category fetch that reaches the UI through mhandler,
 * a location request whose fix reloads the list, and a user-info fetch. Every filter change ends
 * in getGoodList, which pushes the current filter fields to both list views and restarts the grid
 * at page 1.
 */
package com.garleto.near.app.activity.goods;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.garleto.near.gridview.PullToRefreshGridView;
import com.garleto.near.scrollview.PullToRefreshBase;
import com.garleto.near.utils.StringUtils;
import com.garleto.near.utils.Utils;
import com.garleto.near.utils.uploadImgUtils;
import com.fujin.MainGroup;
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
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONObject;

import zline.lane.LaneBase;
import zline.lane.LaneHttp;
import zline.lane.LaneInst;

/**
 * 商品列表页面
 */

@SuppressLint("CutPasteId")
public class BigGoodsListActivity extends BaseActivity {

	private MImageView btnLeft;
	private MEditText tvKeyword;
	private MImageView btnSearch;
	private MTextView tvDistance;
	private MTextView tvTime;
	private MTextView tvHot;
	private MLinearLayout type;
	/**
	 * Only one of lstGood, lstGood1 and lstGood2 is made visible, chosen in onFindView from
	 * opentxt.
	 */
	private BigGoodsListView lstGood;
	private PullToRefreshGridView lstGood1;
	private BigGoodsListView lstGood2;
	private Button btnFilter;
	private PopupWindow mPopWin;
	private ListView alltypeList;
	private ListView distanceList;
	private ListView zongheList;
	/**
	 * Rows for the three popup lists, rebuilt from scratch each time showPopupWindow runs.
	 */
	private ArrayList<HashMap<String, Object>> itemList;
	private ArrayList<HashMap<String, Object>> itemList2;
	private ArrayList<HashMap<String, Object>> itemList3;
	/**
	 * Values 1 and 2 require a positive long goods_id extra in onQueryArguments.
	 */
	private int mGoodType;
	private String mGoodItem;
	private MRelativeLayout llcondition;
	private MLinearLayout searchlayout;
	private MTextView typeTtile;
	private MTextView distanceType;
	private MTextView timeType;
	private long mGoodId;

	/**
	 * Current filters: category name, distance in kilometres as text (empty means no limit), and
	 * sort mode 1 time, 2 rating, 3 popularity.
	 */
	private String typeItem1 = "全部类型";
	private String distnaceItem1 = "50";
	private int timeItem1 = 1;

	private GridView mGridView;
	/**
	 * Grid page to fetch; 1 means the grid list is replaced rather than appended to.
	 */
	private int mPageIndex = 1;
	private List<GoodsEntity> goodsList;
	private GoodsListAdapter goodsListAdapter;
	/**
	 * Keyword of the last grid load, reused by pull-to-refresh and the retry click.
	 */
	private String keword = "";
	MLinearLayout searchLayout;
	ArrayList<PublishTypeEntity> typeList;
	PublishTypeModel listModel;
	private int mid;
	private Button btnpublish;
	boolean isadd = false;
	/**
	 * False when the arguments came from StringUtils; onActivityResult then switches the parent
	 * tab instead of finishing.
	 */
	boolean isparent = true;
	MProgressBar loadingview_prg;
	MRelativeLayout blankview_rl_img;
	private LaneBase laneBase;

	/**
	 * Category names for the popup; mhandler replaces this with the names fetched by getBillTotal.
	 */
	private String[] item = { "全部类型", };
	/**
	 * showPopupWindow reads only rows 1 and 2: distance labels and sort labels.
	 */
	private String[][] firstItem = { { "类型1", "类型2" },
			{ "50公里内", "1公里内", "2公里内", "5公里内", "10公里内", "100公里内","200公里内", "5000公里内" },
			{ "按时间排序", "按评价排序", "按热度排序" } };

	private LinearLayout layout;
	private String openurl;
	private String opentxt;

	/**
	 * Created on the main thread, so handleMessage runs there. Message 0 means typeList has
	 * entries; message 1 (empty or null list) has no case, so the defaults stay.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 获取类型
				item = new String[typeList.size()];
				for (int i = 0; i < typeList.size(); i++) {
					item[i] = typeList.get(i).name;
				}
				// Index 0 exists here because message 0 is only sent for a non-empty typeList.
				typeTtile.setText(item[0]);
				break;

			}
		}
	};

	/**
	 * Only sets the layout; view lookup and loading happen in onFindView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biggoodslist);

	}

	/**
	 * 获取个人信息
	 */
	private void getMyInfo() {
		laneBase = new LaneInst(this);
		WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		laneBase.httpGet(
				PingRequest.con("info&mac=" + info.getMacAddress(), "info"),
				false, new LaneHttp.HttpCallback() {

					@Override
					public void callback(String response, boolean progress) {
						try {
							UserBean userBean = laneBase.httpFormat(response,
									UserBean.class);

							if (userBean != null) {
								FinalDb db = FinalDb
										.create(BigGoodsListActivity.this);
								db.save(userBean);
							}
						} catch (Exception e) {

						}
					}

				});

		UserInfoModel mModel = new UserInfoModel(this);
		mModel.getMyInfo(new com.mlj.framework.net.http.Callback<UserEntity>() {

			@Override
			public void onFinish(Entity<UserEntity> entity) {
				try {
					IParser<UserEntity> parser = entity.getParser();
					if (parser.getIsOk()) {
						UserEntity userentity = entity.getParsedData();
						if (userentity != null) {
							// Copies into the shared UserEntity instance rather than replacing it,
							// then persists it.
							UserEntity.get().clone(userentity);
							UserEntity.get().save();
						}
					}
				} catch (Exception e) {

				}

			}

			@Override
			public void onError(Entity<UserEntity> entity) {
			}

		});

	}

	@Override
	protected void onQueryArguments(Intent intent) {
		super.onQueryArguments(intent);
		mGoodType = intent.getIntExtra("goods_type", 0);
		mGoodItem = intent.getStringExtra("goods_item");

		mid = intent.getIntExtra("goods_id", 0);
		openurl = intent.getStringExtra("opentxt");
		opentxt = intent.getStringExtra("opentxt");

		if (mGoodType == 1 || mGoodType == 2) {
			mGoodId = intent.getLongExtra("goods_id", 0);
			// finish() does not return from this method, so the remaining assignments still run.
			if (mGoodId <= 0) {
				finish();
			}
		}

		// No goods item in the intent means the page is hosted inside a tab group, so all
		// arguments come from StringUtils and isparent becomes false.
		if (mGoodItem == null || mGoodItem.equals("")) {
			isadd = true;
			mGoodType = StringUtils.mGoodType;
			mGoodItem = StringUtils.mGoodItem;
			mid = StringUtils.mid;
			openurl = StringUtils.opentxt;
			opentxt = StringUtils.opentxt;
			isparent = false;
		}
		// Created here so requests made before getMyInfo have a LaneBase; getMyInfo later replaces
		// it with a new one.
		laneBase = new LaneInst(this);
	}

	/**
	 * 根据类型得到对应操作
	 */
	private void load() {
		laneBase.httpGet(PingRequest.con("more&type=item", "more"),
				true, new LaneHttp.HttpCallback() {

					@Override
					public void callback(String response, boolean progress) {
						if (response != null && !response.equals("")) {
							// Brackets are stripped again after decoding because decoding can
							// produce new ones from encoded text.
							String s = URLDecoder.decode(response.replace("[",
									"").replace("]", ""));
							s = s.replace("[", "").replace("]", "").trim();
							System.out.println("response:" + s);
							try {
								JSONObject obj = new JSONObject(s);
								if (obj != null) {
									String deteils = obj.getString("details");
									String[] detailStrs = URLDecoder.decode(
											deteils).split(",");
									if (detailStrs.length > 1) {
										mGoodItem = detailStrs[0];
										opentxt = detailStrs[1];
									} else {
										mGoodItem = detailStrs[0];
										opentxt = "";
									}

									lstGood.setParam(mGoodType, mGoodItem,
											mGoodId, typeItem1, distnaceItem1,
											timeItem1, openurl, opentxt);
									getBillTotal();
									getGoodList();
									MRelativeLayout loginLayout = (MRelativeLayout) findViewById(R.id.all);
									if (opentxt != null && !opentxt.equals("")) {
										setHide(loginLayout, opentxt);
									}
								}
							} catch (Exception e) {
								ShowToast("请求失败！");
							}

						} else {
							ShowToast("请求失败！");
						}

					}
				});
	}

	public void ShowToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onFindView() {
		super.onFindView();

		btnLeft = (MImageView) super.findViewById(R.id.btnleft);
		tvKeyword = (MEditText) super.findViewById(R.id.tvkeyword);
		btnSearch = (MImageView) super.findViewById(R.id.btnsearch);
		btnFilter = (Button) super.findViewById(R.id.btnright);
		tvDistance = (MTextView) super.findViewById(R.id.tvdistance);
		tvTime = (MTextView) super.findViewById(R.id.tvtime);
		tvHot = (MTextView) super.findViewById(R.id.tvhot);

		type = (MLinearLayout) super.findViewById(R.id.type);

		lstGood = (BigGoodsListView) super.findViewById(R.id.lstgood);
		llcondition = (MRelativeLayout) super.findViewById(R.id.all);
		lstGood.setParam(mGoodType, mGoodItem, mGoodId, typeItem1,
				distnaceItem1, timeItem1, openurl, opentxt);

		lstGood2 = (BigGoodsListView) super.findViewById(R.id.lstgood2);
		lstGood2.setParam(mGoodType, mGoodItem, mGoodId, typeItem1,
				distnaceItem1, timeItem1, openurl, opentxt);

		lstGood1 = (PullToRefreshGridView) super.findViewById(R.id.lstgood1);
		mGridView = lstGood1.getRefreshableView();
		// Pull down restarts at page 1; pull up advances the page, and onPostExecute appends
		// because the page is no longer 1.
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
		//默认加载图片
		View view = LayoutInflater.from(this).inflate(R.layout.loadingwidget,null);
		loadingview_prg = (MProgressBar) view.findViewById(R.id.loadingview_prg);
		blankview_rl_img = (MRelativeLayout) view.findViewById(R.id.blankview_rl_img);
		lstGood1.setEmptyView(view);
		
		goodsListAdapter = new GoodsListAdapter(this, goodsList, opentxt,openurl);
		mGridView.setAdapter(goodsListAdapter);
		// First grid load, with the keyword still empty.
		new GetDataTask().execute(keword);

		// Matching ignores case, so an opentxt of "k7" also selects the grid.
		if (opentxt.toUpperCase().contains("K6")) {
			lstGood.setVisibility(View.GONE);
			lstGood1.setVisibility(View.GONE);
			lstGood2.setVisibility(View.VISIBLE);
		} else if (opentxt.toUpperCase().contains("K7")) {
			lstGood1.setVisibility(View.VISIBLE);
			lstGood.setVisibility(View.GONE);
			lstGood2.setVisibility(View.GONE);
		} else {
			lstGood.setVisibility(View.VISIBLE);
			lstGood1.setVisibility(View.GONE);
			lstGood2.setVisibility(View.GONE);

		}

		typeTtile = (MTextView) super.findViewById(R.id.typeTtile);
		distanceType = (MTextView) super.findViewById(R.id.distanceType);
		timeType = (MTextView) super.findViewById(R.id.timeType);

		// 初始化类型
		typeTtile.setText(typeItem1);
		// Labels start from the defaults, e.g. distance "50" shows as "50公里内"; showPopupWindow
		// later marks popup rows by this text.
		distanceType.setText(distnaceItem1 + "公里内");
		timeType.setText("按时间排序");
		searchlayout = (MLinearLayout) super.findViewById(R.id.llcondition1);

		MRelativeLayout loginLayout = (MRelativeLayout) findViewById(R.id.all);
		// openurl names views to hide, in the format setHide parses.
		if (openurl != null && !openurl.equals("")) {
			setHide(loginLayout, openurl);
		}

		btnpublish = (Button) super.findViewById(R.id.btnpublish);
		btnpublish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The publish screen gets openurl under the key "type".
				startActivity(new Intent(BigGoodsListActivity.this,
						PublishActivity.class).putExtra("name", mGoodItem)
						.putExtra("id", mid).putExtra("type", openurl)
						.putExtra("opentxt", opentxt));
			}
		});

		getBillTotal();
		// On the first fix the coordinates go to UserInfo, the service is stopped, and the field
		// is cleared so onDestroy does not stop it again. The list is then reloaded with the new
		// location.
		baidu = new BaiduListener(this, new BaiduCallback() {
			@Override
			public void callback(BDLocation bdLocation) {

				UserInfo.setAutoLocation(bdLocation.getLatitude(),
						bdLocation.getLongitude());
				baidu.stopLocService();
				baidu = null;
				System.out.println("--------------------------获取坐标成功");
				getGoodList();
			}
		});

		getMyInfo();
	}

	/**
	 * Walks the layout tree recursively. At every non-group child it splits the spec on "|" after
	 * replacing the lower-case "%7c" with "|", so "a%7cb" becomes "a" and "b". Each part is looked
	 * up by reflection as a field of R.id, and the matching view is hidden through the
	 * activity-wide findViewById, not only inside loginLayout. Unknown names throw and are
	 * skipped. A group with no leaf descendants hides nothing, and repeated hiding has no further
	 * effect.
	 */
	private void setHide(ViewGroup loginLayout, String opentxt) {

		opentxt = opentxt.replaceAll("%7c", "|");

		for (int i = 0; i < loginLayout.getChildCount(); i++) {
			View v = loginLayout.getChildAt(i);
			if (v instanceof ViewGroup) {
				setHide((ViewGroup) v, opentxt);
			} else {
				String[] opentypes = opentxt.split("\\|");

				if (opentypes.length > 0)
					for (int x = 0; x < opentypes.length; x++) {
						try {
							Field field = R.id.class.getField(opentypes[x]);
							int ss = field.getInt(new R.id());
							findViewById(ss).setVisibility(View.GONE);
						} catch (Exception e) {

						}

					}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 110 with RESULT_OK either hands OK back to the caller and closes, or, when
		// embedded, clicks tab03 of the parent MainGroup.
		switch (requestCode) {
		case 110:
			if (resultCode == RESULT_OK) {
				if (isparent) {
					setResult(RESULT_OK);
					finish();
				} else {
					MainGroup parentGroup = (MainGroup) getParent();
					parentGroup.findViewById(R.id.tab03).performClick();
				}

				break;
			}
			// other results fall through to the default handling

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	/**
	 * Builds the three popup lists. Distance starts with "不限距离" and sort with "综合排序", both flagged
	 * selected; the actual highlighted rows are then chosen by matching the current label texts.
	 * The popup takes the given width and two thirds of the height, e.g. 300 px gives 200 px, and
	 * drops below searchlayout, offset 100 px right and 1 px down.
	 */
	private void showPopupWindow(int width, int height) {

		// 首次显示菜单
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

		final int size = item.length;
		final int size2 = firstItem[1].length;
		final int size3 = firstItem[2].length;

		for (int i = 0; i < size; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();

			if (item != null && item.length > 0) {
				items.put("name", item[i]);
				items.put("isselected", "selected");
				itemList.add(items);
			} else {
				Toast.makeText(BigGoodsListActivity.this, "未取得类型",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}
		for (int i = 0; i < size2; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			items.put("name", firstItem[1][i]);
			items.put("isselected", "");
			itemList2.add(items);
		}

		for (int i = 0; i < size3; i++) {
			HashMap<String, Object> items = new HashMap<String, Object>();
			items.put("name", firstItem[2][i]);
			items.put("isselected", "");
			itemList3.add(items);
		}

		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.popup_select, null);
		alltypeList = (ListView) layout.findViewById(R.id.alltypeList);
		distanceList = (ListView) layout.findViewById(R.id.distanceList);
		zongheList = (ListView) layout.findViewById(R.id.zongheList);

		final CategoryListAdapter cla = new CategoryListAdapter(this, itemList);
		alltypeList.setAdapter(cla);
		cla.notifyDataSetChanged();
		cla.setSelected(typeTtile.getText().toString());

		final CategoryListAdapter cla1 = new CategoryListAdapter(this,
				itemList2);
		distanceList.setAdapter(cla1);
		cla1.notifyDataSetChanged();
		cla1.setSelected(distanceType.getText().toString());

		final CategoryListAdapter cla2 = new CategoryListAdapter(this,
				itemList3);
		zongheList.setAdapter(cla2);
		cla2.notifyDataSetChanged();
		
		cla2.setSelected(timeType.getText().toString());
		
		// Focusable so it receives key events; a background drawable is set because PopupWindow
		// needs one to dismiss on outside touches.
		mPopWin = new PopupWindow(layout, width, height * 2 / 3, true);
		mPopWin.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopWin.showAsDropDown(searchlayout, 100, 1);
		mPopWin.update();

		LinearLayout tan = (LinearLayout) layout.findViewById(R.id.tan);
		// Back dismisses the popup; returning false lets the key event continue.
		tan.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)// 按下
				{
					if (keyCode == KeyEvent.KEYCODE_BACK && mPopWin != null) {
						mPopWin.dismiss();
					}
				}
				return false;
			}

		});

		// A category pick stores the row text as typeItem1; setCondition(1) then marks tvTime
		// selected and reloads.
		alltypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopWin != null)
					mPopWin.dismiss();

				TextView textview = (TextView) view.findViewById(R.id.name);
				String item = textview.getText().toString().trim();
				typeTtile.setText(item);
				typeItem1 = item;
				cla.setSelected(position);
				setCondition(1);
			}
		});

		// A distance pick calls setCondition(2), which marks tvHot selected before reloading.
		distanceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopWin != null)
					mPopWin.dismiss();
				TextView textview = (TextView) view.findViewById(R.id.name);
				String item = textview.getText().toString().trim();
				distanceType.setText(item);
				// "10公里内" becomes "10". "不限距离" contains no 公里 and sends no distance.
				if (item.lastIndexOf("公里") >= 0) {
					distnaceItem1 = item.substring(0, item.lastIndexOf("公里"));
				} else {
					distnaceItem1 = "";
				}

				cla1.setSelected(position);
				setCondition(2);
			}
		});

		// A sort pick calls setCondition(3), which selects tvDistance through the fallback branch.
		zongheList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mPopWin != null)
					mPopWin.dismiss();
				TextView textview = (TextView) view.findViewById(R.id.name);
				String item = textview.getText().toString().trim();
				timeType.setText(item);
				// Any other label, such as "综合排序", leaves timeItem1 unchanged.
				if (item.equals("按时间排序")) {
					timeItem1 = 1;
				} else if (item.equals("按评价排序")) {
					timeItem1 = 2;
				} else if (item.equals("按热度排序")) {
					timeItem1 = 3;
				}
				cla2.setSelected(position);
				setCondition(3);
			}
		});

	}

	@Override
	protected void onBindListener() {
		super.onBindListener();

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is sized from llcondition's current width and height, so it must
				// already be laid out.
				showPopupWindow(llcondition.getWidth(), llcondition.getHeight());
			}
		});

		tvKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// An empty search is consumed with a message. Otherwise the list reloads and false
				// lets the default IME action run. Every other action is consumed.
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit that leaves text reloads the list; clearing the field does not.
				if (!TextUtils.isEmpty(tvKeyword.getText().toString())) {
					getGoodList();
				}
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The setText("") also fires afterTextChanged, but the empty text causes no
				// reload.
				tvKeyword.setText("");
				type.setVisibility(View.VISIBLE);
				searchlayout.setVisibility(View.GONE);
				btnLeft.setVisibility(View.VISIBLE);
			}
		});

		btnFilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(tvKeyword.getText().toString())) {
					showToastMessage("请输入要搜索的关键字");
					return;
				}
				getGoodList();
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
	 * Exactly one tab ends with a non-null tag; any index other than 1 or 2 selects distance, then
	 * the list reloads.
	 */
	private void setCondition(int index) {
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

	/**
	 * 获取要请求的URL
	 */
	protected String getUrl() {
		StringBuilder str = new StringBuilder();
		str.append("publish_type").append("&id=").append(mid);

		return PingRequest.con_str(str.toString(), str.toString());
	}

	/**
	 * 获取类型
	 */
	private void getBillTotal() {
		// The network call runs off the main thread and writes typeList there; the handler reads
		// it only after the message arrives.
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

	/**
	 * 设置查询条件样式
	 * 
	 * @param tvCondition
	 * @param checked
	 */
	private void setCondtionStyle(MTextView tvCondition, boolean checked) {
		// Top padding is captured first and restored because setting a background can replace the
		// view's padding with the drawable's. The tag doubles as the selected flag that
		// getGoodList reads.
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

	/**
	 * Non-null while a location request is still running.
	 */
	BaiduListener baidu;

	@Override
	protected void onDestroy() {
		// a fix that has not come by now is not waited for
		if (baidu != null) {
			baidu.stopLocService();
		}
		super.onDestroy();
	}

	/**
	 * 获取商品列表
	 */
	private void getGoodList() {
		// 隐藏键盘
		OSUtils.hideSoftInput(this);
		String keyword = tvKeyword.getText().toString();

		// Tags are checked in order, so distance wins if several are set; no tag set also gives
		// type 0.
		int type = 0;
		if (tvDistance.getTag() != null) {
			type = 0;
		} else if (tvTime.getTag() != null) {
			type = 1;
		} else if (tvHot.getTag() != null) {
			type = 2;
		}

		// Both list views get the same filters, whether or not they are visible.
		lstGood.getGoodList(mGoodItem, openurl, type, keyword, typeItem1,
				distnaceItem1, timeItem1, opentxt);

		lstGood2.getGoodList(mGoodItem, openurl, type, keyword, typeItem1,
				distnaceItem1, timeItem1, opentxt);
		// The grid always restarts at page 1 and remembers the keyword for later pulls.
		mPageIndex = 1;

		keword = keyword;
		new GetDataTask().execute(keword);
	}

	/**
	 * Loads one page of goods for the grid. Page, filters and goods fields are read when
	 * doInBackground runs on the worker thread, not when the task is created. A null or empty
	 * keyword is sent as "".
	 */
	private class GetDataTask extends AsyncTask<String, Void, List<GoodsEntity>> {

		@Override
		protected List<GoodsEntity> doInBackground(String... params) {

			List<GoodsEntity> gList = null;
			if (params[0] != null && !params[0].equals("")) {
				gList = uploadImgUtils.getGoodsList(mGoodType, mGoodId,
						mGoodItem, typeItem1, timeItem1, distnaceItem1,
						mPageIndex, openurl, params[0]);
			} else {
				gList = uploadImgUtils.getGoodsList(mGoodType, mGoodId,
						mGoodItem, typeItem1, timeItem1, distnaceItem1,
						mPageIndex, openurl, "");
			}
			return gList;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			loadingview_prg.setVisibility(View.VISIBLE);
			blankview_rl_img.setVisibility(View.GONE);
		}

		@Override
		protected void onPostExecute(List<GoodsEntity> list) {

			loadingview_prg.setVisibility(View.GONE);
			if (mPageIndex == 1) {
				// Page 1 empties the list before adding results, so a refresh replaces the
				// contents.
				goodsList.removeAll(goodsList);
			}

			goodsList.addAll(list);
			// An empty result shows the blank image, and a click on it retries page 1 with the
			// last keyword.
			if (goodsList.size() ==0) {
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
			// Ends the pull indicator whether the load came from a pull or from code.
			lstGood1.onRefreshComplete();

			super.onPostExecute(list);
		}
	}
}
