/*
 * Event holding a share status that is read through three checks against the ShareStatus
 * constants.
 */
package com.quarinex.component.eventbus;

public class ShareActivityEvent extends BaseEvent {

    private int status;

    public ShareActivityEvent(int eventid, int status) {
        super(eventid);
        this.status = status;
    }

    /**
     * A status other than 1, 2 or 3 makes all three checks return false.
     */
    public boolean isSuccess(){
        return status == ShareStatus.SUCCESS;
    }

    public boolean isFail(){
        return status == ShareStatus.FAIL;
    }

    public boolean isCancel(){
        return status == ShareStatus.CANCEL;
    }

    public interface ShareStatus {
            int SUCCESS = 1;
            int FAIL = 2;
            int CANCEL = 3;
    }
}
