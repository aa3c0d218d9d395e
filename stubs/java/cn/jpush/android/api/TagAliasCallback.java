/*
 * Stand-in for cn.jpush.android.api.TagAliasCallback of the JPush Android client, which no
 * served package gives: the answer to JPushInterface.setAlias.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /**
     * code 0 when the alias is set.
     */
    void gotResult(int code, String alias, Set<String> tags);
}
