/*
 * Supplies the H5 web component with a map of device, app and account values, used as cookies and
 * as the base for signed parameters. One lazily created instance is shared through getInstance.
 * Account fields come from AccountManager when a user is logged in, and are empty strings
 * otherwise.
 */
package app.util2;

import com.quarinex.component.h5.H5Config;
import com.quarinex.czjorg.app.AppContext;
import com.quarinex.ss.util.encryption.KWKeyUtils;

import account.AccountManager;
import account.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5ParamsProvider implements H5Config {

    private H5ParamsProvider() {
    }

    /**
     * Uses the holder idiom: the JVM initialises InstanceHolder on first access, which gives one
     * lazily created instance without explicit locking.
     */
    public static H5ParamsProvider getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        public static H5ParamsProvider instance = new H5ParamsProvider();
    }

    private Map<String, String> buildCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("guid", "" + AppUtils.getDeviceId());
        params.put("kwappguid", "" + AppUtils.getDeviceId());
        params.put("platform", "android");
        params.put("source", "android");
        params.put("version", String.valueOf(AppUtils.getVersionCode(AppContext.getInstance())));
        params.put("sysnoid", "02");
        params.put("czjkey", "2");
        if (AccountManager.getInstance().isLogin()) {
            UserInfo userInfo = AccountManager.getInstance().getAccount();
            params.put("bid", userInfo.getBid());
            params.put("token", userInfo.getToken());
            params.put("phone", userInfo.getPhone());
            // The organisation name is URL-encoded as UTF-8 before it is stored as nickname. If
            // that encoding threw, the nickname would become empty.
            String urlNickName = userInfo.getOrg_name();
            try {
                urlNickName = URLEncoder.encode(urlNickName, "utf-8");
            } catch (UnsupportedEncodingException e) {
                urlNickName = "";
            }
            params.put("nickname", urlNickName);
        } else {
            params.put("bid", "");
            params.put("token", "");
            params.put("phone", "");
            params.put("nickname", "");
        }
        return params;
    }

    /**
     * The signature is computed over parentParams and a timestamp in whole seconds. The returned
     * map holds the common params plus signtimestamp and signature, and parentParams' own entries
     * are not added to it.
     */
    public Map<String, String> buildSignedParams(Map<String, String> parentParams) {
        Map<String, String> params = buildCommonParams();
        String now = Long.toString(System.currentTimeMillis() / 1000);
        String signature = "";
        try {
            // the signing library is optional at runtime
            Class.forName("com.quarinex.ss.util.encryption.KWKeyUtils");
            signature = KWKeyUtils.signParams(parentParams, now, false);
        } catch (ClassNotFoundException e) {
        }
        params.put("signtimestamp", now);
        params.put("signature", signature);
        return params;
    }

    @Override
    public Map<String, String> getCookies() {
        Map<String, String> params = buildCommonParams();
        params.put("showSubscribe", "1");
        return params;
    }

    @Override
    public String getAppId() {
        return "growup";
    }

    @Override
    public List<String> getCookieDomains() {
        return null;
    }
}
