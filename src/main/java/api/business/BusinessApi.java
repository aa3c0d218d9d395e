/*
 * Builds request parameters for the business account's statistics, activity info, order list,
 * feedback and password-change calls, and sends each one through the get or post inherited from
 * MessageApi together with the caller's callback. Most methods read the current account's bid from
 * AccountManager. loadActivityInfo takes the bid as an argument instead.
 */
package api.business;

import account.AccountManager;
import account.UserInfo;
import app.network.HttpApi;
import com.quarinex.czjorg.base.common.MessageApi;

import java.util.HashMap;
import java.util.Map;

public class BusinessApi extends MessageApi {
    /**
     * Expects AccountManager to already hold an account, because getBid is called directly on what
     * getAccount returns; the callback is handed to get unchanged.
     */
    public void loadStatistics(HttpApi.Callback callback){
        UserInfo userInfo = AccountManager.getInstance().getAccount();
        Map<String, String> maps = new HashMap<>();
        maps.put("bid",userInfo.getBid());
        get("http://api.service.example/org.business/statistics",maps,callback);
    }
    public void  loadMessageStatistics(HttpApi.Callback callback){
        UserInfo userInfo = AccountManager.getInstance().getAccount();
        Map<String, String> maps = new HashMap<>();
        maps.put("bid",userInfo.getBid());
        get("http://api.service.example/org.bmessage/getMessageStatistics",maps,callback);
    }

    /**
     * Unlike the other calls, bid comes from the caller, so this can query a business other than
     * the logged-in one.
     */
    public void loadActivityInfo(String bid,String type,HttpApi.Callback callback){
        Map<String, String> maps = new HashMap<>();
        maps.put("bid",bid);
        maps.put("type",type);
        get("http://api.service.example/org.business/activityInfo",maps,callback);
    }

    /**
     * Caller names map to different server keys: startTime goes as stime, endTime as etime and
     * page as startPage. Integers are sent as decimal strings, so page 2 with pageSize 20 adds
     * startPage=2 and pageSize=20.
     */
    public void loadVorderList(String status,String startTime,String endTime,String type,int page,int pageSize,HttpApi.Callback callback){
        Map<String, String> maps = new HashMap<>();
        maps.put("bid", AccountManager.getInstance().getAccount().getBid());
        maps.put("status", status);
        maps.put("type", type);
        maps.put("etime", endTime);
        maps.put("stime", startTime);
        maps.put("startPage", String.valueOf(page));
        maps.put("pageSize", String.valueOf(pageSize));
        get("http://api.service.example/org.bvorder/getVorderList", maps, callback);
    }

    public void submitFeedback(String content, String phone, HttpApi.Callback callback) {
        Map<String, String> maps = new HashMap<>();
        maps.put("bid", AccountManager.getInstance().getAccount().getBid());
        // The feedback text travels under the key describe.
        maps.put("describe", content);
        maps.put("phone", phone);
        get("http://api.service.example/org.business/feedback",maps,callback);
    }

    /**
     * The only method here that uses post. The old, new and confirmation passwords go as opasswd,
     * npasswd and ncpasswd, and nothing here checks that the last two match.
     */
    public void changePassword(String opd,String npd,String ncpd,HttpApi.Callback callback){
        Map<String,String> maps=new HashMap<>();
        maps.put("bid",AccountManager.getInstance().getAccount().getBid());
        maps.put("opasswd",opd);
        maps.put("npasswd",npd);
        maps.put("ncpasswd",ncpd);
        post("https://api.service.example/org.business/editPasswd",maps,callback);
    }
}
