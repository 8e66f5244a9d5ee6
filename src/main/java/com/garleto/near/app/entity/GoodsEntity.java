/*
 * Represents one listed goods or post item as serializable data, with UI behavior attached: a
 * distance label worked out on demand and two click listeners. One listener opens the item detail
 * or a chat screen depending on type2; the other opens the publish detail. The chat path saves the
 * clicked view's context in contrex, and getMSg, ShowPro and ShowToast all rely on that field, so
 * those helpers work only after such a click has set it. The listeners are transient, so a copy
 * rebuilt by Java deserialization has them null, because a serializable class's field initializers
 * do not run then.
 */
package com.garleto.near.app.entity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cc.md.near.m.util.UserInfo;

import com.garleto.near.app.activity.goods.GoodsActivity;
import com.garleto.near.app.activity.my.PublishDetailActivity;
import com.garleto.near.utils.LocationUtils;
import com.garleto.near.utils.Utils;
import com.fujin.NewFeedbackActivity;
import com.jy.v12259.R;
import com.mlj.framework.data.BaseData;

import org.json.JSONObject;

public class GoodsEntity extends BaseData {

	private static final long serialVersionUID = 2159495959415415781L;

	public long id;
	public String item;
	public String type;
	public String title;
	public String content;
	public float price;
	public float price2;
	public String time;
	public String adimage;
	public String adurl;
	public String user;
	public String phone;
	public String addr;
	public int num;
	public double lat_s;
	public double lon_s;
	public double lat_g;
	public double lon_g;
	public String distance;
	public boolean selected = false;
	public String[] pics;
	public String type1;
	public String type2;
	public String name;
	public String buttontxt;
	public String pic;
	Dialog prodidialog;
	public String bbsnum;
	public int star;
	//简介描述
	public String jianjie;

	private Context contrex;
	public boolean haspics() {
		// Checks only the first entry, so {""} counts as no pictures while {"a", ""} counts as
		// having some.
		return pics != null && pics.length > 0 && !TextUtils.isEmpty(pics[0]);
	}

	public void calcDistance() {
		// Computes only once: any non-empty distance, including the unknown label set below, skips
		// later recalculation even after a location becomes available.
		if (TextUtils.isEmpty(distance)) {
			double lat = UserInfo.getLatitude();
			double lon = UserInfo.getLongitude();

			// Zero counts as missing on either side, so a position at exactly 0 latitude or
			// longitude also reports unknown.
			if (lat == 0 || lon == 0 || lat_g == 0 || lon_g == 0) {
				distance = "未知";
				return;
			}

			// Uses the lat_g/lon_g pair, not lat_s/lon_s; LocationUtils turns the raw distance
			// into display text.
			double dist = LocationUtils.getGPSDistance(lat, lon, lat_g, lon_g);
			distance = LocationUtils.getDistance(dist);
		}
	}

	public transient View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Context context = v.getContext();
			if (context instanceof Activity) {
				// Only this type2 value leads to chat; any other value opens GoodsActivity. Both
				// paths use request code 110.
				if(type2.equals("直接聊天")){
					contrex =context;
					getMSg();
				}else{
				Activity activity = (Activity) context;
				Intent intent = new Intent(context, GoodsActivity.class);
				intent.putExtra("item", type1);
				System.out.println("----------------->utenL:"+type1);
				intent.putExtra("goods_id", id);
				activity.startActivityForResult(intent, 110);
			  }
			}
		}
	};

	public transient View.OnClickListener onclick_publish = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Context context = v.getContext();
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				Intent intent = new Intent(context, PublishDetailActivity.class);

				intent.putExtra("goods_id", id);
				intent.putExtra("item", type1);

				// Request code 1007 separates results from this listener from the 110 that onclick
				// uses.
				activity.startActivityForResult(intent, 1007);
			}
		}
	};
	
	//请求聊天会话并打开聊天页面
		private void getMSg(){
			// Expects a JSON string whose code field is a numeric id. Invalid JSON, a missing code
			// or a non-numeric value all land in the catch and show the failure toast.
			String  isOk=Utils.getLiaoType(type1,id);
			try {
    			JSONObject ob = new JSONObject(isOk);
    			if(ob !=null){
    			Activity activity = (Activity) contrex;
    			String orderId = ob.getString("code");
    			Intent intent = new Intent();  
                intent.setClass(contrex,NewFeedbackActivity.class).putExtra("orderId",Long.parseLong(orderId)).putExtra("header", "附近的人");  
                activity.startActivityForResult(intent, 110);
    			}
			} catch (Exception ex) {
				ShowToast("连接对方失败！");
			}
		}
		
		
		/**
		 * 显示状态
		 * @param msg
		 */
		public void ShowPro(String msg) {
			// Needs contrex, which only a chat click sets. Each call builds a new dialog and
			// overwrites prodidialog.
			prodidialog = new Dialog(contrex, R.style.dialog_remove_edge);
			View view = LayoutInflater.from(contrex).inflate(R.layout.progress_bar, null);

			TextView progress_bar_dlg_content = (TextView) view.findViewById(R.id.progress_bar_dlg_content);
			progress_bar_dlg_content.setText(msg);
			prodidialog.setContentView(view);
			prodidialog.show();
		}
		public void ShowToast(String msg){
			Toast.makeText(contrex, msg, Toast.LENGTH_SHORT).show();
		}
}
