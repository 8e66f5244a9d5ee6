package com.garleto.near.app.activity.publish;

import com.mlj.framework.activity.BaseActivity;

/**
 * 发布，以 name、id、type、opentxt 打开。
 */
public class PublishActivity extends BaseActivity {
}
