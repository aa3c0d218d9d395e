/*
 * Offers static entry points that pack title, content, link, image, link ids and flags into a
 * ShareParam and open the share screen through the app router under "kwsharing", plus a variant of
 * KidShareActivity. The variant plugs in a ShareHandlerFactory that maps each channel type to its
 * dispatcher class, skips the opening reporter request, and prepares the param without the
 * recommend key. The startShare overloads differ only in defaults: showWechat is true, showQrcode
 * is false unless passed, eventId is 0, and other values not passed are null.
 */
package com.quarinex.czjorg.ui.share;

import api.AppInternal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinex.component.share.ShareHandlerFactory;
import com.quarinex.component.share.ShareManager;
import com.quarinex.component.share.ShareParam;
import com.quarinex.component.share.impl.CopyLinkImpl;
import com.quarinex.component.share.impl.QqShareImpl;
import com.quarinex.component.share.impl.QzoneShareImpl;
import com.quarinex.component.share.impl.ShareSinaImpl;
import com.quarinex.component.share.impl.WechatShareImpl;
import com.quarinex.component.share.impl.WechatTimelineImpl;
import com.quarinex.czjorg.R;
import ui.share.ShareHandler;
import url.UrlConverter;

public class ShareActivity extends KidShareActivity {


    public static void startShare(Activity context, String title, String content, String link, String imgUrls) {
        startShare(context, title, content, link, imgUrls, null);
    }

    public static void startShare(Activity context, String title, String content, String link, String imgUrls, String[] eventIds) {
        startShare(context, title, content, link, imgUrls, null, null, eventIds);
    }

    public static void startShare(Activity context, String title, String content, String link, String imgUrls, String linkType, String linkId, String[] eventIds) {
        startShareWithOptions(context, title, content, link, imgUrls, linkType, linkId, eventIds, true, false, 0);
    }

    public static void startShare(Activity context, String title, String content, String link, String imgUrls, String linkType, String linkId, String[] eventIds, boolean showQrcode) {
        startShareWithOptions(context, title, content, link, imgUrls, linkType, linkId, eventIds, true, showQrcode, 0);
    }

    public static void startShare(Activity context, String img, int eventId) {
        startShare(context, null, null, null, img, eventId);
    }

    public static void startShare(Activity context, String title, String content, String link, String img, int eventId) {
        startShare(context, title, content, link, img, null, eventId);
    }

    public static void startShare(Activity context, String title, String content, String link, String img, String[] eventIds, int eventId) {
        startShare(context, title, content, link, img, null, null, eventIds, eventId);
    }

    public static void startShare(Activity context, String title, String content, String link, String imgUrls, String linkType, String linkId, String[] eventIds, int eventId) {
        startShareWithOptions(context, title, content, link, imgUrls, linkType, linkId, eventIds, true, false, eventId);
    }

    /**
     * @param context   上下文
     * @param title     标题
     * @param content   描述
     * @param link      分享链接
     * @param imgUrls   分享的图片地址
     * @param linkType  关联类型
     * @param linkId    关联类型id
     * @param eventIds  埋点数组
     * @param showWechat 是否展示微信
     */
    public static void startShareWithOptions(Activity context, String title, String content, String link, String imgUrls, String linkType, String linkId, String[] eventIds, boolean showWechat, boolean showQrcode, int eventId) {
        // showQrcode and eventId, not listed above, make KidShareActivity offer type 2 (unless
        // only types 5 and 6 are allowed) and tag every ShareActivityEvent and ShareResultEvent of
        // this share.
        ShareParam shareParam = new ShareParam();
        shareParam.title = title;
        shareParam.content = content;
        shareParam.link = link;
        shareParam.icon = imgUrls;
        shareParam.linkType = linkType;
        shareParam.linkId = linkId;
        shareParam.eventIds = eventIds;
        shareParam.showWechat = showWechat;
        shareParam.showQrcode = showQrcode;
        shareParam.eventId = eventId;
        openShareRouter(context, shareParam);
    }

    public static void openShareRouter(Activity context, ShareParam shareParam) {
        // The route gets the param as a bundle and picks the screen; the transition is then
        // cleared on the calling activity.
        AppInternal.instance.getRouter().route(context, "kwsharing", shareParam.toBundle());
        context.overridePendingTransition(0, 0);
    }


    /**
     * A null bundle is accepted here, but the launched activity then has no extras and finishes
     * itself in initShareParam.
     */
    public static void startShareActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareActivity.class);
        if(bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected ShareManager createShareManager() {
        return new ShareManager(new ShareHandlerFactory() {
            @Override
            public ShareDispatcher createDispatcher(Context context, int channelType) {
                // Types outside 2 to 8, including 1, yield a null dispatcher.
                ShareDispatcher dispatcher = null;
                switch (channelType) {
                    case 2://二维码分享
                        dispatcher = new ShareHandler(context);
                        break;
                    case 3://QQ好友分享
                        dispatcher = new QqShareImpl(context);
                        break;
                    case 4://QQ空间分享
                        dispatcher = new QzoneShareImpl(context);
                        break;
                    case 5://微信好友分享
                        dispatcher = new WechatShareImpl(context);
                        break;
                    case 6://微信朋友圈分享
                        dispatcher = new WechatTimelineImpl(context);
                        break;
                    case 7://新浪微博
                        dispatcher = new ShareSinaImpl(context);
                        break;
                    case 8://复制链接分享
                        dispatcher = new CopyLinkImpl(context);
                        break;
                }
                return dispatcher;
            }
        });
    }

    /**
     * Left empty so no channel-0 report is made when the screen opens; recommendKey is then set
     * only if a report made at click time answers through setKeyModel.
     */
    @Override
    protected void requestShareData() {
    }

    @Override
    protected ShareParam prepareShareParam() {
        // Same title and content fallbacks and link conversion as the parent, but the link never
        // gets hserecomkey; the stored param is changed in place and returned.
        ShareParam param = getShareParam();

        String title = TextUtils.isEmpty(getShareParam().getTitle()) ? getString(R.string.base_share_no_title) : getShareParam().getTitle();
        //内容不能为空
        String content =
                TextUtils.isEmpty(getShareParam().getContent()) ? getString(R.string.base_share_no_desc) : getShareParam().getContent();
        String link = getShareParam().getLink();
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
}
