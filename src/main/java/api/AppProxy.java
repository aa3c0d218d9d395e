package api;

import android.content.Context;

import java.util.List;

/**
 * What the shared components ask of the app that hosts them.
 */
public interface AppProxy {

    void clearSession();

    void recordEvent(int eventId, String channelId);

    void initApp(Context context);

    int getShareDrawable();

    String getDefaultShareIcon();

    String getVisitkey();

    String getDeviceId();

    ThirdPartyAccount getThirdAccount();

    List<String> getAppDomain();

    void initPush(Context context);

    String getCityCode();
}
