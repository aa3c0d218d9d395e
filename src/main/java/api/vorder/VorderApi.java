/*
 * Sends order-detail and consumption-confirmation requests through MessageApi.get. Each request is
 * tagged with the logged-in account's bid from AccountManager and keyed by the order id or item
 * codes the caller supplies.
 */
package api.vorder;

import account.AccountManager;
import account.UserInfo;
import app.network.HttpApi;
import com.quarinex.czjorg.base.common.MessageApi;

import java.util.HashMap;
import java.util.Map;

public class VorderApi extends MessageApi {
    public void loadVorderDetail(String vorderId,HttpApi.Callback callback){
        UserInfo userInfo = AccountManager.getInstance().getAccount();
        Map<String, String> maps = new HashMap<>();
        maps.put("bid",userInfo.getBid());
        maps.put("vorder_id", vorderId);
        get("http://api.service.example/org.bvorder/getVorderDetail",maps,callback);
    }

    /**
     * 确认消费
     */
    public void confirmConsumer(String codes,HttpApi.Callback callback){
        UserInfo userInfo = AccountManager.getInstance().getAccount();
        Map<String, String> maps = new HashMap<>();
        maps.put("bid",userInfo.getBid());
        // codes is sent unchanged as item_codes, so any joining of several codes has to happen
        // before this call.
        maps.put("item_codes", codes);
        get("http://api.service.example/org.bvorder/confirmConsumer",maps,callback);
    }
}
