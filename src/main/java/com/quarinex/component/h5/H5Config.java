/*
 * Declares app key constants and the getters an implementation must supply: app id, cookie domains
 * and cookies.
 */
package com.quarinex.component.h5;

import java.util.List;
import java.util.Map;

public interface H5Config {

    String APP_KEY_RKHY = "rkhy";

    String APP_KEY_XINGXIANGRONG = "xingxiangrong";

    String APP_KEY_HZWMALL = "hzwmall";
    String APP_KEY_GROWUP = "growup";

    String getAppId();

    List<String> getCookieDomains();

    Map<String, String> getCookies();
}
