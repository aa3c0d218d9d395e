/*
 * Event that carries an item-codes string to subscribers under a host id. With the host-id-only
 * constructor, the codes stay null until setItem_codes is called.
 */
package com.quarinex.czjorg.event;

import com.quarinex.component.eventbus.BaseEvent;

public class AutoUseEvent extends BaseEvent {

    private String itemCodes;

    public AutoUseEvent(int hostId) {
        super(hostId);
    }


    public AutoUseEvent(int hostId, String itemCodes) {
        super(hostId);
        this.itemCodes = itemCodes;
    }

    public String getItem_codes() {
        return itemCodes;
    }

    public void setItem_codes(String itemCodes) {
        this.itemCodes = itemCodes;
    }
}
