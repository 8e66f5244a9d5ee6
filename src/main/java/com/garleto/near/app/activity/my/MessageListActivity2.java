package com.garleto.near.app.activity.my;

import com.mlj.framework.activity.BaseActivity;

/**
 * 会话，以 order_id、userid、goods_name 打开。
 */
public class MessageListActivity2 extends BaseActivity {
}
