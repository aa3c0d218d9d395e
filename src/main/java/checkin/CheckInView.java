package checkin;

/**
 * The screen side of the page bridge: CheckInProxy hands each call from the page on to it.
 */
public interface CheckInView {

    void refreshUi();

    void showLoading();

    void hideLoading();

    void showSuccess();

    void showFailure();

    void reset();

    void submitCheckIn(String title, String desc, String imgUrl, String link, String promotion);

    void showMessage(String message);

    void setEnabled(boolean enabled);

    void showDialog(String code, String message, String list);

    void showPrize(String code, String message, String list);

    String getMessage(String array);

    int getCheckInState();

    void setCheckInState(int state);

    void showDays(int days);
}
