/*
 * Singleton implementation of the framework's app proxy, supplying app-specific values to shared
 * components: session clearing, share icons, the visit key and device id, third-party keys and app
 * domains. Event recording, app init and push init are empty, and getCityCode returns null. The
 * instance is created on first use through a holder class.
 */
package com.quarinex.czjorg.app;

import account.AccountManager;

import android.content.Context;

import api.ThirdPartyAccount;

import app.util2.AppUtils;
import app.util2.SharedPrefs;

import com.quarinex.czjorg.R;

import java.util.ArrayList;
import java.util.List;

public class AppProxy implements api.AppProxy {

    AppKeyConfig thirdAccount = new AppKeyConfig();

    private AppProxy() {
    }

    public static AppProxy getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The holder class is initialized only when getInstance first reads it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static AppProxy instance = new AppProxy();
    }

    @Override
    public void clearSession() {
        // Resets the stored alias flag before logging out of the account.
        SharedPrefs.put("set_alias_status", false);
        AccountManager.getInstance().logout();
    }

    @Override
    public void recordEvent(int eventId, String channelId) {

    }

    @Override
    public void initApp(Context context) {

    }

    @Override
    public int getShareDrawable() {
        return R.drawable.icon_share_default;
    }

    @Override
    public String getDefaultShareIcon() {
        return "http://st.store.example/static/grow/www/img/logo.14603c3.png";
    }

    @Override
    public String getVisitkey() {
        return SharedPrefs.get("visit_key");
    }

    @Override
    public String getDeviceId() {
        return AppUtils.getDeviceId();
    }

    @Override
    public ThirdPartyAccount getThirdAccount() {
        return thirdAccount;
    }

    @Override
    public List<String> getAppDomain() {
        // Each call builds a new list, so callers can change it without affecting later calls.
        List<String> list = new ArrayList<>();
        list.add(".store.example");
        list.add(".partner.example");
        list.add(".app.example");
        list.add(".agent.app.example");
        return list;
    }

    @Override
    public void initPush(Context context) {

    }

    @Override
    public String getCityCode() {
        return null;
    }
}
