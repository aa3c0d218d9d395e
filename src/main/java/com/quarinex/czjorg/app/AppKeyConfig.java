/*
 * Third-party account settings whose constructor fills in the QQ, Sina and WeChat app keys plus
 * the Sina scope and redirect URL, read through AppProxy.getThirdAccount.
 */
package com.quarinex.czjorg.app;

import api.ThirdPartyAccount;

public class AppKeyConfig extends ThirdPartyAccount {
    public AppKeyConfig(){
        setQqAppid("YOUR_QQ_APP_ID");
        setSinaAppid("YOUR_SINA_APP_KEY");
        setSinaScope("email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        setSinaRedirectUrl("http://sns.whalecloud.com/sina2/callback");
        setWxAppid("YOUR_WX_APP_ID");
    }
}
