package com.quarinex.component.router;

import com.quarinex.component.share.ShareParam;

/**
 * ShareParam as the H5 page hands it to the "kwsharing" route, with the page's own share state.
 */
public class EnterShareModel extends ShareParam {
    private String type;
    private String sourceUrl;
    private boolean shareEnabled;
    private boolean activePage;

    public EnterShareModel setType(String type) {
        this.type = type;
        return this;
    }

    public EnterShareModel setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        return this;
    }

    public EnterShareModel setShareEnabled(boolean shareEnabled) {
        this.shareEnabled = shareEnabled;
        return this;
    }

    public EnterShareModel setActivePage(boolean activePage) {
        this.activePage = activePage;
        return this;
    }
}
