package com.garleto.near.app.activity.my;

import com.mlj.framework.activity.BaseActivity;

/**
 * 发布详情，以 goods_id、item 打开。
 */
public class PublishDetailActivity extends BaseActivity {
}
