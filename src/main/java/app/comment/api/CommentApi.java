/*
 * Builds query parameters for four comment endpoints and sends each one as a GET through the
 * inherited get method, passing the caller's callback along. Every call first reads the current
 * account from AccountManager and sends its bid. An account must therefore be present, or the call
 * throws before any request is made.
 */
package app.comment.api;

import account.AccountManager;
import account.UserInfo;
import app.network.HttpApi;

import com.quarinex.czjorg.base.common.MessageApi;

import java.util.HashMap;
import java.util.Map;

public class CommentApi extends MessageApi {

    /**
     * type and pageSize are sent as given, and page goes out as startPage; no range check is made
     * here.
     */
    public void loadComments(String type, int page, int pageSize, HttpApi.Callback callback) {
        UserInfo account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        params.put("bid", account.getBid());
        params.put("type", type);
        params.put("startPage", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        get("http://api.example/org.bcomment/getCommentsList", params, callback);
    }

    public void loadScores(HttpApi.Callback callback) {
        UserInfo account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        params.put("bid", account.getBid());
        get("http://api.example/org.bcomment/getCommentsScore", params, callback);
    }

    public void loadDetail(String commentId, HttpApi.Callback callback) {
        UserInfo account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        // This endpoint takes the account's bid under the object_id key instead of bid, and sets
        // all three show_ flags to "1".
        params.put("object_id", account.getBid());
        params.put("comment_id", commentId);
        params.put("show_reply", "1");
        params.put("show_user", "1");
        params.put("show_up_status", "1");
        get("http://api.example/comment/detail", params, callback);
    }

    public void replyComment(String commentId, String content, HttpApi.Callback callback) {
        UserInfo account = AccountManager.getInstance().getAccount();
        Map<String, String> params = new HashMap<>();
        params.put("bid", account.getBid());
        params.put("comment_id", commentId);
        params.put("content", content);
        params.put("source", "android");
        get("http://api.example/org.bcomment/replyComment", params, callback);
    }

}
