package url;

import java.util.ArrayList;
import java.util.List;

/**
 * Tries interceptors in the order they were added and stops at the first that returns true. Each
 * one gets the interceptor after it as its next; the last one gets the caller's next.
 */
public class InterceptorChain implements UrlInterceptor {
    private List<UrlInterceptor> interceptors;

    private InterceptorChain(ChainBuilder builder) {
        this.interceptors = builder.interceptors;
    }

    @Override
    public boolean intercept(InterceptorContext ic, String url, String title, UrlInterceptor next) {
        boolean result = false;
        int size = interceptors.size();
        for (int i = 0; i < size; i++) {
            UrlInterceptor following = (i + 1 < size) ? interceptors.get(i + 1) : next;
            result = interceptors.get(i).intercept(ic, url, title, following);
            if (result) {
                break;
            }
        }
        return result;
    }

    public static class ChainBuilder {
        private List<UrlInterceptor> interceptors = new ArrayList<>();

        public ChainBuilder addInterceptor(UrlInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public InterceptorChain build() {
            return new InterceptorChain(this);
        }
    }
}
