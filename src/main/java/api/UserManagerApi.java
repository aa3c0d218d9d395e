/*
 * Calls for the organisation's user list, status changes and remarks. Each method builds a fresh
 * string map that always starts with the signed-in account's bid from AccountManager, adds its own
 * arguments, and sends it through the inherited get with the caller's callback.
 */
package api;

import account.AccountManager;
import app.network.HttpApi;
import com.quarinex.czjorg.base.common.MessageApi;

import java.util.HashMap;
import java.util.Map;

public class UserManagerApi extends MessageApi {

    public void getUserList(String status, String startTime, String endTime, int page, int pageSize, HttpApi.Callback callback) {
        Map<String, String> maps = new HashMap<>();
        // Read at call time, so a call made before sign-in sends whatever the account holds then.
        maps.put("bid", AccountManager.getInstance().getAccount().getBid());
        maps.put("status", status);
        maps.put("stime", startTime);
        maps.put("etime", endTime);
        // Page and page size go out as decimal strings, e.g. page 2 and size 20 become "2" and
        // "20".
        maps.put("startPage", String.valueOf(page));
        maps.put("pageSize", String.valueOf(pageSize));
        get("http://api.service.example/org.buser/getUserList", maps, callback);
    }

    public void updateStatus(String userId, String status, String price, HttpApi.Callback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("bid", AccountManager.getInstance().getAccount().getBid());
        maps.put("user_id", userId);
        maps.put("status", status);
        // All four fields are sent as given, even for a status change without a price.
        maps.put("price", price);
        get("http://api.service.example/org.buser/updateStatus", maps, callback);
    }

    public void getRemarks(String userId, String vorderId, HttpApi.Callback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("bid", AccountManager.getInstance().getAccount().getBid());
        maps.put("user_id", userId);
        maps.put("vorder_id", vorderId);
        get("http://api.service.example/org.buser/getRemarks", maps, callback);
    }

    public void addRemark(String userId, String vorderId, String remark, HttpApi.Callback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("bid", AccountManager.getInstance().getAccount().getBid());
        maps.put("user_id", userId);
        maps.put("vorder_id", vorderId);
        // The remark text travels in the same parameter map as the ids.
        maps.put("remark", remark);
        get("http://api.service.example/org.buser/addRemark", maps, callback);
    }
}
