/*
 * Runs a code-scanning screen with two sources. The live camera preview hands its results to
 * handleDecode, and an image picked from the album is decoded with ZXing on a worker thread. Both
 * paths end in handleDecodeResult. It sends the text to the page that asked for it, to the URL
 * interceptor, or to one of two auto-use events, depending on the intent extras read in initView2.
 * The camera opens only when permission is held and a surface exists, in whichever of onResume or
 * surfaceCreated comes last, and onPause closes it. hasSurface, handler and cameraManager are the
 * state these callbacks share.
 */
package com.quarinex.czjorg.scan.activity;

import api.AppInternal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import camera.CameraManager;

import capture.BeepManager;
import capture.CaptureActivityHandler;
import capture.InactivityTimer;

import decoder.DecodeThread;

import permission.PermissionHelper;

import app.util2.BitmapUtils;
import app.util2.DensityUtil;
import app.util2.IntentKeys;
import util.DeviceUtil;
import util.ImageDecodeUtil;
import app.util2.ScreenUtil;
import util.StatusBarUtil;
import util.UriUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.quarinex.component.eventbus.EventBusHelper;
import com.quarinex.component.eventbus.QRCodeEvent;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.event.AutoUseEvent;
import com.quarinex.czjorg.event.StarAutoUseEvent;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;
import com.quarinex.czjorg.ui.gallery.BBSAlbumGalleryActivity;
import com.quarinex.czjorg.widget.TitleBarLayout;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Hashtable;

/**
 * Opens the camera and scans codes, either from the live preview or from an
 * image handed back to this activity.
 */
public class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private SurfaceView preview = null;
    private RelativeLayout captureContainer;
    private RelativeLayout cropView;
    private ImageView scanLine;
    /**
     * Non-null only while the camera runs: initCamera creates it, onPause quits and clears it, and
     * onResume resets it. handleDecode posts through it, and restartPreviewAfterDelay does nothing
     * while it is null.
     */
    private CaptureActivityHandler handler;
    private CameraManager cameraManager;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume uses it to choose between opening
     * the camera now and waiting for the callback. onPause removes the callback only while it is
     * false.
     */
    private boolean hasSurface = false;
    /**
     * Request code for the album pick. onActivityResult ignores any other code.
     */
    private static final int REQUEST_PICK_IMAGE = 2456;
    /**
     * initView2 overwrites this default with the intent extra.
     */
    private String fromAutoUse = "false";//是否从跳转到自动使用码页跳来的
    private String fromStarAutoUse = "false";//是否从跳转到星品自动发放页跳来的
    /**
     * Null until calculateCropRect runs after the camera opens, so getCropRect returns null before
     * then.
     */
    private Rect cropRect = null;//用于图像裁剪
    /**
     * Created with the activity, so it posts to the main thread. The album decode thread sends all
     * UI work through it. onDestroy nulls it, so the thread copies it to a local and checks for
     * null before each post.
     */
    private Handler mainHandler = new Handler();

    /**
     * Null whenever the camera isn't running, for example after onPause.
     */
    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Puts the two flags under the same keys initView2 reads from the intent. Only the exact
     * string "true" turns a flow on; any other value leaves it off.
     */
    public static Bundle createArguments(String fromAutoUse, String fromStarAutoUse) {
        Bundle args = new Bundle();
        args.putString("from_auto_use", fromAutoUse);
        args.putString("from_star_auto_use", fromStarAutoUse);
        return args;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        // Keeps the screen awake while scanning.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initTitleBar();
        preview = findViewById(R.id.capture_preview);
        captureContainer = findViewById(R.id.capture_container);
        cropView = findViewById(R.id.capture_crop_view);
        scanLine = findViewById(R.id.capture_scan_line);
        TextView tvTip = findViewById(R.id.tv_tip);
        tvTip.setText(getTipsResId());

        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // Moves the scan line from the top of its parent down to 98% of the parent's height in 4.5
        // s, then jumps back to the top and repeats forever.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.98f);
        animation.setDuration(4500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);

        // Either extra may be absent and give null. handleDecodeResult calls equals on the "true"
        // literal, so null counts as off.
        fromAutoUse = getIntent().getStringExtra("from_auto_use");
        fromStarAutoUse = getIntent().getStringExtra("from_star_auto_use");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qr_scan;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without permission nothing is opened. The permission dialog, if it exists, is shown only
        // when not already added, so a repeated resume doesn't show it twice.
        boolean hasCameraPermission = PermissionHelper.getInstance().hasPermissions(CaptureActivity.this, cameraPermissions);
        if (!hasCameraPermission) {
            if (permissionDialog != null) {
                if (!permissionDialog.isAdded()) {
                    permissionDialog.show(getSupportFragmentManager(), "");
                }
            }
        } else {
            // A new manager is made on every permitted resume, since onPause closed the previous
            // one's driver.
            cameraManager = new CameraManager(this);
            // Cleared so initCamera builds a fresh handler after each pause.
            handler = null;
            if (hasSurface) {
                // The activity was paused but not stopped, so the surface still
                // exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                initCamera(preview.getHolder());
            } else {
                // Install the callback and wait for surfaceCreated() to init the
                // camera.
                preview.getHolder().addCallback(CaptureActivity.this);
            }
            // Only the permitted branch resumes the timer, while onPause pauses it in every case.
            inactivityTimer.onResume();
        }

    }

    @Override
    protected void onPause() {
        // The decode handler is quit synchronously before the camera driver it reads from is
        // closed. If permission was never granted, cameraManager is null. closeDriver then throws,
        // the catch absorbs it, and the callback removal below is skipped.
        try {
            if (handler != null) {
                handler.quitSynchronously();
                handler = null;
            }
            inactivityTimer.onPause();
            beepManager.close();
            cameraManager.closeDriver(); // Important
            // With no surface yet, the callback added in onResume is removed, so a late
            // surfaceCreated won't open the camera while paused.
            if (!hasSurface) {
                preview.getHolder().removeCallback(this);
            }
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            inactivityTimer.shutdown();
            // Nulling this tells a still-running album decode thread to stop posting UI work.
            mainHandler = null;
            cameraManager.closeDriver();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here. The initCamera call below then throws
        // IllegalStateException.
        if (holder == null) {
            Log.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first creation opens the camera, and the flag also tells onResume that the
        // surface already exists.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for a fresh surfaceCreated instead of opening into a
        // dead surface.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * A valid barcode has been found, so give an indication of success and handle
     * the result.
     *
     * @param rawResult The contents of the barcode.
     * @param bundle    Extra data from the decoder.
     * @param barcode   A greyscale bitmap of the camera data which was decoded.
     */
    public void handleDecode(final Result rawResult, Bundle bundle, Bitmap barcode) {
        // The timer and the beep-and-vibrate cue fire at once. The text itself is handled 300 ms
        // later through the capture handler.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleDecodeResult(rawResult);
            }
        }, 300);
    }

    /**
     * Checks the decoded text in order: a calling page, then links, then the auto-use flags, and
     * otherwise shows an invalid-code dialog. Empty text is ignored.
     */
    protected void handleDecodeResult(Result rawResult) {
        // 解析结果
        String barcode = rawResult.getText();
        if (!TextUtils.isEmpty(barcode)) {
            // A page that asked for the scan (its cmd link carries the page's id) gets the text,
            // unless the link opened one of the two auto-use flows.
            if (getIntent().hasExtra(IntentKeys.KEY_ORIGINAL_EVENT_ID) && !"true".equals(fromAutoUse) && !"true".equals(fromStarAutoUse)) {
                // The default id 0 never applies, because hasExtra was checked first.
                EventBusHelper.post(new QRCodeEvent(getIntent().getIntExtra(IntentKeys.KEY_ORIGINAL_EVENT_ID, 0), barcode));
                finish();
                return;
            }
            if (barcode.matches("^https?://.+") || barcode.matches("^czj100://.+")) {
                AppInternal.instance.getUrlInterceptor().intercept(CaptureActivity.this, barcode, null, null);
                // After a link the screen stays open, and scanning resumes 500 ms later.
                restartPreviewAfterDelay(500);
            } else {
                // Plain text is accepted only in an auto-use flow. If both flags are "true", the
                // plain auto-use event wins.
                if ("true".equals(fromAutoUse)) {
                    EventBusHelper.post(new AutoUseEvent(getHostId(), barcode));
                    finish();
                } else if ("true".equals(fromStarAutoUse)) {
                    EventBusHelper.post(new StarAutoUseEvent(getHostId(), barcode));
                    finish();
                } else {
                    // Pressing OK in this dialog restarts the preview.
                    showMessageDialog(R.string.qrcode_invalid);
                }
            }
        }
    }

    /**
     * Initializes the camera and starts the handler to begin previewing.
     *
     * @param surfaceHolder The surface object which the camera will draw preview frames into.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Precondition: the surface must exist, since openDriver draws the preview into it.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Stops a second open when onResume and surfaceCreated both reach this point.
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
// Creating the handler starts the preview, which can also throw a
// RuntimeException.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager, DecodeThread.ALL_MODE);
            }
            // Computed only after openDriver succeeds, because it reads the camera resolution and
            // preview size.
            calculateCropRect();
        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            showCameraError();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            showCameraError();
        }
    }

    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请稍后重试");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Sends restart_preview to the handler after delayMS milliseconds. Once onPause has cleared
     * the handler, this does nothing.
     */
    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }

    }

    /**
     * The rect is in camera pixels and already padded by adjustCropRect.
     */
    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * 计算截图区域
     */
    private void calculateCropRect() {
        int width = cameraManager.getCameraResolution().y;// 相机宽度
        int height = cameraManager.getCameraResolution().x;// 相机高度
        int[] location = new int[2];
        cropView.getLocationInWindow(location);
        int cropLeft = location[0];
        // getLocationInWindow counts from the window top, so the status bar height is subtracted
        // to match the frame of captureContainer's size.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        int capWidth = captureContainer.getWidth();
        int capHeight = captureContainer.getHeight();
        // 获取布局中截图位置，与相机基于自身坐标系的截图位置
        // 由于截图只能是相对相机分辨率进行裁剪，所以，这里是利用比例乘以相机分辨率的方式来得到裁剪图片的位置
        int x = cropLeft * width / capWidth;
        // Scales layout pixels to camera pixels by ratio, multiplying before the integer division.
        // For example, with resolution (1920,1080) and a 720x1280 container, width is 1080 and
        // height 1920. cropLeft 180 gives x = 180*1080/720 = 270, and cropTop 320 gives y =
        // 320*1920/1280 = 480. A container not laid out yet has size 0. The division then throws
        // ArithmeticException, and initCamera's RuntimeException catch turns that into the error
        // dialog.
        int y = cropTop * height / capHeight;
        int w = cropWidth * width / capWidth;
        int h = cropHeight * height / capHeight;
        // Rect takes right and bottom edges, not sizes, so w and h are added to x and y.
        cropRect = new Rect(x, y, x + w, y + h);
        adjustCropRect(cropRect);
    }

    /**
     * Grows the rect by 25 dp on each side and clamps it to the preview size, with width and
     * height swapped as in calculateCropRect. It changes the passed rect in place. For example, if
     * the padding is 75 px on a 1920x1080 preview, the bounds are 1080 wide and 1920 tall. A left
     * of 270 becomes 195, a left of 50 clamps to 0, and a right of 1050 becomes 1125 and is capped
     * at 1080.
     */
    private void adjustCropRect(Rect cropRect) {
        Camera.Size size = getCameraManager().getPreviewSize();
        int maxW = size.height;
        int maxH = size.width;
        int padding = DensityUtil.dip2px(context, 25);
        int left = cropRect.left - padding;
        int right = cropRect.right + padding;
        int top = cropRect.top - padding;
        int bottom = cropRect.bottom + padding;
        if (left < 0) {
            left = 0;
        }
        if (top < 0) {
            top = 0;
        }
        if (right > maxW) {
            right = maxW;
        }
        if (bottom > maxH) {
            bottom = maxH;
        }
        cropRect.set(left, top, right, bottom);
    }

    /**
     * Returns 0 when DeviceUtil reports the status bar hidden, or when the reflective lookup
     * throws.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        //获取status_bar_height资源的ID
        if (!DeviceUtil.hidesStatusBar()) {
            try {
                // Reads the status_bar_height dimen id from the platform's internal R$dimen class
                // by reflection, then resolves it to pixels.
                Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
                Object dimens = dimenClass.newInstance();
                Field field = dimenClass.getField("status_bar_height");
                int resId = Integer.parseInt(field.get(dimens).toString());
                statusBarHeight = getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * The back button finishes the screen. The album action opens the gallery under
     * REQUEST_PICK_IMAGE, and its result comes back in onActivityResult.
     */
    private void initTitleBar() {

        StatusBarUtil.applyImmersive(CaptureActivity.this);
        TitleBarLayout titleBar;
        titleBar = this.findViewById(R.id.title_bar);
        titleBar.setTitle("扫一扫");//标题
        titleBar.setImmersive(true);
        titleBar.setDividerHeight(0);
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLayoutBackgroundColor(getResources().getColor(R.color.black));
        titleBar.setTitleAlpha(0.3f);
        titleBar.setLeftImageResource(R.drawable.icon_default_white_back);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setActionTextColor(Color.WHITE);
        titleBar.addAction(new TitleBarLayout.TextAction("相册") {
            @Override
            public void onClick(View v) {
                BBSAlbumGalleryActivity.startForResult(CaptureActivity.this, REQUEST_PICK_IMAGE);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; the image URI is the first of the gallery's EXTRA_STREAM
        // list, not data.getData().
        if (requestCode == REQUEST_PICK_IMAGE) {
            if (data != null) {
                // The finally block in the worker hides this loading indicator, unless the screen
                // was destroyed first.
                showLoading();
                final Uri uri = data.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
                // Decoding runs off the main thread; every UI call is posted back through
                // mainHandler while the screen lives.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = UriUtil.getPath(CaptureActivity.this.context, uri);
                            Bitmap scanBitmap = ImageDecodeUtil.decodeSampledBitmap(path, ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight());
                            int width = scanBitmap.getWidth();
                            int height = scanBitmap.getHeight();
                            // One ARGB int per pixel, so a 1080x1920 bitmap needs 2,073,600 ints.
                            int[] pixels = new int[width * height];
                            scanBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                            MultiFormatReader reader = new MultiFormatReader();
                            Result result = null;
                            Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
                            hints.put(DecodeHintType.CHARACTER_SET, "utf-8"); // 设置二维码内容的编码
                            // A decode failure is swallowed so that result stays null and the
                            // padded retry below runs.
                            try {
                                result = reader.decode(binaryBitmap, hints);
                            } catch (Exception ignore) {
                            }
                            if (result == null || TextUtils.isEmpty(result.getText())) {
                                //识别不到原图片，在背景填充图片之后重试
                                int padding = DensityUtil.dip2px(context, 100);
                                Bitmap newImg = Bitmap.createBitmap(width + padding * 2, height + padding * 2, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(newImg);
                                canvas.drawColor(Color.parseColor("#e6e6e6"));
                                canvas.drawBitmap(scanBitmap, padding, padding, null);
                                canvas.save(Canvas.ALL_SAVE_FLAG);
                                canvas.restore();

                                // From here on, width, height and pixels describe the padded
                                // image, not the original.
                                width = newImg.getWidth();
                                height = newImg.getHeight();
                                pixels = new int[width * height];
                                newImg.getPixels(pixels, 0, width, 0, 0, width, height);
                                source = new RGBLuminanceSource(width, height, pixels);
                                binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                                try {
                                    result = reader.decode(binaryBitmap, hints);
                                } catch (Exception ignore) {
                                }
                                BitmapUtils.recycleBitmap(newImg);
                            }
                            BitmapUtils.recycleBitmap(scanBitmap);
                            if (result == null || TextUtils.isEmpty(result.getText())) {
                                // A missing or empty result is thrown, so it shares the catch
                                // below with real errors, such as a path that fails to decode.
                                // Both show the not-found dialog.
                                throw new Exception();
                            } else {
                                final Result finalResult = result;
                                Handler ui = mainHandler;
                                if (ui != null) {
                                    // Delivered 500 ms later on the main thread, where
                                    // handleDecodeResult handles it the same way as a camera
                                    // result.
                                    ui.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleDecodeResult(finalResult);
                                        }
                                    }, 500);
                                }
                                BitmapUtils.recycleBitmap(scanBitmap);
                            }
                        } catch (final Exception e) {
                            Handler ui = mainHandler;
                            if (ui != null) {
                                ui.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showMessageDialog(R.string.qrcode_not_find);
                                    }
                                });
                            }
                            e.printStackTrace();
                        } finally {
                            // Loading is hidden whether decoding succeeded or failed. Once the
                            // screen is destroyed, mainHandler is null and nothing is posted.
                            Handler ui = mainHandler;
                            if (ui != null) {
                                ui.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                    }
                                });
                            }
                        }

                    }
                }).start();
            }
        }
    }

    /**
     * The dialog has one button. Pressing OK restarts the preview after 500 ms, which is how
     * scanning resumes after an invalid or unfound code.
     */
    private void showMessageDialog(int resourceId) {
        SPConfirmDialog.createWithMessageResButtons(
                resourceId, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int buttonType) {
                        restartPreviewAfterDelay(500);
                    }
                }, 0, null).show(getSupportFragmentManager(), null);
    }

    /**
     * Subclasses can override this to change the tip text that initView2 shows.
     */
    protected int getTipsResId() {
        return R.string.support_code_tips;
    }
}
