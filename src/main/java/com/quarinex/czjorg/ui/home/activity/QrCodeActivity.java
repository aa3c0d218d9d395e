/*
 * Shows the logged-in user's organization card with a QR code built from the account's qrcode_url.
 * initView2 requests storage permission, styles the dark title bar and fills the icon and texts
 * from UserInfo. It sizes the image to the screen width minus 80dp, then builds the bitmap on a
 * new thread and posts it to the view, hiding the progress bar. The title bar's right icon and a
 * long press on the image both open a CustomDialog over menuItems, and onSelected either saves
 * qrBitmap or opens the QR URL. Without a login it only calls onRequestResult with -1.
 */
package com.quarinex.czjorg.ui.home.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;
import account.UserInfo;
import com.quarinex.czjorg.app.AppServices;
import app.util2.BitmapUtils;
import app.util2.DensityUtil;
import app.util2.ImageLoaderUtil;
import app.util2.ScreenUtil;
import util.StatusBarUtil;
import url.UrlInterceptor;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.ui.dialog.CustomDialog;
import com.quarinex.czjorg.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

public class QrCodeActivity extends BaseActivity implements CustomDialog.OnItemSelectedListener {

    private TitleBarLayout titleBar;
    private ImageView iconView;
    private TextView titleView;
    private TextView categoryView;
    private TextView messageView;
    private ImageView qrImageView;
    /**
     * Written by the generator thread and null until generation finishes, which is why onSelected
     * checks it before saving.
     */
    private Bitmap qrBitmap;

    /**
     * Order matters: onSelected matches the chosen text against index 0 to save the bitmap and
     * index 1 to open the QR URL, so reordering or renaming entries changes which action runs.
     */
    private List<String> menuItems = new ArrayList<String>() {
        {
            add("保存图片");
            add("识别图中的二维码");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.qrcode_layout;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Storage permission is requested here, before the menu offers saving the bitmap to the
        // gallery.
        checkPermissions(writeStoragePermissions);
        titleBar = findViewById(R.id.title_bar);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        categoryView = findViewById(R.id.category);
        messageView = findViewById(R.id.message);
        qrImageView = findViewById(R.id.qr_img);
        if (AccountManager.getInstance().isLogin()) {
            final UserInfo account = AccountManager.getInstance().getAccount();
            titleBar.setTitle(this, account.getOrg_name());
            titleBar.setRightIconAction(new TitleBarLayout.RightIconAction(R.drawable.ewm_more) {
                @Override
                public void onClick(View v) {
                    CustomDialog.createWithData(menuItems, QrCodeActivity.this).show(getSupportFragmentManager(), "");
                }
            });
            titleBar.setTitleColor(getResources().getColor(R.color.white));
            titleBar.setLeftImageResource(R.drawable.icon_default_white_back);
            // The status bar is colored directly here, matching the title bar background, since
            // isStatusBarEnabled returns false.
            StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color._242629));
            titleBar.setLayoutBackgroundColor(getResources().getColor(R.color._242629));
            titleBar.setDividerHeight(0);
            ImageLoaderUtil.load(iconView, account.getOrg_icon(), ImageLoaderUtil.DEFAULT_PLACEHOLDER);
            titleView.setText(account.getOrg_name());
            categoryView.setText(account.getCategory());
            messageView.setText(account.getWeixin());
            messageView.setText(getString(R.string.qr_message, account.getOrg_name()));
            // For example, on a 1080 px wide screen where 80dp converts to 240 px, the result is
            // 840. The view and the bitmap both get that square size, so the code fills the view
            // at its native size.
            final int qrSize = ScreenUtil.getScreenWidth() - DensityUtil.dp2px(context, 80F);
            qrImageView.getLayoutParams().width = qrSize;
            qrImageView.getLayoutParams().height = qrSize;
            // Generate the QR bitmap off the main thread, then show it if the activity is still alive
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The bitmap is kept in the field even if the activity finishes first, so only
                    // the view update below is skipped.
                    qrBitmap = BitmapUtils.createQrCode(account.getQrcode_url(), qrSize, qrSize);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The views are updated only if the activity is not finishing when the
                            // bitmap is ready.
                            if (!isFinishing()) {
                                qrImageView.setImageBitmap(qrBitmap);
                                findViewById(R.id.progressbar).setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }).start();

            qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    CustomDialog.createWithData(menuItems, QrCodeActivity.this).show(getSupportFragmentManager(), "");
                    return false;
                }
            });
        } else {
            // Without a logged-in account no views are filled, no bitmap is built and no menu is
            // wired.
            onRequestResult(getHostId(), -1);
        }
    }

    @Override
    protected boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onSelected(String item) {
        // Items are matched by string equality against menuItems; an item matching neither entry
        // does nothing. Saving is skipped while the bitmap is still being generated.
        if (item.equals(menuItems.get(0))) {
            if (qrBitmap != null) {
                BitmapUtils.saveBitmapToGallery(this, qrBitmap);
            }
        } else if (item.equals(menuItems.get(1))) {
            // Casts context to UrlInterceptor.InterceptorContext, so the context must implement
            // that interface. The account is read again at selection time rather than captured
            // from initView2.
            AppServices.openUrl((UrlInterceptor.InterceptorContext) context, AccountManager.getInstance().getAccount().getQrcode_url());
        }
    }
}
