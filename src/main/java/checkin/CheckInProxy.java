/*
 * Each bridge method reads the volatile view field once into a local and calls only that local, so
 * a clearView between the check and the call cannot lead to a null dereference. setView attaches
 * the screen and clearView detaches it; with no view attached, getSubscribeArray gives null and
 * getCheckInState gives 0.
 */
package checkin;

/**
 * Passes the page bridge's calls, which arrive on the JavaScript thread, on to the view. After
 * clearView every call does nothing and the getters return their empty values.
 */
public class CheckInProxy {

    /**
     * Volatile so a change made by setView or clearView on one thread is seen by the bridge calls
     * running on another.
     */
    private volatile CheckInView view;

    public CheckInProxy() {
    }

    public void setView(CheckInView view) {
        this.view = view;
    }

    public void clearView() {
        this.view = null;
    }

    public void goBack() {
        // A single read: the null check and the call use the same view even if clearView runs in
        // between.
        CheckInView v = view;
        if (v != null) {
            v.goBack();
        }
    }

    public void goBackDefault() {
        CheckInView v = view;
        if (v != null) {
            v.goBackDefault();
        }
    }

    public void finishPage() {
        CheckInView v = view;
        if (v != null) {
            v.finishPage();
        }
    }

    public void showMessage(String message) {
        CheckInView v = view;
        if (v != null) {
            v.showMessage(message);
        }
    }

    public void disableRefresh() {
        CheckInView v = view;
        if (v != null) {
            v.disableRefresh();
        }
    }

    public void enableRefresh() {
        CheckInView v = view;
        if (v != null) {
            v.enableRefresh();
        }
    }

    public void invokeAppShare() {
        CheckInView v = view;
        if (v != null) {
            v.invokeAppShare();
        }
    }

    public void share(String title, String desc, String imgUrl, String link, String promotion) {
        CheckInView v = view;
        if (v != null) {
            v.share(title, desc, imgUrl, link, promotion);
        }
    }

    public void setActivePage(boolean activePage) {
        CheckInView v = view;
        if (v != null) {
            v.setActivePage(activePage);
        }
    }

    public void subscribeKill(String code, String message, String list) {
        CheckInView v = view;
        if (v != null) {
            v.subscribeKill(code, message, list);
        }
    }

    public void unsubscribeKill(String code, String message, String list) {
        CheckInView v = view;
        if (v != null) {
            v.unsubscribeKill(code, message, list);
        }
    }

    public String getSubscribeArray(String array) {
        CheckInView v = view;
        // null when no view is attached.
        return v != null ? v.getSubscribeArray(array) : null;
    }

    public int getCheckInState() {
        CheckInView v = view;
        // 0 when no view is attached.
        return v != null ? v.getCheckInState() : 0;
    }

    public void setCheckInState(int state) {
        CheckInView v = view;
        if (v != null) {
            v.setCheckInState(state);
        }
    }
}
