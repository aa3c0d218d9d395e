/*
 * Carries one share request: text, link, icon, link identity, channel flags, event ids and image
 * data, with chainable setters. It travels two ways. toBundle and createFromBundle use the string
 * keys in ShareParamKeys, while writeToParcel and the Parcel constructor use a fixed field order.
 * Several getters fill in defaults, so a value read back can differ from the one stored: link type
 * falls back to "99", link id to the link, and the drawable and default icon to the app proxy.
 * ShareParamBuilder gathers the same fields and passes them to the full constructor.
 */
package com.quarinex.component.share;

import api.AppInternal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.quarinex.component.router.Router;

/**
 * 分享参数
 */
public class ShareParam implements Parcelable, Router.BundleConvertible{

    public interface ShareChannel {
        String valueOne="1";
        String valueTwo="2";
        String valueThree="3";
        String valueFour="4";
    }

    public String title;               //分享标题
    public String content;             //分享描述
    public String link;                //分享跳转连接
    public String icon;                //分享图标
    public String linkType;            //连接类型
    public String linkId;              //连接ID
    public String objectId;            //目标ID
    public int objectType;             //目标类型
    public boolean showWechat;         //是否显示微信分享
    public boolean showQzone;          //是否显示Qzone分享
    public boolean showQrcode;         //是否显示二维码
    /**
     * Stored under the show_recommend key. It starts true in the no-arg constructor and in the
     * builder.
     */
    public boolean showQrcodeContent;  //好友推荐
    /**
     * The share screen copies this into every ShareActivityEvent and ShareResultEvent it posts.
     */
    public int eventId;                //事件ID
    /**
     * Carried only by the Parcel and the builder. ShareParamKeys has no key for it, so after a
     * bundle round trip it is null.
     */
    public String [] eventIds;         //事件Id
    public String secondType;          //二级分类
    public String promotion;
    /**
     * Zero means unset, and getDrawable then asks the app proxy.
     */
    private int drawableRes;           //默认分享图标
    /**
     * Empty means unset, and getDefaulticon then asks the app proxy.
     */
    private String defaultIconUrl;     //默认分享图标Url
    /**
     * Filled by the share screen from a loaded icon, and carried as a Parcelable in both bundle
     * and parcel.
     */
    private Bitmap bitmap;             //图片文件
    private boolean onlyImage;

    /**
     * The WeChat, Qzone and recommend flags start true and showQrcode starts false.
     * createFromBundle overwrites all four with getBoolean, which gives false for a missing key.
     */
    public ShareParam() {
        showWechat = true;
        showQzone = true;
        showQrcodeContent = true;
    }

    /**
     * Assigns all sixteen arguments. drawableRes, defaultIconUrl, bitmap and onlyImage stay at 0,
     * null, null and false.
     */
    public ShareParam(String title, String content, String link, String icon, String linkType, String linkId, String objectId, int objectType, boolean showWechat, boolean showQzone, boolean showQrcode, boolean showQrcodeContent, int eventId, String[] eventIds, String secondType,String promotion) {
        this.showWechat = true;
        this.showQzone = true;
        this.showQrcodeContent = true;
        this.title = title;
        this.content = content;
        this.link = link;
        this.icon = icon;
        this.linkType = linkType;
        this.linkId = linkId;
        this.objectId = objectId;
        this.objectType = objectType;
        this.showWechat = showWechat;
        this.showQzone = showQzone;
        this.showQrcode = showQrcode;
        this.showQrcodeContent = showQrcodeContent;
        this.eventId = eventId;
        this.eventIds = eventIds;
        this.secondType = secondType;
        this.promotion = promotion;
    }

    /**
     * Reads the twenty values in exactly the order writeToParcel writes them. Adding or moving a
     * field means changing both places, or every later read is shifted. Booleans come back from
     * single bytes, where any non-zero byte means true.
     */
    protected ShareParam(Parcel in) {
        this.showWechat = true;
        this.showQzone = true;
        this.showQrcodeContent = true;
        this.title = in.readString();
        this.content = in.readString();
        this.link = in.readString();
        this.icon = in.readString();
        this.linkType = in.readString();
        this.linkId = in.readString();
        this.objectId = in.readString();
        this.objectType = in.readInt();
        this.showWechat = in.readByte() != 0;
        this.showQzone = in.readByte() != 0;
        this.showQrcode = in.readByte() != 0;
        this.showQrcodeContent = in.readByte() != 0;
        this.eventId = in.readInt();
        this.eventIds = in.createStringArray();
        this.secondType = in.readString();
        this.promotion = in.readString();
        this.drawableRes = in.readInt();
        this.defaultIconUrl = in.readString();
        // Bitmap's class loader is supplied so that the Parcelable can be recreated.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.onlyImage = in.readByte() != 0;
    }

    public String getTitle() {
        return title;
    }

    public ShareParam setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ShareParam setContent(String content) {
        this.content = content;
        return this;
    }

    public String getLink() {
        return link;
    }

    public ShareParam setLink(String link) {
        this.link = link;
        return this;
    }

    public String getIcon() {
        return icon;
    }

    public ShareParam setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    public String getLinkType() {
        // A null or empty link type reads as "99". toBundle writes this filled value, so after a
        // bundle round trip the field itself holds "99".
        return TextUtils.isEmpty(linkType) ? "99" : linkType;
    }

    public ShareParam setLinkType(String linkType) {
        this.linkType = linkType;
        return this;
    }

    public String getLinkId() {
        // An empty link id falls back to the link. For example, linkId null and link L gives L,
        // which toBundle then stores under the linkid key.
        return TextUtils.isEmpty(linkId) ? link : linkId;
    }

    public ShareParam setLinkId(String linkId) {
        this.linkId = linkId;
        return this;
    }

    public String getObjectId() {
        return objectId;
    }

    public ShareParam setObjectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public int getObjectType() {
        return objectType;
    }

    public ShareParam setObjectType(int objectType) {
        this.objectType = objectType;
        return this;
    }

    public boolean isShowWechat() {
        return showWechat;
    }

    public ShareParam setShowWechat(boolean showWechat) {
        this.showWechat = showWechat;
        return this;
    }

    public boolean isShowQzone() {
        return showQzone;
    }

    public ShareParam setShowQzone(boolean showQzone) {
        this.showQzone = showQzone;
        return this;
    }

    public boolean isShowQrcode() {
        return showQrcode;
    }

    public ShareParam setShowQrcode(boolean showQrcode) {
        this.showQrcode = showQrcode;
        return this;
    }

    public boolean isShowQrcodeContent() {
        return showQrcodeContent;
    }

    public ShareParam setShowQrcodeContent(boolean showQrcodeContent) {
        this.showQrcodeContent = showQrcodeContent;
        return this;
    }

    public int getEventId() {
        return eventId;
    }

    public ShareParam setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public String[] getEventIds() {
        return eventIds;
    }

    public ShareParam setEventIds(String[] eventIds) {
        this.eventIds = eventIds;
        return this;
    }

    public String getSecondType() {
        return secondType;
    }

    public ShareParam setSecondType(String secondType) {
        this.secondType = secondType;
        return this;
    }

    public String getPromotion() {
        return promotion;
    }

    public ShareParam setPromotion(String promotion) {
        this.promotion = promotion;
        return this;
    }

    public int getDrawable() {
        // A non-zero stored resource wins. Otherwise the app proxy's share drawable is returned,
        // and if that lookup throws, the result is the stored 0.
        if (drawableRes != 0) {
            return drawableRes;
        }
        try {
            return AppInternal.instance.getAppProxy().getShareDrawable();
        } catch (Exception e) {
            return drawableRes;
        }
    }

    public ShareParam setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
        return this;
    }

    public String getDefaulticon() {
        // A non-empty stored URL wins. Otherwise the app proxy's default icon is returned, and if
        // that lookup throws, the stored null or empty value comes back.
        if (!TextUtils.isEmpty(defaultIconUrl)) {
            return defaultIconUrl;
        }
        try {
            return AppInternal.instance.getAppProxy().getDefaultShareIcon();
        } catch (Exception e) {
            return defaultIconUrl;
        }
    }

    public ShareParam setDefaultIconUrl(String defaultIconUrl) {
        this.defaultIconUrl = defaultIconUrl;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns void, unlike the other setters, so it has to come last in any chain of calls.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isLocalImage() {
        // True when the icon URL is null or empty. The share screen then shares without loading
        // anything.
        return TextUtils.isEmpty(icon);
    }

    public boolean isOnlyImage() {
        return onlyImage;
    }

    public void setOnlyImage(boolean onlyImage) {
        this.onlyImage = onlyImage;
    }

    /**
     * The same key strings are used by toBundle and createFromBundle. Changing one changes what
     * both sides read and write, and any bundle built with the old spelling stops matching.
     */
    public interface ShareParamKeys {
        String titleKey = "title";
        String contentKey = "content";
        String linkKey = "link";
        String iconKey = "icon";
        String linkTypeKey = "linktype";
        String linkIdKey = "linkid";
        String objectIdKey = "onjectid";
        String secondTypeKey = "secondtype";
        String promotionKey = "promotion";
        String objectTypeKey = "objecttype";
        String wechatKey = "wechat";
        String qzoneKey = "qzone";
        String qrcodeKey = "qecode";
        String showRecommendKey = "show_recommend";
        String eventIdKey = "eventid";
        String drawableKey = "drawable";
        String defaultIconKey = "defaulticon";
        String onlyImageKey = "only_image";
        String bitmapKey = "bitmap";

    }

    @Override
    public Bundle toBundle() {
        // Values are read through the getters, so link type, link id, default icon and drawable
        // are stored already filled in, and the app proxy is consulted here rather than on the
        // receiving side.
        Bundle extras = new Bundle();
        extras.putString(ShareParamKeys.titleKey, getTitle());
        extras.putString(ShareParamKeys.contentKey, getContent());
        extras.putString(ShareParamKeys.linkKey, getLink());
        extras.putString(ShareParamKeys.iconKey, getIcon());
        extras.putString(ShareParamKeys.linkTypeKey, getLinkType());
        extras.putString(ShareParamKeys.linkIdKey, getLinkId());
        extras.putString(ShareParamKeys.objectIdKey, getObjectId());
        extras.putString(ShareParamKeys.secondTypeKey, getSecondType());
        extras.putString(ShareParamKeys.promotionKey, getPromotion());
        extras.putInt(ShareParamKeys.objectTypeKey, getObjectType());
        extras.putBoolean(ShareParamKeys.wechatKey, isShowWechat());
        extras.putBoolean(ShareParamKeys.qzoneKey, isShowQzone());
        extras.putBoolean(ShareParamKeys.qrcodeKey, isShowQrcode());
        extras.putBoolean(ShareParamKeys.showRecommendKey, isShowQrcodeContent());
        extras.putInt(ShareParamKeys.eventIdKey, getEventId());
        extras.putString(ShareParamKeys.defaultIconKey, getDefaulticon());
        extras.putInt(ShareParamKeys.drawableKey, getDrawable());
        extras.putBoolean(ShareParamKeys.onlyImageKey, isOnlyImage());
        // Stored as a Parcelable, which may be null.
        extras.putParcelable(ShareParamKeys.bitmapKey, getBitmap());
        return extras;
    }

    @Override
    public ShareParam fromBundle(Bundle bundle) {
        // Returns a new object built from the bundle and ignores this object's fields.
        return createFromBundle(bundle);
    }

    /**
     * The extras must be non-null, which KidShareActivity checks first. Missing strings read as
     * null, ints as 0 and booleans as false. For example, a bundle holding only a title yields
     * false WeChat, Qzone and recommend flags, not the constructor's true.
     */
    public ShareParam createFromBundle(Bundle extras) {
        ShareParam param = new ShareParam();
        param.setTitle(extras.getString(ShareParamKeys.titleKey));
        param.setContent(extras.getString(ShareParamKeys.contentKey));
        param.setLink(extras.getString(ShareParamKeys.linkKey));
        param.setIcon(extras.getString(ShareParamKeys.iconKey));
        param.setLinkType(extras.getString(ShareParamKeys.linkTypeKey));
        param.setLinkId(extras.getString(ShareParamKeys.linkIdKey));
        param.setObjectId(extras.getString(ShareParamKeys.objectIdKey));
        param.setSecondType(extras.getString(ShareParamKeys.secondTypeKey));
        param.setPromotion(extras.getString(ShareParamKeys.promotionKey));
        param.setObjectType(extras.getInt(ShareParamKeys.objectTypeKey));
        param.setShowWechat(extras.getBoolean(ShareParamKeys.wechatKey));
        param.setShowQzone(extras.getBoolean(ShareParamKeys.qzoneKey));
        param.setShowQrcode(extras.getBoolean(ShareParamKeys.qrcodeKey));
        param.setShowQrcodeContent(extras.getBoolean(ShareParamKeys.showRecommendKey));
        param.setEventId(extras.getInt(ShareParamKeys.eventIdKey));
        param.setDefaultIconUrl(extras.getString(ShareParamKeys.defaultIconKey));
        param.setDrawableRes(extras.getInt(ShareParamKeys.drawableKey));
        param.setOnlyImage(extras.getBoolean(ShareParamKeys.onlyImageKey));
        param.setBitmap((Bitmap) extras.getParcelable(ShareParamKeys.bitmapKey));
        return param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field by field.
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.link);
        dest.writeString(this.icon);
        dest.writeString(this.linkType);
        dest.writeString(this.linkId);
        dest.writeString(this.objectId);
        dest.writeInt(this.objectType);
        // Each boolean is written as one byte, 1 or 0.
        dest.writeByte(this.showWechat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showQzone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showQrcode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showQrcodeContent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.eventId);
        dest.writeStringArray(this.eventIds);
        dest.writeString(this.secondType);
        dest.writeString(this.promotion);
        dest.writeInt(this.drawableRes);
        dest.writeString(this.defaultIconUrl);
        // The flags are passed on so that the bitmap is written under the same rules as this
        // object.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeByte(this.onlyImage ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcelable requires this creator, which rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<ShareParam> CREATOR = new Parcelable.Creator<ShareParam>() {
        @Override
        public ShareParam createFromParcel(Parcel source) {
            return new ShareParam(source);
        }

        @Override
        public ShareParam[] newArray(int size) {
            return new ShareParam[size];
        }
    };


    /**
     * Holds the same twenty values as ShareParam. The WeChat, Qzone and recommend flags start
     * true, matching the no-arg constructor.
     */
    public static class ShareParamBuilder {
        private String title;
        private String content;
        private String link;
        private String icon;
        private String linkType;
        private String linkId;
        private String objectId;
        private int objectType;
        private boolean showWechat = true;
        private boolean showQzone = true;
        private boolean showQrcode;
        public boolean showQrcodeContent = true;
        private int eventId;
        private String[] eventIds;
        private String secondType;
        private String promotion;
        private int drawableRes;
        private String defaultIconUrl;
        private Bitmap bitmap;
        private boolean onlyImage;

        public ShareParamBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareParamBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public ShareParamBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareParamBuilder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public ShareParamBuilder setLinkType(String linkType) {
            this.linkType = linkType;
            return this;
        }

        public ShareParamBuilder setLinkId(String linkId) {
            this.linkId = linkId;
            return this;
        }

        public ShareParamBuilder setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public ShareParamBuilder setSecondType(String secondType) {
            this.secondType = secondType;
            return this;
        }

        public ShareParamBuilder setPromotion(String promotion) {
            this.promotion = promotion;
            return this;
        }

        public ShareParamBuilder setObjectType(int objectType) {
            this.objectType = objectType;
            return this;
        }

        public ShareParamBuilder setShowWechat(boolean showWechat) {
            this.showWechat = showWechat;
            return this;
        }

        public ShareParamBuilder setShowQzone(boolean showQzone) {
            this.showQzone = showQzone;
            return this;
        }

        public ShareParamBuilder setShowQrcode(boolean showQrcode) {
            this.showQrcode = showQrcode;
            return this;
        }

        public ShareParamBuilder setShowQrcodeContent(boolean showRecommend) {
            this.showQrcodeContent = showRecommend;
            return this;
        }

        public ShareParamBuilder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public ShareParamBuilder setEventIds(String[] eventIds) {
            this.eventIds = eventIds;
            return this;
        }

        /**
         * Returns the raw value with no app-proxy fallback, unlike ShareParam.getDrawable, so 0
         * here means unset.
         */
        public int getDrawable() {
            return drawableRes;
        }

        public ShareParamBuilder setDrawableRes(int drawableRes) {
            this.drawableRes = drawableRes;
            return this;
        }

        /**
         * Returns the stored URL as it is, without the app-proxy lookup that
         * ShareParam.getDefaulticon does.
         */
        public String getDefaulticon() {
            return defaultIconUrl;
        }

        public ShareParamBuilder setDefaultIconUrl(String defaultIconUrl) {
            this.defaultIconUrl = defaultIconUrl;
            return this;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public ShareParamBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public boolean isOnlyImage() {
            return onlyImage;
        }

        public ShareParamBuilder setOnlyImage(boolean onlyImage) {
            this.onlyImage = onlyImage;
            return this;
        }

        /**
         * Passes the sixteen constructor fields, then the four that the constructor leaves at zero.
         */
        public ShareParam build() {
            ShareParam param = new ShareParam(title, content, link, icon, linkType, linkId,
                    objectId, objectType, showWechat, showQzone, showQrcode, showQrcodeContent, eventId, eventIds,secondType,promotion);
            // setBitmap returns void, so it closes the chain and setOnlyImage needs its own
            // statement.
            param.setDrawableRes(drawableRes).setDefaultIconUrl(defaultIconUrl).setBitmap(bitmap);
            param.setOnlyImage(onlyImage);
            return param;
        }
    }
}
