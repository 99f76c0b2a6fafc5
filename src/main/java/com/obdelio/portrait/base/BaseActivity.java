/*
 * Base activity that, right after the platform's own onCreate, asks the subclass first to build
 * its views and then to load its data.
 */
package com.obdelio.portrait.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * @desc: Activity 基类：onCreate 中先 initViews（设置布局、绑定控件），再 initData
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();
}
