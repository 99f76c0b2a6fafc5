package com.obdelio.portrait.base;

/**
 * @desc: 承载 Fragment 页面的 Activity 基类，用 getSupportFragmentManager 管理子页面
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
