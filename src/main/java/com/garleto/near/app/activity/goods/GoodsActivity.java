package com.garleto.near.app.activity.goods;

import com.mlj.framework.activity.BaseActivity;

/**
 * 商品详情，以 item、goods_id、openurl、opentxt 打开。
 */
public class GoodsActivity extends BaseActivity {
}
