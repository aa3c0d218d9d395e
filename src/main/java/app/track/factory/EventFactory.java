/*
 * Creates TrackEvent objects filled with device, app and page data from one shared instance. The
 * first getInstance call fixes the context, channel and guid for the whole process, and later
 * calls get that same instance whatever they pass. newEvent stamps the current time and reads the
 * network type and screen resolution afresh for every event.
 */
package app.track.factory;

import android.content.Context;
import android.content.pm.PackageManager;

import app.track.event.TrackEvent;
import app.util.DeviceInfo;

public class EventFactory {
    Context context;
    String osRelease, channel, guid;
    String appVersion;

    static EventFactory instance;

    public static EventFactory getInstance(Context context, String channel, String guid) {
        if (instance == null) {
            instance = new EventFactory();
            instance.context = context;
            instance.osRelease = DeviceInfo.getRelease();
            instance.channel = channel;
            instance.guid = guid;
            try {
                // On NameNotFoundException appVersion stays null, and every event is then built
                // without an app version.
                instance.appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public TrackEvent newEvent(String logtype, String biztype, String pagelevelid, String viewid, String viewparam, String coordinate) {
        // Start and login events carry no click, so both click fields become empty strings.
        return newEvent(logtype, biztype, pagelevelid, viewid, viewparam, "", "", coordinate);
    }

    public TrackEvent newEvent(String logtype, String biztype, String pagelevelid, String viewid, String viewparam, String clickid, String clickparam, String coordinate) {

        TrackEvent event = new TrackEvent();
        event.setFronttime("" + System.currentTimeMillis());
        event.setOs(osRelease);
        // Every event gets this same platform code; the caller's platform id goes in platformid
        // instead.
        event.setPlatform("02");
        event.setAppversion(appVersion);
        event.setBiztype(biztype);
        event.setCoordinate(coordinate);
        event.setNettype(DeviceInfo.networkType(context));
        event.setDevicetype(DeviceInfo.getDeviceType());
        event.setDisplay(DeviceInfo.screenResolution(context));
        event.setDownchann(channel);
        event.setGuid(guid);
        event.setLogtype(logtype);
        event.setViewid(viewid);//视图唯一标识
        event.setViewparam(viewparam);
        event.setClickid(clickid);//事件唯一标识
        event.setClickparam(clickparam);
        event.setPagelevelid(pagelevelid);
        return event;
    }
}
