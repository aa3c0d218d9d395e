/*
 * Checks that the account manager reports a login only when both bid and token are present, and
 * that logout clears the stored account.
 */
package account;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    private static boolean loginWith(String bid, String token) {
        UserInfo info = new UserInfo();
        info.setBid(bid);
        info.setToken(token);
        // Logging out first keeps the account saved by an earlier call from affecting this result.
        AccountManager.getInstance().logout();
        AccountManager.getInstance().saveAccount(info);
        return AccountManager.getInstance().isLogin();
    }

    @Test
    public void isLoginNeedsBothBidAndTokenAndLogoutClearsTheAccount() {
        assertFalse(loginWith("10001", ""));
        assertFalse(loginWith(null, "t0ken"));
        assertTrue(loginWith("10001", "t0ken"));
        assertEquals("10001", AccountManager.getInstance().getAccount().getBid());
        AccountManager.getInstance().logout();
        assertFalse(AccountManager.getInstance().isLogin());
        // After logout getAccount still returns an object, only with its token cleared.
        assertNull(AccountManager.getInstance().getAccount().getToken());
    }
}
