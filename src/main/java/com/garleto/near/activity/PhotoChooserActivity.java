/*
 * Photo picker screen that keeps the framework chooser's behavior and overrides only the layout it
 * inflates.
 */
package com.garleto.near.activity;

import com.jy.v12259.R;

/**
 * 相片选择界面
 */
public class PhotoChooserActivity extends com.mlj.framework.activity.PhotoChooserActivity {
    
    /** 开启该界面返回数据的请求码 */
    public static final int REQUESTCODE_PHOTOCHOOSER = 1001;
    
   
    @Override
    protected int getContentViewResId() {
        return R.layout.activity_photochooser;
    }
}
