/*
 * Shows messages in four tabs, each backed by a MessageFragment whose type is its tab position as
 * a string ("0" to "3"). A banner, open_layout, asks the user to enable notifications. onResume
 * shows or hides it according to NotificationUtils.isEnabled, so returning from the settings
 * screen updates it. The close button hides the banner only until the next onResume check.
 */
package com.quarinex.czjorg.ui.message.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.util2.NotificationUtils;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.ui.message.fragment.MessageFragment;
import com.quarinex.czjorg.widget.TitleBarLayout;

public class MessageActivity extends BaseActivity {

    private TitleBarLayout titleBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private View closeView, openView;

    /**
     * The order of these titles must match the tab positions; getPageTitle indexes this array
     * directly.
     */
    private String[] tabTitles = new String[]{"全部", "平台推荐", "订单", "评价"};


    @Override
    public int getLayoutId() {
        return R.layout.message_layout;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        titleBar = (TitleBarLayout) findViewById(R.id.title_bar);

        titleBar.setup(this, R.string.message);
        tabLayout = (TabLayout) findViewById(R.id.table_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // With four pages, a limit of 3 keeps every other page alive from any tab, so switching
        // tabs does not rebuild fragments or reload their lists.
        viewPager.setOffscreenPageLimit(3);
        closeView = findViewById(R.id.close);
        openView = findViewById(R.id.open);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.open_layout).setVisibility(View.GONE);
            }
        });

        openView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system notification settings; onResume re-checks the state when the
                // user comes back.
                NotificationUtils.openSettings(context);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationUtils.isEnabled(context)) {
            findViewById(R.id.open_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.open_layout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates the tabs from the adapter's count and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position becomes the type string sent with the message-list request.
            return MessageFragment.newInstance(String.valueOf(position));
        }

        @Override
        public int getCount() {
            // This count must stay equal to tabTitles.length, otherwise getPageTitle goes out of
            // bounds or a title goes unused.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
