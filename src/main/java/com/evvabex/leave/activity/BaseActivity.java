package com.evvabex.leave.activity;

import android.app.Activity;

/**
 * 页面基类：子类查找并初始化自己的控件
 */
public abstract class BaseActivity extends Activity {

	/**
	 * 查找控件
	 */
	protected abstract void findViewById();

	/**
	 * 初始化控件
	 */
	protected abstract void initView();
}
