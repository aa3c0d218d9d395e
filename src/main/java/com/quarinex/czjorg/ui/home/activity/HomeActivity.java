/*
 * The app's main screen: four tab views drive a non-swipeable pager of home, order, shop and mine
 * fragments. Back returns to the first tab and exits on a second press within two seconds. An
 * Intent's pageId or fragment class name picks the tab, and a URL saved in AppContext's
 * interceptor bundle is opened once. One Handler serves the exit timer and push-alias
 * registration, which binds a JPush registration id plus the account bid on the server, then in
 * JPush, retrying on code 6002. MessageApi also fetches update info and checks cards from
 * StarAutoUseEvent results.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import account.AccountManager;

import app.network.EmptyCallback;
import app.util2.SharedPrefs;
import app.util2.ToastUtil;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.app.AppContext;
import com.quarinex.czjorg.app.AppServices;
import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.base.common.MessageApi;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;
import com.quarinex.czjorg.event.StarAutoUseEvent;
import com.quarinex.czjorg.scan.activity.CaptureActivity;
import com.quarinex.czjorg.ui.home.fragment.HomeFragment;
import com.quarinex.czjorg.ui.home.fragment.MineFragment;
import com.quarinex.czjorg.ui.home.fragment.OrderFragment;
import com.quarinex.czjorg.ui.home.fragment.ShopFragment;
import com.quarinex.czjorg.update.UpdateChecker;
import com.quarinex.component.view.LockableViewPager;
import com.quarinex.czjorg.widget.TabItem;
import com.quarinex.czjorg.widget.TabItemLayout;
import com.quarinex.framework.exception.KidException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 类说明：主页
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    public ArrayList<TabItem> tabItems;
    LockableViewPager viewPager;
    public ArrayList<TabItemLayout> tabLayouts;
    TabItemLayout tabHome;
    TabItemLayout tabOrder;
    TabItemLayout tabShop;
    TabItemLayout tabMine;
    /**
     * currentIndex is the selected tab. lastIndex is the tab that selectTab(int) deselects, so
     * callers copy currentIndex into it first.
     */
    int currentIndex;
    int lastIndex;
    int pendingIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        EventBusHelper.register(this);
        viewPager = (LockableViewPager) findViewById(R.id.content);
        // Swiping is off, so pages change only through the tabs. A limit of 3 keeps all four
        // fragments alive beside the current one.
        viewPager.setScrollble(false);
        viewPager.setSmoothScrollble(false);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(
                new HomeFragmentAdapter(getSupportFragmentManager(), tabItems));
        // On a fresh start currentIndex is 0, so the pager opens on the home tab.
        viewPager.setCurrentItem(currentIndex, false);
        tabHome = (TabItemLayout) findViewById(R.id.ll_tab_layout_0);
        tabOrder = (TabItemLayout) findViewById(R.id.ll_tab_layout_1);
        tabShop = (TabItemLayout) findViewById(R.id.ll_tab_layout_2);
        tabMine = (TabItemLayout) findViewById(R.id.ll_tab_layout_3);
        // initTabs needs the four views found above and marks tab currentIndex as selected.
        initTabs();
        openInterceptedUrl();

        presenter = new MessageApi();
        // Alias registration runs until a success is stored under set_alias_status. A failure
        // writes false, so the next start tries again.
        if (!SharedPrefs.getBoolean("set_alias_status")) {
            handler.sendMessage(handler.obtainMessage(MSG_SET_ALIAS));// 注册标签别名
        }
    }

    @Override
    public void initData() {
        checkUpdate();
    }

    private void initTabs() {
        tabLayouts = new ArrayList<>();
        tabLayouts.add(tabHome);
        tabLayouts.add(tabOrder);
        tabLayouts.add(tabShop);
        tabLayouts.add(tabMine);

        // Both icon arrays are in tab order, matching tabLayouts and the adapter's page indices.
        int[] tabIcons = {R.drawable.icon_tab_home,
                R.drawable.icon_tab_order,
                R.drawable.icon_tab_shop,
                R.drawable.icon_tab_mine};
        int[] tabIconsPressed = {
                R.drawable.icon_tab_home_pressed,
                R.drawable.icon_tab_order_pressed,
                R.drawable.icon_tab_shop_pressed,
                R.drawable.icon_tab_mine_pressed};

        tabItems = new ArrayList<>();
        for (int i = 0; i < tabIcons.length; i++) {
            TabItem item = new TabItem();
            item.setIconNormal(getResources().getDrawable(tabIcons[i]));
            item.setIconSelected(getResources().getDrawable(tabIconsPressed[i]));
            tabItems.add(item);
        }
        for (int i = 0; i < tabLayouts.size(); i++) {
            tabLayouts.get(i).setOnClickListener(this);
            tabLayouts.get(i).setTabItem(tabItems.get(i));
        }
        tabLayouts.get(currentIndex).setSelected(true);
    }


    @Override
    public void onClick(View v) {
        // Views not in tabLayouts give -1 and are ignored. lastIndex is saved before selectTab so
        // the previous tab can be deselected.
        int position = tabLayouts.indexOf(v);
        if (position != -1) {
            lastIndex = currentIndex;
            switch (v.getId()) {
                case R.id.ll_tab_layout_0:// 首页
                    selectTab(position);
                    break;
                case R.id.ll_tab_layout_1:// 订单
                    // The order and mine tabs also record pendingIndex; every case then selects
                    // the clicked tab.
                    pendingIndex = position;
                    selectTab(position);
                    break;
                case R.id.ll_tab_layout_2:// 商城
                    selectTab(position);
                    break;
                case R.id.ll_tab_layout_3:// 我的
                    pendingIndex = position;
                    selectTab(position);
                    break;
            }
        }
    }

    private boolean exitPending;

    @Override
    public void onBackPressed() {
        // Back from any other tab goes to home. On home, the first press shows a hint and sets
        // exitPending, which MSG_RESET_EXIT clears after 2000 ms; a second press inside that
        // window exits.
        lastIndex = currentIndex;
        if (viewPager.getCurrentItem() != 0) {
            selectTab(0);
        } else {
            if (!exitPending) {
                exitPending = true;
                ToastUtil.show(R.string.quit);
                handler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 2000);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // pageId is one-based: "2" selects tab 1 (order). A missing or non-numeric pageId leaves
        // index 0. Only "0" gives -1, which falls back to the fragment class-name extra. Any
        // out-of-range result, such as pageId "9", becomes 0.
        int index = 0;
        String pageId = intent.getStringExtra("pageId");
        if (!TextUtils.isEmpty(pageId)) {
            try {
                index = Integer.valueOf(pageId) - 1;
            } catch (Exception ignored) {
            }
        }
        if (index == -1) {
            String fragment = intent.getStringExtra("fragment");
            index = ((HomeFragmentAdapter) viewPager.getAdapter()).indexOfFragment(fragment);
        }
        if (index < 0 || index >= tabLayouts.size()) {
            index = 0;
        }
        selectTab(tabLayouts.get(index));

        openInterceptedUrl();
    }

    /**
     * Unlike selectTab(int), this overload deselects currentIndex itself. It needs no lastIndex
     * set up and ignores views not in tabLayouts.
     */
    private void selectTab(View v) {
        int position = tabLayouts.indexOf(v);
        if (position != -1) {
            tabLayouts.get(currentIndex).setSelected(false);
            currentIndex = position;
            tabLayouts.get(currentIndex).setSelected(true);
            viewPager.setCurrentItem(currentIndex);
        }
    }

    /**
     * Deselects lastIndex, not currentIndex, so callers must set lastIndex first; which is not
     * range-checked.
     */
    private void selectTab(int which) {
        tabLayouts.get(lastIndex).setSelected(false);
        currentIndex = which;
        tabLayouts.get(currentIndex).setSelected(true);
        viewPager.setCurrentItem(currentIndex);
    }

    private void openInterceptedUrl() {
        // The bundle is cleared before the URL is opened, so each saved URL opens once even though
        // both initView2 and onNewIntent call this.
        Bundle bundle = AppContext.getInstance().getInterceptorBundle();
        if (bundle != null) {
            String url = bundle.getString("interceptor_url");
            AppContext.getInstance().clearInterceptorBundle();
            if (!TextUtils.isEmpty(url)) {
                AppServices.openUrl(this, url);
            }
        }
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    /**
     * With cached update info the check runs at once. Otherwise the version info is fetched,
     * cached and then checked, and an empty reply is neither cached nor checked. presenter is
     * created here if initView2 has not set it yet.
     */
    private void checkUpdate() {
        if (!TextUtils.isEmpty(SharedPrefs.getUpdateInfo())) {
            UpdateChecker.checkUpdate(this);
        } else {
            if (presenter == null) {
                presenter = new MessageApi();
            }
            presenter.getVersionInfo(new EmptyCallback<String>() {
                @Override
                public void onSuccess(String versionInfo) {
                    if (!TextUtils.isEmpty(versionInfo)) {
                        SharedPrefs.setUpdateInfo(versionInfo);
                        UpdateChecker.checkUpdate(HomeActivity.this);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both pending message kinds are removed and handler is nulled, so nothing queued runs
        // after destroy.
        if (presenter != null) {
            presenter.cancel();
            presenter = null;
        }
        if (handler != null) {
            handler.removeMessages(MSG_SET_ALIAS);
            handler.removeMessages(MSG_RESET_EXIT);
            handler = null;
        }
        EventBusHelper.unregister(this);
    }

    @Override
    public boolean handlePermissionResult(boolean granted, String[] permissions) {
        // permissions is compared by reference, so only the base class's own cameraPermissions
        // array opens the QR scanner route. The result is reported as handled either way.
        if (granted && permissions == cameraPermissions) {
            AppServices.openRoute(context, "orgQRcode", CaptureActivity.createArguments("false", "true"));
        }
        return true;
    }


    public void onEventMainThread(StarAutoUseEvent event) {

        // The result is a ";"-separated list of key=value pairs. Pieces with no "=" or with more
        // than one are skipped: "a=1;b;c=2=3" gives {a=1}. A piece like "d=" splits to one part
        // and is dropped too.
        String[] array = event.getResult().split(";");
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < array.length; i++) {
            if (array[i].contains("=")) {
                String[] keys = array[i].split("=");
                if (keys.length == 2) {
                    params.put(keys[0], keys[1]);
                }
            }
        }
        // Relies on presenter from initView2. On success, any non-re-login response shows the
        // server message whatever its status.
        presenter.checkCard(params, new EmptyCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(ApiResponse data) {
                hideLoadingDialog();
                if (data.isReloginRequired()) {
                    onRequestResult(getHostId(), -1);
                } else {
                    ToastUtil.show(data.getMessage());
                }
            }

            @Override
            public void onFailure(KidException e) {
                hideLoadingDialog();
                ToastUtil.show(e.getMessage());
            }
        });
    }

    /**
     * Pages are created once in the constructor and held in a SparseArray keyed by tab index.
     * fragmentClassNames keeps the class names in the same order, so indexOfFragment can map a
     * name back to its tab.
     */
    static class HomeFragmentAdapter extends FragmentStatePagerAdapter {

        private SparseArray<Fragment> fragments;
        private ArrayList<String> fragmentClassNames;
        private final int homeIndex = 0;
        private final int orderIndex = 1;
        private final int shopIndex = 2;
        private final int mineIndex = 3;

        /**
         * items is not read; the four pages are fixed.
         */
        public HomeFragmentAdapter(FragmentManager fm, List<TabItem> items) {
            super(fm);
            initFragments();
        }

        private void initFragments() {
            fragments = new SparseArray<>();
            fragmentClassNames = new ArrayList<>();
            fragments.put(homeIndex, new HomeFragment());
            fragments.put(orderIndex, new OrderFragment());
            fragments.put(shopIndex, new ShopFragment());
            fragments.put(mineIndex, new MineFragment());

            fragmentClassNames.add(HomeFragment.class.getName());
            fragmentClassNames.add(OrderFragment.class.getName());
            fragmentClassNames.add(ShopFragment.class.getName());
            fragmentClassNames.add(MineFragment.class.getName());
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        /**
         * An empty name and an unknown name both return 0, the home tab, so the caller always gets
         * a valid index.
         */
        public int indexOfFragment(String fragmentName) {
            int index = 0;
            if (!TextUtils.isEmpty(fragmentName)) {
                index = fragmentClassNames.indexOf(fragmentName);
            }
            return index >= 0 ? index : 0;
        }
    }

    /**
     * Message codes for the shared handler: alias registration, and closing the double-back exit
     * window.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_RESET_EXIT = 1002;
    private String registrationId;
    private MessageApi presenter;
    private final TagAliasCallback aliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 stores success so later starts skip registration. 6002 schedules another
            // attempt after 60 seconds. Other codes leave the stored flag as it was.
            switch (code) {
                case 0:
                    SharedPrefs.putBoolean("set_alias_status", true);
                    break;
                case 6002:
                    // handler is null once the screen is destroyed; the next start retries then.
                    if (handler != null) {
                        handler.sendMessageDelayed(
                                handler.obtainMessage(MSG_SET_ALIAS, alias), 60 * 1000);
                    }
                    break;
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // The alias is rebuilt on every attempt from the current JPush id and account
                    // bid; msg.obj is not read. With no id yet, nothing is sent and no retry is
                    // scheduled here.
                    registrationId = JPushInterface.getRegistrationID(AppContext.getInstance());
                    if (!TextUtils.isEmpty(registrationId)) {
                        final String alias = registrationId + AccountManager.getInstance()
                                .getAccount()
                                .getBid();
                        // The server is told the alias first, and only on its success is the alias
                        // set in JPush, whose answer goes to aliasCallback.
                        presenter.bindPushId(alias, new SimpleRequestCallback<ApiResponse>() {

                            @Override
                            public void onSuccess(ApiResponse apiResponse) {
                                if (apiResponse.isSuccess()) {
                                    JPushInterface.setAlias(context, alias, aliasCallback);
                                } else {
                                    SharedPrefs.putBoolean("set_alias_status", false);
                                }
                            }

                            @Override
                            public void onFailure(KidException e) {
                                SharedPrefs.putBoolean("set_alias_status", false);
                            }
                        });
                    }
                    break;
                case MSG_RESET_EXIT:
                    exitPending = false;
                    break;
            }
        }
    };


}
