package com.fujin;

import com.mlj.framework.activity.BaseActivity;

/**
 * 聊天，以 orderId、header 打开。
 */
public class NewFeedbackActivity extends BaseActivity {
}
