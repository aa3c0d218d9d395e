/*
 * Setup hooks that BaseActivity calls: the layout id and initView2 in onCreate, then initData.
 */
package com.quarinex.czjorg.base.common;

import android.os.Bundle;

/**
 * Activity 生命周期 回调接口，子类必须实现的方法
 */
public interface PageLifecycle {

    void initView2(Bundle savedInstanceState);

    void initData();

    int getLayoutId();
}
