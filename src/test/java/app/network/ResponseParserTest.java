/*
 * Checks that the parser resolves a callback's answer type when its typed onSuccess sits in a
 * superclass.
 */
package app.network;

import com.quarinex.czjorg.base.common.ApiResponse;
import com.quarinex.czjorg.base.common.SimpleRequestCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    /** A callback whose typed onSuccess is declared by its base class. */
    static class Answer extends SimpleRequestCallback<ApiResponse> {
        @Override
        public void onSuccess(ApiResponse response) {
        }
    }

    @Test
    public void aCallbackThatInheritsItsTypedOnSuccessGetsTheParsedAnswer() throws Exception {
        // The anonymous subclass declares no onSuccess of its own, so the type ApiResponse must be
        // found one level up; errno 505 comes from the parsed JSON.
        assertEquals(505, ResponseParser.parse("{\"errno\":505,\"msg\":\"x\"}", new Answer() {
        }).getErrno());
    }
}
