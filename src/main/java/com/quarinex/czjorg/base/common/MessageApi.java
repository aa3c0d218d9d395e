/*
 * Builds query parameters for message, version, push binding and card check requests. Each is sent
 * as a GET through the inherited get method with the caller's callback passed through.
 */
package com.quarinex.czjorg.base.common;

import java.util.HashMap;
import java.util.Map;

import account.AccountManager;
import account.UserInfo;
import api.ApiServiceImpl;
import app.network.HttpApi;

public class MessageApi extends ApiServiceImpl {

    public void getMessageList(String type, int startPage, int pageSize, HttpApi.Callback cb) {
        // Requires a logged-in account, because getBid is called on the result without a null
        // check; the same holds for the other account reads.
        UserInfo account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        params.put("bid", account.getBid());
        params.put("type", type);
        // Paging values are sent as decimal strings.
        params.put("startPage", String.valueOf(startPage));
        params.put("pageSize", String.valueOf(pageSize));
        get("http://api.orgapp.example/org.bmessage/getMessageList", params, cb);
    }

    public void getVersionInfo(HttpApi.Callback cb) {
        get("http://cms.orgapp.example/publish/890/version2B.json", cb);
    }

    public void getMessageDetail(String mid, HttpApi.Callback cb) {
        UserInfo account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        params.put("bid", account.getBid());
        params.put("mid", mid);
        get("http://api.orgapp.example/org.bmessage/getMessageDetail", params, cb);
    }

    // 绑定推送id
    public void bindPushId(String registId, HttpApi.Callback cb) {
        UserInfo account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        params.put("bid", account.getBid());
        params.put("jpushid", registId);
        // The platform is always sent as android.
        params.put("platform", "android");
        get("http://api.orgapp.example/org.business/maintenancePushId", params, cb);
    }

    public void checkCard(Map<String, String> params, HttpApi.Callback cb) {
        // Writes sellerCode into the caller's map and replaces any value already there, so the map
        // must be mutable.
        params.put("sellerCode", AccountManager.getInstance().getAccount().getUsername());
        get("http://api.orgapp.example/card/check", params, cb);
    }
}
