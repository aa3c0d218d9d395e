/*
 * Shows a bottom-anchored panel of share channel buttons and hands the chosen channel to a
 * ShareManager. initShareParam reads a ShareParam from the intent extras and builds an ordered
 * list of integer channel types, and bindShareViews lays that list onto up to eight buttons whose
 * tags carry the type. A click passes canShare and is counted. It is then either dispatched at
 * once or, while no recommend key has arrived, first reported to the ShareReporter, whose
 * ShareCallback methods drive the rest. Outcomes return over the event bus as ShareActivityEvent,
 * which shows a toast, reposts a ShareResultEvent and closes the screen.
 */
package com.quarinex.czjorg.ui.share;

import image.ImageHelper;
import image.SimpleImageLoadListener;

import api.AppInternal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.CommonUtils;
import app.model.session.ApiResponse;

import com.quarinex.component.base.KidBaseActivity;
import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.component.eventbus.ShareActivityEvent;
import com.quarinex.component.eventbus.ShareResultEvent;
import com.quarinex.component.share.ShareCallback;
import com.quarinex.component.share.ShareHandlerFactory;
import com.quarinex.component.share.ShareManager;
import com.quarinex.component.share.ShareParam;
import com.quarinex.component.share.ShareReporter;
import com.quarinex.component.statistic.StatisticTracker;
import com.quarinex.czjorg.R;
import url.UrlConverter;

import java.util.ArrayList;
import java.util.List;

public class KidShareActivity extends KidBaseActivity
        implements View.OnClickListener, ShareCallback {

    /**
     * Set from the isOnlyShowWechat extra; when true only types 5 and 6 can be listed, and only if
     * the param itself allows them, so the list may end up empty.
     */
    private boolean onlyShowWechat = false;
    private ShareParam shareParam;
    /**
     * Ordered channel types; position i becomes button i in bindShareViews, so the list must hold
     * at most eight entries.
     */
    private List<Integer> shareTypes;
    /**
     * Pixel size used for both width and height of the icon loaded in shareWithIcon.
     */
    private static final int iconSize = 150;
    /**
     * Set by setKeyModel from a reporter response; while empty, onShareSelected reports instead of
     * sharing and prepareShareParam leaves the link without the hserecomkey parameter.
     */
    private String recommendKey;

    private ShareManager shareDispatcher;
    private ShareReporter sharePresenter;
    /**
     * Built in initShareCallback and passed to every ShareManager.share call; it turns channel
     * outcomes into ShareActivityEvent posts that onEventMainThread receives.
     */
    private ShareHandlerFactory.ShareEventListener shareCallback;

    /**
     * The context must be an Activity, since it is cast to clear the transition; the bundle
     * becomes the extras that initShareParam reads.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, KidShareActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setWindowLayout();
        initShareParam();
        // initShareParam finishes the activity when the intent has no extras; returning here keeps
        // bindShareViews from reading a shareTypes list that was never built.
        if (isFinishing()) {
            return;
        }
        bindShareViews();
        loadShareData();
    }

    protected void initShareParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        // Created before anything else so subclasses can supply their own dispatcher through
        // createShareManager.
        shareDispatcher = createShareManager();
        sharePresenter = new ShareReporter();
        // The activity receives the reporter's loading, key model and selected type callbacks
        // through ShareCallback.
        sharePresenter.setListener(this);

        shareParam = new ShareParam().createFromBundle(bundle);
        shareTypes = new ArrayList<Integer>();
        // Insertion order is button order. Example: showWechat true, isOnlyShowWechat false,
        // showQrcode false gives [5, 6, 3, 4, 7, 8].
        if (shareParam.isShowWechat()) {
            shareTypes.add(5);
            shareTypes.add(6);
        }

        onlyShowWechat = bundle.getBoolean("isOnlyShowWechat", false);
        //是否只显示微信
        if (!onlyShowWechat) {
            shareTypes.add(3);
            shareTypes.add(4);
        }
        // The hook runs before types 2, 7 and 8 are appended, so a subclass sees only the leading
        // part of the list, and anything it adds lands ahead of those types.
        onShareTypesPrepared(shareTypes, shareParam);

        // Type 2 is offered only when the param enables it and the screen is not limited to types
        // 5 and 6.
        if (shareParam.isShowQrcode() && !onlyShowWechat) {
            shareTypes.add(2);
        }

        if (!onlyShowWechat) {
            shareTypes.add(7);
            shareTypes.add(8);
        }
        initShareCallback();
        // Registered only once a bundle was found; from here onEventMainThread gets
        // ShareActivityEvent posts until onDestroy unregisters.
        EventBusHelper.register(this);
    }

    protected void onShareTypesPrepared(List<Integer> shareTypes, ShareParam shareParam) {
    }

    protected ShareManager createShareManager() {
        return new ShareManager();
    }

    protected void bindShareViews() {
        LinearLayout lnShareLayout = (LinearLayout) findViewById(R.id.ll_share_layout);
        TextView[] shareBtns = new TextView[] {
                (TextView) findViewById(R.id.tv_share_one), //0
                (TextView) findViewById(R.id.tv_share_two), //1
                (TextView) findViewById(R.id.tv_share_three), //2
                (TextView) findViewById(R.id.tv_share_four), //3
                (TextView) findViewById(R.id.tv_share_five), //4
                (TextView) findViewById(R.id.tv_share_six), //5
                (TextView) findViewById(R.id.tv_share_seven), //6
                (TextView) findViewById(R.id.tv_share_eight) //7
        };

        // Each button's tag holds its type so onClick can read it back; buttons past count keep
        // their layout defaults and get no listener, and a type outside 1 to 8 gets a tag but no
        // text or icon.
        int count = shareTypes.size();
        for (int i = 0; i < count; i++) {
            int type = shareTypes.get(i);
            shareBtns[i].setOnClickListener(this);
            shareBtns[i].setTag(type);
            switch (type) {
                case 1://论坛
                    shareBtns[i].setText(R.string.base_share_bbs);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_bbs, 0, 0);
                    break;
                case 2://二维码
                    shareBtns[i].setText(R.string.base_share_two_dimensional_code);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_qrcode, 0, 0);
                    break;
                case 3://QQ好友
                    shareBtns[i].setText(R.string.base_share_qq);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_qq, 0, 0);
                    break;
                case 4://QQ空间
                    shareBtns[i].setText(R.string.base_share_qzone);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_qzone, 0, 0);
                    break;
                case 5://微信好友
                    shareBtns[i].setText(R.string.base_share_weichat);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_wechat, 0, 0);
                    break;
                case 6://微信朋友圈
                    shareBtns[i].setText(R.string.base_share_weichat_circle);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_wechatfriends, 0, 0);
                    break;
                case 7://新浪微博
                    shareBtns[i].setText(R.string.base_share_sina);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_sinaweibo, 0, 0);
                    break;
                case 8://复制链接
                    shareBtns[i].setText(R.string.base_share_copy_url);
                    shareBtns[i].setCompoundDrawablesWithIntrinsicBounds(0,
                            R.drawable.icon_share_copyurl, 0, 0);
                    break;
            }
        }

        // The layout is shown only when more than four types exist: [5, 6] hides it, a six-type
        // list shows it.
        lnShareLayout.setVisibility(count > 4 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    private void loadShareData() {
        requestShareData();
    }

    /**
     * The opening report uses channel 0 without force, before any button is pressed; subclasses
     * may override this to skip it.
     */
    protected void requestShareData() {
        sendShareInfo(0, false);
    }

    /**
     * Does nothing when the reporter was never created; otherwise forwards the channel with the
     * param's title, link type, link id and second type.
     */
    private void sendShareInfo(int channelType, boolean isForce) {
        if (sharePresenter != null) {
            sharePresenter.reportShare(channelType, shareParam.getTitle(), shareParam.getLinkType(), shareParam.getLinkId(),
                    shareParam.getSecondType(), isForce);
        }
    }

    private void initShareCallback() {
        // Each outcome is posted with the param's event id, so this activity learns of it through
        // the bus in onEventMainThread rather than by a direct call.
        shareCallback = new ShareHandlerFactory.ShareEventListener() {

            @Override
            public void onShareSuccess() {
                EventBusHelper.post(new ShareActivityEvent(shareParam.getEventId(), ShareActivityEvent.ShareStatus.SUCCESS));
            }

            @Override
            public void onShareFailure() {
                EventBusHelper.post(new ShareActivityEvent(shareParam.getEventId(), ShareActivityEvent.ShareStatus.FAIL));
            }

            @Override
            public void onShareCancel() {
                EventBusHelper.post(new ShareActivityEvent(shareParam.getEventId(), ShareActivityEvent.ShareStatus.CANCEL));
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_one:
            case R.id.tv_share_two:
            case R.id.tv_share_three:
            case R.id.tv_share_four:
            case R.id.tv_share_five:
            case R.id.tv_share_six:
            case R.id.tv_share_seven:
            case R.id.tv_share_eight:
                // The tag was set in bindShareViews to the Integer type; parsing its string form
                // recovers it, and a button without a tag is ignored.
                Object tag = v.getTag();
                if (tag != null) {
                    onShareSelected(Integer.parseInt(String.valueOf(tag)));
                }
                break;
            case R.id.tv_share_cancel:
                finish();
                break;
        }
    }

    protected void onShareSelected(int shareType) {

        // ShareManager decides whether the type may go out from this activity; a refusal stops
        // before any statistic is counted.
        if (!canShare(shareType)) {
            return;
        }

        reportShareStat(shareType);

        // Without a key nothing is shared here; the forced report goes out instead, and the share
        // is dispatched only if onShareTypeSelected is called back.
        if (TextUtils.isEmpty(recommendKey)) {
            //没有推荐人信息先提交
            sendShareInfo(shareType, true);
        } else {
            dispatchShare(shareType);
        }
    }

    protected boolean canShare(int shareType) {
        return shareDispatcher.isShareAllowed(KidShareActivity.this, shareType);
    }

    /**
     * Types 1 through 7 map to fixed event keys under group "001"; type 8 and unknown types leave
     * the key null, so nothing is tracked.
     */
    private void reportShareStat(int shareType) {
        String eventKey = null;
        switch (shareType) {
            case 1:
                //论坛分享统计
                eventKey = "20215";
                break;
            case 2:
                //二维码分享统计
                eventKey = "20216";
                break;
            case 4:
                //QQ空间分享
                eventKey = "20213";
                break;
            case 3:
                //QQ好友分享
                eventKey = "20214";
                break;
            case 5:
                //微信好友
                eventKey = "20211";
                break;
            case 6:
                //微信朋友圈
                eventKey = "20212";
                break;
            case 7:
                //新浪微博
                eventKey = "20210";
                break;
        }

        if (!TextUtils.isEmpty(eventKey)) {
            StatisticTracker.trackEventWithData("001", eventKey);
        }
    }

    /**
     * Types 5, 6 and 7 first need the icon bitmap, so they go through shareWithIcon; 1 to 4 and 8
     * share at once; any other type is dropped.
     */
    private void dispatchShare(int shareType) {

        ShareParam param = prepareShareParam();

        switch (shareType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
                doShare(shareType, param);
                break;
            case 5:
            case 6:
            case 7:
                shareWithIcon(shareType, param);
                break;
        }
    }

    protected ShareParam prepareShareParam() {

        // This is the stored shareParam itself, not a copy, so the setters below rewrite the
        // activity's param and later calls start from those values.
        ShareParam param = shareParam;


        String title = TextUtils.isEmpty(shareParam.getTitle()) ? getString(R.string.base_share_no_title) : shareParam.getTitle();
        //内容不能为空
        String content =
                TextUtils.isEmpty(shareParam.getContent()) ? getString(R.string.base_share_no_desc) : shareParam.getContent();
        String link = "";
        // With a key, hserecomkey=<key> is added to the link through CommonUtils.appendQueryParam.
        if (TextUtils.isEmpty(recommendKey)) {
            link = shareParam.getLink();
        } else {
            link = CommonUtils.appendQueryParam(shareParam.getLink(), "hserecomkey",
                    recommendKey);
        }
        // The link is encoded then decoded through the app's UrlConverter; if either step throws,
        // link keeps the value built above.
        try {
            UrlConverter convert = AppInternal.instance.getUrlConverter();
            link = convert.decode(convert.encode(link));
        } catch (Exception e) {
        }
        param.setTitle(title);
        param.setContent(content);
        param.setLink(link);

        return param;
    }

    private void shareWithIcon(final int shareType, final ShareParam param) {
        // A local image needs no download, so the share goes out immediately.
        if (param.isLocalImage()) {
            doShare(shareType, param);
            return;
        }
        // The icon is loaded at 150x150. On failure the share still goes out, just without a
        // bitmap. resumeHelper and onRequestFinished are the same calls that showLoading and
        // hideLoading make.
        ImageHelper.loadImage(param.getIcon(), iconSize, iconSize,
                new SimpleImageLoadListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        resumeHelper();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        onRequestFinished();
                        param.setBitmap(loadedImage);
                        doShare(shareType, param);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view) {
                        onRequestFinished();
                        doShare(shareType, param);
                    }
                });
    }

    /**
     * Types 1, 2 and 8 close the screen right after handing off; the other types keep it open
     * until a ShareActivityEvent arrives and onEventMainThread finishes it.
     */
    protected void doShare(int shareType, ShareParam shareParam) {
        shareDispatcher.share(this, shareType, shareParam, shareCallback);
        if (shareType == 1 || shareType == 2 || shareType == 8) {
            finish();
        }
    }

    /**
     * Success and failure each show a toast and repost a ShareResultEvent with the param's event
     * id; a cancel shows nothing. Every event closes the screen.
     */
    public void onEventMainThread(ShareActivityEvent event) {
        if (event.isSuccess()) {
            Toast.makeText(this, R.string.base_share_success, Toast.LENGTH_SHORT).show();
            EventBusHelper.post(new ShareResultEvent(shareParam.getEventId(), true));
        } else if (event.isFail()) {
            Toast.makeText(this, R.string.base_share_fail, Toast.LENGTH_SHORT).show();
            EventBusHelper.post(new ShareResultEvent(shareParam.getEventId(), false));
        }
        finish();
    }

    protected ShareParam getShareParam() {
        return shareParam;
    }

    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    /**
     * Anchors the window to the bottom edge at full width.
     */
    protected void setWindowLayout() {
        Window window = getWindow();
        window.getAttributes().gravity = Gravity.BOTTOM;
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Loading is shown and hidden through the base activity's resumeHelper and onRequestFinished.
     */
    @Override
    public void showLoading() {
        resumeHelper();
    }

    @Override
    public void hideLoading() {
        onRequestFinished();
    }

    /**
     * Only a non-null response whose result equals "0" sets the key; any other response leaves the
     * earlier key in place.
     */
    @Override
    public void setKeyModel(ApiResponse response) {
        if (response != null && TextUtils.equals(response.getResult(), "0")) {
            recommendKey = response.getData();
        }
    }

    /**
     * Dispatches directly, without repeating canShare or the statistic.
     */
    @Override
    public void onShareTypeSelected(int shareType) {
        dispatchShare(shareType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareDispatcher != null) {
            shareDispatcher.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every close, including those from doShare and onEventMainThread, drops the exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sharePresenter != null) {
            sharePresenter.clearListener();
        }
        if (shareDispatcher != null) {
            shareDispatcher.release();
        }
        EventBusHelper.unregister(this);
    }
}
