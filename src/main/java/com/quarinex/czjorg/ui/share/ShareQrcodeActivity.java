/*
 * Builds a share card from the param, with a bracketed title, a product image, optional
 * recommendation text and a QR code of the link. The user can save the card to the gallery or send
 * it as an image through types 5 and 6. Param parsing, the dispatcher factory and event handling
 * come from the parents, while layout, button binding, window layout and click handling are
 * replaced, so the parent's channel buttons are not wired. The card view is drawn into shareBitmap
 * on the first save or share and reused until an edited recommendation from
 * ShareRecommendEditActivity drops it.
 */
package com.quarinex.czjorg.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.BitmapUtils;
import app.util2.DensityUtil;
import app.util2.ImageLoaderUtil;
import app.util2.ScreenUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quarinex.component.share.ShareParam;
import com.quarinex.czjorg.R;

import java.util.Hashtable;

public class ShareQrcodeActivity extends ShareActivity {
    /**
     * Copied from the param once super.initShareParam has built it.
     */
    private String shareTitle;
    private String shareContent;
    private String shareLink;
    private String shareIcon;

    private TextView titleView;
    private ImageView picView;
    private ImageView qrCodeView;
    private TextView titleHintView;
    private ImageView logoView;

    private View weichatFriendView;
    private View weichatCircleView;
    private View savePicView;
    private TextView recommendContentView;
    /**
     * Decides whether weichatFriendView and weichatCircleView are shown and clickable.
     */
    private boolean showWechat;
    private boolean showQrcodeContent;
    /**
     * Recommendation text on the card; replaced by the text returned from
     * ShareRecommendEditActivity.
     */
    private String promotion;
    /**
     * Cached drawing of the card; null or recycled means it must be captured again.
     */
    private Bitmap shareBitmap;

    /**
     * The context must be an Activity for the cast below; a null bundle makes the screen finish
     * itself in initShareParam.
     */
    public static void startQrcodeShare(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ShareQrcodeActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.share_qr_code;
    }

    @Override
    protected void initShareParam() {
        // Must run first, since it creates the ShareParam that getShareParam returns here.
        super.initShareParam();
        ShareParam shareParam = getShareParam();
        shareTitle = shareParam.getTitle();
        shareContent = shareParam.getContent();
        shareLink = shareParam.getLink();
        shareIcon = shareParam.getIcon();
        showWechat = shareParam.isShowWechat();
        showQrcodeContent = shareParam.isShowQrcodeContent();
        promotion = shareParam.getPromotion();
    }

    @Override
    protected void bindShareViews() {
        weichatFriendView = findViewById(R.id.weichat_friend);
        weichatCircleView = findViewById(R.id.weichat_circle);
        savePicView = findViewById(R.id.save_pic);
        recommendContentView = (TextView) findViewById(R.id.recommend_content);
        TextView editRecommendView = (TextView) findViewById(R.id.edit_recommend);

        //保存图片到相册
        savePicView.setOnClickListener(this);
        //关闭分享界面
        findViewById(R.id.close).setOnClickListener(this);
        editRecommendView.setOnClickListener(this);
        //格式化规范标题
        String title = !shareTitle.startsWith("【") ? "【" + shareTitle + "】" : shareTitle;
        //分享渠道判断
        if (!showWechat) {
            weichatFriendView.setVisibility(View.GONE);
            weichatCircleView.setVisibility(View.GONE);
        } else {
            weichatFriendView.setVisibility(View.VISIBLE);
            weichatCircleView.setVisibility(View.VISIBLE);
            weichatFriendView.setOnClickListener(this);
            weichatCircleView.setOnClickListener(this);
        }
        //推荐内容
        if (!TextUtils.isEmpty(promotion)) {
            recommendContentView.setVisibility(View.VISIBLE);
            recommendContentView.setText(promotion);
        } else {
            recommendContentView.setVisibility(View.GONE);
        }
        //编辑推荐
        if (showQrcodeContent) {
            editRecommendView.setVisibility(View.VISIBLE);
        } else {
            editRecommendView.setVisibility(View.GONE);
        }

        // qrWidth is the screen width less 50dp, and the picture below is a square 50dp smaller
        // still. Example at 3 px per dp on a 1080 px screen: qrWidth 930, picture 780 by 780.
        qrWidth = ScreenUtil.getScreenWidth() - DensityUtil.dip2px(getApplicationContext(), 50.0F);
        titleView = (TextView) findViewById(R.id.p_title);
        picView = (ImageView) findViewById(R.id.pic_p);
        qrCodeView = (ImageView) findViewById(R.id.two_dim_code_img);
        // The QR code is requested at 85dp square, which is 255 px at 3 px per dp.
        qrSizeHeight = DensityUtil.dip2px(getApplicationContext(), 85.0F);
        //动态设置商品图片大小
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) picView.getLayoutParams();
        layoutParams.width = qrWidth - DensityUtil.dip2px(this, 50.0F);
        layoutParams.height = qrWidth - DensityUtil.dip2px(this, 50.0F);
        titleView.setText(title);
        ImageLoaderUtil.displayImage(picView, getIconUrl(), ImageLoaderUtil.buildOptions(R.drawable.transparent, null,
                Bitmap.Config.ARGB_8888));
        //设置二维码缩放大小
        qrSizeWidth = qrSizeHeight;
        // qrSizeWidth and qrSizeHeight must be set before this call, because encode reads them as
        // the requested size.
        generateQrcode(shareLink);
    }

    @Override
    public void onClick(View v) {

        // Only these five ids are handled here.
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.edit_recommend:
                ShareRecommendEditActivity.launch(this, promotion);
                break;
            case R.id.save_pic://保存图片到相册
                // Each action captures first, so the saved or sent image matches the card as
                // currently shown.
                captureShareBitmap();
                BitmapUtils.saveBitmapToGallery(this, shareBitmap);
                break;
            case R.id.weichat_circle://分享到微信朋友圈
                captureShareBitmap();
                shareToWechatCircle();
                break;
            case R.id.weichat_friend://发送给微信好友
                captureShareBitmap();
                shareToWechatFriend();
                break;
        }
    }

    /**
     * 截取分享内容图片
     */
    private void captureShareBitmap() {
        // Reuses the cached bitmap; after recycleShareBitmap clears it, the next action redraws
        // the card.
        if (shareBitmap == null || shareBitmap.isRecycled()) {
            shareBitmap = captureView(findViewById(R.id.share_content_view));
        }
    }

    /**
     *分享到朋友圈
     */
    private void shareToWechatCircle() {
        // Sent as image only with the card bitmap and the showQrcodeContent flag; doShare with
        // type 6 keeps the screen open until a ShareActivityEvent closes it.
        ShareParam param = prepareShareParam();
        param.setOnlyImage(true);
        param.setBitmap(shareBitmap);
        param.setShowQrcodeContent(showQrcodeContent);
        doShare(6, param);
    }

    /**
     * 发送给微信好友
     */
    private void shareToWechatFriend() {
        // Same as the circle share but with type 5, and showQrcodeContent is not copied.
        ShareParam param = prepareShareParam();
        param.setOnlyImage(true);
        param.setBitmap(shareBitmap);
        doShare(5, param);
    }

    /**
     * qrWidth is set from the screen in bindShareViews; qrSizeWidth and qrSizeHeight start as the
     * requested QR size and are overwritten by generateQrcode with the trimmed size.
     */
    int qrWidth;
    int qrSizeWidth = 0;
    int qrSizeHeight = 0;

    /***
     * 生成二维码
     */
    public void generateQrcode(String url) {
        try {
            // A null or empty link leaves the QR view without a generated image.
            if (url == null || "".equals(url) || url.length() < 1) {
                return;
            }
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //设置二维码空白
            hints.put(EncodeHintType.MARGIN, 0);
            // Margin 0 asks for no quiet zone; trimQrMatrix then cuts any white border still left
            // around the code.
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bitMatrix =
                    qrCodeWriter.encode(url, BarcodeFormat.QR_CODE, qrSizeWidth, qrSizeHeight, hints);
            // After trimming, the size shrinks to the code's own bounds, so the bitmap may be
            // smaller than the 85dp request.
            bitMatrix = ShareQrcodeActivity.trimQrMatrix(bitMatrix);
            qrSizeWidth = bitMatrix.getWidth();
            qrSizeHeight = bitMatrix.getHeight();

            int[] pixels = new int[qrSizeWidth * qrSizeHeight];
            for (int y = 0; y < qrSizeHeight; y++) {
                for (int x = 0; x < qrSizeWidth; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Row-major index: pixel (x, y) sits at y * width + x; set modules become
                        // opaque black, others opaque white.
                        pixels[y * qrSizeWidth + x] = 0xff000000;
                    } else {
                        pixels[y * qrSizeWidth + x] = 0xffffffff;
                    }
                }
            }
            Bitmap qrCodeBitmap =
                    Bitmap.createBitmap(qrSizeWidth, qrSizeHeight, Bitmap.Config.ARGB_4444);
            qrCodeBitmap.setPixels(pixels, 0, qrSizeWidth, 0, 0, qrSizeWidth, qrSizeHeight);
            qrCodeView.setImageBitmap(qrCodeBitmap);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 二维码图片留白裁剪
     *
     * @param original Bit Matrix
     * @return trimmed Bit Matrix
     */
    private static BitMatrix trimQrMatrix(final BitMatrix original) {
        // rect holds left, top, width and height of the set modules; the loop copies that region
        // so that (rect[0], rect[1]) becomes (0, 0).
        int[] rect = original.getEnclosingRectangle();
        int width = rect[2];
        int height = rect[3];
        BitMatrix trimmed = new BitMatrix(width, height);
        trimmed.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (original.get(rect[0] + x, rect[1] + y)) {
                    trimmed.set(x, y);
                }
            }
        }
        return trimmed;
    }


    /**
     * 截屏
     */
    public static Bitmap captureView(View view) {
        // The view must already be laid out, since its current width and height size the bitmap,
        // and a zero size makes createBitmap throw.
        Bitmap bitmap =
                Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_4444);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void setWindowLayout() {
        // Full width only; unlike the parent, gravity is not set to the bottom.
        Window window = getWindow();
        window.getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super passes the result to the ShareManager first; the edit result is applied only for
        // ShareRecommendEditActivity.REQUEST_CODE with data.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ShareRecommendEditActivity.REQUEST_CODE && data != null) {
            String recommendContent = data.getStringExtra("recommend");
            if (TextUtils.isEmpty(recommendContent)) {
                recommendContentView.setVisibility(View.GONE);
            } else {
                recommendContentView.setVisibility(View.VISIBLE);
            }
            // Empty text hides the view but is still stored, so promotion can become empty; the
            // cached card is dropped after this so the next action recaptures it.
            recommendContentView.setText(recommendContent);
            //重置当前的推荐语
            promotion = recommendContent;
            //重置分享内容
            recycleShareBitmap();
        }
    }

    /**
     * 修改推荐语时，界面已经改变，需要重新截图
     */
    private void recycleShareBitmap() {
        // Frees the bitmap memory and clears the field; a bitmap already recycled is left for
        // captureShareBitmap to replace.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

    /**
     * 去掉图片处理参数后生成500x500的图片地址
     */
    private String getIconUrl() {
        String url = shareIcon;

        // A null or empty icon is returned as is. Otherwise everything from ?imageView2 on is cut
        // when that marker is past the start, so pic.jpg?imageView2/2/w/100 becomes pic.jpg before
        // buildThumbUrl asks for 500 by 500.
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?imageView2");
            if (index > 0) {
                url = url.substring(0, index);
            }
            url = ImageLoaderUtil.buildThumbUrl(url, 500, 500, 75);
        }

        return url;
    }


}
