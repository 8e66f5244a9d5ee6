/*
 * Draws a goods list from GoodsEntity items, and changes price color, distance visibility and tap
 * behavior depending on substrings of opentxt. Tapping the picture or the row opens a web page,
 * places an order through getMSg, or opens GoodsActivity for a result. The zan button calls
 * Utils.ZanShop on a worker thread and posts the answer to mhandler, which updates that row's
 * count and shows a toast. The pinglun button opens ShopPinLunActivity with the entity. The fields
 * holder, userid and mModel are shared across calls and reassigned on each bind or order.
 */
package cc.md.near.m.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Toast;

import cc.md.near.m.bean.UserBean;

import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.activity.my.MessageListActivity2;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.GoodsModel;
import com.garleto.near.utils.Utils;
import com.fujin.ShopPinLunActivity;
import com.fujin.WebActivity;
import com.jy.v12259.R;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.ITaskContext;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MRatingBar;
import com.mlj.framework.widget.base.MRelativeLayout;
import com.mlj.framework.widget.base.MTextView;
import com.mlj.framework.widget.imageview.MThumbImageView;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListAdapter extends BaseAdapter {
	Context context;
	List<GoodsEntity> goods;
	/**
	 * Must not be null, because getView calls toUpperCase and contains on it for every row. It is
	 * also forwarded to GoodsActivity and to buyGoods.
	 */
	private String opentxt;
	/**
	 * Only forwarded as an extra to GoodsActivity.
	 */
	private String openurl;

	public GoodsListAdapter(Context context, List<GoodsEntity> goods,
			String opentxt, String openurl) {
		super();
		this.context = context;
		this.goods = goods;
		this.opentxt = opentxt;
		this.openurl = openurl;
	}

	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The row bound last; a like's answer carries the holder of its own row to mhandler. */
	AreaHolder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Views are looked up once per inflated row and cached in the holder tag. Later binds
		// reuse them.
		if (convertView == null) {
			holder = new AreaHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_goods_griditem, null);
			holder.parent = (MRelativeLayout) convertView
					.findViewById(R.id.parent);
			holder.llpic = (MRelativeLayout) convertView
					.findViewById(R.id.llpic);
			holder.pic = (MThumbImageView) convertView.findViewById(R.id.pic);
			holder.tvname = (MTextView) convertView.findViewById(R.id.tvname);
			holder.llprice = (MRelativeLayout) convertView
					.findViewById(R.id.llprice);
			holder.jianjie = ((MTextView) convertView
					.findViewById(R.id.jianjie));

			holder.lluser = (MRelativeLayout) convertView
					.findViewById(R.id.lluser);
			holder.zan = ((Button) convertView.findViewById(R.id.zan));
			holder.zancount = ((MTextView) convertView
					.findViewById(R.id.zancount));
			holder.pinglun = ((Button) convertView.findViewById(R.id.pinglun));
			holder.bbsNum = ((MTextView) convertView.findViewById(R.id.bbsNum));
			holder.star = (MRatingBar) convertView.findViewById(R.id.star);
			holder.tvdistance = (MTextView) convertView
					.findViewById(R.id.tvdistance);
			convertView.setTag(holder);
		} else {
			holder = (AreaHolder) convertView.getTag();
		}
		final GoodsEntity mDataItem = goods.get(position);
		// Copied into a final local because the field is overwritten by every later getView, and
		// the listeners below need a fixed capture.
		final AreaHolder rowHolder = holder;
		holder.tvname.setText(mDataItem.title);
		// Every "_80" in the URL becomes "_107x80". For example, "a_80.jpg" becomes
		// "a_107x80.jpg".
		holder.pic
				.setImageUrl(mDataItem.pic.replace("_80", "_107x80"));
		// If any rating setup call throws, the rating bar is hidden instead of shown.
		try {
			holder.star.setStepSize(0.1f);
			holder.star.setNumStars(5);
			holder.star.setRating(mDataItem.star);
		} catch (Exception e) {
			holder.star.setVisibility(View.GONE);
		}
		// The count text starts from the star value, for example 4 becomes "4". The zan handler
		// later increments this text.
		holder.zancount.setText(mDataItem.star + "");
		holder.tvdistance.setText(mDataItem.distance);

		holder.jianjie.setText("￥" + mDataItem.price);
		// KC 时价格用红色显示
		if (opentxt.toUpperCase().contains("KC"))
			holder.jianjie.setTextColor(context.getResources().getColor(
					R.color.red_pressed));
		else
			holder.jianjie.setTextColor(context.getResources().getColor(
					R.color.price_color));

		// A null or empty bbsnum is shown as "0".
		if (mDataItem.bbsnum != null && !mDataItem.bbsnum.equals(""))
			holder.bbsNum.setText(mDataItem.bbsnum);
		else
			holder.bbsNum.setText("0");

		// The distance is visible only when opentxt contains "K8", ignoring case.
		if (opentxt.toUpperCase().contains("K8"))
			holder.tvdistance.setVisibility(View.VISIBLE);
		else
			holder.tvdistance.setVisibility(View.GONE);
		// These checks are case-sensitive, unlike the ones above, and "K2" is tested before "K1".
		// For example, "K1K2" opens WebActivity. Nothing happens when the view's context is not an
		// Activity.
		holder.pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				if (context instanceof Activity) {
					if (opentxt.contains("K2")) {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("title", mDataItem.title);
						intent.putExtra("url", mDataItem.content);
						context.startActivity(intent);
					} else if (opentxt.contains("K1")) {
						getMSg(mDataItem);
					} else {
						Activity activity = ((Activity) context);
						Intent intent = new Intent(context, GoodsActivity.class);
						intent.putExtra("item", mDataItem.type1);
						intent.putExtra("goods_id", mDataItem.id);
						intent.putExtra("openurl", openurl);
						intent.putExtra("opentxt", opentxt);
						// The result comes back to the hosting Activity under request code 110.
						activity.startActivityForResult(intent, 110);
					}
				}
			}
		});

		// The whole row routes exactly like the picture.
		holder.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				if (context instanceof Activity) {
					if (opentxt.contains("K2")) {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("title", mDataItem.title);
						intent.putExtra("url", mDataItem.content);
						context.startActivity(intent);
					} else if (opentxt.contains("K1")) {
						getMSg(mDataItem);
					} else {
						Activity activity = ((Activity) context);
						Intent intent = new Intent(context, GoodsActivity.class);
						intent.putExtra("item", mDataItem.type1);
						intent.putExtra("goods_id", mDataItem.id);
						intent.putExtra("openurl", openurl);
						intent.putExtra("opentxt", opentxt);
						activity.startActivityForResult(intent, 110);
					}
				}
			}
		});

		holder.zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The network call runs off the main thread. The result goes back through
				// mhandler: what 0 carries the response and the row's holder, and what 1 means
				// it was empty or null.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Blocking call on the worker thread. Its String reply decides which
						// message is sent.
						String back = Utils.ZanShop(mDataItem.id);
						if (back != null && !back.equals("")) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = new Object[] { back, rowHolder };
							mhandler.sendMessage(msg);
						} else
							mhandler.sendEmptyMessage(1);
					}
				}).start();
			}
		});

		holder.pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the adapter's context, not the view's. The entity goes as an extra, which
				// compiles only because GoodsEntity is Serializable or Parcelable.
				context.startActivity(new Intent(context,
						ShopPinLunActivity.class).putExtra("id", mDataItem));
			}
		});
		return convertView;
	}

	class AreaHolder {
		MRelativeLayout parent;
		MRelativeLayout llpic;
		MThumbImageView pic;
		MTextView tvname;
		MRelativeLayout llprice;
		MTextView jianjie;

		MRelativeLayout lluser;
		Button zan;
		MTextView zancount;
		Button pinglun;
		MTextView bbsNum;
		MRatingBar star;
		MTextView tvdistance;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
	 * handleMessage runs there and can touch the row's views.
	 */
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Unpacks the array in the order the zan thread built it: index 0 is the reply
				// string, index 1 is the row holder.
				String msgs = (String) ((Object[]) msg.obj)[0];
				AreaHolder holder = (AreaHolder) ((Object[]) msg.obj)[1];
				try {
					JSONObject obj = new JSONObject(msgs);
					if (obj != null) {

						// A code of 1 adds one to the shown count, for example "7" becomes "8".
						// Any code shows the server's msg. A missing "code" or "msg" key throws
						// JSONException and shows the failure toast.
						if (obj.getInt("code") == 1)
							holder.zancount.setText((Integer.parseInt(holder.zancount.getText().toString().trim()) + 1)
									+ "");
						ShowToast(obj.getString("msg"));
					}
				} catch (JSONException e) {
					ShowToast("点赞失败！");
				}
				break;
			case 1:
				ShowToast("点赞失败！");
				break;
			}

		}

	};

	public void ShowToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * getMSg fills userid from the first stored UserBean. If the table is empty, the value from
	 * the previous order stays. mModel is replaced on every order.
	 */
	String userid;
	GoodsModel mModel;
	/**
	 * Places an order for one entity. It reads the local user id from FinalDb, sends the contact
	 * fields from UserEntity with opentxt in two argument slots, and on success opens
	 * MessageListActivity2 with the returned order id.
	 */
	private void getMSg(final GoodsEntity mDataItem) {
		FinalDb db = FinalDb.create(context);
		List<UserBean> list = db.findAll(UserBean.class);
		UserBean userBean = null;
		if (list != null && list.size() > 0)
			userBean = list.get(0);
		if (userBean != null)
			userid = userBean.getI();
		// The adapter's context must implement ITaskContext, or this cast throws
		// ClassCastException.
		mModel = new GoodsModel((ITaskContext) context);
		mModel.buyGoods(mDataItem.id, mDataItem.num, UserEntity.get().name,
				UserEntity.get().phone, UserEntity.get().address, opentxt,
				opentxt, new Callback<String>() {

					@Override
					public void onFinish(Entity<String> entity) {

						IParser<String> parser = entity.getParser();
						String msg = entity.getParsedData();
						if (parser.getIsOk()) {
							// The parsed data must be a decimal number, for example "1024" becomes
							// 1024L. Anything else throws here.
							long orderId = Long.valueOf(msg);
							Intent intent = new Intent(context,
									MessageListActivity2.class);
							intent.putExtra("order_id", orderId);
							intent.putExtra("userid", userid);
							intent.putExtra("goods_name", mDataItem.title);
							if (context instanceof Activity) {
								Activity activity = ((Activity) context);
								activity.startActivityForResult(intent, 110);
							}

						} else {
							// An empty server message is replaced with a default failure text.
							if (TextUtils.isEmpty(msg))
								msg = "提交失败";
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}

					}

					@Override
					public void onError(Entity<String> entity) {
						// Every error status except -2 shows a failure toast. A status of -2 shows
						// nothing.
						if (entity.getEntityStatus() != -2) {
							Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT)
									.show();
						}

					}
				});
	}
}
