package app.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class RequestQueueFactory {

    private static final String CACHE_DIR_NAME = "volley";


    /**
     * Creates a default instance of the worker pool and calls {@link RequestQueue#start()} on it.
     *
     * @param context          A {@link Context} to use for creating the cache dir.
     * @param stack            An {@link HttpStack} to use for the network, or null for default.
     * @param maxDiskCacheSize Maximum size of the cache
     * @return A started {@link RequestQueue} instance.
     */
    public static RequestQueue create(Context context, HttpStack stack,
                                      int maxDiskCacheSize) {
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR_NAME);

        String userAgent = "volley/0";
        try {
            String packageName = context.getPackageName();
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            userAgent = packageName + "/" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (stack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                stack = new HurlStack();
            } else {
                stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }

        BasicNetwork network = new BasicNetwork(stack);

        RequestQueue queue = null;
        if (maxDiskCacheSize <= -1) {
            queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
        } else {
            queue = new RequestQueue(new DiskBasedCache(cacheDir, maxDiskCacheSize), network);
        }
        queue.start();

        return queue;
    }

    public static RequestQueue create(Context context, int maxDiskCacheSize) {
        return create(context, null, maxDiskCacheSize);
    }

    public static RequestQueue create(Context context, HttpStack stack) {
        return create(context, stack, -1);
    }

    public static RequestQueue create(Context context) {
        return create(context, null);
    }
}
