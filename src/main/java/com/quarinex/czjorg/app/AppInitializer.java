/*
 * Lazily created singleton that runs the app's startup work in a fixed order: crash reporting,
 * native key library loading, the shared service registry, image loading, then offline H5 caching
 * and a connectivity receiver. The application calls init from onCreate and release from
 * onTerminate; release drops the singleton, so a later getInstance builds a fresh one.
 */
package com.quarinex.czjorg.app;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.update.CacheInitializer;
import app.util2.AppUtils;
import app.util2.ImageLoaderUtil;

import com.quarinex.hhc.updater.NetWorkStateReceiver;
import com.quarinex.ss.util.encryption.KWKeyUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class AppInitializer {
    private static final String H5_CONFIG_URL = "http://cms.orgapp.example/publish/890/h5/config.json";
    private static AppInitializer instance = null;
    public AppContext appContext;
    
    private AppInitializer() {
        // Captures the application at construction, so the first getInstance call must come after
        // AppContext has set its instance.
        appContext = AppContext.getInstance();
    }
    
    private static synchronized void createInstance() {
        if(instance == null) {
            instance = new AppInitializer();
        }
    }
    
    public static AppInitializer getInstance() {
        // The unlocked check skips the lock once built; createInstance repeats the check under the
        // class lock so concurrent first calls create one instance.
        if(instance == null) {
            createInstance();
        }
        return instance;
    }
    
    void init() {
        setAppChannelAsync();
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", false);
        try {
            // A failure to load the native library is reported to crash reporting and startup
            // continues.
            KWKeyUtils.loadLibrary(appContext);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
        //使用Http数据的支持必须先初始化才能使用
        AppServices.getInstance();
        ImageLoaderUtil.initialize();
        
        initExtras();
    }
    
    void release() {
        instance = null;
        appContext = null;
    }
    
    private void initExtras() {
        // Offline H5 packages: the config is checked now and then polled; a network change resumes
        // the pending package downloads.
        CacheInitializer.init(appContext, H5_CONFIG_URL, false, true, true);
        appContext.registerReceiver(new NetWorkStateReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    
    private void setAppChannelAsync() {
        // The channel lookup runs on its own thread, so the crash report channel may be set after
        // init has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CrashReport.setAppChannel(appContext, AppUtils.getChannel());
            }
        }).start();
    }
}
