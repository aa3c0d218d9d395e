/*
 * Event that reports a progress value under a host id. The only constructor takes just the
 * progress, so the APK file path stays null until setApkfile is called.
 */
package com.quarinex.czjorg.event;

import com.quarinex.component.eventbus.BaseEvent;

public class UpdateEvent extends BaseEvent {


    private String apkfile;
    private int progress;

    public UpdateEvent(int hostId,int progress) {
        super(hostId);
        this.progress = progress;
    }

    public String getApkfile() {
        return apkfile;
    }

    public void setApkfile(String apkfile) {
        this.apkfile = apkfile;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
