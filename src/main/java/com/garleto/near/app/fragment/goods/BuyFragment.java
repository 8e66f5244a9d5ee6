/*
 * Order form for one goods item passed in as the goods argument. It fills the title and prices
 * from that item and the contact fields from the shared UserEntity. The quantity can be stepped
 * between 1 and the item's stock, and the form is checked and then sent through
 * GoodsModel.buyGoods. Auto loading is off, so the loading state appears only between gotoLoading
 * before the request and gotoSuccessful in both callbacks. On success it opens BuyListActivity
 * with refresh set, without closing this fragment.
 */
package com.garleto.near.app.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garleto.near.app.activity.my.BuyListActivity;
import com.garleto.near.app.entity.GoodsEntity;
import com.garleto.near.app.entity.UserEntity;
import com.garleto.near.app.model.GoodsModel;
import com.garleto.near.fragment.LoadingFragment2;
import com.garleto.near.widget.TitleBar;
import com.jy.v12259.R;
import com.mlj.framework.data.parser.IParser;
import com.mlj.framework.net.http.Callback;
import com.mlj.framework.net.http.Entity;
import com.mlj.framework.widget.base.MButton;
import com.mlj.framework.widget.base.MEditText;
import com.mlj.framework.widget.base.MImageView;
import com.mlj.framework.widget.base.MTextView;

public class BuyFragment extends LoadingFragment2 {

	private TitleBar titleBar;
	private MTextView tvName;
	private MTextView tvPrice2;
	private MTextView tvPrice;
	private MImageView btnSub;
	private MImageView btnAdd;
	private MEditText tvNum;
	private MEditText tvPhone;
	private MEditText tvAddress;
	private MEditText tvUser;
	private MButton btnBuy;
	private GoodsEntity mGoods;

	private GoodsModel mModel;

	@Override
	protected View getContentView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_goods_buy, container, false);
	}

	@Override
	protected boolean getAutoLoading() {
		return false;
	}

	@Override
	protected void onQueryArguments() {
		super.onQueryArguments();
		// onFindView reads mGoods directly, so it depends on this step finding the argument; a
		// missing one triggers back navigation.
		mGoods = (GoodsEntity) getQueryParamSerializable("goods");
		if (mGoods == null) {
			performBackKeyClicked();
		}
	}

	@Override
	protected void onFindView(View view) {
		super.onFindView(view);
		titleBar = (TitleBar) view.findViewById(R.id.titlebar);
		tvName = (MTextView) view.findViewById(R.id.tvname);
		tvPrice2 = (MTextView) view.findViewById(R.id.tvprice2);
		tvPrice = (MTextView) view.findViewById(R.id.tvprice);
		btnSub = (MImageView) view.findViewById(R.id.btnsub);
		btnAdd = (MImageView) view.findViewById(R.id.btnadd);
		tvNum = (MEditText) view.findViewById(R.id.tvnum);
		tvPhone = (MEditText) view.findViewById(R.id.tvphone);
		tvAddress = (MEditText) view.findViewById(R.id.tvaddr);
		tvUser = (MEditText) view.findViewById(R.id.tvuser);
		btnBuy = (MButton) view.findViewById(R.id.btnbuy);

		tvName.setText(mGoods.title);
		tvPrice.setText(String.valueOf(mGoods.price));
		tvPrice2.setText(String.valueOf(mGoods.price2));
		// Starts at 1, the lowest amount the minus button allows.
		tvNum.setText("1");
		setUserInfo();
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		titleBar.setLeftIconOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performBackKeyClicked();
			}
		});
		btnSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unparsable text counts as 0, which the clamp turns into 1. For example, "3"
				// becomes 2, "1" stays 1, and empty becomes 1.
				int num = 0;
				try {
					num = Integer.parseInt(tvNum.getText().toString());
				} catch (Exception e) {
				}

				num--;
				if (num < 1) {
					num = 1;
				}
				tvNum.setText(String.valueOf(num));
			}
		});
		btnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int num = 0;
				try {
					num = Integer.parseInt(tvNum.getText().toString());
				} catch (Exception e) {
				}

				num++;
				// Capped at stock with no lower bound, so with a stock of 0 any tap shows 0, which
				// postBuy then rejects. With stock 5, text 5 stays 5.
				if (mGoods != null && num > mGoods.num) {
					num = mGoods.num;
				}
				tvNum.setText(String.valueOf(num));
			}
		});
		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postBuy();
			}
		});
	}

	/**
	 * Each get returns the same shared instance, so all three reads come from one profile.
	 */
	private void setUserInfo() {
		tvUser.setText(UserEntity.get().name);
		tvPhone.setText(UserEntity.get().phone);
		tvAddress.setText(UserEntity.get().address);
	}

	private void postBuy() {
		int num = 0;
		try {
			num = Integer.parseInt(tvNum.getText().toString().trim());
		} catch (Exception e) {
		}
		// Zero, negative or unparsable input and amounts over stock all get the same message.
		// Typed text can exceed stock because only the buttons cap it.
		if (num <= 0) {
			showToastMessage("请输入正确的数量");
			return;
		}
		if (num > mGoods.num) {
			showToastMessage("请输入正确的数量");
			return;
		}

		final String user = tvUser.getText().toString().trim();
		if (TextUtils.isEmpty(user)) {
			showToastMessage("请输入联系人");
			return;
		}

		final String phone = tvPhone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToastMessage("请输入联系电话");
			return;
		}

		final String addr = tvAddress.getText().toString().trim();
		if (TextUtils.isEmpty(addr)) {
			showToastMessage("请输入联系地址");
			return;
		}

		// Created on the first submit and reused for later ones.
		if (mModel == null) {
			mModel = new GoodsModel(this);
		}

		gotoLoading();
		mModel.buyGoods(mGoods.id, num, user, phone, addr, "", "",
		        new Callback<String>() {

			        @Override
			        public void onFinish(Entity<String> entity) {
				        // Leaves the loading state before checking the result, so the form shows
				        // again either way. A server message, when present, replaces the default
				        // text.
				        gotoSuccessful();
				        IParser<String> parser = entity.getParser();
				        String msg = entity.getParsedData();
				        if (parser.getIsOk()) {
					        if (TextUtils.isEmpty(msg)) {
						        msg = "提交成功";
					        }
					        showToastMessage(msg);
					        Intent intent = new Intent(getActivity(),
					                BuyListActivity.class).putExtra("refresh",
					                true);
					        getActivity().startActivity(intent);
				        } else {
					        if (TextUtils.isEmpty(msg)) {
						        msg = "提交失败";
					        }
					        showToastMessage(msg);
				        }
			        }

			        @Override
			        public void onError(Entity<String> entity) {
				        // -2: request was cancelled
				        if (entity.getEntityStatus() != -2) {
					        Toast.makeText(getActivity(), "提交失败",
					                Toast.LENGTH_SHORT).show();
				        }
				        // Cleared for every error, including cancellation, which is the only case
				        // that skips the toast.
				        gotoSuccessful();
			        }
		        });
	}
}
