/*
 * Hosts a KidH5Fragment web page under a title bar with back, close and share buttons, and serves
 * as that fragment's WebListener. The fragment is added under a fixed tag, and each method that
 * reaches it looks it up by that tag and checks its type, doing nothing or falling back when it is
 * absent. Titles reported by the WebView are cached per URL, shown in the title bar and reused as
 * share titles. Back presses go to the fragment instead of finishing the activity, and many
 * listener callbacks return fixed answers or are empty.
 */
package com.quarinex.component.h5;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinex.component.base.KidBaseActivity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.quarinex.czjorg.R;

public class KidH5Activity extends KidBaseActivity implements View.OnClickListener, KidH5Fragment.WebListener {

    /**
     * Filled by onReceivedTitle and read by onPageFinish and getShareTitle; as a HashMap its
     * iteration order is not insertion order.
     */
    private Map<String, String> titleByUrl;
    private String currentTitle;
    private TextView titleView;
    private ImageView cancelButton;
    private ImageView shareButton;

    private final String fragmentTag = "h5_fragment_tag";

    public KidH5Activity() {
    }

    /**
     * The bundle is copied into the extras only when non-null; initViews hands those extras to the
     * fragment.
     */
    public static void start(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, KidH5Activity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // setContentView must come first because initViews looks up views in that layout, and the
        // title map is created before initViews adds the fragment, so it exists before any
        // fragment callback reaches it.
        initTitleMap();
        initViews();
    }

    @Override
    protected boolean isSwipeEnabled() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.activity_h5_page;
    }

    private void initTitleMap() {
        titleByUrl = new HashMap<>();
    }

    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_h5_title);
        cancelButton = (ImageView) findViewById(R.id.iv_h5_cancel);
        shareButton = (ImageView) findViewById(R.id.iv_h5_share);
        shareButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        findViewById(R.id.iv_h5_back).setOnClickListener(this);

        // The fragment receives the intent extras. Replace drops a fragment restored from saved
        // state, which has no listener. Allowing state loss keeps the commit from throwing once
        // state is saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,
                createFragment(getIntent().getExtras()),fragmentTag).commitAllowingStateLoss();
    }

    /**
     * If a subclass returns anything but a KidH5Fragment, the share, refresh, reload and URL
     * helpers find nothing to act on and back presses use the default handling.
     */
    protected Fragment createFragment(Bundle bundle) {
        return KidH5Fragment.newInstance(bundle,this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_h5_share) {
            shareCurrentPage();
        } else if (id == R.id.iv_h5_cancel) {
            // Closing finishes the activity at once, skipping the page's back handling.
            finish();
        }else if (id == R.id.iv_h5_back){
            // The back icon takes the same path as the system back key.
            onBackPressed();
        }
    }

    private void shareCurrentPage() {
        // The page does the sharing through the fragment's share script; nothing happens if the
        // fragment is absent.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof KidH5Fragment){
            ((KidH5Fragment) fragment).triggerShareJs();
        }
    }

    @Override
    public boolean shouldLoadInternally(WebView view, String url) {
        return false;
    }

    /**
     * Asked before a tapped link goes to the app's URL interceptor; false lets the WebView load it.
     */
    @Override
    public boolean shouldInterceptUrl(String url) {
        // Returning true sends every tapped link to the interceptor.
        return true;
    }

    public void setUrlState(boolean urlState) {
    }

    @Override
    public void onActiveChanged(boolean active) {
        if (shareButton != null) {
            // The listener is removed as well as the button hidden, so an inactive page ignores
            // share taps.
            shareButton.setOnClickListener(active ? this : null);
            shareButton.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getCheckInState() {
        // No check-in state is kept: the getter always reports 0, and setCheckInState and
        // onCheckInChanged ignore their input.
        return 0;
    }

    @Override
    public void setCheckInState(int checkInState) {

    }

    @Override
    public String getShareTitle(String url) {
        // Looks up the exact URL first. Example: with titles cached only for pages A and B, asking
        // for page C returns whichever title the HashMap yields first, and with an empty map the
        // result is null.
        String title = titleByUrl.get(url);
        // fall back to the first known title when the url has none
        if (TextUtils.isEmpty(title) && !titleByUrl.isEmpty()) {
            Collection<String> titles = titleByUrl.values();
            if (!titles.isEmpty()) {
                for (String cachedTitle : titles) {
                    title = cachedTitle;
                    break;
                }
            }
        }
        return title;
    }

    @Override
    public boolean isRefreshEnabled(String newUrl) {
        // Refresh is on unless the URL contains the substring refresh=no, and a null or empty URL
        // counts as enabled. Example: page?refresh=no and page?refresh=nothing both give false,
        // page?refresh=yes gives true.
        return TextUtils.isEmpty(newUrl) || !newUrl.contains("refresh=no");
    }

    @Override
    public void onActivityReady() {

    }

    @Override
    public void onShareSuccess() {

    }

    @Override
    public void onSubscribeKill(String code, String message, String list) {

    }

    @Override
    public void onUnsubscribeKill(String code, String message, String list) {

    }

    @Override
    public boolean shouldShare(String title, String desc, String imgUrl, String link) {
        return false;
    }

    @Override
    public String getSubscribeArray(String array) {
        return null;
    }

    @Override
    public void onBackPressed() {
        // When a KidH5Fragment is attached it handles back through scheduleBackScript; the
        // activity uses the default back handling only without one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof KidH5Fragment){
            ((KidH5Fragment) fragment).scheduleBackScript();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean isUrlConverterDisabled() {
        return false;
    }

    @Override
    public void onPageStart(WebView view, String url) {
    }

    @Override
    public void onPageFinish(WebView view, String url) {
        // The title bar changes only for URLs whose title is already cached; otherwise the current
        // title stays.
        if (titleByUrl.containsKey(url)) {
            currentTitle = titleByUrl.get(url);
            showTitle(currentTitle);
        }
        // The close button appears only while the WebView has history to go back through, so it
        // stays hidden on the first page.
        cancelButton.setVisibility(view.canGoBack() ? View.VISIBLE : View.GONE);
    }

    private void showTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        this.currentTitle = title;
        // Keyed by the WebView's URL when the title arrives, the key onPageFinish and
        // getShareTitle later look up.
        titleByUrl.put(view.getUrl(), title);
        showTitle(title);
    }

    @Override
    public void onWebViewReady(WebView webView) {
        if (shareButton != null){
            // Enabled once the fragment reports its WebView; nothing in this class disables it
            // again.
            shareButton.setEnabled(true);
        }
    }

    @Override
    public void openFileChooserLegacy(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams params) {
        return true;
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onCheckInChanged(int checkInState) {

    }

    protected void refreshFragment(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof KidH5Fragment){
            ((KidH5Fragment) fragment).onRefresh();
        }
    }

    /**
     * Null when no KidH5Fragment is attached under the tag.
     */
    protected String getFragmentUrl(){
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof KidH5Fragment){
            return ((KidH5Fragment)fragment).getShareUrl();
        }
        return null;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    protected void reloadFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof KidH5Fragment){
            ((KidH5Fragment) fragment).getWebview().reload();
        }
    }

    public WebView getWebview() {
        WebView webView = null;

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (fragment instanceof KidH5Fragment) {
            webView = ((KidH5Fragment) fragment).getWebview();
        }

        return webView;
    }
}
