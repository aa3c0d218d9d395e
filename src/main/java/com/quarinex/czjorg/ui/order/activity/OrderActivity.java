/*
 * Hosts an OrderFragment full-screen with the "fromshop" flag set to true. initView2 only builds
 * the fragment and its arguments, and initData commits it into R.id.content, replacing any
 * fragment already in that container.
 */
package com.quarinex.czjorg.ui.order.activity;

import android.os.Bundle;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.ui.home.fragment.OrderFragment;

public class OrderActivity extends BaseActivity {
    private OrderFragment orderFragment;
    public static final String FROM_SHOP_KEY="fromshop";

    @Override
    public int getLayoutId() {
        return R.layout.order_main;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        orderFragment=new OrderFragment();
        Bundle bundle=new Bundle();
        bundle.putBoolean(FROM_SHOP_KEY,true);
        orderFragment.setArguments(bundle);
    }

    @Override
    public void initData() {
        getSupportFragmentManager().beginTransaction().replace(R.id.content,orderFragment).commit();
    }
}
