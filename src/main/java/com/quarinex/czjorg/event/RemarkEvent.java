/*
 * Event that carries a remark string under a host id. The field is public, so code can change it
 * without the setter.
 */
package com.quarinex.czjorg.event;

import com.quarinex.component.eventbus.BaseEvent;

public class RemarkEvent extends BaseEvent {

    public String remark;

    public RemarkEvent(int hostId, String remark) {
        super(hostId);
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
