/*
 * Keeps one account for the whole process, lazily read from shared preferences as fastjson JSON
 * under the "user_info" key and then cached in memory. getAccount reads storage only while the
 * cache is null. logout clears both storage and cache. isLogin counts an account as logged in only
 * when its bid and token are both non-empty.
 */
package account;

import android.text.TextUtils;

import app.util2.SharedPrefs;

import com.alibaba.fastjson.JSON;

public class AccountManager {

    private UserInfo userInfo;

    private AccountManager() {
        loadAccount();
    }

    public static AccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取一次帐号
     */
    private void loadAccount() {
        getAccount();
    }

    /**
     * 保存帐户到本地 sp
     *
     * @param account 帐户
     */
    public void saveAccount(UserInfo account) {
        persistAccount(account);
    }

    private void persistAccount(UserInfo account) {
        SharedPrefs.putString("user_info", JSON.toJSONString(account));
    }

    private UserInfo readAccount() {
        String info = SharedPrefs.getString("user_info");
        UserInfo userInfo = JSON.parseObject(info,UserInfo.class);
        // When parsing yields null, an empty UserInfo is returned instead, so getAccount never
        // returns null and hasCredentials can call its getters directly.
        return userInfo != null ? userInfo : new UserInfo();
    }

    /**
     * 登出
     */
    public void logout() {
        persistAccount(null);
        // Dropping the cache makes the next getAccount reread storage instead of returning the old
        // object.
        userInfo = null;

    }

    /**
     * 获取帐户信息
     */
    public UserInfo getAccount() {
        if (userInfo == null) {
            userInfo = readAccount();
        }
        return userInfo;
    }

    public boolean isLogin() {
        return hasCredentials(getAccount());
    }

    private boolean hasCredentials(UserInfo account) {
        return !TextUtils.isEmpty(account.getBid())
                && !TextUtils.isEmpty(account.getToken());
    }

    private static class SingletonHolder {
        static AccountManager INSTANCE = new AccountManager();
    }
}
