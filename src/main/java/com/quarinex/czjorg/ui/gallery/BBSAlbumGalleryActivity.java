/*
 * Lets the user pick device photos from the media store, either several for a batch result or one
 * that may be cropped, and returns the chosen URIs to the caller. A cursor loader groups images by
 * bucket to fill the folder list, while LoadPhotosTask queries the images of the current folder
 * and feeds them to the grid adapter in batches. Taps on the grid, the camera entry or the done
 * button update the adapter's check list, and the title bar shows the running count against the
 * maximum. The static launch helpers build the intent whose action and extras initData reads back,
 * and a broadcast receiver lets another screen preset checks or close the picker.
 */
package com.quarinex.czjorg.ui.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import util.PictureHelper;
import app.util2.ImageLoaderUtil;
import app.util2.PathUtils;
import app.util2.ScreenUtil;
import app.util2.ToastUtil;

import com.quarinex.czjorg.R;
import com.quarinex.czjorg.base.common.BaseActivity;
import com.quarinex.czjorg.widget.GridViewWithHeaderAndFooter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;

public class BBSAlbumGalleryActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks {
    /**
     * Id shared by initLoader, onCreateLoader, loadFolders and destroyLoader, so the folder cursor
     * can be told apart from any other loader.
     */
    private static final int LOADER_ID = 0;
    public static final int ANIMATION_DURATION = 300;
    /**
     * Folder id for the combined entry that loadFolders puts at index 0; while it is selected,
     * LoadPhotosTask drops the bucket filter.
     */
    public static final String ALL_FOLDER_ID = "all_folder";
    /**
     * Used as the default maximum pick count, which is one photo.
     */
    public static final int SINGLE_PICK_MODE = 1;

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a crop result.
     */
    private static final int REQUEST_CAMERA = 2456;
    private static final int REQUEST_CROP = 2457;

    //手机选中的照片
    protected static final ArrayList<Photo> SELECTED_PHOTOS = new ArrayList<>();
    private GridViewWithHeaderAndFooter photoGrid;
    private PhotoGridAdapter photoAdapter;
    private ListView folderListView;
    private FolderAdapter folderAdapter;
    private FrameLayout wrapperLayout;
    private TextView folderNameText;
    private RelativeLayout folderPanelContainer;
    private TextView previewButton;

    private DisplayImageOptions displayOptions;
    /**
     * Highest total number of photos, counting those already passed in through initialCount; read
     * from the "album_max_count" extra.
     */
    private int maxCount = SINGLE_PICK_MODE;
    private boolean multiplePick;
    /**
     * Number of URIs the caller passed in EXTRA_STREAM; it counts toward maxCount, so fewer new
     * picks are allowed.
     */
    private int initialCount;
    /**
     * Crop ratio read from the intent; a negative value on either axis makes cropOrFinish skip
     * cropping.
     */
    private int cropAspectX = 1, cropAspectY = 1;
    private int requestCode;
    private String currentFolderId = ALL_FOLDER_ID;
    /**
     * Alpha byte 0xBB (187 of 255) over black, drawn as the grid's foreground to dim it while the
     * folder panel is open.
     */
    final int maskColor = 0xBB000000;
    final Drawable maskDrawable = new ColorDrawable(maskColor);

    /**
     * Target file of the pending camera capture, kept across recreation through
     * onSaveInstanceState so onActivityResult can still find the photo.
     */
    private Uri cameraUri = null;
    private Uri cropOutputUri = null;
    private LoadPhotosTask loadPhotosTask;
    private RelativeLayout folderPanel;
    private ImageView leftButton;
    private TextView titleText;
    private TextView rightText;

    /**
     * Collects the image URIs of every non-null checked photo and returns them as a parcelable
     * list under EXTRA_STREAM; with nothing checked it only shows a toast and stays open.
     */
    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArrayList<Photo> checkList = photoAdapter.getCheckList();
            if (checkList != null && !checkList.isEmpty()) {
                ArrayList<Uri> list = new ArrayList<>();
                for (Photo photo : checkList) {
                    if (photo != null) {
                        list.add(photo.getImageUri());
                    }
                }
                Intent result = new Intent();
                result.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
                BBSAlbumGalleryActivity.this.setResult(RESULT_OK, result);
                BBSAlbumGalleryActivity.this.finish();
            } else {
                ToastUtil.showToast(R.string.bbs_album_no_pic_selected);
            }
        }
    };
    private View.OnClickListener folderToggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            toggleFolderPanel();
        }
    };
    /**
     * Always closes the panel first; choosing the folder that is already shown changes nothing
     * else. A new folder clears the grid, cancels any load still running and starts a fresh
     * LoadPhotosTask, which reads currentFolderId, so the id must be set before the task starts.
     */
    private AdapterView.OnItemClickListener folderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            toggleFolderPanel();
            PhotoFolder folder = (PhotoFolder) parent.getAdapter().getItem(position);
            if (!folder.folderId.equals(currentFolderId)) {
                currentFolderId = folder.folderId;
                folderNameText.setText(folder.folderName);
                setTitle(folder.folderName);
                folderAdapter.setSelectedFolderId(currentFolderId);
                photoAdapter.clearPhotos();
                if (loadPhotosTask != null && !loadPhotosTask.isCancelled()) {
                    loadPhotosTask.cancel(true);
                }
                loadPhotosTask = new LoadPhotosTask();
                loadPhotosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.album_gallery;
    }

    @Override
    public void initView2(Bundle savedInstanceState) {
        checkPermissions(storageAndCameraPermissions);
        initDisplayOptions();
        initView(null);
        initData();
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("cameraUri");
            cropOutputUri = savedInstanceState.getParcelable("cropOutputUri");
        }
        albumReceiver.register();
    }

    public void initView(View view) {
        initTitleBar(view);
        wrapperLayout = (FrameLayout) findViewById(R.id.wrapper);
        previewButton = (TextView) findViewById(R.id.preview);
        previewButton.setEnabled(false);
        folderPanel = (RelativeLayout) findViewById(R.id.photoFolderWraper);
        folderPanelContainer = (RelativeLayout) findViewById(R.id.folder);
        folderNameText = (TextView) findViewById(R.id.folderName);

        // The footer is added before setAdapter, the usual order for header and footer grids.
        View footerView = LayoutInflater.from(context).inflate(R.layout.album_gallery_footer_view, null);
        photoGrid = (GridViewWithHeaderAndFooter) findViewById(R.id.gridGallery);
        photoGrid.addFooterView(footerView);
        photoGrid.setOnScrollListener(scrollListener);
        photoGrid.setOnItemClickListener(photoItemClickListener);
        photoAdapter = new PhotoGridAdapter(this, displayOptions);
        photoGrid.setAdapter(photoAdapter);
        // AbsListView keeps one scroll listener, so this call replaces the one set above with the
        // listener returned by ImageLoaderUtil.pauseOnScroll.
        photoGrid.setOnScrollListener(ImageLoaderUtil.pauseOnScroll(scrollListener));

        folderListView = (ListView) findViewById(R.id.photoFolderList);
        folderListView.setOnScrollListener(scrollListener);
        folderAdapter = new FolderAdapter(this, displayOptions);
        folderListView.setAdapter(folderAdapter);
        folderListView.setOnScrollListener(ImageLoaderUtil.pauseOnScroll(scrollListener));

        folderPanelContainer.setOnClickListener(folderToggleListener);
        folderListView.setOnItemClickListener(folderItemClickListener);

        photoAdapter.setOnCheckListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCountText(photoAdapter.getCheckList().size());
            }
        });

        // The camera entry opens the camera only while the pick limit is not reached, and it keeps
        // the returned target URI for onActivityResult.
        photoAdapter.setOnCameraListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkMaxReached()) {
                    cameraUri = PictureHelper.getInstance().openCamera(BBSAlbumGalleryActivity.this, REQUEST_CAMERA);
                }
            }
        });
    }

    /**
     * Called twice: once from initView while multiplePick still holds its default false, and again
     * from initData once the intent action is known, so the done text is shown only for multiple
     * picks.
     */
    private void initTitleBar(View view) {
        leftButton = (ImageView) findViewById(R.id.img_title_left);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BBSAlbumGalleryActivity.this.setResult(RESULT_CANCELED);
                BBSAlbumGalleryActivity.this.finish();
            }
        });
        if (multiplePick) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setOnClickListener(doneClickListener);
        } else {
            rightText.setVisibility(View.GONE);
        }
        setTitle(getString(R.string.bbs_album_title));
    }

    /**
     * Shows the running total against the maximum, for example initialCount 2, selected 1 and
     * maxCount 9 give the prefix followed by "3/9".
     */
    private void updateCountText(int selected) {
        String preStr = "\u786e\u5b9a";
        String format = "%s/%s";
        String right = String.format(format, initialCount + selected, maxCount);
        String text = preStr + right;
        rightText.setText(text);
    }

    private void setTitle(String text) {
        titleText.setText(text);
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        if (cameraUri != null) {
            state.putParcelable("cameraUri", cameraUri);
        }
        state.putParcelable("cropOutputUri", cropOutputUri);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in initView2, so it is unregistered here before the activity
        // goes away.
        albumReceiver.unregister();
        super.onDestroy();
        try {
            getSupportLoaderManager().destroyLoader(LOADER_ID);
        } catch (Throwable e) {
        }
        // The list is static and outlives this activity, so it is emptied here to keep its entries
        // from leaking into the next picker session.
        SELECTED_PHOTOS.clear();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String action = intent.getAction();

        if (TextUtils.isEmpty(action)) {
            finish();
            return;
        }
        multiplePick = action.equalsIgnoreCase("com.quarinex.czjorg.picture.ACTION_MULTIPLE_PICK") ? true : false;
        maxCount = intent.getIntExtra("album_max_count", SINGLE_PICK_MODE);
        cropAspectX = intent.getIntExtra("bitmap_crop_aspectx", 1);
        cropAspectY = intent.getIntExtra("bitmap_crop_aspectY", 1);
        requestCode = intent.getIntExtra("request_code", -1);
        ArrayList<Uri> bbsSelectedPhotos = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (bbsSelectedPhotos != null && !bbsSelectedPhotos.isEmpty()) {
            initialCount = bbsSelectedPhotos.size();
        }
        updateCountText(0);
        photoAdapter.setMultiplePick(multiplePick);

        initTitleBar(null);
    }

    @Override
    public boolean handlePermissionResult(boolean granted, String[] permissions) {
        if (granted) {
            loadPhotosTask = new LoadPhotosTask();
            loadPhotosTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            getSupportLoaderManager().initLoader(LOADER_ID, null, this);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open folder panel; only a second press cancels the picker.
        if (folderPanel.getVisibility() == View.VISIBLE) {
            toggleFolderPanel();
        } else {
            this.setResult(RESULT_CANCELED);
            this.finish();
            super.onBackPressed();
        }
    }

    /**
     * Compares the current checks with the remaining slots, for example maxCount 9 and
     * initialCount 3 leave 6, so a sixth check makes this true and shows the hint.
     */
    public boolean checkMaxReached() {
        boolean maxReached = photoAdapter.getCheckList().size() >= (maxCount - initialCount);
        if (maxReached) {
            ToastUtil.showToast(context.getString(R.string.bbs_album_max_pic_count_hint, maxCount));
        }
        return maxReached;
    }

    // toggles the folder list panel
    private void toggleFolderPanel() {
        // Visibility is set right after the animation starts; the mask foreground is added or
        // removed together with the panel.
        if (folderPanel.getVisibility() == View.VISIBLE) {
            animateFolderPanel(false);
            folderPanel.setVisibility(View.GONE);
            wrapperLayout.setForeground(null);
        } else {
            animateFolderPanel(true);
            folderPanel.setVisibility(View.VISIBLE);
            wrapperLayout.setForeground(maskDrawable);
        }
    }

    /**
     * Slides the panel by its own current height, from below into place when opening and back down
     * when closing, over ANIMATION_DURATION milliseconds.
     */
    private void animateFolderPanel(boolean open) {
        int height = this.folderPanel.getHeight();
        TranslateAnimation slideAnimation;
        if (open) {
            slideAnimation = new TranslateAnimation(0, 0, height, 0);
        } else {
            slideAnimation = new TranslateAnimation(0, 0, 0, height);
        }
        slideAnimation.setDuration(ANIMATION_DURATION);
        slideAnimation.setStartOffset(0);
        this.folderPanel.startAnimation(slideAnimation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A camera result counts only when the target file exists and is not empty. In multiple
        // mode the new photo is checked and inserted at index 1, behind the camera entry at index
        // 0. In single mode it goes to cropOrFinish, and the photo is scanned into the media store
        // only when a crop starts, since otherwise the activity has already finished.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                if (cameraUri != null) {
                    String cameraPath = cameraUri.getPath();
                    File file = new File(cameraPath);
                    if (file.exists() && file.length() > 0) {
                        if (multiplePick) {
                            Photo photo = new Photo(null, null, cameraPath, cameraUri, null);
                            photoAdapter.checkPhoto(photo);
                            if (photoAdapter.getCount() > 0) {
                                photoAdapter.insertPhoto(1, photo);
                            }
                            updateCountText(photoAdapter.getCheckList().size());
                        } else {
                            if(cropOrFinish(cameraUri)){
                                new MediaScanTask().execute(cameraPath);// register the captured photo with the media store
                            }
                        }
                    }
                }
            } else if (requestCode == REQUEST_CROP) {
                // The crop wrote to the URI stored by startCrop, and onSaveInstanceState keeps
                // that URI in case the activity is recreated.
                finishWithUri(cropOutputUri);
            }
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        CursorLoader cursorLoader = null;
        switch (id) {
            case LOADER_ID:
                cursorLoader = new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folderProjection,
                        MediaStore.Images.Media.MIME_TYPE + " in ('image/jpeg','image/png')) GROUP BY (bucket_id",
                        null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // Reloads caused by media store changes are delivered at most once per second.
                cursorLoader.setUpdateThrottle(1000);
                break;
            default:
                break;
        }
        return cursorLoader;
    }

    /**
     * The alias "length" is the column name that loadFolders reads for each folder's count.
     */
    final String[] folderProjection = {"count(1) length",
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE};

    final String[] photoProjection = {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE};

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        loadFolders(loader, (Cursor) data);
    }

    /**
     * Builds one PhotoFolder per grouped row and adds up their counts. It then puts the combined
     * folder first, using the first row's image as its cover, for example buckets of 12 and 30
     * give a combined count of 42. An empty or null cursor leaves the folder list as it was.
     */
    public void loadFolders(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == LOADER_ID) {
            if (cursor != null && cursor.getCount() > 0) {
                int allCount = 0;
                ArrayList<PhotoFolder> folders = new ArrayList<PhotoFolder>();
                // Rewinds first, because a reused cursor may already sit past its end after an
                // earlier delivery.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    int folderId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String imageId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    PhotoFolder folder = new PhotoFolder();
                    folder.folderId = String.valueOf(folderId);
                    folder.folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    folder.imageId = imageId;
                    folder.imagePath = imagePath;
                    folder.count = cursor.getInt(cursor.getColumnIndex("length"));
                    folders.add(folder);
                    allCount += folder.count;
                }
                PhotoFolder allFolder = new PhotoFolder(ALL_FOLDER_ID, "所有照片", allCount,
                        folders.get(0).imageId, folders.get(0).imagePath);
                folders.add(0, allFolder);
                folderAdapter.setData(folders);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Listens for an album data broadcast. Its bundle can close the picker, or list URIs that are
     * each wrapped in a Photo with both its media and file URI set, passed to setCheck, and then
     * reflected in the count.
     */
    public class AlbumDataReceiver extends BroadcastReceiver {

        private final static String ALBUM_DATA_ACTION = "com.quarinex.ss.ui.bbs.activity.action.ALBUM_DATA";
        private final static String ALBUM_DATA_PERMISSION = "com.quarinex.czjorg.permission.ALBUM_DATA";
        private IntentFilter intentFilter;

        @Override
        public void onReceive(Context context, Intent intent) {

            if (ALBUM_DATA_ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getBundleExtra("album_data");
                if (bundle == null) {
                    return;
                }
                if (bundle.getBoolean("close_album")) {
                    BBSAlbumGalleryActivity.this.finish();
                }

                ArrayList<Uri> bbsSelectedPhotos = bundle.getParcelableArrayList("album_check_pic");
                if (bbsSelectedPhotos != null && !bbsSelectedPhotos.isEmpty()) {
                    for (Uri uri : bbsSelectedPhotos) {
                        Photo photo = new Photo();
                        photo.mediaUri = uri;
                        photo.fileUri = uri;
                        photoAdapter.setCheck(photo);
                    }
                    updateCountText(photoAdapter.getCheckList().size());
                }
            }
        }

        public void register() {
            intentFilter = new IntentFilter();
            intentFilter.addAction(ALBUM_DATA_ACTION);
            // Only senders holding the app's signature permission reach the picker.
            BBSAlbumGalleryActivity.this.registerReceiver(this, intentFilter, ALBUM_DATA_PERMISSION, null);
        }

        public void unregister() {
            BBSAlbumGalleryActivity.this.unregisterReceiver(this);
        }
    }

    private AlbumDataReceiver albumReceiver = new AlbumDataReceiver();

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

        }
    };


    /**
     * Position 0 is the camera entry, whose clicks go to the adapter's camera listener, so it is
     * skipped here. Multiple mode toggles the check and refreshes the count; single mode hands the
     * photo straight to cropOrFinish.
     */
    AdapterView.OnItemClickListener photoItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position != 0) {
                if (multiplePick) {
                    Photo photo = (Photo) parent.getAdapter().getItem(position);
                    photoAdapter.setCheck(photo);
                    updateCountText(photoAdapter.getCheckList().size());
                } else {
                    Photo photo = (Photo) parent.getAdapter().getItem(position);
                    if (photo != null) {
                        cropOrFinish(photo.getImageUri());
                    }
                }
            }
        }
    };

    private void setPreviewEnabled(boolean enabled, String text) {
        if (previewButton != null) {
            previewButton.setEnabled(enabled);
            previewButton.setText(text);
        }
    }

    /**
     * Keeps the output URI so onActivityResult can return it when the REQUEST_CROP result comes
     * back.
     */
    private void startCrop(Uri uri, Uri cropUri, int width, int height, int requestCode) {
        this.cropOutputUri = cropUri;
        PictureHelper.getInstance().cropImage(this, uri, cropUri, cropAspectX, cropAspectY, width, height, requestCode);
    }

    public Uri getCropOutputUri() {
        // Builds a file URI for a new jpg path from PathUtils; each crop asks for one through
        // cropOrFinish.
        return Uri.parse("file://" + PathUtils.getFilePath("quarinex", PathUtils.createFileName(".jpg", "pic_crop")));
    }

    private void finishWithUri(Uri output) {
        setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, output));
        finish();
    }

    /**
     * Returns true when a crop was started and false when the result was returned at once. The
     * crop width is the screen width, and the height follows the ratio Y/X, for example a width of
     * 1080 and an aspect of 4:3 give 1080 * 3 / 4 = 810. Equal axes keep the crop square.
     */
    private boolean cropOrFinish(Uri output) {
        boolean needScan = false;
        if (cropAspectX >= 0 && cropAspectY >= 0) {
            int screenWidth = ScreenUtil.getScreenWidth();
            int cropHeight = screenWidth;
            if (cropAspectX != cropAspectY) {
                cropHeight = (int) (1.0f * screenWidth * cropAspectY / cropAspectX);
            }
            startCrop(output, getCropOutputUri(), screenWidth, cropHeight, REQUEST_CROP);
            needScan = true;
        } else {
            setResult(Activity.RESULT_OK, new Intent().putExtra(Intent.EXTRA_STREAM, output));
            finish();
            needScan = false;
        }
        return needScan;
    }

    /**
     * Runs the image query for the current folder on a pool thread and hands each batch to the UI
     * thread through publishProgress, so the grid fills while the query is still running.
     */
    class LoadPhotosTask extends AsyncTask<Void, ArrayList<Photo>, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Cursor cursor = null;
            ArrayList<Photo> list = new ArrayList();
            // An empty Photo goes first as the camera entry; it is why clicks at position 0 are
            // skipped and why a new capture is inserted at index 1.
            list.add(new Photo());
            try {
                String selection = "mime_type in ('image/jpeg','image/png')";
                if (!ALL_FOLDER_ID.equals(currentFolderId)) {
                    // Narrows the query to one bucket unless the combined folder is selected.
                    selection = "bucket_id="+currentFolderId+" and "+selection;
                }
                cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        photoProjection,
                        selection,
                        null,
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                if (cursor == null || cursor.getCount() == 0) {
                    publishProgress(list);// only the camera placeholder entry
                    return null;
                }
                while (cursor.moveToNext()) {
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    File file = imagePath == null ? null : new File(imagePath);
                    // Rows whose file path is missing, no longer exists or names a directory are
                    // left out.
                    if (imagePath != null && file.exists() && !file.isDirectory()) {
                        list.add(new Photo(String.valueOf(imageId), null, imagePath));
                    }
                    // Sends a batch each time the list reaches a multiple of 200 and starts a new
                    // list. The first batch holds the camera entry plus 199 photos, and each later
                    // batch holds 200.
                    if (list.size() % 200 == 0) {
                        publishProgress(list);
                        list = new ArrayList();
                    }
                }
            } catch (Exception ex) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Sends the last, possibly empty, batch so any remainder reaches the adapter.
            publishProgress(list);
            return null;
        }

        @Override
        protected void onProgressUpdate(ArrayList<Photo>... values) {
            addPhotos(values);
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoad(result);
        }

        protected void finishLoad(Void result) {
            super.onPostExecute(result);
        }

        protected void addPhotos(ArrayList<Photo>[] values) {
            // publishProgress is always called with a single list, so only the first element is
            // read.
            photoAdapter.addPhotos(values[0]);
        }
    }

    /**
     * Starts a multiple pick with cropping turned off; the count becomes SINGLE_PICK_MODE inside
     * startMultiplePick.
     */
    public static void startForResult(Activity context, int requestCode) {
        startMultiplePick(context, -1, -1, requestCode);
    }



    /**
     * Passes -1 as the request code, so launchPicker uses startActivity and no result comes back
     * to the caller.
     */
    public static void startWithAspect(Activity context, int cropAspectX, int cropAspectY, String... columns) {
        launchPicker(context, "com.quarinex.czjorg.picture.ACTION_PICK", cropAspectX, cropAspectY, -1, SINGLE_PICK_MODE, null, columns);
    }

    public static void startMultiplePick(Activity context, int cropAspectX, int cropAspectY, int requestCode, String... columns) {
        launchPicker(context, "com.quarinex.czjorg.picture.ACTION_MULTIPLE_PICK", cropAspectX, cropAspectY, requestCode, SINGLE_PICK_MODE, null, columns);
    }

    public static void startPick(Activity context, int requestCode, int count, String... columns) {
        startPickWithList(context, requestCode, count, null, columns);
    }

    /**
     * Passing a list presets initialCount, so those photos count toward the limit.
     */
    public static void startPickWithList(Activity context, int requestCode, int count, ArrayList<Uri> list, String... columns) {
        launchPicker(context, "com.quarinex.czjorg.picture.ACTION_MULTIPLE_PICK", -1, -1, requestCode, count, list, columns);
    }

    public static void launchPicker(Activity context, String action, int cropAspectX, int cropAspectY, int requestCode, int count, ArrayList<Uri> list, String... columns) {
        // A count below 1 is raised to 1, so at least one photo can be picked.
        count = count < 1 ? 1 : count;  //最少一张

        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("album_max_count", count);
        intent.putExtra("bbs_call_component_name", context.getClass().getName());
        intent.putExtra("bitmap_crop_aspectx", cropAspectX);
        intent.putExtra("bitmap_crop_aspectY", cropAspectY);
        intent.putExtra("request_code", requestCode);
        intent.putExtra(Intent.EXTRA_STREAM, list);
        // Only a positive request code asks for a result; zero or -1 just starts the picker.
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        }else{
            context.startActivity(intent);
        }
    }

    private void initDisplayOptions() {
        // The same options object is shared by both adapters, with one placeholder image for
        // loading, empty and failed states.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_load_square_default)
                .showImageForEmptyUri(R.drawable.icon_load_square_default)
                .showImageOnFail(R.drawable.icon_load_square_default)
                .cacheInMemory(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }


    /**
     * Asks the media scanner to index the first given path from a background thread, so a new
     * camera photo shows up in the media store.
     */
    class MediaScanTask extends AsyncTask<String, Void, Void> {

        protected Void scanFile(String... paths) {
            String filePath = paths[0];
            MediaScannerConnection.scanFile(context, new String[]{filePath}, null, null);
            return null;
        }

        @Override
        protected Void doInBackground(String... paths) {
            return scanFile(paths);
        }
    }
}
