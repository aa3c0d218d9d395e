/*
 * Robolectric tests of the album picker. The picker is reached from an H5 page's file chooser,
 * from startForResult, and from startWithAspect, against a fake media store seeded with three
 * images in two folders. The tests check that the grid shows a camera tile and then the newest
 * photos, that folders filter the grid, that only one pick is allowed, that an aspect picker
 * crops, and the album broadcast and its permission. They also check that a camera shot is added
 * and picked, and that refused permissions lead to the app's settings. `open` resolves each intent
 * through the package manager, so the manifest's intent filters choose the activity.
 */
package com.quarinex.czjorg.ui.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinex.component.h5.KidH5Fragment;
import com.quarinex.czjorg.R;
import com.quarinex.czjorg.ui.dialog.SPConfirmDialog;
import com.quarinex.czjorg.ui.h5.SPH5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import support.AppRun;
import support.MediaStoreImages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BBSAlbumGalleryActivityTest {
    /**
     * Both permissions are granted together before photos can load; the refusal test denies both.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per process; each Robolectric test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is cleared through reflection before any test
        // builds a FileProvider Uri.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // as on a device, the shared folders (DCIM) lie in external storage
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        // The fake store is installed before any images are added. The grid test expects c.png
        // first, so the image added last counts as the newest.
        MediaStoreImages.install();
        MediaStoreImages.addImage("Camera", "a.png", 100);
        MediaStoreImages.addImage("Screenshots", "b.png", 200);
        MediaStoreImages.addImage("Camera", "c.png", 300);
    }

    /** The gallery that the intent reaches through the manifest, once its photos are loaded. */
    private static BBSAlbumGalleryActivity open(Intent pick, boolean loaded) {
        // The class is taken from the activity the manifest resolves for this intent. It is then
        // set on a copy so Robolectric can build that activity with the caller's extras.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(pick, 0).activityInfo.name;
        BBSAlbumGalleryActivity gallery = Robolectric.buildActivity(BBSAlbumGalleryActivity.class,
                new Intent(pick).setClassName(RuntimeEnvironment.getApplication(), name)).setup().get();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // More than one grid item is required because position 0 is the camera tile. With loaded
        // false there is no wait, for runs where permissions are refused and nothing loads.
        if (loaded) AppRun.until(() -> ((ListView) gallery.findViewById(R.id.photoFolderList)).getCount() > 0 && grid.getCount() > 1);
        // Creates the grid's child views so the tests can reach getChildAt and the camera tile.
        shadowOf(grid).populateItems();
        return gallery;
    }

    private static BBSAlbumGalleryActivity openFromAScreen() {
        // The grant happens before the picker starts, so its load goes ahead without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity screen = Robolectric.setupActivity(Activity.class);
        BBSAlbumGalleryActivity.startForResult(screen, 1);
        return open(shadowOf(screen).getNextStartedActivityForResult().intent, true);
    }

    private static String path(GridView grid, int position) {
        // Returns null for the camera tile, which carries no file path.
        return ((Photo) grid.getItemAtPosition(position)).path;
    }

    @Test
    public void thePagesFileChooserGetsThePhotoPickedFromTheMediaStore() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SPH5Activity page = AppRun.open(SPH5Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SPH5Activity.class).putExtra("url", "https://agent.example/")).get();
        // Lets the page's fragment attach before its WebView is looked up by the fragment tag.
        AppRun.idle(100);
        WebView web = ((KidH5Fragment) page.getSupportFragmentManager().findFragmentByTag("h5_fragment_tag")).getWebview();
        final Uri[][] chosen = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The chooser answers by starting the picker for a result; that intent is what `open`
        // resolves.
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        BBSAlbumGalleryActivity gallery = open(pick.intent, true);

        GridView grid = gallery.findViewById(R.id.gridGallery);
        assertEquals(null, path(grid, 0)); // the camera tile, then the newest first
        assertTrue(path(grid, 1).endsWith("c.png") && path(grid, 2).endsWith("b.png") && path(grid, 3).endsWith("a.png"));
        ListView folders = gallery.findViewById(R.id.photoFolderList);
        PhotoFolder all = (PhotoFolder) folders.getItemAtPosition(0);
        // The first folder is all photos with 3 items, and the list has 3 entries: all photos,
        // Camera and Screenshots.
        assertEquals("所有照片 3 3", all.folderName + " " + all.count + " " + folders.getCount());

        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("确定1/1", AppRun.text(gallery, R.id.tv_title_right));
        // The second tap is refused with a toast, and the count stays at 1/1.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("最多只能选择1张图片", AppRun.toast());
        assertEquals("确定1/1", AppRun.text(gallery, R.id.tv_title_right));

        AppRun.click(gallery, R.id.tv_title_right);
        assertTrue(gallery.isFinishing());
        shadowOf(page).receiveResult(pick.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        assertArrayEquals(new Uri[]{Uri.parse("file://" + path(grid, 1))}, chosen[0]);
    }

    @Test
    public void aFolderShowsOnlyItsPhotosAndDoneWithoutAPickSaysSo() {
        BBSAlbumGalleryActivity gallery = openFromAScreen();
        AppRun.click(gallery, R.id.folder);
        ListView folders = gallery.findViewById(R.id.photoFolderList);
        assertTrue(folders.isShown());
        // The order of the two named folders is not fixed, so Camera's position is found before it
        // is tapped.
        int camera = ((PhotoFolder) folders.getItemAtPosition(1)).folderName.equals("Camera") ? 1 : 2;
        folders.performItemClick(null, camera, camera);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // In the Camera folder the grid shows the tile, c.png and then a.png, and nothing after
        // them.
        AppRun.until(() -> grid.getAdapter().getCount() > 0 && grid.getItemAtPosition(2) != null
                && path(grid, 2).endsWith("a.png"));
        assertFalse(folders.isShown());
        assertEquals("Camera", AppRun.text(gallery, R.id.tv_title));
        assertTrue(path(grid, 1).endsWith("c.png"));
        assertFalse(grid.getItemAtPosition(3) instanceof Photo);

        AppRun.click(gallery, R.id.tv_title_right);
        // Confirming with nothing picked shows a toast and keeps the picker open.
        assertEquals("请选择图片", AppRun.toast());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void aPickerWithACropAspectCropsTheTappedPhotoAndBackCancels() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Activity screen = Robolectric.setupActivity(Activity.class);
        BBSAlbumGalleryActivity.startWithAspect(screen, 1, 1);
        BBSAlbumGalleryActivity gallery = open(shadowOf(screen).getNextStartedActivity(), true);
        GridView grid = gallery.findViewById(R.id.gridGallery);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // With an aspect of 1:1, tapping a photo starts the crop action instead of returning at
        // once.
        assertEquals("com.android.camera.action.CROP", shadowOf(gallery).getNextStartedActivityForResult().intent.getAction());
        gallery.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
    }

    @Test
    public void albumDataReachesThePickerOnlyFromHoldersOfTheAppsPermission() {
        BBSAlbumGalleryActivity gallery = openFromAScreen();
        Intent data = new Intent("com.quarinex.ss.ui.bbs.activity.action.ALBUM_DATA");
        for (ShadowApplication.Wrapper r : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Each receiver for the album action must be registered with the app's own permission.
            if (r.intentFilter.matchAction(data.getAction())) assertEquals("com.quarinex.czjorg.permission.ALBUM_DATA", r.broadcastPermission);
        }
        // The intent has no album_data bundle, so the picker stays open. Only close_album set to
        // true in that bundle finishes it.
        RuntimeEnvironment.getApplication().sendBroadcast(data); // without its bundle: ignored
        AppRun.idle(50);
        assertFalse(gallery.isFinishing());
        Bundle close = new Bundle();
        close.putBoolean("close_album", true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(data).putExtra("album_data", close));
        AppRun.idle(50);
        assertTrue(gallery.isFinishing());
        // photos equal by their media Uri hash alike, whatever their paths
        assertEquals(new Photo("7", null, null).hashCode(), new Photo("7", null, "/sdcard/7.png").hashCode());
    }

    @Test
    public void theCameraTilesPhotoIsAddedPicked() throws Exception {
        BBSAlbumGalleryActivity gallery = openFromAScreen();
        GridView grid = gallery.findViewById(R.id.gridGallery);
        // The camera tile's mask starts image capture with an EXTRA_OUTPUT Uri.
        grid.getChildAt(0).findViewById(R.id.img_camera_mask).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the photo through the Uri it is handed
        try (OutputStream out = gallery.getContentResolver().openOutputStream(
                (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 4x4 JPEG is written through that Uri, standing in for what the camera app writes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A null data intent is enough for the picker; it reads the photo from the Uri it handed
        // out.
        shadowOf(gallery).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The new .jpg is placed first after the tile and is already picked, so the count reads
        // 1/1.
        assertTrue(path(grid, 1).endsWith(".jpg"));
        assertEquals("确定1/1", AppRun.text(gallery, R.id.tv_title_right));
        AppRun.click(gallery, R.id.tv_title_right);
        assertEquals(Uri.parse("file://" + path(grid, 1)),
                shadowOf(gallery).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));
    }

    @Test
    public void refusedStorageOffersTheAppsSettings() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        BBSAlbumGalleryActivity.startForResult(screen, 1);
        // No permissions are granted, so `open` does not wait for photos.
        BBSAlbumGalleryActivity gallery = open(shadowOf(screen).getNextStartedActivityForResult().intent, false);
        // Delivers a refusal of both permissions directly, as the system would after the request.
        gallery.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRun.idle(50);
        SPConfirmDialog prompt = AppRun.shown(gallery, SPConfirmDialog.class);
        assertTrue(((TextView) prompt.getView().findViewById(R.id.message)).getText().toString().startsWith("当前应用缺少必要权限"));
        // After the refusal the grid holds nothing, not even the camera tile.
        assertEquals(null, ((GridView) gallery.findViewById(R.id.gridGallery)).getItemAtPosition(0));
        // The prompt's OK button opens the system details page for this app's package.
        prompt.getView().findViewById(R.id.ok_btn).performClick();
        Intent settings = AppRun.started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:com.quarinex.czjorg",
                settings.getAction() + " " + settings.getData());
    }
}
