package checkin;

/**
 * The screen side of the page bridge: CheckInProxy hands each call from the page on to it.
 */
public interface CheckInView {

    void goBack();

    void goBackDefault();

    void finishPage();

    void disableRefresh();

    void enableRefresh();

    void invokeAppShare();

    void share(String title, String desc, String imgUrl, String link, String promotion);

    void showMessage(String message);

    void setActivePage(boolean activePage);

    void subscribeKill(String code, String message, String list);

    void unsubscribeKill(String code, String message, String list);

    String getSubscribeArray(String array);

    int getCheckInState();

    void setCheckInState(int state);

    void showDays(int days);
}
