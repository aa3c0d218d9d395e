/*
 * Serves an in-memory SQLite table of image rows under the media store authority, so the app's
 * image queries and file opens find real PNG files. install() registers the provider. addImage()
 * writes an 8×8 PNG under DCIM and inserts its row through the content resolver, which reaches
 * insert(). query() runs the caller's projection, selection and sort against the table, and
 * openFile() maps a row's _id back to its file. delete and update change nothing and report 0
 * rows.
 */
package support;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * The device's media store of images (a stand-in for MediaStore's provider, which android-all
 * lacks): rows in SQLite, queried the way the platform's provider answers an app of targetSdk 25.
 */
public class MediaStoreImages extends ContentProvider {
    /**
     * Created in onCreate; each install() builds a new provider and with it a new, empty database.
     */
    private SQLiteDatabase db;

    /** Registers an empty media store under the "media" authority. */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // create(info) runs onCreate and attaches the provider under that authority, so resolver
        // calls on media URIs reach this class.
        Robolectric.buildContentProvider(MediaStoreImages.class).create(info);
    }

    /** Writes a small real PNG into folder under DCIM and inserts it as a person's camera or app would; returns its row. */
    public static Uri addImage(String folder, String name, long modified) {
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
            dir.mkdirs();
            File file = new File(dir, name);
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            // The red channel follows the name's length, so names of different lengths give
            // different colors; e.g. "a.png" has 5 letters and gets red 100.
            bitmap.eraseColor(Color.rgb(name.length() * 20, 90, 160));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // All images written to the same folder share this bucket id, since it depends only on
            // the folder's path.
            v.put(MediaStore.Images.Media.BUCKET_ID, dir.getAbsolutePath().toLowerCase().hashCode());
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder);
            v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
            // The resolver routes this to insert() below, which returns the content URI with the
            // new row's _id appended.
            return RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore keys that addImage writes; addImage never sets
        // title, so it stays null.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, date_modified INTEGER, title TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("images");
        // Passes projection, selection, args and sort straight through, with no grouping. The uri
        // is ignored, so every URI under the authority queries the same table.
        return qb.query(db, projection, selection, args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row id becomes the URI's last segment, which openFile later reads back as _id.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, values));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An id with no row throws FileNotFoundException, the way a resolver caller expects for a
        // missing file.
        try (Cursor c = db.query("images", new String[]{"_data"}, "_id=?",
                new String[]{uri.getLastPathSegment()}, null, null, null)) {
            if (!c.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI answers image/png, whatever its id.
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
