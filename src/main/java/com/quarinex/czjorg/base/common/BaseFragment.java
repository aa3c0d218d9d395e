/*
 * Base fragment that sets up a page in a fixed order. onCreateView inflates getLayoutId into
 * rootView, onViewCreated calls initView, and onActivityCreated then calls initData, so a
 * subclass's views exist before its data loads. Three signals are folded into onPageShown and
 * onPageHidden: resume, the user-visible hint that view pagers set, and hide or show through a
 * transaction.
 */
package com.quarinex.czjorg.base.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarinex.component.base.KidBaseFragment;

/**
 * Fragment 基类：getLayoutId 的布局在 onCreateView 加载，视图创建后 initView，
 * 宿主 activity 创建后 initData。
 */
public abstract class BaseFragment extends KidBaseFragment {

    protected Context context;
    protected View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context is stored for openPage; it stays null until the fragment is attached.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract int getLayoutId();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // The cast is unchecked, so a wrong type fails only at the caller's assignment; this works
        // only after onCreateView has set rootView.
        return (V) rootView.findViewById(id);
    }

    public void openPage(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    public void showLoadingDialog() {
        resumeHelper();
    }

    public void hideLoadingDialog() {
        pauseHelper();
    }

    /**
     * Called when the page is shown: resumed while visible, paged to, or shown in a transaction.
     */
    public void onPageShown() {
    }

    /**
     * Called when a page that was shown is hidden: paged away from, or hidden in a transaction.
     */
    public void onPageHidden() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pager's off-screen page or a hidden fragment is resumed too, but it is not reported as
        // shown.
        if (getUserVisibleHint() && !isHidden()) {
            onPageShown();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The old hint is read before super changes it, so the change can be detected.
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists nothing is reported, since onResume reports it later; repeating
        // the same hint value is ignored.
        if (rootView == null || wasVisible == isVisibleToUser) {
            return;
        }
        if (isVisibleToUser) {
            // A page made visible while not resumed waits for onResume to report it.
            if (isResumed()) {
                onPageShown();
            }
        } else {
            onPageHidden();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPageHidden();
        } else {
            onPageShown();
        }
    }
}
