package checkin;

/**
 * Passes the page bridge's calls, which arrive on the JavaScript thread, on to the view. After
 * clearView every call does nothing and the getters return their empty values.
 */
public class CheckInProxy {

    private volatile CheckInView view;

    public CheckInProxy() {
    }

    public void setView(CheckInView view) {
        this.view = view;
    }

    public void clearView() {
        this.view = null;
    }

    public void refresh() {
        CheckInView v = view;
        if (v != null) {
            v.refreshUi();
        }
    }

    public void showLoading() {
        CheckInView v = view;
        if (v != null) {
            v.showLoading();
        }
    }

    public void hideLoading() {
        CheckInView v = view;
        if (v != null) {
            v.hideLoading();
        }
    }

    public void showToast(String message) {
        CheckInView v = view;
        if (v != null) {
            v.showMessage(message);
        }
    }

    public void showSuccess() {
        CheckInView v = view;
        if (v != null) {
            v.showSuccess();
        }
    }

    public void showFailure() {
        CheckInView v = view;
        if (v != null) {
            v.showFailure();
        }
    }

    public void reset() {
        CheckInView v = view;
        if (v != null) {
            v.reset();
        }
    }

    public void submitCheckIn(String title, String desc, String imgUrl, String link, String promotion) {
        CheckInView v = view;
        if (v != null) {
            v.submitCheckIn(title, desc, imgUrl, link, promotion);
        }
    }

    public void setEnabled(boolean enabled) {
        CheckInView v = view;
        if (v != null) {
            v.setEnabled(enabled);
        }
    }

    public void showDialog(String code, String message, String list) {
        CheckInView v = view;
        if (v != null) {
            v.showDialog(code, message, list);
        }
    }

    public void showPrize(String code, String message, String list) {
        CheckInView v = view;
        if (v != null) {
            v.showPrize(code, message, list);
        }
    }

    public String showMessage(String array) {
        CheckInView v = view;
        return v != null ? v.getMessage(array) : null;
    }

    public int getCheckInState() {
        CheckInView v = view;
        return v != null ? v.getCheckInState() : 0;
    }

    public void setCheckInState(int state) {
        CheckInView v = view;
        if (v != null) {
            v.setCheckInState(state);
        }
    }
}
