/*
 * Invite route parameters that round-trip through an Android Bundle under the short keys in
 * InviteKeys. toBundle writes all four fields. fromBundle reads them into a new instance and
 * leaves the receiver untouched, so any instance, even a blank one, can serve as the reader.
 */
package com.quarinex.component.router;

import android.os.Bundle;

public class InviteParams implements Router.BundleConvertible {
    private int eventid;
    private int code;
    private String invitecode;
    private boolean hasLogin;

    public int getEventid() {
        return eventid;
    }

    public InviteParams setEventid(int eventid) {
        this.eventid = eventid;
        return this;
    }

    public int getCode() {
        return code;
    }

    public InviteParams setCode(int code) {
        this.code = code;
        return this;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public InviteParams setInvitecode(String invitecode) {
        this.invitecode = invitecode;
        return this;
    }

    public boolean isHasLogin() {
        return hasLogin;
    }

    public InviteParams setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
        return this;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(InviteKeys.KEY_EVENTID, this.eventid);
        bundle.putInt(InviteKeys.KEY_CODE, this.code);
        bundle.putString(InviteKeys.KEY_INVITE, this.invitecode);
        bundle.putBoolean(InviteKeys.KEY_LOGIN, this.hasLogin);
        return bundle;
    }

    @Override
    public InviteParams fromBundle(Bundle bundle) {
        // Missing keys take the Bundle defaults: 0 for the ints, null for invitecode and false for
        // hasLogin.
        InviteParams inviteParams = new InviteParams();
        inviteParams.setEventid(bundle.getInt(InviteKeys.KEY_EVENTID));
        inviteParams.setCode(bundle.getInt(InviteKeys.KEY_CODE));
        inviteParams.setInvitecode(bundle.getString(InviteKeys.KEY_INVITE));
        inviteParams.setHasLogin(bundle.getBoolean(InviteKeys.KEY_LOGIN));
        return inviteParams;
    }


    /**
     * These keys must stay in step between toBundle and fromBundle, or values are lost on the way
     * back.
     */
    public interface InviteKeys {
        String KEY_EVENTID = "eventid";
        String KEY_CODE = "code";
        String KEY_INVITE = "invite";
        String KEY_LOGIN = "login";
    }

}
