package com.garleto.near.app.activity.my;

import com.mlj.framework.activity.BaseActivity;

/**
 * 订单列表，以 refresh 打开。
 */
public class BuyListActivity extends BaseActivity {
}
