/*
 * Base for full-screen pages on black: it sets the window flag and background, then hands over to
 * BaseActivity's creation.
 */
package com.obdelio.portrait.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * @desc: 全屏黑色背景的 Activity 基类（相册选择、图片预览）
 */
public abstract class BaseBlackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate so the window already has them when initViews sets
        // the layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        super.onCreate(savedInstanceState);
    }
}
