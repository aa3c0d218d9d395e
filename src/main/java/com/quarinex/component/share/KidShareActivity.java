/*
 * Shows a bottom-anchored picker of share channels for the ShareParam in the intent extras, and
 * starts the share for the channel that is tapped. onCreate runs initData, which builds the
 * parameters, the reporter, the channel list and the result listener and registers on the event
 * bus. Then initShareViews fills the slots and prepareShare reports channel 0. A tap goes either
 * to the reporter, while no recommend key is held, or through dispatchShare, buildShareParam and
 * shareTo. Outcomes return as ShareActivityEvents, which onEventMainThread turns into a toast, a
 * ShareResultEvent and a close.
 */
package com.quarinex.component.share;

import api.AppInternal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.CommonUtils;
import app.model.session.ApiResponse;
import com.quarinex.component.base.KidBaseActivity;
import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.component.eventbus.ShareActivityEvent;
import com.quarinex.component.eventbus.ShareResultEvent;
import com.quarinex.component.statistic.StatisticTracker;
import image.ImageHelper;
import image.SimpleImageLoadListener;
import com.quarinex.czjorg.R;
import url.UrlConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用分享界面
 *
 */
public class KidShareActivity extends KidBaseActivity implements View.OnClickListener, ShareCallback {

    /**
     * Used as both width and height when the remote icon is loaded in shareWithImage.
     */
    private final static int IMAGE_SIZE = 150;

    /**
     * Built once from the extras in initData. buildShareParam writes the filled title, content and
     * link back into this same object.
     */
    private ShareParam shareParam; //分享参数
    /**
     * Channel ids in display order, where index i goes to slot i. It stays null when the extras
     * are missing, and initShareViews checks for that.
     */
    private List<Integer> shareTypes; // 显示的分享方式

    /**
     * Comes from createShareManager, so a subclass can supply its own. It answers canShare, runs
     * each share, receives activity results and is released in onDestroy.
     */
    private ShareManager shareHandler; // 分享处理器，可替换
    private ShareHandlerFactory.ShareEventListener shareListener; //分享回调事件

    private ShareReporter shareReporter = null;

    /**
     * Null until setKeyModel receives a result of "0". While it is empty, taps go to the reporter
     * instead of dispatchShare. Once it is set, it is appended to the shared link.
     */
    private String recommendKey;

    /**
     * The context must be an Activity, because the cast runs after startActivity and throws
     * ClassCastException otherwise. The zero transitions here and in finish open and close the
     * screen without animation.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, KidShareActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * The layout must be set before setupWindow and the slot lookups. initData must run before
     * initShareViews because the slots are built from shareTypes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // 设置窗口宽度和位置
        setupWindow();
        // 初始化数据
        initData();
        // 初始化分享选项
        initShareViews();
        // 准备分享
        prepareShare();
    }

    protected void initData() {
        Bundle extras = getIntent().getExtras();
        // Without extras the screen closes at once. The fields stay null, so the later onCreate
        // steps return early or do nothing.
        if (extras == null) {
            finish();
            return;
        }
        shareHandler = createShareManager();
        shareReporter = new ShareReporter();
        shareReporter.setListener(this);

        // Boolean keys that are missing read as false, so a bundle without the wechat key hides
        // both WeChat entries.
        shareParam = new ShareParam().createFromBundle(extras);
        shareTypes = new ArrayList<>();
        // Weibo, QQ zone, QQ and copy link are always added. With WeChat shown, no QR code and no
        // subclass additions, the list is 7, 5, 6, 4, 3, 8.
        shareTypes.add(7); // 新浪微博
        if (shareParam.isShowWechat()) {
            shareTypes.add(5); // 微信
            shareTypes.add(6); // 微信朋友圈
        }
        shareTypes.add(4); // QQ空间
        shareTypes.add(3); // QQ
        // Subclass hook. Whatever it adds lands after QQ and before the QR code and copy-link
        // entries.
        addShareTypes(shareTypes, shareParam);
        if (shareParam.isShowQrcode()) {
            shareTypes.add(2); // 二维码
        }
        shareTypes.add(8); // 复制链接
        // 创建分享回调
        createShareListener();
        EventBusHelper.register(this);
    }

    protected void addShareTypes(List<Integer> shareTypes, ShareParam param) {
    }

    protected ShareManager createShareManager() {
        return new ShareManager();
    }

    protected void initShareViews() {
        if (shareTypes == null) {
            // 参数缺失时initData已结束界面
            return;
        }
        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.ll_share_layout);
        TextView[] items = new TextView[]{
                (TextView) findViewById(R.id.tv_share_one),
                (TextView) findViewById(R.id.tv_share_two),
                (TextView) findViewById(R.id.tv_share_three),
                (TextView) findViewById(R.id.tv_share_four),
                (TextView) findViewById(R.id.tv_share_five),
                (TextView) findViewById(R.id.tv_share_six),
                (TextView) findViewById(R.id.tv_share_seven),
                (TextView) findViewById(R.id.tv_share_eight),
        };
        int length = shareTypes.size();
        for (int i = 0; i < length; i++) {
            int type = shareTypes.get(i);
            // The tag holds the channel id that onClick reads back. Slots past the list size get
            // neither a listener nor a tag.
            items[i].setOnClickListener(this);
            items[i].setTag(type);
            switch (type) {
                case 1: // 论坛
                    items[i].setText(R.string.base_share_bbs);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_bbs, 0, 0);
                    break;
                case 2: // 二维码
                    items[i].setText(R.string.base_share_two_dimensional_code);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_qrcode, 0, 0);
                    break;
                case 3: // QQ
                    items[i].setText(R.string.base_share_qq);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_qq, 0, 0);
                    break;
                case 4: // QQ空间
                    items[i].setText(R.string.base_share_qzone);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_qzone, 0, 0);
                    break;
                case 5: // 微信
                    items[i].setText(R.string.base_share_weichat);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_wechat, 0, 0);
                    break;
                case 6: // 微信朋友圈
                    items[i].setText(R.string.base_share_weichat_circle);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_wechatfriends, 0, 0);
                    break;
                case 7: // 新浪微博
                    items[i].setText(R.string.base_share_sina);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_sinaweibo, 0, 0);
                    break;
                case 8: // 复制链接
                    items[i].setText(R.string.base_share_copy_url);
                    items[i].setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_share_copyurl, 0, 0);
                    break;
                default:
                    break;
            }
        }
        // The extra row is shown only for more than four channels. With WeChat hidden and no QR
        // code the list is 7, 4, 3, 8, so the row is gone.
        shareLayout.setVisibility(length > 4 ? View.VISIBLE : View.GONE);

        findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    /**
     * 准备分享
     */
    private void prepareShare() {
        // Before any tap, the reporter is called with channel 0 and reportImmediate false.
        shareDefault();
    }


    /**
     * 作为默认行为，子类可以覆盖
     */
    protected void shareDefault() {
        reportShare(0, false);
    }

    /**
     * Does nothing when the extras were missing. getLinkType gives "99" when the link type is
     * empty, and getLinkId falls back to the link.
     */
    private void reportShare(int channelId, boolean reportImmediate) {
        if (shareReporter != null) {
            shareReporter.reportShare(
                    channelId,
                    shareParam.getTitle(),
                    shareParam.getLinkType(),
                    shareParam.getLinkId(),
                    shareParam.getSecondType(),
                    reportImmediate);
        }
    }

    private void createShareListener() {
        // Each callback posts a ShareActivityEvent with the eventId. This activity is registered
        // on the bus, so it receives its own event in onEventMainThread.
        shareListener = new ShareHandlerFactory.ShareEventListener() {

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
        int id = v.getId();

        // Any of the eight slot ids counts as a channel tap. The tag, not the id, decides which
        // channel it is.
        if (id == R.id.tv_share_one
                || id == R.id.tv_share_one
                || id == R.id.tv_share_two
                || id == R.id.tv_share_three
                || id == R.id.tv_share_four
                || id == R.id.tv_share_five
                || id == R.id.tv_share_six
                || id == R.id.tv_share_seven
                || id == R.id.tv_share_eight
                ) {
            Object type = v.getTag();
            if (type != null) {
                handleShareClick(Integer.parseInt(String.valueOf(type)));
            }
        } else if (id == R.id.tv_share_cancel) {
            finish();
        }
    }

    /**
     * A channel rejected by canShare gets no statistics and no share. Otherwise the statistics
     * event is sent first.
     */
    protected void handleShareClick(int shareType) {
        if (canShare(shareType)) {
            reportShareStat(shareType);
            if (TextUtils.isEmpty(recommendKey)) {
                // With no key yet, the reporter gets the channel with reportImmediate true and no
                // share starts here. dispatchShare runs later from onShareTypeSelected.
                reportShare(shareType, true);
            } else {
                dispatchShare(shareType);
            }
        }
    }

    protected boolean canShare(int shareType) {
        return shareHandler.isShareAllowed(this, shareType);
    }

    private void reportShareStat(int shareType) {
        // Copy link (8) and unknown ids leave code null, so nothing is tracked for them.
        String code = null;
        switch (shareType) {
            case 5: // 微信
                code = "20211";
                break;
            case 6: // 微信朋友圈
                code = "20212";
                break;
            case 7: // 新浪微博
                code = "20210";
                break;
            case 4: // QQ空间
                code = "20213";
                break;
            case 3: // QQ
                code = "20214";
                break;
            case 2: // 二维码
                code = "20216";
                break;
            case 1: // 论坛
                code = "20215";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(code)) {
            StatisticTracker.trackEventWithData("001", code);
        }
    }

    /**
     * Channels 1, 2, 3, 4 and 8 share at once. Channels 7, 5 and 6 first try to load the icon
     * bitmap. Other ids do nothing, although buildShareParam has already changed shareParam.
     */
    private void dispatchShare(int shareType) {
        ShareParam param = buildShareParam();
        switch (shareType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 8:
                shareTo(shareType, param);
                break;
            case 7:
            case 5:
            case 6:
                shareWithImage(shareType, param);
                break;
            default:
                break;
        }
    }

    /**
     * Changes shareParam itself, not a copy. For example, an empty title becomes the no-title
     * string, and with key K the link gets hserecomkey=K appended.
     */
    protected ShareParam buildShareParam() {
        ShareParam param = shareParam;
        String title = TextUtils.isEmpty(shareParam.getTitle()) ? getString(R.string.base_share_no_title) : shareParam.getTitle();
        String content = TextUtils.isEmpty(shareParam.getContent()) ? getString(R.string.base_share_no_desc) : shareParam.getContent();
        String link;
        if (TextUtils.isEmpty(recommendKey)) {
            link = shareParam.getLink();
        } else {
            link = CommonUtils.appendQueryParam(shareParam.getLink(), "hserecomkey", recommendKey);
        }
        // 转换链接
        try {
            // The link is encoded and decoded again by UrlConverter. If the lookup or either call
            // throws, the link from the step above is kept.
            UrlConverter urlConverter = AppInternal.instance.getUrlConverter();
            link = urlConverter.decode(urlConverter.encode(link));
        } catch (Exception e) {
        }
        param.setTitle(title);
        param.setContent(content);
        param.setLink(link);
        return param;
    }

    private void shareWithImage(final int shareType, final ShareParam param) {
        // isLocalImage is true when the icon is null or empty, so there is nothing to fetch and
        // the share goes ahead directly.
        if (param.isLocalImage()) {
            shareTo(shareType, param);
        } else {
            ImageHelper.loadImage(param.getIcon(), IMAGE_SIZE, IMAGE_SIZE, new SimpleImageLoadListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    // Calls resumeHelper, as showLoading does. Both end callbacks call
                    // onRequestFinished, as hideLoading does, before sharing.
                    resumeHelper();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    onRequestFinished();
                    param.setBitmap(bitmap);
                    shareTo(shareType, param);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view) {
                    onRequestFinished();
                    // A failed load still shares, with whatever bitmap the parameters already
                    // held.
                    shareTo(shareType, param);
                }
            });
        }
    }

    /**
     * 分享到第三方平台
     */
    protected void shareTo(int shareType, ShareParam param) {
        shareHandler.share(this, shareType, param, shareListener);
        // Forum, QR code and copy link close the screen right away. Other channels stay open until
        // a ShareActivityEvent arrives.
        if (shareType == 1 || shareType == 2 || shareType == 8) {
            // 不需要回调接口
            finish();
        }
    }

    /**
     * Handles any ShareActivityEvent while registered, and the eventId is not compared. Success
     * and failure each show a toast and post a ShareResultEvent. Cancel does neither. Every event
     * closes the screen.
     */
    public void onEventMainThread(ShareActivityEvent event) {
        if (event.isSuccess()) {
            //分享成功
            Toast.makeText(this, R.string.base_share_success, Toast.LENGTH_LONG).show();
            EventBusHelper.post(new ShareResultEvent(shareParam.getEventId(), true));
        } else if (event.isFail()) {
            Toast.makeText(this, R.string.base_share_fail, Toast.LENGTH_LONG).show();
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

    protected void setupWindow() {
        getWindow().getAttributes().gravity = Gravity.BOTTOM;
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showLoading() {
        resumeHelper();
    }

    @Override
    public void hideLoading() {
        onRequestFinished();
    }

    @Override
    public void setKeyModel(ApiResponse model) {
        // Only a non-null response with result "0" stores its data as the key. Any other response
        // leaves the key unchanged.
        if (model != null && TextUtils.equals(model.getResult(), "0")) {
            recommendKey = model.getData();
        }
    }

    @Override
    public void onShareTypeSelected(int shareType) {
        // Starts the share without repeating canShare or the statistics step.
        dispatchShare(shareType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHandler != null) {
            shareHandler.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unhooks the reporter, releases the share manager and unregisters from the bus. The null
        // checks cover the early exit when the extras are missing.
        if (shareReporter != null) {
            shareReporter.clearListener();
        }
        if (shareHandler != null) {
            shareHandler.release();
        }
        EventBusHelper.unregister(this);
    }
}
